/*
 * Deletes an attribute in two stages, both recorded in _cmds so undo and redo treat them as one.
 * First, every logical that uses the attribute has its value for it removed. Then the attribute
 * itself is removed from the logical manager.
 */
package Cvt.Att;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import java.util.ArrayList;

/**
 * Removes an attribute from the document, after removing its values from the logicals holding
 * one.
 */
public class CmdLogDelAttribut extends Command
{
	private final Attribut _att;
	private final CmdArray _cmds;

	public CmdLogDelAttribut(Document doc, Attribut att)
	{
		super(doc);
		_att = att;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		// The loop walks a copy, because removing a value changes the attribute's users while the
		// loop runs.
		for (Logical log : new ArrayList<Logical>(_att.getParentUsers()))
		{
			CmdLogChgAttVal cmd = new CmdLogChgAttVal(_doc, log, _att, (FormatLogicals) null);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		// The attribute is deleted only after no logical holds a value for it any more.
		CmdLogDataDel del = new CmdLogDataDel(_doc, _doc.getLogicalManager(), _att);
		del.firstdo();
		_cmds.add(del);
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
