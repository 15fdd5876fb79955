/*
 * Keeps, per data type, two tables for a case analysis. The first links the names the engine uses
 * to the model's logicals; the helper fills it through addConnection after createConnectionsMap
 * clears it. The second holds the result targets, which getTarget asks the helper for on first use
 * and then caches. copy rebuilds every inner map so that the copy and its source never share one.
 * clearResults drops the targets but keeps the connections.
 */
package Computation.Case;

import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Case analysis keeping the model it was computed on: the logicals under the names the engine
 * gives them (connection map), and the targets of its results by data type and engine name.
 */
public abstract class DefaultCaseAnalysis extends CaseAnalysis {
	/**
	 * Outer key is the data type and inner key is the engine ID; an engine ID is unique only
	 * within its data type.
	 */
	private Map<Integer, Map<String, Logical>> _connections = new HashMap<Integer, Map<String, Logical>>();
	/**
	 * Inner maps are LinkedHashMaps, so getAllTargets lists a type's targets in the order
	 * getTarget first created them.
	 */
	private Map<Integer, Map<String, CATarget>> _targets = new HashMap<Integer, Map<String, CATarget>>();

	public DefaultCaseAnalysis() {
	}

	public DefaultCaseAnalysis(String engineID, String caseType) {
		_engineID = engineID;
		_caseType = caseType;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// The source must be a DefaultCaseAnalysis, or this cast throws ClassCastException after
		// super.copy has already run.
		DefaultCaseAnalysis Src = (DefaultCaseAnalysis) src;
		// Only the maps are new: the Logical and CATarget objects themselves stay shared with the
		// source.
		_connections = new HashMap<Integer, Map<String, Logical>>();
		for (Map.Entry<Integer, Map<String, Logical>> e : Src._connections.entrySet())
			_connections.put(e.getKey(), new HashMap<String, Logical>(e.getValue()));
		_targets = new HashMap<Integer, Map<String, CATarget>>();
		for (Map.Entry<Integer, Map<String, CATarget>> e : Src._targets.entrySet())
			_targets.put(e.getKey(), new LinkedHashMap<String, CATarget>(e.getValue()));
	}

	/** Forgets the results, their targets and the warnings of the computation. */
	@Override
	public void clearResults() {
		_targets.clear();
		_loaded = true;
		_warnings.clear();
	}

	@Override
	public void createConnectionsMap(EngineComputeHelper helper) {
		// Clearing first means names from an earlier model cannot outlive a rebuild of the map.
		clearConnectionMap();
		helper.createConnectionMap(this);
	}

	@Override
	public void clearConnectionMap() {
		_connections.clear();
	}

	@Override
	public void addConnection(int dataType, String engineID, Logical log) {
		// A second connection with the same data type and engine ID replaces the first one.
		_connections.computeIfAbsent(dataType, t -> new HashMap<String, Logical>()).put(engineID, log);
	}

	@Override
	public Collection<String> getEngineIds(Integer dataType) {
		Map<String, Logical> logs = _connections.get(dataType);
		// Returns a fresh list, empty for an unknown type, so callers may change it without
		// touching the map.
		return logs == null ? new ArrayList<String>() : new ArrayList<String>(logs.keySet());
	}

	/** The logicals recorded are those of the model computed (onComputedDoc or not). */
	@Override
	public Logical getLogical(Integer dataType, String engineID, boolean onComputedDoc) {
		// The onComputedDoc flag is not read here: there is only one recorded set of logicals.
		Map<String, Logical> logs = _connections.get(dataType);
		return logs == null ? null : logs.get(engineID);
	}

	@Override
	public CATarget getTarget(EngineComputeHelper helper, int dataType, String engineID) throws WrongResultsComputationException {
		// The map of the type is created even when the helper then finds no target, leaving it
		// empty.
		Map<String, CATarget> targets = _targets.computeIfAbsent(dataType, t -> new LinkedHashMap<String, CATarget>());
		CATarget target = targets.get(engineID);
		if (target == null) {
			// Asks the helper only on a cache miss: the first call for (1, "x") creates and stores
			// the target, and later calls return that same object.
			target = helper.createTarget(this, dataType, engineID, true);
			if (target == null)
				throw new WrongResultsComputationException(this, "No target " + engineID + " in " + getName());
			targets.put(engineID, target);
		}
		return target;
	}

	@Override
	public Collection<CATarget> getAllTargets(int dataType) {
		Map<String, CATarget> targets = _targets.get(dataType);
		// A copy in creation order; an unknown type gives an empty list.
		return targets == null ? new ArrayList<CATarget>() : new ArrayList<CATarget>(targets.values());
	}

	@Override
	public void removeTarget(int dataType, CATarget target) {
		Map<String, CATarget> targets = _targets.get(dataType);
		if (targets != null)
			targets.values().remove(target);
	}
}
