/*
 * Base of the panels that edit properties of one Logical: setLogical, setLogicalManager and
 * setCmdRegister supply the context, copyToCtrl and copyFromCtrl move values between the logical
 * and the controls, and saveValue writes one property. saveToLogical runs copyFromCtrl at once
 * when saving on focus loss is on, showing a DialogException in a message box instead of throwing
 * it. With both a data manager and a command register, saveValue goes through an undoable command
 * registered under the property key; otherwise it sets the property directly.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import SIL.Ihm.UI.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

/**
 * A panel editing properties of a logical. A changed value is set by a command handed to the
 * command register; without a data manager (a logical outside any document) it is set directly.
 */
public abstract class PanelLogModifier extends BoxDialogEXPanel {
	protected Logical _log;
	protected DataManager _mng;
	protected CmdRegister _cmdRegister;
	/** True to save a value as soon as its control loses the focus. */
	protected boolean _saveOnFocusLoss = true;

	/** Sets the edited logical; its document's data manager becomes the panel's one. */
	public void setLogical(Logical log) {
		_log = log;
		// A logical without a document keeps the manager already set, so switching to a detached
		// logical doesn't clear it.
		if (log != null && log.getDoc() != null) {
			_mng = log.getDoc().getLogicalManager();
		}
	}

	/** Reads the texts and tooltips of the labels laid out by LogModifierFactory again. */
	public void refreshUI() {
		refreshLabels(this);
	}

	/**
	 * Walks the component tree depth-first; a label carrying the key pair is translated again and
	 * not searched further, and any other container is searched recursively.
	 */
	private static void refreshLabels(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getClientProperty(LogModifierFactory.RES_KEYS) instanceof String[]) {
				String[] keys = (String[]) ((JLabel) child).getClientProperty(LogModifierFactory.RES_KEYS);
				((JLabel) child).setText(ResCvt.getString(keys[0]));
				((JLabel) child).setToolTipText(ResCvt.getString(keys[1]));
			}
			else if (child instanceof Container)
				refreshLabels((Container) child);
		}
	}

	public Logical getLogical() {
		return _log;
	}

	public void setLogicalManager(DataManager mng) {
		_mng = mng;
	}

	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}

	/** @return true when the panel saves its values itself when they change. */
	public boolean focusLossImplemented() {
		return false;
	}

	/**
	 * Both copy methods are empty here: a subclass that doesn't override them loads and saves
	 * nothing.
	 */
	@Override
	public void copyToCtrl() {
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}

	/** Saves the values at once, when the panel saves without waiting for a validation. */
	protected void saveToLogical() {
		// Nothing is saved when saving on focus loss is off or no logical is set, which also keeps
		// copyFromCtrl from running without a logical.
		if (!_saveOnFocusLoss || _log == null) {
			return;
		}
		try {
			copyFromCtrl();
		}
		catch (DialogException e) {
			// The error goes to the user with its source component rather than up to the caller,
			// so a focus change doesn't fail on a bad value.
			GRIFMessagesBox.showMessages(e.getSrc(), e);
		}
	}

	/** Sets the property of the logical to the value, when it differs. */
	protected void saveValue(String key, Object value) {
		// Equal values end the call without a command, so unchanged fields add no undo step; two
		// FormatLogicals also count as equal when their formatted texts match, even if
		// CvtProperties.equals says otherwise.
		Object old = _log.getProperty(key);
		if (CvtProperties.equals(old, value) || (old instanceof FormatLogicals && value instanceof FormatLogicals
				&& ((FormatLogicals) old).getFormatedText().equals(((FormatLogicals) value).getFormatedText()))) {
			return;
		}
		// Direct path: the property changes with no undo entry.
		if (_mng == null || _cmdRegister == null) {
			_log.setProperty(key, value);
			return;
		}
		Document doc = _mng.getDoc();
		// A FormatLogicals value gets its own command type; any other value uses the generic
		// property-change command.
		Command cmd = value instanceof FormatLogicals ? new CmdLogModifierFormatLogical(doc, _log, key, (FormatLogicals) value)
				: new CmdLogChgDataProperty(doc, _log, key, value);
		// firstdo applies the change before registration, so the register receives a command
		// already done, keyed by the property.
		cmd.firstdo();
		_cmdRegister.addCommandUndo(doc, cmd, key);
	}
}
