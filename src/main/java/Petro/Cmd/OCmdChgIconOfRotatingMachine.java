/*
 * Changes the icon type of a rotating-machine block, and its name when auto-naming is on. firstdo
 * finds the logical when none was given, requires a current subtype, and asks the user for a type
 * through a cached modal dialog when none was given. It then computes the new name and calls redo,
 * which writes Type and Name together inside one multi-property event. undo writes back both old
 * values the same way, and the accessor overrides expose the type under the key "Type".
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.DefaultCmdLogModifier;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Swing.CvtOptionPane;

import java.awt.Window;

public class OCmdChgIconOfRotatingMachine extends DefaultCmdLogModifier {

	private OLogRotatingMachine _log;
	/**
	 * Old type and name are captured in firstdo, so undo is valid only after firstdo has run.
	 */
	private BlocTypeWithIcon _oldType;
	private BlocTypeWithIcon _newtype;
	private String _oldName;
	private String _newNAme;

	public OCmdChgIconOfRotatingMachine(Document doc, OLogRotatingMachine log, BlocTypeWithIcon newtype) {
		super(doc);
		_log = log;
		_newtype = newtype;
	}

	public OCmdChgIconOfRotatingMachine(Document doc, OLogRotatingMachine log) {
		// With no new type, firstdo asks the user to choose one.
		this(doc, log, null);
	}

	/**
	 * With no logical, firstdo looks one up through the mediator.
	 */
	public OCmdChgIconOfRotatingMachine(Document doc) {
		super(doc);
	}

	@Override
	public OCmdChgIconOfRotatingMachine clone() {
		// Copies the logical and chosen type only; the old values are recomputed by the clone's
		// firstdo.
		return new OCmdChgIconOfRotatingMachine(_doc, _log, _newtype);
	}

	/**
	 * Cached across instances and rebuilt when missing, when the application's refresh code has
	 * changed, or when the current modal window is no longer its parent.
	 */
	protected static DefaultBoxDialogEx _dlg = null;
	protected static int _codeRefresh = -1;

	protected DefaultBoxDialogEx getDlg() {
		Window parent = Appl.getAppl().getCurrentModal();
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh || parent != _dlg.getParent()) {
			OSelectIconTypePanel panel = new OSelectIconTypePanel();
			_dlg = new DefaultBoxDialogEx(parent, panel);
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		// The title is reset on every call, including when the cached dialog is reused.
		_dlg.setTitle(ResCvt.getString("DLG_DUPLICATE_NEW_NAME_TITLE"));
		return _dlg;
	}

	@Override
	public void firstdo() {
		if (_log == null) {
			ToolGraph tg = null;
			// The lookup passes a null ToolGraph; anything that is not an OLogRotatingMachine ends
			// the command with a message.
			Logical log = getDoc().getMediator().getLogical(tg);
			if (log == null || !(log instanceof OLogRotatingMachine)) {
				CvtOptionPane
						.showMessageDialog(getView(), ResCvt.getString("DLG_MSG_BLOC_CHANGE_ICON_SAME_DATA_ONE_BLOC_ONLY"));
				withoutEffect = true;
				return;
			}
			_log = (OLogRotatingMachine) log;
		}

		_oldType = _log.getComponentSubType();
		// A block with no current subtype cannot be changed, so the command ends with a message.
		if (_oldType == null) {
			CvtOptionPane.showMessageDialog(getView(), ResCvt.getString("DLG_MSG_BLOC_CHANGE_ICON_SAME_DATA_ONE_BLOC_ONLY"));
			withoutEffect = true;
			return;
		}
		if (_newtype == null) {
			DefaultBoxDialogEx box = getDlg();
			OSelectIconTypePanel panel = (OSelectIconTypePanel) box.getPanel();
			// The choices are the values offered by the old type, with the old type preselected.
			panel.setTypes(_oldType.getValues());
			panel.setSelectedType(_oldType);
			// Cancelling the dialog, or confirming with no selection, leaves the command without
			// effect.
			if (!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			_newtype = panel.getSelectedType();
			if (_newtype == null) {
				withoutEffect = true;
				return;
			}
		}
		_oldName = (String) _log.getProperty("Name");
		// With a base name "Pump" and ID 12, the new name is "Pump12". Without auto-naming the
		// name is kept, but redo still rewrites it.
		if (_log.getBoolProperty("AutoName")) {
			_newNAme = _newtype.getBaseName() + _log.getProperty("ID").toString();
		} else {
			_newNAme = _oldName;
		}
		redo();
	}

	public BlocTypeWithIcon getNewType() {
		return _newtype;
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// One event covers both keys, so listeners see the type and name change together.
		LogEvent evt = new LogEventMultiProp(_log, new String[] { "Type", "Name" }, new Object[] { _newtype, _newNAme },
				new Object[] { _oldType, _oldName });
		mng.willBeModified(evt);
		_log.setProperty("Type", _oldType);
		_log.setProperty("Name", _oldName);
		mng.modified(evt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		LogEvent evt = new LogEventMultiProp(_log, new String[] { "Type", "Name" }, new Object[] { _oldType, _oldName },
				new Object[] { _newtype, _newNAme });
		mng.willBeModified(evt);
		_log.setProperty("Type", _newtype);
		_log.setProperty("Name", _newNAme);
		mng.modified(evt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		// Always undoable, since firstdo has captured both old values before applying.
		return true;
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.OCmdChgIconOfRotatingMachine";
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public void setLogical(Logical log) {
		_log = (OLogRotatingMachine) log;
	}

	@Override
	public String getPropertyKey() {
		// The key is fixed to "Type", and setPropertyKey ignores its argument.
		return "Type";
	}

	@Override
	public void setPropertyKey(String key) {
		// nothing to do here
	}

	@Override
	public Object getNewProperty() {
		return _newtype;
	}

	@Override
	public void setNewProperty(Object logProp) {
		// The value must be a BlocTypeWithIcon, or the cast throws.
		_newtype = (BlocTypeWithIcon) logProp;
	}
}
