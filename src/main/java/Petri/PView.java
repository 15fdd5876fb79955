/*
 * Ties the simulation to the document mode. modeChanged creates and publishes a simulator on
 * entering the "simul" mode and removes it on leaving, then updates every view.
 */
package Petri;

import Cvt.Document;
import Cvt.View;

import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;

import com.total.moca.MocaException;

/**
 * View of a Petri net: entering the simulation mode starts the step by step simulation of the
 * document, leaving it stops the simulation.
 */
public class PView extends View {

	public PView(PAppl appl) {
		super(appl);
	}

	/** The simulation follows the mode of the document. */
	public void modeChanged() {
		Document doc = _appl.getDocument();
		if (doc != null) {
			PNetManager mng = (PNetManager) doc.getLogicalManager();
			CentralizedSimul simul = ((PAppl) _appl).getSimul();
			boolean simulMode = "simul".equals(doc.getDocMode());
			// On entering "simul" with no simulator: create and initialise one, publish it to
			// CentralizedSimul, optionally run to the initial state, then mark the simulation
			// initialised. The null checks make a repeated call in the same mode do nothing.
			if (simulMode && mng.getSimulator() == null) {
				try {
					mng.createSimulator(PSimulator.createMocaSimulator(mng));
					PSimulator sim = mng.getSimulator();
					sim.initSimulator();
					simul.setValue(sim);
					if (doc.getDocOptions().isProperty("Simul", "RunAtStart"))
						simul.startSimulThread(new PSimThreadGoInitialState(sim, true));
					simul.initialized(true);
				} catch (MocaException e) {
					mng.clearSimulator();
					mng.traceMocaException(e);
				}
			} else if (!simulMode && mng.getSimulator() != null) {
				// Leaving the mode clears the published simulator before the manager's one.
				simul.setValue(null);
				mng.clearSimulator();
				simul.initialized(false);
			}
		}
		// Views are updated even when there is no document.
		updateAllView();
	}
}
