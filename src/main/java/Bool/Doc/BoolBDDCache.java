/*
 * Keeps one results string per model key for the boolean engine, in a map capped at MAX_ENTRIES.
 * get and put share one lock with invalidComputeCache, which empties the whole map.
 */
package Bool.Doc;

import Computation.ComputeCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of the boolean engine kept between computations: the results file of each model
 * (its DAG and times) computed; dropped when the model or the options of the engine change.
 */
public class BoolBDDCache implements ComputeCache {

	/** Models kept at most: the oldest goes first. */
	private static final int MAX_ENTRIES = 20;

	/**
	 * removeEldestEntry runs after each put. Adding a 21st distinct model drops the first one
	 * inserted, while replacing an existing model's results keeps that model's place in the order.
	 */
	private final Map<String, String> _results = new LinkedHashMap<String, String>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	/** @return the results kept for that model, null when none. */
	public synchronized String get(String model) {
		return _results.get(model);
	}

	public synchronized void put(String model, String results) {
		_results.put(model, results);
	}

	@Override
	public synchronized void invalidComputeCache() {
		_results.clear();
	}
}
