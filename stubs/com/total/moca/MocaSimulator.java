/*
 * Stand-in for the step-by-step simulator of the maker's library (outside code, not available
 * here), written from the project's callers: it simulates the net of a model text written in the
 * language described in Mok.
 */
package com.total.moca;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step simulation of one net: the valid transitions, their firing dates, the firing of a
 * chosen transition or of the next one, the markings and the values of the variables.
 */
public class MocaSimulator {
	private final Mok.Model _model = new Mok.Model();
	private final Mok.Net _net;
	private MokState _state;

	/**
	 * @param model the model text (declarations)
	 * @param netName the net to simulate, null for the first one
	 */
	public MocaSimulator(String model, String netName) throws MocaException {
		Mok.Parser parser = new Mok.Parser(model);
		while (!parser.atEnd())
			parser.declaration(_model);
		_net = netName == null ? (_model._nets.isEmpty() ? null : _model._nets.values().iterator().next())
				: _model._nets.get(netName);
		if (_net == null)
			throw new MocaException("no net " + (netName == null ? "" : netName));
		_state = new MokState(_model, _net, new Mok.Rng(1));
		_state.reset();
	}

	/** Seed of the random delays; the state goes back to time 0. */
	public void setSeed(long seed) throws MocaException {
		double delay = _state._delay;
		_state = new MokState(_model, _net, new Mok.Rng(seed));
		_state._delay = delay;
		_state.reset();
	}

	/** Duration of a history, the value of delay() in the model. */
	public void setDelay(double delay) throws MocaException {
		_state._delay = delay;
		_state.reset();
	}

	/** Back to the initial state, at time 0. */
	public void reset() throws MocaException {
		_state.reset();
	}

	public double getTime() {
		return _state._time;
	}

	public List<String> getPlaces() {
		List<String> ids = new ArrayList<String>();
		for (Mok.Place p : _net._places)
			ids.add(p._id);
		return ids;
	}

	public List<String> getTransitions() {
		List<String> ids = new ArrayList<String>();
		for (Mok.Trans t : _net._trans)
			ids.add(t._id);
		return ids;
	}

	public List<String> getVariables() {
		return new ArrayList<String>(_model._vars.keySet());
	}

	public long getMarking(String placeID) throws MocaException {
		return (long) _state.marking(placeID);
	}

	/** @return the current value of a variable or a parameter */
	public double getValue(String name) throws MocaException {
		return _state.get(name);
	}

	/** @return the current cells of a table */
	public double[] getTable(String name) throws MocaException {
		return _state.table(name).clone();
	}

	private Mok.Trans trans(String transID) throws MocaException {
		Mok.Trans t = _net.trans(transID);
		if (t == null)
			throw new MocaException("unknown transition " + transID);
		return t;
	}

	/** @return true when the transition may fire (tokens and guard) */
	public boolean isValid(String transID) throws MocaException {
		return !Double.isNaN(_state._date[trans(transID)._index]);
	}

	/** @return the date the valid transition fires at (infinite if never), NaN if not valid */
	public double getFiringTime(String transID) throws MocaException {
		return _state._date[trans(transID)._index];
	}

	/** @return true when the delay of the transition is not random */
	public boolean isDeterminist(String transID) throws MocaException {
		return trans(transID).isDeterminist();
	}

	/** @return true when the transition is the next one to fire */
	public boolean isFirst(String transID) throws MocaException {
		Mok.Trans next = _state.next();
		return next != null && next._id.equals(transID);
	}

	/** @return the equiprobability group of the transition, null if none */
	public String getEquiGroup(String transID) throws MocaException {
		return trans(transID)._equi;
	}

	/**
	 * Fires a valid transition; the time goes to its firing date when it is later and finite.
	 */
	public void fire(String transID) throws MocaException {
		Mok.Trans t = trans(transID);
		double date = _state._date[t._index];
		if (Double.isNaN(date))
			throw new MocaException("transition " + transID + " is not valid");
		if (date != Double.POSITIVE_INFINITY)
			_state._time = Math.max(_state._time, date);
		_state.fire(t);
	}

	/**
	 * Fires the next transition, at its date.
	 * @return its ID, null when no transition will ever fire
	 */
	public String step() throws MocaException {
		Mok.Trans t = _state.next();
		if (t == null)
			return null;
		fire(t._id);
		return t._id;
	}
}
