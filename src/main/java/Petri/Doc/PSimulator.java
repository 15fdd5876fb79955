/*
 * Drives a step-by-step run of a net through a MocaSimulator that createMocaSimulator builds from
 * the net written in the engine's language and seeds from the Moca/Seed option. Each firing
 * appends "name (time)" to the fired list and then calls update. A firing comes from
 * fireTransition for the user, or from fireNext or fireImmediate for the engine. update copies
 * markings, transition states, variable values and table cells from the simulator into the
 * logicals. fireChanged then refreshes the views and listeners on the event thread. initSimulator
 * resets the simulator and the list, and clearSimulator wipes those properties and drops the
 * simulator.
 */
package Petri.Doc;

import Cvt.Logical.Logical;

import Moca.CmdsGenHelper.Moca12CmdGenerator;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Step by step simulation of a net by the engine's simulator: the net is written in the engine's
 * language, the user fires the valid transitions (or the next one), and the state of the
 * simulator is given to the logicals (markings, values, states of the transitions) shown on the
 * net and in the tables.
 */
public class PSimulator {
	public static final Color __COLOR_TRANS_VALID_STOCHASTICS = new Color(0, 170, 0);
	public static final Color __COLOR_TRANS_VALID_DETERMINIST = new Color(0, 80, 220);
	public static final Color __COLOR_TRANS_VALID_EQUIPROBABILITY = new Color(240, 150, 0);

	protected final PNetManager _mng;
	protected MocaSimulator _sim;
	/** Transitions fired since the initial state, with the time of each firing */
	protected final List<String> _fired = new ArrayList<String>();
	private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();

	public PSimulator(PNetManager mng, MocaSimulator sim) {
		_mng = mng;
		_sim = sim;
	}

	/** The engine's simulator of the net of mng, written in the engine's language. */
	public static MocaSimulator createMocaSimulator(PNetManager mng) throws MocaException {
		StringBuilder model = new StringBuilder();
		try {
			((PNetComputeHelper) mng.getComputeHelper()).writeModel(model, mng.getDoc().getDocOptions(), false);
		} catch (java.io.IOException e) {
			// Only the message of a failure to write the model is kept, so callers see every
			// failure here as a MocaException.
			throw new MocaException(e.getMessage());
		}
		MocaSimulator sim = new MocaSimulator(model.toString(), Moca12CmdGenerator.getNetName(mng.getDoc().getDocOptions()));
		sim.setSeed(mng.getDoc().getDocOptions().getLongProperty("Moca", "Seed"));
		return sim;
	}

	public PNetManager getManager() {
		return _mng;
	}

	/** Goes back to the initial state of the net. */
	public void initSimulator() throws MocaException {
		_sim.reset();
		_fired.clear();
		update();
	}

	/** @return true while a transition may fire */
	public boolean isSimulable() {
		// After clearSimulator the simulator is null, so this answers false instead of calling
		// into it.
		if (_sim == null)
			return false;
		try {
			for (String id : _sim.getTransitions())
				if (_sim.isValid(id))
					return true;
		} catch (MocaException e) {
			// A failing query counts as nothing left to fire.
			return false;
		}
		return false;
	}

	/** @return the time of the simulation, 0 once cleared */
	public double getTime() {
		return _sim == null ? 0 : _sim.getTime();
	}

	/** @return the transitions fired since the initial state, "name (time)" each */
	public List<String> getFiredSequence() {
		// The list itself is returned, not a copy: it grows with each firing and is emptied by
		// initSimulator.
		return _fired;
	}

	/**
	 * Fires a valid transition; with the option Simul/Determinist only the next one to fire may.
	 * @return false when it may not fire
	 */
	public boolean fireTransition(PLogTrans tr) {
		String id = String.valueOf(tr.getProperty("ID"));
		try {
			if (!_sim.isValid(id))
				return false;
			// Under Simul/Determinist a valid transition is refused when it is not the simulator's
			// first and would fire later than the earliest valid one. With valid times 2 and 5,
			// the one at 5 is refused unless isFirst holds for it, while one at 2 passes.
			if (_mng.getDoc().getDocOptions().isProperty("Simul", "Determinist") && !_sim.isFirst(id)
					&& _sim.getFiringTime(id) > firstFiringTime())
				return false;
			_sim.fire(id);
			// The time is read after fire, so the entry records the simulation time once this
			// firing is done.
			_fired.add(tr.getExport() + " (" + _sim.getTime() + ")");
			update();
			return true;
		} catch (MocaException e) {
			// Engine failures are traced by the manager and reported as a refused firing, and
			// nothing is added to the fired list.
			_mng.traceMocaException(e);
			return false;
		}
	}

	/**
	 * Fires the next transition of the net.
	 * @return false when none will fire
	 */
	public boolean fireNext() {
		try {
			// step chooses and fires the next transition itself; null means none will fire.
			String id = _sim.step();
			if (id == null)
				return false;
			// The id is parsed as a long to find the logical of type 4; without one, the raw id is
			// written in the sequence.
			Logical tr = _mng.findById(4, Long.parseLong(id));
			_fired.add((tr == null ? id : tr.getExport()) + " (" + _sim.getTime() + ")");
			update();
			return true;
		} catch (MocaException e) {
			_mng.traceMocaException(e);
			return false;
		}
	}

	/**
	 * Fires the transitions due at time 0 (immediate ones), up to the loop limit of the options:
	 * the initial state of a net whose first transitions fire at once.
	 * @return the number of transitions fired
	 */
	public int fireImmediate() throws MocaException {
		int count = 0;
		long loop = _mng.getDoc().getDocOptions().getLongProperty("Simul", "Loop");
		// Stops after loop firings, when the earliest valid transition is due later than the
		// current time, or when fireNext fails. With loop 100 and three transitions due at the
		// current time 0, three fire, and the fourth test sees the next due time above 0. A loop
		// option of 0 or less fires nothing.
		while (count < loop && firstFiringTime() == _sim.getTime() && fireNext())
			count++;
		return count;
	}

	private double firstFiringTime() throws MocaException {
		// Starts at positive infinity, so with no valid transition the result never equals a
		// finite time. That ends the loop of fireImmediate and marks no transition as first in
		// update.
		double first = Double.POSITIVE_INFINITY;
		for (String id : _sim.getTransitions())
			if (_sim.isValid(id))
				first = Math.min(first, _sim.getFiringTime(id));
		return first;
	}

	/** Gives the state of the simulator to the logicals and tells the listeners. */
	public void update() {
		try {
			// Computed once before the transitions are visited, so every transition is compared
			// with the same earliest time by exact equality.
			double first = firstFiringTime();
			for (Iterator<? extends Logical> it = _mng.iterator(3); it.hasNext();) {
				Logical place = it.next();
				place.setProperty(PLogPlace.PROP_MARKING, new CvtLong(_sim.getMarking(String.valueOf(place.getProperty("ID")))));
			}
			for (Iterator<? extends Logical> it = _mng.iterator(4); it.hasNext();) {
				PLogTrans tr = (PLogTrans) it.next();
				String id = String.valueOf(tr.getProperty("ID"));
				boolean valid = _sim.isValid(id);
				double time = _sim.getFiringTime(id);
				// Invalid transitions get NaN as their time and are never marked as next to fire.
				tr.setSimulState(valid, _sim.isDeterminist(id), valid && time == first, valid ? time : Double.NaN);
			}
			for (Iterator<? extends Logical> it = _mng.iterator(100); it.hasNext();) {
				Logical var = it.next();
				var.setProperty(PLogVar.PROP_SIMUL_VALUE, new CvtFloat(_sim.getValue(var.getExport())));
			}
			for (Iterator<? extends Logical> it = _mng.iterator(105); it.hasNext();) {
				Logical tab = it.next();
				List<CvtNumber> cells = new ArrayList<CvtNumber>();
				// Each table gets a fresh list of CvtFloat cells, stored under ArgsSimul.
				for (double v : _sim.getTable(tab.getExport()))
					cells.add(new CvtFloat(v));
				tab.setProperty("ArgsSimul", cells);
			}
		} catch (MocaException e) {
			_mng.traceMocaException(e);
		}
		fireChanged();
	}

	/** The logicals lose the state of the simulation. */
	public void clearSimulator() {
		// Visits the same four types as update, and each loses the property update sets:
		// transitions get a null state, the others a null marking, value or ArgsSimul.
		for (Iterator<? extends Logical> it = _mng.iterator(3, 4, 100, 105); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof PLogTrans)
				((PLogTrans) log).setSimulState(null, null, null, null);
			else
				log.setProperty(log instanceof PLogPlace ? PLogPlace.PROP_MARKING : log instanceof PLogVar ? PLogVar.PROP_SIMUL_VALUE : "ArgsSimul", null);
		}
		// From here on getTime returns 0 and isSimulable returns false.
		_sim = null;
		fireChanged();
	}

	public void addChangeListener(ChangeListener l) {
		_listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(l);
	}

	/** The tables, views and listeners follow, on the event thread. */
	private void fireChanged() {
		// The logicals of the four simulated types are reported modified first. The view is then
		// refreshed when the document has an application, and the listeners are told last.
		Runnable r = () -> {
			for (int type : new int[] { 3, 4, 100, 105 })
				_mng.fireLogicalModified(type);
			if (_mng.getDoc().getAppl() != null)
				_mng.getDoc().getAppl().updateView();
			ChangeEvent e = new ChangeEvent(this);
			// Iterating over a copy lets a listener add or remove listeners while being told.
			for (ChangeListener l : new ArrayList<ChangeListener>(_listeners))
				l.stateChanged(e);
		};
		// Off the event thread the work is queued with invokeLater, so Swing components are only
		// touched on the event thread.
		if (EventQueue.isDispatchThread())
			r.run();
		else
			EventQueue.invokeLater(r);
	}
}
