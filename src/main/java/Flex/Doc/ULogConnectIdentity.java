/*
 * Declares the identity connector's data type, XML key "conex-id", component type key and tool
 * class. clone copies into a fresh instance so that the copy keeps this class.
 */
package Flex.Doc;

import Cvt.Logical.Logical;

import Petro.Doc.OLogConnect;
import Petro.Doc.OToolTagOutput;

/**
 * Identical connector of Flex (data type 68): the flows leave it as they come.
 */
public class ULogConnectIdentity extends OLogConnect
{
	@Override
	public Logical clone()
	{
		ULogConnectIdentity clone = new ULogConnectIdentity();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 68;
	}

	@Override
	public String getXMLKey()
	{
		return "conex-id";
	}

	@Override
	public String getComponentTypeKeyName()
	{
		return "TOOL_CONNECTOR_IDENTITY";
	}

	/**
	 * The tool is Petro's tag output tool and not one of Flex's own.
	 */
	public Class getToolClass()
	{
		return OToolTagOutput.class;
	}
}
