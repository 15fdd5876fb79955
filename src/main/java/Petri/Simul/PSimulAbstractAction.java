/*
 * Base for simulation actions. actionPerformed passes the application's current document to the
 * subclass and does nothing when no document is open. updateEnabled lets PSimulActionEnabler set
 * the enabled state through the overridable enable.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Doc.PSimulator;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action of the step by step simulation: it acts on the document simulated and is enabled from
 * the simulator of the application.
 */
public abstract class PSimulAbstractAction extends GrifAbstractAction {
	protected final ApplSimul _applSimul;

	public PSimulAbstractAction(ApplSimul appl, String key, Icon icon, KeyStroke keyStroke) {
		super(key, icon, keyStroke);
		_applSimul = appl;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = Appl.getAppl().getDocument();
		if (doc != null)
			actionPerformed(doc);
	}

	protected abstract void actionPerformed(Document doc);

	/** Enables the action for the simulator (null out of a simulation), see enable. */
	public final void updateEnabled(PSimulator sim) {
		enable(sim);
	}

	/** Enables the action for the simulator (null out of a simulation). */
	protected void enable(PSimulator sim) {
		// By default the action is enabled exactly when a simulator exists; subclasses may
		// override this rule.
		setEnabled(sim != null);
	}
}
