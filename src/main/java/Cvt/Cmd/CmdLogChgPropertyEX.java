/*
 * firstdo reads the current value as the old one and stops without effect if it equals the new
 * one; otherwise it runs redo. Redo first redoes _internCmds, then sets the new value. Undo sets
 * the old value back, then undoes _internCmds, the exact reverse. setValue wraps each change in a
 * single event sent to the manager before and after the property is set, so listeners see both
 * states.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

/**
 * Sets one property of a logical, between the willBeModified and modified notifications of the
 * data manager. Commands that a subclass runs while checking the new value go to _internCmds:
 * they are undone after the property and redone before it.
 */
public class CmdLogChgPropertyEX extends DefaultCmdLogModifier {

	protected Logical _log;

	protected String _key;

	/** old and new values */
	protected Object _oVal;

	protected Object _nVal;

	protected DataManager _mng;

	protected CmdArray _internCmds;

	/** When true, the users of the logical are refreshed too. */
	protected boolean _refreshUsers = false;

	public CmdLogChgPropertyEX(Document doc) {
		super(doc);
		// A null document leaves no data manager; setValue needs one.
		_mng = (doc == null) ? null : doc.getLogicalManager();
		_internCmds = new CmdArray(doc);
	}

	public CmdLogChgPropertyEX(Document doc, Logical log, String key, Object newVal) {
		this(doc);
		_log = log;
		_key = key;
		_nVal = newVal;
	}

	@Override
	public CmdLogChgPropertyEX clone() {
		// The copy has no old value and no internal commands; those are set when it runs.
		CmdLogChgPropertyEX cmd = new CmdLogChgPropertyEX(_doc, _log, _key, _nVal);
		cmd._refreshUsers = _refreshUsers;
		return cmd;
	}

	/** An unchanged value leaves the command without effect. */
	@Override
	public void firstdo() {
		_oVal = _log.getProperty(_key);
		// Comparison goes through CvtProperties.equals, so two nulls count as equal.
		if (CvtProperties.equals(_oVal, _nVal)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	public void undo() {
		// The property goes back first, then the internal commands run while checking are undone,
		// mirroring redo.
		setValue(_nVal, _oVal);
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		redoOtherCmds();
		setValue(_oVal, _nVal);
		refresh();
		_doc.setModified(true);
	}

	/** Replaces the property, notifying the listeners of the data manager. */
	protected void setValue(Object from, Object to) {
		// With _refreshUsers the event is a one-entry multi-property event with its last flag set;
		// otherwise it is a single-property event.
		LogEvent evt = _refreshUsers
				? new LogEventMultiProp(_log, new String[] { _key }, new Object[] { from }, new Object[] { to }, true)
				: new LogEventOneProp(_log, _key, from, to);
		// The manager is warned before the change and told after it, both with the same event.
		_mng.willBeModified(evt);
		_log.setProperty(_key, to);
		_mng.modified(evt);
	}

	protected void undoOtherCmds() {
		_internCmds.undo();
	}

	protected void redoOtherCmds() {
		_internCmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public void setLogical(Logical log) {
		// These setters let a command built with the bare constructor be filled in before firstdo.
		_log = log;
	}

	@Override
	public String getPropertyKey() {
		return _key;
	}

	@Override
	public void setPropertyKey(String key) {
		_key = key;
	}

	@Override
	public Object getNewProperty() {
		return _nVal;
	}

	@Override
	public void setNewProperty(Object value) {
		_nVal = value;
	}
}
