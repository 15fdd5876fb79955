/*
 * Logical of a connector to a torch: data type 79, saved under "conex-torch", with base name
 * "FlareC" and resource key TOOL_CONNECTOR_TORCH.
 */
package Petro.Doc.Connector;

import Cvt.Logical.Logical;

import Petro.Doc.OLogConnect;

/**
 * Connector to a torch (data type 79): it leads the flows in excess to the flare.
 */
public class OLogConnectTorch extends OLogConnect
{
	@Override
	public Logical clone()
	{
		OLogConnectTorch clone = new OLogConnectTorch();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 79;
	}

	@Override
	public String getXMLKey()
	{
		return "conex-torch";
	}

	@Override
	public String getBaseName()
	{
		return "FlareC";
	}

	@Override
	public String getComponentTypeKeyName()
	{
		return "TOOL_CONNECTOR_TORCH";
	}

	public Class getToolClass()
	{
		// Its drawing tool, OToolConnectTorch, writes the same "conex-torch" type.
		return OToolConnectTorch.class;
	}
}
