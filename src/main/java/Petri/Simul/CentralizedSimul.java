/*
 * Holds the current simulator and passes its changes on. setValue moves this object's listener
 * from the previous simulator to the new one. Changes from the simulator, a new value and a new
 * initialised flag all go through stateChanged, which refreshes the application's simulation
 * actions and then the registered listeners. The class also records the keys of the option
 * actions, in order, for building a menu.
 */
package Petri.Simul;

import Cvt.Action.DocOptionCheckAction;
import Cvt.Appl;

import Petri.ApplSimul;
import Petri.Doc.PSimulator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The step by step simulation of the application: the simulator of the current document (null
 * out of a simulation), its listeners, and the actions of the simulation options.
 */
public class CentralizedSimul implements ChangeListener {
	private final ApplSimul _appl;
	private PSimulator _simulator;
	private boolean _initialized;
	private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
	/** Keys of the actions of the options, null for a separator */
	private final List<String> _optionActions = new ArrayList<String>();

	public CentralizedSimul(ApplSimul appl) {
		_appl = appl;
	}

	public PSimulator getValue() {
		return _simulator;
	}

	/** The simulator of the current document; the listeners are told. */
	public void setValue(PSimulator simulator) {
		if (_simulator != null)
			_simulator.removeChangeListener(this);
		_simulator = simulator;
		if (simulator != null)
			simulator.addChangeListener(this);
		// Listeners are told even when the same simulator is set again.
		stateChanged(new ChangeEvent(this));
	}

	/** The simulator is ready (true) or stopped. */
	public void initialized(boolean initialized) {
		_initialized = initialized;
		stateChanged(new ChangeEvent(this));
	}

	public boolean isInitialized() {
		return _initialized;
	}

	/** Runs a simulation thread (moves of the simulator made out of the event thread). */
	public void startSimulThread(Thread thread) {
		// The thread is only started, not tracked; it runs alongside the event thread.
		thread.start();
	}

	public void addChangeListener(ChangeListener l) {
		_listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(l);
	}

	/** A change of the simulator: the actions and the listeners follow. */
	@Override
	public void stateChanged(ChangeEvent e) {
		_appl.updateSimulActions();
		// Iterates over a copy so a listener may add or remove listeners during notification.
		for (ChangeListener l : new ArrayList<ChangeListener>(_listeners))
			l.stateChanged(e);
	}

	/** Adds the action switching the document option "Simul"/id. */
	public void createOptionAction(String id) {
		String key = "simulOption" + id;
		// The action is registered in the application map only once per key, but the key is
		// appended on every call, so a repeated id appears more than once in the list.
		if (Appl.getAppl().getAction(key) == null)
			Appl.getAppl().getActionMap().addAction(key, new DocOptionCheckAction("MENU_SIMUL_OPTION_" + id.toUpperCase(), "Simul", id));
		_optionActions.add(key);
	}

	/** Adds the option "Simul"/id, whose choice is kept in its menu entry. */
	public void createOptionMenu(String id) {
		// Does the same as createOptionAction.
		createOptionAction(id);
	}

	public void createOptionSeparator() {
		_optionActions.add(null);
	}

	/** @return the keys of the actions of the options, null for a separator */
	public List<String> getOptionActions() {
		// The live list is returned, so changes made by the caller affect it.
		return _optionActions;
	}
}
