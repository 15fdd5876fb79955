package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Shows the table of the contributions to the losses of the document. Its changes are the commands of the table.
 */
public class OCmdEditContributions extends Command
{
	public OCmdEditContributions(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		withoutEffect = true;
		_doc.getAppl().displayFrame("MENU_NET_CONTRIBUTOR");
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
