/*
 * Holds the name of one place and six statistics as a result row. Index 0 is the name and index k
 * is value k-1 of the constructor, in the order of NAMES.
 */
package Petri.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Petri.Res.ResPetri;

/**
 * Statistics of a place over the histories: mean and standard deviation of the time it holds
 * tokens, of its mean marking and of its marking at the end of the histories.
 */
public class PCAPointPlace extends CAPoint {
	/**
	 * These are the script names of the columns; the display key is DLG_RESULT_PLACE_ plus the
	 * name in upper case, e.g. DLG_RESULT_PLACE_TIMESD.
	 */
	private static final String[] NAMES = { "place", "time", "timeSD", "mark", "markSD", "endMark", "endMarkSD" };

	private final String _place;
	private final double[] _values;

	/**
	 * Expects six values; with fewer, getValue throws ArrayIndexOutOfBoundsException for the last
	 * indexes.
	 */
	public PCAPointPlace(String place, double... values) {
		_place = place;
		_values = values;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		return ResPetri.getString("DLG_RESULT_PLACE_" + NAMES[idx].toUpperCase());
	}

	@Override
	public String getScriptName(int idx) {
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		return idx == 0 ? _place : (Object) _values[idx - 1];
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		return idx == 0 ? String.class : Double.class;
	}
}
