/*
 * undo and redo do nothing and isUndoable reports false, so a subclass needs only to supply
 * firstdo.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Command leaving nothing to undo in the document: it shows, computes or exports.
 */
public abstract class OCmdNoUndo extends Command
{
	protected OCmdNoUndo(Document doc)
	{
		super(doc);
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
