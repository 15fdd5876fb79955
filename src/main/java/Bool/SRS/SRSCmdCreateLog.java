/*
 * Undoable command that builds a new specification with the next free ID of type 55 and a unique
 * name, then hands its insertion, undo and redo to a CmdLogDataAdd made in firstdo.
 */
package Bool.SRS;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Creates a safety requirement specification of that name.
 */
public class SRSCmdCreateLog extends Command {

	private final String _name;
	private CmdLogDataAdd _cmdAdd;
	private LogSRS _srs;

	public SRSCmdCreateLog(Document doc, String name) {
		super(doc);
		_name = name;
	}

	/** @return the specification created, null before firstdo. */
	public LogSRS getCreatedLog() {
		return _srs;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		_srs = new LogSRS();
		// The ID is one more than the last one used in space 55, so a last ID of 7 gives 8.
		_srs.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastIDSpace(55) + 1));
		// The name is kept when no specification has it yet; otherwise getNewName derives another
		// one from it.
		_srs.setProperty(Logical.PROP_NAME, mng.findByNamespace(55, _name) == null ? _name : mng.getNewName(_name, 55));
		_cmdAdd = new CmdLogDataAdd(_doc, mng, _srs);
		_cmdAdd.firstdo();
	}

	@Override
	public void undo() {
		// undo and redo need firstdo to have run first, since _cmdAdd is only set there.
		_cmdAdd.undo();
	}

	@Override
	public void redo() {
		_cmdAdd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
