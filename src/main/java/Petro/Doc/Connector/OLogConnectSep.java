/*
 * Logical of a separator connector: data type 78, saved under "conex-sep", with base name "Sep"
 * and resource key TOOL_CONNECTOR_SEP.
 */
package Petro.Doc.Connector;

import Cvt.Logical.Logical;

import Petro.Doc.OLogConnect;

/**
 * Separator (data type 78): it shares the flows of its input between its outputs.
 */
public class OLogConnectSep extends OLogConnect
{
	@Override
	public Logical clone()
	{
		OLogConnectSep clone = new OLogConnectSep();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 78;
	}

	@Override
	public String getXMLKey()
	{
		return "conex-sep";
	}

	@Override
	public String getBaseName()
	{
		return "Sep";
	}

	@Override
	public String getComponentTypeKeyName()
	{
		return "TOOL_CONNECTOR_SEP";
	}

	public Class getToolClass()
	{
		// Its drawing tool, OToolConnectSep, writes the same "conex-sep" type.
		return OToolConnectSep.class;
	}
}
