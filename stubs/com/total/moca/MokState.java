/*
 * Stand-in for the simulation engine of the maker (outside code, not available here): the state
 * of one net during a history (time, markings, variables, tables, firing dates), written from
 * the project's callers.
 */
package com.total.moca;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * State of a net being simulated: a valid transition gets a firing date drawn from its delay law
 * when it becomes valid, keeps it while it stays valid and loses it when it stops being valid.
 */
final class MokState implements Mok.Env {
	final Mok.Model _model;
	final Mok.Net _net;
	final Mok.Rng _rnd;
	final Map<String, Double> _values = new HashMap<String, Double>();
	final Map<String, double[]> _tables = new HashMap<String, double[]>();
	final long[] _marking;
	final double[] _date;
	final long[] _count;
	double _time;
	/** Duration of a history */
	double _delay = Double.POSITIVE_INFINITY;
	/** Variables and tables evaluated each time they are read (see Mok) */
	final Set<String> _defined = new HashSet<String>();
	private final Set<String> _evaluating = new HashSet<String>();
	/** Variables and tables whose initial value is not computed yet: computed when first read */
	private final Set<String> _pending = new HashSet<String>();

	MokState(Mok.Model model, Mok.Net net, Mok.Rng rnd) {
		_model = model;
		_net = net;
		_rnd = rnd;
		_marking = new long[net._places.size()];
		_date = new double[net._trans.size()];
		_count = new long[net._trans.size()];
		for (Map.Entry<String, Set<String>> e : model._reads.entrySet())
			if (!model._assigned.contains(e.getKey()))
				for (String read : e.getValue())
					if (read.equals("#") || model._vars.containsKey(read) || model._tables.containsKey(read))
						_defined.add(e.getKey());
	}

	/** Back to time 0: initial values, markings and firing dates. */
	void reset() throws MocaException {
		_time = 0;
		_values.clear();
		_tables.clear();
		java.util.Arrays.fill(_marking, 0);
		for (Map.Entry<String, Mok.Expr> e : _model._params.entrySet())
			_values.put(e.getKey(), e.getValue().eval(this));
		for (Map.Entry<String, List<Mok.Expr>> e : _model._tables.entrySet())
			_tables.put(e.getKey(), new double[e.getValue().size()]);
		_pending.addAll(_model._vars.keySet());
		_pending.addAll(_model._tables.keySet());
		for (String name : _model._vars.keySet())
			get(name);
		for (String name : _model._tables.keySet())
			table(name);
		for (Mok.Place p : _net._places)
			_marking[p._index] = Math.round(p._init.eval(this));
		java.util.Arrays.fill(_date, Double.NaN);
		java.util.Arrays.fill(_count, 0);
		schedule();
	}

	boolean isValid(Mok.Trans t) throws MocaException {
		for (Mok.Arc a : t._in) {
			long m = _marking[a._place._index];
			if (a._weight > 0 ? m < a._weight : a._weight == 0 ? m < 1 : m >= -a._weight)
				return false;
		}
		return t._guard == null || t._guard.eval(this) != 0;
	}

	/** Gives a firing date to the transitions that became valid, removes it from the others. */
	void schedule() throws MocaException {
		for (Mok.Trans t : _net._trans) {
			if (!isValid(t))
				_date[t._index] = Double.NaN;
			else if (Double.isNaN(_date[t._index])) {
				double[] p = new double[t._lawArgs.length];
				for (int i = 0; i < p.length; i++)
					p[i] = t._lawArgs[i].eval(this);
				_date[t._index] = _time + Math.max(0, Mok.sample(t._law, p, _rnd));
			}
		}
	}

	/**
	 * The transition to fire next: the earliest date, then the highest priority; a random one
	 * when several of an equiprobability group are first. Null when none may fire.
	 */
	Mok.Trans next() throws MocaException {
		List<Mok.Trans> first = new ArrayList<Mok.Trans>();
		double best = Double.POSITIVE_INFINITY;
		double bestPrio = Double.NEGATIVE_INFINITY;
		for (Mok.Trans t : _net._trans) {
			double d = _date[t._index];
			if (Double.isNaN(d) || d == Double.POSITIVE_INFINITY || d > best)
				continue;
			double prio = t._prio == null ? 0 : t._prio.eval(this);
			if (d < best || prio > bestPrio) {
				first.clear();
				best = d;
				bestPrio = prio;
			}
			if (prio == bestPrio)
				first.add(t);
		}
		if (first.isEmpty())
			return null;
		Mok.Trans t = first.get(0);
		if (t._equi != null) {
			List<Mok.Trans> group = new ArrayList<Mok.Trans>();
			for (Mok.Trans o : first)
				if (t._equi.equals(o._equi))
					group.add(o);
			t = group.get(_rnd.nextInt(group.size()));
		}
		return t;
	}

	/** Fires t now: tokens moved, action run, dates updated. */
	void fire(Mok.Trans t) throws MocaException {
		for (Mok.Arc a : t._in) {
			if (a._weight > 0)
				_marking[a._place._index] -= a._weight;
			else if (a._weight == 0)
				_marking[a._place._index] = 0;
		}
		for (Mok.Arc a : t._out)
			_marking[a._place._index] += Math.max(0, a._weight);
		if (t._action != null)
			t._action.exec(this);
		_count[t._index]++;
		_date[t._index] = Double.NaN;
		schedule();
	}

	// ----------------------------------------------------------------------------------------
	// Env
	// ----------------------------------------------------------------------------------------

	@Override
	public double get(String name) throws MocaException {
		if (_pending.remove(name))
			_values.put(name, _model._vars.get(name).eval(this));
		else if (_defined.contains(name) && _model._vars.containsKey(name) && _evaluating.add(name))
			try {
				_values.put(name, _model._vars.get(name).eval(this));
			} finally {
				_evaluating.remove(name);
			}
		Double v = _values.get(name);
		if (v == null)
			throw new MocaException("unknown name " + name);
		return v;
	}

	@Override
	public void set(String name, double value) throws MocaException {
		if (!_model._vars.containsKey(name))
			throw new MocaException(_model._params.containsKey(name) ? "parameter " + name + " can not be changed"
					: "unknown variable " + name);
		_values.put(name, value);
	}

	@Override
	public double[] table(String name) throws MocaException {
		double[] t = _tables.get(name);
		if (t == null)
			throw new MocaException("unknown table " + name);
		if ((_pending.remove(name) || _defined.contains(name)) && _evaluating.add(name))
			try {
				List<Mok.Expr> cells = _model._tables.get(name);
				for (int i = 0; i < t.length; i++)
					t[i] = cells.get(i).eval(this);
			} finally {
				_evaluating.remove(name);
			}
		return t;
	}

	@Override
	public double marking(String placeID) throws MocaException {
		Mok.Place p = _net.place(placeID);
		if (p == null)
			throw new MocaException("unknown place " + placeID);
		return _marking[p._index];
	}

	@Override
	public double delay() {
		return _delay;
	}

	@Override
	public Random random() {
		return _rnd;
	}
}
