/*
 * An undoable command that edits one arc's weight in a modal dialog and writes it to the arc's
 * logical object. The data manager is notified before and after each write.
 */
package Petri;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;

import Petri.Doc.PLogLink;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class PCmdPropertyLink
	extends Command {

	PToolLink _link;
	PLogLink _log;
	long _oldWeight;
	long _newWeight;

	public PCmdPropertyLink(Document doc, PToolLink link) {
		super(doc);
		_link = link;
		_log = (PLogLink) doc.getMediator().getLogical(link);
	}

	/**
	 * One dialog is shared by all instances and rebuilt whenever the application's refresh code
	 * differs from the one it was built with.
	 */
	private static PBoxPropLink _dlg = null;
	protected static int _codeRefresh = -1;

	protected PBoxPropLink getDlg() {
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new PBoxPropLink(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	public boolean isUndoable() {
		return true;
	}

	public void firstdo() {
		PBoxPropLink dlg = getDlg();
		// aval is true when the arc starts at a transition.
		dlg.aval = _link.getSource() instanceof PToolTrans;
		_oldWeight = dlg.weight = ((CvtNumber) _log.getProperty("Weight")).Long();

		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}

		_newWeight = dlg.weight;
		// Cancelling, or confirming the same weight, marks the command as without effect and
		// changes nothing.
		if (_oldWeight == _newWeight) {
			withoutEffect = true;
			return;
		}

		redo();
	}

	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// willBeModified and modified bracket the write using the same event.
		LogEvent evt = new LogEvent(_log, true);
		mng.willBeModified(evt);
		_log.setProperty("Weight", new CvtLong(_oldWeight));
		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}

	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_log, true);
		mng.willBeModified(evt);
		_log.setProperty("Weight",new CvtLong( _newWeight));
		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}

}
