/*
 * Stand-in for the simulation of boolean models by the maker's simulation engine (outside code,
 * not available here; see MocaBatch), written from the project's callers: the boolean modules
 * write for this engine the DAG of their model in the text syntax of the boolean engine
 * (Bool.Computation.BoolComputeHelper.writeDataEngine, TalveVel.Doc.BBlocComputeHelper), which
 * the commands load. It is read by the boolean engine's stand-in (com.total.albizia.api.AlbiStore),
 * its CCF groups expanded. "simul NET=>BANK" on a net that no model text declares simulates the
 * DAG: each history draws the failed periods of each basic event from its law (times in hours),
 * and each node with the attribute computed "true" gives two observed values, 'UnAvail.X' (the
 * node is failed: statistics 3 and 5) and 'UnReliab.X' (the node failed once since 0: statistic 3).
 * Laws: cst(p) failed from 0 with the probability p, nc(l) as cst(10^-l); exp(lambda) and np(l, d)
 * (rate 10^-l / d) fail once; glm(gamma, lambda, mu) failed at 0 with the probability gamma, then
 * fails at the rate lambda and is repaired at the rate mu; cstw(q, w) the same process in its
 * steady state (failures at w / (1 - q), repairs at w / q); tpc(...) see tpc; file(path) fails
 * once, when the probability of the file reaches a level drawn at random.
 */
package com.total.moca;

import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A boolean model loaded by the engine, and its histories.
 */
final class MocaDag {
	private static final String[] PREFIXES = { "UnAvail.", "UnReliab." };
	/** The start of a statement of a DAG: an equation, a law, a parameter, an attribute, a CCF group */
	private static final Pattern DAG_STATEMENT = Pattern.compile("\\s*((attribute|ccf)\\s|('[^']*'|[A-Za-z_][\\w.]*)\\s*(:=|~|=[^=]))");

	private final AlbiStore _store;
	private final List<String> _events;
	/** The nodes computed */
	private final List<String> _observed = new ArrayList<String>();
	/** The nets of the observed values, by the names the simulations asked */
	private final Map<String, Mok.Net> _nets = new HashMap<String, Mok.Net>();

	private MocaDag(AlbiStore store) throws IOException {
		_store = store.getCCFGroups().isEmpty() ? store : store.expanded(true, true);
		_events = new ArrayList<String>(_store.getEvents().keySet());
		List<String> nodes = new ArrayList<String>(_store.getGates().keySet());
		nodes.addAll(_events);
		for (String node : nodes)
			if ("true".equals(_store.getAttributes(node).get("computed")))
				_observed.add(node);
	}

	/** @return the DAG of the text of its statements */
	static MocaDag read(String text) throws IOException {
		AlbiStore store = new AlbiStore();
		store.read(new StringReader(text), AlbiStore.Format.ARALIA);
		return new MocaDag(store);
	}

	/** @return the statements of a DAG in the text, then its other statements (of the simulation language) */
	static String[] split(String text) {
		StringBuilder dag = new StringBuilder(), rest = new StringBuilder();
		int depth = 0, start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'' || c == '"') {
				int end = text.indexOf(c, i + 1);
				i = end < 0 ? text.length() : end;
			} else if (text.startsWith("/*", i)) {
				int end = text.indexOf("*/", i + 2);
				i = end < 0 ? text.length() : end + 1;
			} else if (text.startsWith("//", i)) {
				int end = text.indexOf('\n', i);
				i = end < 0 ? text.length() : end;
			} else if ("({[".indexOf(c) >= 0)
				depth++;
			else if (")}]".indexOf(c) >= 0)
				depth--;
			if ((c == ';' && depth == 0) || i >= text.length() - 1) {
				String stmt = text.substring(start, Math.min(i + 1, text.length()));
				(DAG_STATEMENT.matcher(stmt.replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "")).lookingAt() ? dag : rest).append(stmt);
				start = i + 1;
			}
		}
		return new String[] { dag.toString(), rest.toString() };
	}

	/** @return the net of the observed values of the DAG, under the name the simulation asks */
	Mok.Net net(String name) {
		return _nets.computeIfAbsent(name, n -> {
			Mok.Net net = new Mok.Net();
			net._name = n;
			for (String node : _observed)
				for (String prefix : PREFIXES) {
					Mok.Observe o = new Mok.Observe();
					o._name = "'" + prefix + node + "'";
					o._stats[2] = true;
					o._stats[4] = prefix == PREFIXES[0];
					net._observes.add(o);
				}
			return net;
		});
	}

	boolean isNet(Mok.Net net) {
		return _nets.containsValue(net);
	}

	/** One history: the observed values of the bank follow the failures and repairs of the events. */
	void history(MocaBatch.Bank b, Random rnd) throws IOException {
		double horizon = b._horizon;
		List<double[]> changes = new ArrayList<double[]>();
		for (int i = 0; i < _events.size(); i++)
			for (double t : changes(_events.get(i), horizon, rnd))
				changes.add(new double[] { t, i });
		changes.sort(Comparator.comparingDouble(c -> c[0]));
		Set<String> failed = new HashSet<String>();
		boolean[] once = new boolean[_observed.size()];
		double[] v = values(failed, once);
		MocaBatch.Tracker[] trackers = new MocaBatch.Tracker[v.length];
		for (int k = 0; k < v.length; k++)
			trackers[k] = new MocaBatch.Tracker(b._obs.get(k), v[k], b._stories == 0);
		for (int c = 0; c < changes.size();) {
			double t = changes.get(c)[0];
			for (MocaBatch.Tracker tr : trackers)
				tr.advance(t);
			for (; c < changes.size() && changes.get(c)[0] == t; c++) {
				String ev = _events.get((int) changes.get(c)[1]);
				if (!failed.remove(ev))
					failed.add(ev);
			}
			v = values(failed, once);
			for (int k = 0; k < v.length; k++)
				trackers[k].change(v[k], t);
		}
		for (int k = 0; k < v.length; k++) {
			trackers[k].advance(horizon);
			trackers[k].change(v[k], horizon);
		}
		for (MocaBatch.Tracker tr : trackers)
			tr.end(b._stories + 1);
	}

	/** @return the observed values: for each node computed, failed then failed once */
	private double[] values(Set<String> failed, boolean[] once) {
		Map<String, Boolean> memo = new HashMap<String, Boolean>();
		double[] v = new double[2 * _observed.size()];
		for (int k = 0; k < once.length; k++) {
			boolean x = eval(_observed.get(k), failed, memo);
			once[k] |= x;
			v[2 * k] = x ? 1 : 0;
			v[2 * k + 1] = once[k] ? 1 : 0;
		}
		return v;
	}

	private boolean eval(String node, Set<String> failed, Map<String, Boolean> memo) {
		Boolean res = memo.get(node);
		if (res == null) {
			AlbiStore.Formula f = _store.getGates().get(node);
			res = f == null ? failed.contains(node) : eval(f, failed, memo);
			memo.put(node, res);
		}
		return res;
	}

	private boolean eval(AlbiStore.Formula f, Set<String> failed, Map<String, Boolean> memo) {
		switch (f.op) {
		case "var":
			return eval(f.name, failed, memo);
		case "const":
			return "1".equals(f.name);
		case "not":
			return !eval(f.args.get(0), failed, memo);
		default:
			int n = 0;
			for (AlbiStore.Formula a : f.args)
				if (eval(a, failed, memo))
					n++;
			switch (f.op) {
			case "and":
				return n == f.args.size();
			case "or":
				return n > 0;
			default:
				return n >= f.min && (f.op.equals("atleast") || n <= f.max);
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// Laws
	// ----------------------------------------------------------------------------------------

	private static double exp(double rate, Random rnd) {
		return rate <= 0 ? Double.POSITIVE_INFINITY : -Math.log(1 - rnd.nextDouble()) / rate;
	}

	/** @return the times in [0, horizon] where the event fails or is repaired, in order; it starts up */
	private List<Double> changes(String event, double horizon, Random rnd) throws IOException {
		AlbiStore.Event ev = _store.getEvents().get(event);
		double[] p = new double[ev.params.size()];
		for (int i = 0; i < p.length && !ev.law.equals("file"); i++)
			p[i] = _store.value(ev.params.get(i));
		Changes res = new Changes(horizon);
		switch (ev.law) {
		case "cst":
			res.alternate(p[0], 0, 0, rnd);
			break;
		case "nc":
			res.alternate(Math.pow(10, -p[0]), 0, 0, rnd);
			break;
		case "exp":
			res.alternate(0, p[0], 0, rnd);
			break;
		case "np":
			res.alternate(0, Math.pow(10, -p[0]) / p[1], 0, rnd);
			break;
		case "glm":
			res.alternate(p[0], p[1], p[2], rnd);
			break;
		case "cstw": {
			boolean steady = p[0] > 0 && p[0] < 1;
			res.alternate(p[0], steady ? p[1] / (1 - p[0]) : 0, steady ? p[1] / p[0] : 0, rnd);
			break;
		}
		case "tpc":
			res.tpc(p, rnd);
			break;
		case "file": {
			double level = rnd.nextDouble(), lo = 0, hi = horizon;
			if (_store.law(event, horizon)[0] < level)
				break;
			for (int i = 0; i < 60; i++) {
				double mid = (lo + hi) / 2;
				if (_store.law(event, mid)[0] >= level)
					hi = mid;
				else
					lo = mid;
			}
			res.set(_store.law(event, 0)[0] >= level ? 0 : hi, true);
			break;
		}
		default:
			throw new IOException("Unknown law " + ev.law + " of " + event);
		}
		return res._times;
	}

	/** The changes of state of an event over [0, horizon]. */
	private static final class Changes {
		final List<Double> _times = new ArrayList<Double>();
		final double _horizon;
		boolean _down;

		Changes(double horizon) {
			_horizon = horizon;
		}

		/** The event is failed (down) or not from t. */
		void set(double t, boolean down) {
			if (down != _down && t <= _horizon) {
				_times.add(t);
				_down = down;
			}
		}

		/** Failed at 0 with the probability q0, then fails at the rate lambda, is repaired at the rate mu. */
		void alternate(double q0, double lambda, double mu, Random rnd) {
			set(0, rnd.nextDouble() < q0);
			for (double t = 0; t <= _horizon;) {
				t += exp(_down ? mu : lambda, rnd);
				set(t, !_down);
			}
		}

		/**
		 * Periodically tested component: it fails at the rate lambda; a failure is found (with the
		 * probability sigma) by the tests, from theta every tau, else stays. A test lasts pi: the
		 * component is unavailable during it when x is 0, else may fail at the rate lambdaStar; the
		 * test may fail it (gamma). What the test finds is repaired at the rate mu (Infinity: at
		 * once) and stays failed after a wrong repair (omega2); a test may leave it failed (omega1).
		 */
		void tpc(double[] p, Random rnd) {
			double lambda = p[0], lambdaStar = p[1], mu = p[2], tau = p[3], theta = p[4], gamma = p[5], pi = p[6], x = p[7],
				sigma = p[8], omega1 = p[9], omega2 = p[10];
			boolean failed = false;
			double t = 0, test = tau > 0 ? theta : Double.POSITIVE_INFINITY;
			while (t <= _horizon) {
				if (!failed) {
					double f = t + exp(sigma * lambda, rnd);
					failed = f < test;
					set(f, failed);
				}
				if (test > _horizon)
					break;
				double end = test + pi;
				if (!failed && x < 1)
					set(test, true);
				else if (!failed) {
					double f = test + exp(lambdaStar, rnd);
					failed = f < end;
					set(f, failed);
				}
				if (failed || rnd.nextDouble() < gamma) {
					set(end, true);
					t = Double.isInfinite(mu) ? end : end + exp(mu, rnd);
					failed = rnd.nextDouble() < omega2;
				} else {
					t = end;
					failed = rnd.nextDouble() < omega1;
				}
				set(t, failed);
				do
					test += tau;
				while (test < t);
			}
			// the failures that no test finds stay
			double hidden = exp((1 - sigma) * lambda, rnd);
			while (!_times.isEmpty() && _times.get(_times.size() - 1) >= hidden) {
				_times.remove(_times.size() - 1);
				_down = !_down;
			}
			set(hidden, true);
		}
	}
}
