/*
 * Base panel binding a set of property controls to one logical. setLogical, setLogicalManager and
 * setCmdRegister push their value into every control in __keyComponentMap that is an
 * SComponentForSILPanel, so createLayout must have filled the map before these setters run.
 * Controls added later keep their defaults. updateFromLog reloads every control and then runs
 * updateState, which does a visibility pass and then an enabling pass that subclasses tune through
 * updateVisibleStateFor and updateEnableStateForLock. Undo commands go to _cmdRegister, against
 * the document found through the logical or, failing that, the manager.
 */
package SIL.Ihm.UI;

import Bool.BooleanReferenceUtils;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Panel showing some properties of a logical of a SIF (a component, the SIF...), each through a
 * control registered under its property key in __keyComponentMap. The commands of the controls go
 * to the register of the panel (the document's by default). A subclass builds its controls in
 * createLayout, called by its constructor.
 */
public abstract class SILPanel extends CvtJPanel implements WithUpdateLog, LanguageChangeListener {

	/** The controls, by the key of their property */
	protected final Map<String, JComponent> __keyComponentMap = new LinkedHashMap<String, JComponent>();

	/**
	 * Stays DOC_REGISTER until setCmdRegister replaces it, and that call reaches only the controls
	 * already in the map.
	 */
	protected CmdRegister _cmdRegister = CmdRegister.DOC_REGISTER;

	/**
	 * While null, updateFromLog and updateState return at once and leave the controls as they are.
	 */
	protected Logical _log;

	/**
	 * Used only by getDoc, as the source of the document when _log gives none.
	 */
	private DataManager _mng;

	public SILPanel() {
		// Controls added by createLayout are placed by this GridBagLayout.
		super(new GridBagLayout());
	}

	/** Builds the controls. */
	protected abstract void createLayout();

	public Logical getLogical() {
		return _log;
	}

	public void setLogical(Logical log) {
		_log = log;
		// Only SComponentForSILPanel entries follow the logical; any other control in the map is
		// left untouched.
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof SComponentForSILPanel)
				((SComponentForSILPanel) comp).setLogical(log);
	}

	public void setLogicalManager(DataManager mng) {
		_mng = mng;
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof SComponentForSILPanel)
				((SComponentForSILPanel) comp).setLogicalManager(mng);
	}

	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof SComponentForSILPanel)
				((SComponentForSILPanel) comp).setCmdRegister(cmdRegister);
	}

	/** @return the document of the logical shown */
	public Document getDoc() {
		// The logical's document comes first; a logical with no document falls back to the
		// manager's, and with neither the result is null.
		if (_log != null && _log.getDoc() != null)
			return _log.getDoc();
		return _mng == null ? null : _mng.getDoc();
	}

	/** @return the component parent of the dialogs opened from the panel */
	public Component getComponent() {
		return this;
	}

	/** Keeps a command already done in the register of the panel. */
	protected void addCommandUndo(Command cmd) {
		// A command with no effect is dropped so the undo list gets no empty step; getDoc may pass
		// null here when neither _log nor _mng gives a document.
		if (!cmd.noEffect())
			_cmdRegister.addCommandUndo(getDoc(), cmd);
	}

	@Override
	public void refreshUI() {
		// Only entries that listen to language changes are refreshed; components outside the map
		// are not reached.
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof LanguageChangeListener)
				((LanguageChangeListener) comp).refreshUI();
	}

	/** The property key changed: its control shows it again. */
	public void refreshParameter(String key) {
		// An unknown key gives null, which fails the instanceof test, so nothing happens.
		JComponent comp = __keyComponentMap.get(key);
		if (comp instanceof WithUpdateLog)
			((WithUpdateLog) comp).updateFromLog();
	}

	/** Shows the logical again from its properties. */
	@Override
	public void updateFromLog() {
		if (_log == null)
			return;
		// Every control reloads its value before updateState recomputes visibility and enabling.
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof WithUpdateLog)
				((WithUpdateLog) comp).updateFromLog();
		updateState();
	}

	/** Shows and enables the controls as the logical allows. */
	public void updateState() {
		if (_log == null)
			return;
		// Visibility runs first, then enabling; the two are independent, so a hidden panel still
		// has its controls enabled or disabled.
		updateVisibleState();
		updateEnableState();
	}

	/** @return true when the panel is visible */
	protected boolean updateVisibleState() {
		// With all flags false, only a null logical hides the panel; subclasses pass true flags to
		// hide it in more cases.
		return updateVisibleStateFor(false, false, false);
	}

	/** @return true when the controls are enabled */
	public boolean updateEnableState() {
		return updateEnableStateForLock();
	}

	/**
	 * Hides the panel for a component referring to an existing architecture, identical to another
	 * one or that is not an instrument, as asked.
	 *
	 * @return true when the panel is visible
	 */
	protected boolean updateVisibleStateFor(boolean hideWithRef, boolean hideIfIdentical, boolean hideIfNotInstrument) {
		// The checks only ever turn visible to false. Example: with hideIfIdentical true and a
		// component whose getIdenticalTo() is not null, visible ends false and the whole panel
		// hides.
		boolean visible = _log != null;
		if (visible && hideWithRef)
			visible = BooleanReferenceUtils.getBooleanReference(_log) == null;
		if (visible && _log instanceof SLogComponent) {
			SLogComponent comp = (SLogComponent) _log;
			if (hideIfIdentical && comp.getIdenticalTo() != null)
				visible = false;
			// The nature is compared by reference to SCompNature.INSTRUM, so any other value, null
			// included, hides the panel.
			if (hideIfNotInstrument && comp.getTrueProperty("CompNature") != SCompNature.INSTRUM)
				visible = false;
		}
		setVisible(visible);
		return visible;
	}

	/**
	 * Enables the controls unless the logical is locked (to a model or to the components database).
	 *
	 * @return true when the controls are enabled
	 */
	protected boolean updateEnableStateForLock() {
		// Every control in the map follows the Lock property, including those not tied to a
		// logical; a null logical disables them all.
		boolean enabled = _log != null && !_log.getBoolProperty("Lock");
		for (JComponent comp : __keyComponentMap.values())
			comp.setEnabled(enabled);
		return enabled;
	}

	/** Checks the values typed in the controls. */
	public void forceValidation() throws DialogException {
		// Hidden controls are skipped, so their text never blocks validation; the first failing
		// control throws and the ones after it go unchecked.
		for (JComponent comp : __keyComponentMap.values())
			if (comp instanceof SComponentForSILPanel && comp.isShowing())
				((SComponentForSILPanel) comp).verify();
	}

	/** @return the text as HTML, for multi-line tooltips */
	protected static String wrapToHtml(String txt) {
		// Example: "a\nb" becomes "<html>a<br>b</html>".
		return "<html>" + txt.replace("\n", "<br>") + "</html>";
	}
}
