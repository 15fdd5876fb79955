/*
 * Builds a two-value point of doubles: index 0 is the time and index 1 is the value. Titles come
 * from resources, and the script names are fixed.
 */
package Computation.Case.Point;

import Computation.Case.CaseAnalysis;

import Cvt.Res.ResCvt;

/**
 * Point of a result over time: a time and the value at that time.
 */
public class CAPointTimeValue extends CAPoint {
	private static final String[] NAMES = { "time", "value" };

	protected double _time;
	protected double _value;

	public double getTime() {
		return _time;
	}

	public void setTime(double time) {
		_time = time;
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		return ResCvt.getString(idx == 0 ? "GLOBAL_TIME" : "GLOBAL_VALUE");
	}

	@Override
	public String getScriptName(int idx) {
		// An index outside 0..1 throws ArrayIndexOutOfBoundsException, unlike getName and
		// getValue.
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		// Both doubles are boxed to Double, so getColumnClass gives Double.class for both columns.
		return idx == 0 ? _time : _value;
	}
}
