/*
 * Template for commands that add one new data logical. The subclass supplies the object through
 * createLogical. firstdo gives it the next ID and a free name, optionally asks the user for the
 * name, and adds it with a CmdLogDataAdd that undo and redo replay. After the add, undo and redo
 * alike, the compute cache is cleared when the change may affect results.
 */
package Bool.Cmd;

import Bool.Res.ResAralia;

import Computation.ComputeCache;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

/**
 * Creates a data logical of the model (with the next ID and a name of its base), and adds it to
 * the document. The name may be asked to the user; the creation may make the computed results
 * obsolete (allowImpactedChange) or not.
 */
public abstract class CmdCreateLog extends Command {

	private CmdLogDataAdd _cmdAdd;
	private Logical _log;
	/**
	 * When true, firstdo asks the user for the name, proposing the generated one.
	 */
	private boolean _askNewName = false;
	/**
	 * True by default: each add, undo or redo clears the compute cache.
	 */
	private boolean _allowImpactedChange = true;

	public CmdCreateLog(Document doc) {
		super(doc);
	}

	/** @return a new logical of the kind created. */
	protected abstract Logical createLogical();

	public void setAskNewName(boolean askNewName) {
		_askNewName = askNewName;
	}

	/** @param allow false when the new logical, not used yet, leaves the computed results valid. */
	public void setAllowImpactedChange(boolean allow) {
		_allowImpactedChange = allow;
	}

	/** @return the logical created, null before firstdo or when the creation was cancelled. */
	public Logical getLogical() {
		return _log;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		Logical log = createLogical();
		int type = log.getDataType();
		// IDs follow the largest one in the type's ID space; if the last one is 7, the new logical
		// gets 8.
		long id = mng.getLastIDSpace(type) + 1;
		String name = mng.findAvailableName(log.getBaseName(), type, id);
		if (_askNewName) {
			// A cancelled dialog, or a name that is empty after trimming, gives a command without
			// effect.
			name = CvtOptionPane.showInputDialog(getView(), ResAralia.getString("DLG_MSG_NEW_NAME"), name);
			if (name == null || name.trim().isEmpty()) {
				withoutEffect = true;
				return;
			}
			name = name.trim();
			// A name already used in the type's namespace, or refused by the manager's rules, is
			// reported and nothing is created.
			if (mng.findByNamespace(type, name) != null || !mng.verifyName(type, name)) {
				CvtOptionPane.showErrorDialog(getView(), ResAralia.msgFormat("DLG_MSG_NAME_NOT_VALID_MF", name));
				withoutEffect = true;
				return;
			}
		}
		// ID and name are set before the add, so the logical enters the manager fully named.
		log.setProperty(Logical.PROP_ID, new CvtLong(id));
		log.setProperty(Logical.PROP_NAME, name);
		_cmdAdd = new CmdLogDataAdd(_doc, mng, log);
		_cmdAdd.firstdo();
		// _log is set only after a successful add, so it stays null when the user cancels.
		_log = log;
		invalidCache();
	}

	private void invalidCache() {
		// With allowImpactedChange false, the cache is left as it is.
		ComputeCache cache = _allowImpactedChange ? _doc.getAppl().getComputeManager().getCache() : null;
		if (cache != null)
			cache.invalidComputeCache();
	}

	@Override
	public void undo() {
		_cmdAdd.undo();
		invalidCache();
	}

	@Override
	public void redo() {
		_cmdAdd.redo();
		invalidCache();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
