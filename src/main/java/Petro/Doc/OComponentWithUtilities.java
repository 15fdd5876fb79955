/*
 * Gives the key of the utility conditions property, and names the variable for the component's
 * utilities as the export name followed by _Condition_utilities_K.
 */
package Petro.Doc;

/**
 * Component needing utilities to run: the variable of its model telling they are available.
 */
public interface OComponentWithUtilities extends OComponent
{
	/** Property holding the conditions on the utilities */
	public static final String PROP_UTILITIES = "Utilities";

	public default String getVarNameConditionUtilitiesK()
	{
		return getExport() + "_Condition_utilities_K";
	}
}
