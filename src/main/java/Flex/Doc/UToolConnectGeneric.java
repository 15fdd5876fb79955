/*
 * Provides the drawing tool of the generic connectors. It clones into its own class, is written
 * under the type "conex-gen", opens the connector's edit command from its logical, and builds its
 * icon.
 */
package Flex.Doc;

import Cvt.Bloc.ConnectorIcon;
import Cvt.Cmd.Command;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolTagOutput;

/**
 * Tool of the generic connectors of Flex: a connector whose behaviour is the model of a file.
 */
public class UToolConnectGeneric extends OToolTagOutput
{
	@Override
	public Object clone()
	{
		UToolConnectGeneric clone = new UToolConnectGeneric();
		clone.copy(this);
		return clone;
	}

	/** Written under the key of its logical, it is read back as a generic connector. */
	@Override
	protected String getXMLType()
	{
		return "conex-gen";
	}

	/** Edits the connector in its box. */
	@Override
	public void setProperties()
	{
		// The logical must be a ULogConnectGeneric. The command runs once through firstdo and only
		// then goes to the undo list, so what is undone is a change that was applied.
		Command cmd = ((ULogConnectGeneric) getLogical()).getCmdEditProvider(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}

	/** @return the icon of the tool */
	public static ToolIcon getIcon(ToolIcon.IconConfiguration cfg)
	{
		// The icon is the base connector icon with a "G" written under it.
		return new ConnectorIcon(3).setTextUnder("G").configure(cfg);
	}
}
