/*
 * An undoable command that edits a place's name, ID, automatic-naming flag and initial token count
 * in a modal dialog, then writes all four to the place's logical object. firstdo fills the dialog
 * with the current values and keeps them for undo. redo and undo write the new or old set between
 * the data manager's willBeModified and modified notifications.
 */
package Petri;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogEvent;

import Petri.Doc.PLogPlace;
import Petri.Doc.PNetManager;
import Petri.Doc.PToolPlace;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class PCmdPropertyPlace
	extends Command {
	protected PToolPlace _place;
	protected PLogPlace _log;
	protected String _oldName;
	protected String _newName;
	protected boolean _oldAutoName;
	protected boolean _newAutoName;
	protected long _oldID;
	protected long _newID;
	protected long _oldJets;
	protected long _newJets;

	public PCmdPropertyPlace(Document doc, PToolPlace place) {
		super(doc);
		_place = place;
		_log = (PLogPlace) doc.getMediator().getLogical(place);
	}
	/**
	 * Static and shared across instances, recreated when the application's refresh code changes.
	 */
	protected static PBoxPropPlace _dlg = null;
	protected static int _codeRefresh = -1;
	protected PBoxPropPlace getDlg() {
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new PBoxPropPlace(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	public boolean isUndoable() {
		return true;
	}

	public void firstdo() {
		PBoxPropPlace dlg = getDlg();
		// The dialog receives the logical place and the data manager before it opens.
		dlg.setLogical(_log);
		dlg.setDataManager(_doc.getLogicalManager());
		_oldName = dlg._name = (String) _log.getProperty("Name");
		// The ID is read as an int and widened into the long fields.
		_oldID = dlg._ID = ((CvtNumber) _log.getProperty("ID")).Int();
		_oldJets = dlg.jets = _log.getLongProperty("Init");
		_oldAutoName = dlg._autoName = _log.getBoolProperty("AutoName");
		// Only a cancelled dialog leaves the command without effect; confirming unchanged values
		// still runs redo and marks the document modified.
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}

		_newName = dlg._name;
		_newID = dlg._ID;
		_newJets = dlg.jets;
		_newAutoName = dlg._autoName;

		redo();
	}

	public void undo() {
		PNetManager mng = (PNetManager) _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_log, true);
		mng.willBeModified(evt);
		_log.setProperty("Name", _oldName);
		_log.setProperty("ID",new CvtLong( _oldID));
		_log.setProperty("AutoName", new CvtBool(_oldAutoName));
		_log.setProperty("Init", new CvtLong(_oldJets));
		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}

	public void redo() {
		PNetManager mng = (PNetManager) _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_log, true);
		mng.willBeModified(evt);
		_log.setProperty("Name", _newName);
		_log.setProperty("ID", new CvtLong(_newID));
		_log.setProperty("AutoName", new CvtBool(_newAutoName));
		_log.setProperty("Init", new CvtLong(_newJets));
		mng.modified(evt);
		_doc.setModified(true);
		refresh();
	}

}
