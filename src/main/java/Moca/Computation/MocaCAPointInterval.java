/*
 * Holds one histogram bar of a statistic: its Interval as the key, the ratio of histories as the
 * value, and the count of histories as a third column. Each column has a localized title and a
 * fixed script name.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointKeyVal;

import Moca.ResMoca;

import Util.Math.Interval;

/**
 * Class of a histogram of a statistic over the histories: its interval (the key), the part of the
 * histories in it (the value) and their number.
 */
public class MocaCAPointInterval extends CAPointKeyVal {
	/**
	 * Script names are fixed and indexed like the columns, while getName gives the localized
	 * titles.
	 */
	private static final String[] NAMES = { "interval", "ratio", "histories" };

	protected long _nb;

	public MocaCAPointInterval() {
	}

	public MocaCAPointInterval(Interval interval, double ratio, long nb) {
		_key = interval;
		_value = ratio;
		_nb = nb;
	}

	public Interval getInterval() {
		return (Interval) _key;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		switch (idx) {
		case 0: return ResMoca.getString("DLG_ES_INTERVAL");
		case 1: return ResMoca.getString("DLG_TITLE_CHART_PERCENT_OF_HISTORIES");
		default: return ResMoca.getString("DLG_ES_HISTORIES");
		}
	}

	@Override
	public String getScriptName(int idx) {
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		// Only column 2 is served here; columns 0 and 1 come from the key and value of
		// CAPointKeyVal.
		return idx == 2 ? (Object) _nb : super.getValue(idx, ca);
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		// Column 0 is an Interval, column 1 the Double ratio, and any other index the Long count.
		return idx == 0 ? Interval.class : idx == 1 ? Double.class : Long.class;
	}
}
