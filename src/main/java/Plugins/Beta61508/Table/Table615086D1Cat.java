/*
 * Lists eight categories, each tied to a resource key, and getDesc turns that key into its
 * localized text.
 */
package Plugins.Beta61508.Table;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

public enum Table615086D1Cat implements EnumWithDesc
{
	SEPARATION        ("D1_SEPARATION_CAT"), 
	DIVERSITY         ("D1_DIVERSITY_CAT"), 
	COMPLEXITY        ("D1_COMPLEXITY_CAT"), 
	ASSESSMENT        ("D1_ASSESSMENT_CAT"), 
	PROCEDURE         ("D1_PROCEDURE_CAT"), 
	COMPETENCE        ("D1_COMPETENCE_CAT"), 
	ENVIRONMENT_CTRL  ("D1_ENVIRONMENT_CTRL_CAT"), 
	ENVIRONMENT_TEST  ("D1_ENVIRONMENT_TEST_CAT");
	

	Table615086D1Cat(String key)
	{
		_descKey = key;
	}	
	
	@Override
	public String getDesc() 
	{
		return ResBetaPlugin.getString(_descKey);
	}
	@Override
	public EnumWithDesc[] getValues() 
	{
		return values();
	}
	
	/**
	 * Set once by the constructor and read only by getDesc.
	 */
	private String _descKey;
}
