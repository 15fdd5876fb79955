/*
 * Holds the points of one PR or UFI result and, once computeTimeSpent has run, the time its value
 * spends in each band of values. AlbiziaEngineManager.parseResult adds the points with their
 * running mean and then calls computeTimeSpent with the sorted bounds. The case, its tables and
 * its scripts then read the points, the bands and the generic "Mean".
 */
package Bool.Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.List;

/**
 * A result of the boolean engine: for PR and UFI, the points (time, value, mean of the value from
 * 0) of a target, and the time the value spends in each band.
 */
public class BDDCAResult<T extends CAPoint> extends CAResult<T> {

	/**
	 * Rebuilt by each call to computeTimeSpent, and empty before the first one.
	 */
	private final List<TimeSpent> _intervals = new ArrayList<>();

	/** @return the band i (from the lowest values) and the time spent in it. */
	public TimeSpent getInterval(int i) {
		return _intervals.get(i);
	}

	public int getIntervalCount() {
		return _intervals.size();
	}

	/**
	 * Computes the time spent in each band of the bounds (in increasing order, n bounds giving n+1
	 * bands), the value being linear between two points.
	 */
	public void computeTimeSpent(double[] bounds) {
		// Clearing lets the method run again without counting the durations twice.
		_intervals.clear();
		// With the bounds {1e-3}, the bands are [-inf, 1e-3[ and [1e-3, +inf[.
		for (int b = 0; b <= bounds.length; b++)
			_intervals.add(new TimeSpent(b == 0 ? Double.NEGATIVE_INFINITY : bounds[b - 1], b == bounds.length ? Double.POSITIVE_INFINITY
				: bounds[b]));
		for (int i = 0; i + 1 < size(); i++) {
			// Points of other types are skipped.
			if (!(get(i) instanceof Point))
				continue;
			Point p1 = (Point) get(i), p2 = (Point) get(i + 1);
			double dt = p2.getTime() - p1.getTime(), dv = p2.getValue() - p1.getValue();
			for (TimeSpent band : _intervals) {
				// A flat segment adds its whole duration to the one band that holds its value.
				if (dv == 0) {
					if (band.contains(p1.getValue()))
						band._duration += dt;
					continue;
				}
				// part of [t1, t2] where the value is in [min, max[
				double f1 = (band._min - p1.getValue()) / dv, f2 = (band._max - p1.getValue()) / dv;
				double lo = Math.max(0, Math.min(f1, f2)), hi = Math.min(1, Math.max(f1, f2));
				if (hi > lo)
					band._duration += (hi - lo) * dt;
			}
		}
	}

	/** The generic value "Mean": the mean of the value over the times computed. */
	@Override
	public CAPointKeyVal getGeneric(String key, CaseAnalysis ca) {
		// Other keys, an empty result, or a last point of another type are left to the base class.
		if (!"Mean".equals(key) || isEmpty() || !(getLast() instanceof Point))
			return super.getGeneric(key, ca);
		CAPointKeyVal mean = new CAPointKeyVal();
		mean.setKey(key);
		// The mean of the last point is the mean over all the times of the result.
		mean.setValue(((Point) getLast()).getMean());
		return mean;
	}

	/** A point of a result: the time (hours), the value and the mean of the value from time 0. */
	public static class Point extends CAPointTimeValue {
		private static final String[] NAMES = { "time", "value", "mean" };

		protected double _mean;

		public Point() {
		}

		public Point(double time, double value, double mean) {
			_time = time;
			_value = value;
			_mean = mean;
		}

		public double getMean() {
			return _mean;
		}

		@Override
		public int size() {
			return NAMES.length;
		}

		@Override
		public String getName(int idx) {
			// Indices 0 and 1 (time and value) come from the base class, and index 2 is the mean.
			return idx < 2 ? super.getName(idx) : ResCvt.getString("GLOBAL_MEAN");
		}

		@Override
		public String getScriptName(int idx) {
			return NAMES[idx];
		}

		@Override
		public Object getValue(int idx, CaseAnalysis ca) {
			return idx < 2 ? super.getValue(idx, ca) : _mean;
		}
	}

	/** A band of values and the time (hours) the value spends in it. */
	public static class TimeSpent {
		private final double _min, _max;
		private double _duration;

		TimeSpent(double min, double max) {
			_min = min;
			_max = max;
		}

		public double getMin() {
			return _min;
		}

		public double getMax() {
			return _max;
		}

		public double getDuration() {
			return _duration;
		}

		boolean contains(double value) {
			// The band is half-open, so a value lying on a bound counts in the upper band.
			return value >= _min && value < _max;
		}
	}
}
