/*
 * Holds one time point of a statistic: time, mean value, standard deviation and number of
 * histories, with a flag for a left time (t-). getConfidence derives the half width of the 95 %
 * interval from these values. The nested class reuses the same fields for convergence, where the
 * number of histories is both the abscissa and the count, and shows only two columns.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import Moca.ResMoca;

/**
 * Point of a statistic of the engine at a computation time: its mean over the histories, its
 * standard deviation and the number of histories it is computed on. A time marked "left" is the
 * value just before it (t-).
 */
public class MocaCAPointTime extends CAPointTimeValue {
	/**
	 * The names are indexed like the columns, and the nested class keeps only the first two.
	 */
	private static final String[] NAMES = { "time", "value", "sd", "histories" };

	protected double _sd;
	protected long _nb;
	protected boolean _left;

	public MocaCAPointTime() {
	}

	public MocaCAPointTime(double time, boolean left, double value, double sd, long nb) {
		_time = time;
		_left = left;
		_value = value;
		_sd = sd;
		_nb = nb;
	}

	public double getTimeInDouble() {
		return _time;
	}

	public boolean isLeft() {
		return _left;
	}

	public double getSD() {
		return _sd;
	}

	public long getNb() {
		return _nb;
	}

	/** @return the half width of the 95 % confidence interval of the mean */
	public double getConfidence() {
		// The interval is 1.96 times sd divided by the square root of nb: sd 2 and nb 100 give
		// 0.392. With nb 0 or less it is NaN, with no division.
		return _nb > 0 ? 1.96 * _sd / Math.sqrt(_nb) : Double.NaN;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		switch (idx) {
		case 0: return ResCvt.getString("GLOBAL_TIME");
		case 1: return ResCvt.getString("GLOBAL_VALUE");
		case 2: return ResMoca.getString("DLG_ES_SD");
		default: return ResMoca.getString("DLG_ES_HISTORIES");
		}
	}

	@Override
	public String getScriptName(int idx) {
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		switch (idx) {
		// The time is returned as a plain double, whether the point is left or not.
		case 0: return _time;
		case 1: return _value;
		case 2: return _sd;
		default: return _nb;
		}
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		// Every column but the history count is a Double, including the story column of the nested
		// class.
		return idx == 3 ? Long.class : Double.class;
	}

	/**
	 * Point of the convergence of a statistic: its mean over the first histories (the "time" is
	 * the number of histories).
	 */
	public static class MocaCAPointTimeConv extends MocaCAPointTime {
		public MocaCAPointTimeConv() {
		}

		/**
		 * The story count fills both the time and the count, and sd stays 0. getConfidence
		 * therefore gives 0 for any positive story.
		 */
		public MocaCAPointTimeConv(long story, double value) {
			_time = story;
			_value = value;
			_nb = story;
		}

		@Override
		public int size() {
			return 2;
		}

		@Override
		public String getName(int idx) {
			return idx == 0 ? ResMoca.getString("DLG_ES_STORY") : super.getName(idx);
		}

		@Override
		public String getScriptName(int idx) {
			return idx == 0 ? "story" : super.getScriptName(idx);
		}
	}
}
