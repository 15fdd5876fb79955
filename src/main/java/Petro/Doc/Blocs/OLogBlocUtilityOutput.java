/*
 * Describes a utility output, a process output with data type 76 and key "bloc-uo". It adds only a
 * "Utility" flag set to true, and keeps the profiles, the reference flag and the computed values
 * of OLogBlocProcessOutput.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

/**
 * Output of a utility (data type 76): the utility reaches the components there.
 */
public class OLogBlocUtilityOutput extends OLogBlocProcessOutput
{
	public OLogBlocUtilityOutput()
	{
		setProperty("Utility", new CvtBool(true));
	}

	@Override
	public Logical clone()
	{
		// clone builds this subclass, because the parent's clone would return a bloc of type 72
		// without the "Utility" key.
		OLogBlocUtilityOutput clone = new OLogBlocUtilityOutput();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 76;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-uo";
	}

	@Override
	public String getBaseName()
	{
		return "UtilityOutput";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_UTILITY_OUTPUT";
	}

	public Class getToolClass()
	{
		return OToolBlocUtilityOutput.class;
	}
}
