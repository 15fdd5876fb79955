/*
 * Adds two columns to the time-value point: indices 0 and 1 come from CAPointTimeValue, 2 is the
 * frequency class name and 3 is the duration. getName, getScriptName and getValue must agree on
 * that index order.
 */
package Risk.Computation.Omega25;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

/**
 * Result of the Omega 25 method on a node: the level found (value), the name of its frequency
 * class and the duration of the situation.
 */
public class CAPointOmega25 extends CAPointTimeValue {
	/**
	 * Script names of all four columns, whose length also gives size(). Index 0 and 1 keep the
	 * superclass's display names but take their script names from here.
	 */
	private static final String[] NAMES = { "time", "value", "name", "duration" };

	/**
	 * Starts as an empty string, so the name column is never null unless setName(null) is called.
	 */
	private String _name = "";
	private double _duration;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public double getDuration() {
		return _duration;
	}

	public void setDuration(double duration) {
		_duration = duration;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		return idx < 2 ? super.getName(idx) : ResCvt.getString(idx == 2 ? "GLOBAL_NAME" : "GLOBAL_DURATION");
	}

	@Override
	public String getScriptName(int idx) {
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		// Indices 2 and 3 are served from this point's own fields; the duration comes back boxed
		// as a Double.
		return idx < 2 ? super.getValue(idx, ca) : idx == 2 ? _name : _duration;
	}
}
