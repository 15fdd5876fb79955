/*
 * Background thread that resets a simulator and, when fireImmediate is set, fires the transitions
 * due at once. An error is traced through the simulator's manager.
 */
package Petri.Simul;

import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

import java.awt.EventQueue;

/**
 * Brings a simulation to its initial state, out of the event thread: the net goes back to time 0
 * and, when asked, the transitions due at time 0 fire.
 */
public class PSimThreadGoInitialState extends Thread {
	private final PSimulator _simulator;
	private final boolean _fireImmediate;

	public PSimThreadGoInitialState(PSimulator simulator, boolean fireImmediate) {
		super("PSimThreadGoInitialState");
		_simulator = simulator;
		_fireImmediate = fireImmediate;
	}

	@Override
	public void run() {
		try {
			_simulator.initSimulator();
			// A failed reset throws before firing, so firing is skipped.
			if (_fireImmediate)
				_simulator.fireImmediate();
		} catch (final MocaException e) {
			// Tracing is queued on the event dispatch thread rather than run from this thread.
			EventQueue.invokeLater(() -> _simulator.getManager().traceMocaException(e));
		}
	}
}
