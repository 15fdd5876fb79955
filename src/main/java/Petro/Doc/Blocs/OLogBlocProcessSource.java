/*
 * Describes the production source, a process input with data type 73 and XML key "bloc-ps". It
 * adds no property, so its profile and "Src" flag come from OLogBlocProcessInput, and it also
 * returns the tool class of OLogBlocProcessInput.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.Logical;

/**
 * Source of the production (data type 73): an input that the flows of the diagram leave without
 * limit.
 */
public class OLogBlocProcessSource extends OLogBlocProcessInput
{
	public OLogBlocProcessSource()
	{

	}

	@Override
	public Logical clone()
	{
		// clone builds an OLogBlocProcessSource and not the parent's type, so the copy keeps data
		// type 73.
		OLogBlocProcessSource clone = new OLogBlocProcessSource();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 73;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-ps";
	}

	@Override
	public String getBaseName()
	{
		return "Source";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_SOURCE_PROCESS";
	}

	public Class getToolClass()
	{
		return OToolBlocProcessInput.class;
	}
}
