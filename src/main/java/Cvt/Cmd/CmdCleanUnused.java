/*
 * Collects the logicals of the given types that have no parent users and, unless silent, asks the
 * user to confirm the count. It then loops: the data manager builds cleaning commands for the
 * batch, they run at once, and they are kept in _cmds. Each round looks again for unused logicals,
 * since deleting one batch can leave others unused. Undo and redo replay _cmds as a whole and
 * refresh.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Deletes the logicals of some types that nothing uses, then those left unused by that.
 */
public class CmdCleanUnused extends Command {

	private final boolean _silent;

	private final int[] _types;

	private final CmdArray _cmds;

	/**
	 * @param silent false to ask the user first
	 * @param types data types cleaned
	 */
	public CmdCleanUnused(Document doc, boolean silent, int[] types) {
		super(doc);
		_silent = silent;
		_types = types;
		_cmds = new CmdArray(doc);
	}

	/**
	 * Scans only the logicals of _types; a logical is unused when its list of parent users is
	 * empty.
	 */
	private List<Logical> findUnused() {
		DataManager mng = _doc.getLogicalManager();
		List<Logical> unused = new ArrayList<Logical>();
		for (Iterator<? extends Logical> it = mng.iterator(_types); it.hasNext();) {
			Logical log = it.next();
			if (log.getParentUsers().isEmpty())
				unused.add(log);
		}
		return unused;
	}

	@Override
	public void firstdo() {
		List<Logical> unused = findUnused();
		if (unused.isEmpty() || (!_silent && CvtOptionPane.showConfirmDialog(getView(),
				ResCvt.msgFormat("DLG_CLEAN_UNUSED_CONFIRM_MF", unused.size())) != JOptionPane.YES_OPTION)) {
			withoutEffect = true;
			return;
		}
		List<Logical> done = new ArrayList<Logical>();
		// A batch is cleaned before the next search, so logicals that were used only by deleted
		// ones show up in the next round.
		while (!unused.isEmpty()) {
			CmdArray cmds = _doc.getLogicalManager().createCleaningCmds(unused);
			cmds.firstdo();
			_cmds.add(cmds);
			done.addAll(unused);
			unused = findUnused();
			// Logicals already handed to a cleaning batch are dropped from the new search, so none
			// is cleaned twice and the loop ends once a round finds nothing new.
			unused.removeAll(done);
		}
		refresh();
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
