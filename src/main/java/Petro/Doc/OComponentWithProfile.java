/*
 * Reads a component's profile tables from a property, PROP_PROFILES by default, and names its
 * quantity variable as the export name followed by _Qt.
 */
package Petro.Doc;

import Petro.Doc.LogProp.OTabProfile;

/**
 * Component whose quantity Qt follows a profile of tables (OTabProfile).
 */
public interface OComponentWithProfile extends OComponent
{
	/** Property holding the profile */
	public static final String PROP_PROFILES = "Profiles";

	public default OTabProfile getTabProfils()
	{
		return getTabProfils(PROP_PROFILES);
	}

	public default OTabProfile getTabProfils(String key)
	{
		return (OTabProfile) getProperty(key);
	}

	public default String getVarNameQt()
	{
		return getExport() + "_Qt";
	}
}
