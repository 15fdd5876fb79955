/*
 * Undoable command that edits a transition through PBoxPropTrans. firstdo loads the transition's
 * properties into the shared dialog and shows it. It then queues one sub-command per changed
 * property in a CmdArray and runs them together. undo and redo replay that array, and every step
 * refreshes the views. Cancelling the dialog marks the command as without effect.
 */
package Petri;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtBool;

/**
 * Undoable command that edits a transition through a modal dialog: name, delay law, predicate,
 * assignments, priority and equiprobability group, changed together in one step.
 */
public class PCmdPropertyTrans extends Command {
	private final PLogTrans _log;
	private final CmdArray _cmds;

	public PCmdPropertyTrans(Document doc, PToolTrans trans) {
		super(doc);
		_log = (PLogTrans) doc.getMediator().getLogical(trans);
		_cmds = new CmdArray(doc);
	}

	/**
	 * One dialog is shared by all instances. getDlg rebuilds it when the application's refresh
	 * code differs from the code it was built with.
	 */
	private static PBoxPropTrans _dlg = null;
	private static int _codeRefresh = -1;

	protected PBoxPropTrans getDlg() {
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new PBoxPropTrans(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void firstdo() {
		PBoxPropTrans dlg = getDlg();
		dlg.setLogical(_log);
		dlg._name = (String) _log.getProperty("Name");
		dlg._law = (Law) _log.getProperty("Delay");
		dlg._msgIn = _log.getProperty("MsgIn").toString();
		dlg._msgOut = _log.getProperty("MsgOut").toString();
		dlg._prio = String.valueOf(_log.getProperty("Prio"));
		dlg._equi = String.valueOf(_log.getProperty("Equi"));
		// DoModal returning false means the dialog was cancelled, so nothing is queued.
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}
		if (!dlg._name.equals(_log.getProperty("Name"))) {
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Name", dlg._name));
			// AutoName follows the new name: an empty name sets it to true, any other name to
			// false.
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "AutoName", new CvtBool(dlg._name.isEmpty())));
		}
		if (!dlg._law.equals(_log.getProperty("Delay"))) {
			// A changed law is compiled with the document's compile helper, initialised for this
			// transition, before it is stored.
			FormatLogsCompileHelper compiler = _doc.getLogicalManager().getCompileHelper();
			compiler.init(_doc.getLogicalManager(), _log);
			dlg._law.compilFormat(compiler);
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Delay", dlg._law));
		}
		addCode("MsgIn", dlg._msgIn);
		addCode("MsgOut", dlg._msgOut);
		if (!dlg._prio.equals(_log.getProperty("Prio")))
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Prio", dlg._prio));
		if (!dlg._equi.equals(_log.getProperty("Equi")))
			_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Equi", dlg._equi));
		_cmds.firstdo();
		// The command counts as without effect when none of the queued sub-commands changed
		// anything.
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	/**
	 * Queues a change of a code property only when the text differs from the current one; a
	 * missing property counts as empty text. The new value is a FormatLogicals built from the
	 * text.
	 */
	private void addCode(String key, String code) {
		Object old = _log.getProperty(key);
		if (!code.equals(old == null ? "" : old.toString()))
			_cmds.add(new CmdLogModifierFormatLogical(_doc, (Logical) _log, key, new FormatLogicals(code)));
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
}
