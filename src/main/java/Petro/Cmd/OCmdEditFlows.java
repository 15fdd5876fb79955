package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Shows the table of the flows of the document, where they are configured (name, kind, colour, units). Its changes are the commands of the table.
 */
public class OCmdEditFlows extends Command
{
	public OCmdEditFlows(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		withoutEffect = true;
		_doc.getAppl().displayFrame("MENU_NET_FLOW");
	}

	@Override
	public void undo()
	{
	}

	@Override
	public void redo()
	{
	}

	@Override
	public boolean isUndoable()
	{
		return false;
	}
}
