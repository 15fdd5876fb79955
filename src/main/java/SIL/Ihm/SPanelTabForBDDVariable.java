/*
 * Base tab that shows one SIF variable of a document and keeps itself current. The register
 * methods hook changes of document, page and view selection to showCurrent. showCurrent reads the
 * current SIF and asks getVariableToShow which variable to show. setBDDVariable then moves the
 * logical listener to the new document and calls the subclass's reconstruct. Logical events then
 * refresh the SILPanels nested in the tab, rebuild it, or clear it when the variable shown is
 * removed.
 */
package SIL.Ihm;

import Bool.Doc.BoolDocument;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventProp;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.SILPanel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

/**
 * Tab panel showing a variable of a SIF (the SIF, a part, a channel, a group, a component). It
 * follows the logical events of its document: a change of a property of the variable is shown by
 * modified, a change of its sons builds the panel again.
 */
public abstract class SPanelTabForBDDVariable extends CvtJPanelWithTitleAndIcon implements SEventListener, LogListener {

	protected final Appl _appl;
	protected Document _doc;
	/**
	 * Variable shown; while it is null, Sons, Boolref and structure events do not rebuild the
	 * panel.
	 */
	protected LogSILBDDVariable _currentVar;

	public SPanelTabForBDDVariable(Appl appl) {
		super(new GridBagLayout());
		_appl = appl;
	}

	/** Shows a variable of a document (null for none). */
	public void setBDDVariable(LogSILBDDVariable var, Document doc) {
		// The listener leaves the old document before switching, so only one document's events
		// reach the panel; with the same document it is removed and added again.
		if (_doc != null)
			_doc.getLogicalManager().removeLogicalListener(this);
		_doc = doc;
		_currentVar = var;
		if (_doc != null)
			_doc.getLogicalManager().addLogicalListener(this);
		// Rebuilds on every call, even when the variable is unchanged.
		reconstruct();
	}

	/** @return the variable shown */
	public LogSILBDDVariable getBDDVAriable() {
		return _currentVar;
	}

	/** @return the variable selected in the panel: the one shown by default */
	public LogSILBDDVariable getSelection() {
		return _currentVar;
	}

	/** Builds the panel again for the variable shown. */
	protected abstract void reconstruct();

	/**
	 * @return the variable to show for the SIF of the current page and the variable selected in
	 *         the view (null for none): the SIF by default
	 */
	protected LogSILBDDVariable getVariableToShow(SSIF sif, Logical selection) {
		return sif;
	}

	/**
	 * A property of a variable changed.
	 *
	 * @return true when the panel was built again
	 */
	protected boolean modified(LogSILBDDVariable log, String property) {
		// A change of the sons or of Boolref rebuilds the whole panel, whatever variable it
		// concerns, as long as a variable is shown.
		if (_currentVar != null && ("Sons".equals(property) || "Boolref".equals(property))) {
			reconstruct();
			return true;
		}
		// Other properties matter only for the variable shown; they refresh its panels in place.
		if (log == _currentVar)
			refreshSILPanels(this, property);
		return false;
	}

	/**
	 * Walks the component tree recursively; nested SPanelTabForBDDVariable are not entered, so
	 * their panels are left to their own modified handling.
	 */
	private static void refreshSILPanels(Container container, String property) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof SILPanel)
				((SILPanel) comp).refreshParameter(property);
			else if (comp instanceof Container && !(comp instanceof SPanelTabForBDDVariable))
				refreshSILPanels((Container) comp, property);
		}
	}

	/** Checks the values typed in the panels. */
	public void forceValidation() throws DialogException {
		forceValidation(this);
	}

	/**
	 * Unlike refreshSILPanels, nested tabs are checked through their own forceValidation; the
	 * first throw stops the walk.
	 */
	private static void forceValidation(Container container) throws DialogException {
		for (Component comp : container.getComponents()) {
			if (comp instanceof SILPanel)
				((SILPanel) comp).forceValidation();
			else if (comp instanceof SPanelTabForBDDVariable)
				((SPanelTabForBDDVariable) comp).forceValidation();
			else if (comp instanceof Container)
				forceValidation((Container) comp);
		}
	}

	/** Shows the variable of the SIF of the current page of the current document. */
	protected void showCurrent(Logical selection) {
		Document doc = _appl.getDocument();
		// Only a BoolDocument has a current SIF; any other document, or none, clears the panel
		// while the listener still moves to doc.
		SSIF sif = (doc instanceof BoolDocument) ? ((BoolDocument) doc).getCurrentSif() : null;
		setBDDVariable(sif == null ? null : getVariableToShow(sif, selection), doc);
	}

	@Override
	public void registerSIFChangeDocListener() {
		// Document and page changes pass no selection, so getVariableToShow gets null.
		_appl.getDoc().addChangeListener(e -> showCurrent(null));
	}

	@Override
	public void registerSIFChangePageListener() {
		_appl.getPages().addChangeListener(e -> showCurrent(null));
	}

	@Override
	public void registerSIFChangeSelectionListener() {
		// A selection that is not a Logical is handled as no selection.
		_appl.getView().addPropertyChangeListener("selection", evt -> {
			Object sel = evt.getNewValue();
			showCurrent(sel instanceof Logical ? (Logical) sel : null);
		});
	}

	/* ***********************
	 * Logical events
	 *************************/

	@Override
	public void modified(LogEvent... evts) {
		// Only property events on SIL variables are handled; the first property that rebuilds the
		// panel ends the whole batch.
		for (LogEvent evt : evts) {
			if (!(evt instanceof LogEventProp) || !(evt.getLogical() instanceof LogSILBDDVariable))
				continue;
			for (String prop : ((LogEventProp) evt).getProperties())
				if (modified((LogSILBDDVariable) evt.getLogical(), prop))
					return;
		}
	}

	@Override
	public void removed(LogEvent... evts) {
		// Removing the variable shown clears the panel but keeps following the same document.
		for (LogEvent evt : evts)
			if (evt.getLogical() == _currentVar) {
				setBDDVariable(null, _doc);
				return;
			}
	}

	@Override
	public void added(LogEvent... evts) {
	}

	@Override
	public void willBeAdded(LogEvent... evts) {
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
	}

	@Override
	public void willBeModified(LogEvent... evts) {
	}

	@Override
	public void modified(int dataType) {
	}

	@Override
	public void structureChange(int dataType) {
		if (dataType >= 500 && dataType <= 505 && _currentVar != null)
			reconstruct();
	}
}
