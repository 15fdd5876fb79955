/*
 * Describes a utility input, a process input with data type 75 and key "bloc-ui". It adds only a
 * "Utility" flag set to true, on top of the "Src" flag and profile of OLogBlocProcessInput.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

/**
 * Input of a utility (data type 75).
 */
public class OLogBlocUtilityInput extends OLogBlocProcessInput
{
	public OLogBlocUtilityInput()
	{
		setProperty("Utility", new CvtBool(true));
	}

	@Override
	public Logical clone()
	{
		// clone builds this subclass, so the copy keeps type 75 and the "Utility" key.
		OLogBlocUtilityInput clone = new OLogBlocUtilityInput();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 75;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-ui";
	}

	@Override
	public String getBaseName()
	{
		return "UtilityInput";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_UTILITY_INPUT";
	}

	public Class getToolClass()
	{
		return OToolBlocUtilityInput.class;
	}
}
