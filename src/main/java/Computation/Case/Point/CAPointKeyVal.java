/*
 * Builds a two-value point: index 0 is the key and index 1 is the value, both of any object type.
 * Titles come from resources, and the script names are fixed.
 */
package Computation.Case.Point;

import Computation.Case.CaseAnalysis;

import Cvt.Res.ResCvt;

/**
 * Point of a result made of a key (a name, a number) and its value.
 */
public class CAPointKeyVal extends CAPoint {
	private static final String[] NAMES = { "key", "value" };

	protected Object _key;
	protected Object _value;

	public Object getKey() {
		return _key;
	}

	public void setKey(Object key) {
		_key = key;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		// Any index other than 0 gets the value's title.
		return ResCvt.getString(idx == 0 ? "GLOBAL_KEY" : "GLOBAL_VALUE");
	}

	@Override
	public String getScriptName(int idx) {
		// An index outside 0..1 throws ArrayIndexOutOfBoundsException here, while getName and
		// getValue treat any non-zero index as the value.
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		// The case analysis is not read, and any non-zero index returns the value.
		return idx == 0 ? _key : _value;
	}
}
