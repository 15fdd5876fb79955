/*
 * Declares the name of the model variable that shuts the component down.
 */
package Petro.Doc;

/**
 * Component that statistic blocs may shut down: the variable of its model that does it.
 */
public interface OComponentWithStat extends OComponent
{
	public String getVarNameConditionToShutdown();
}
