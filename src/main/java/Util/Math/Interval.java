/*
 * A real interval with open or closed ends, used to test values and to state the allowed range in
 * messages. contains tests the bounds, and verify wraps it and writes the reason for a refusal.
 * toString uses "]" for an open lower end and "[" for an open upper end. The format is the only
 * mutable field and only changes the text, but setting it on a shared constant such as PROBABILITY
 * changes how that constant prints everywhere.
 */
package Util.Math;

import java.text.NumberFormat;

/**
 * An interval of reals, each bound included or not; written "[0 ; 1]", "]0 ; +\u221e[".
 */
public class Interval implements Comparable<Interval> {
	public static final Interval PROBABILITY = new Interval(0, 1);
	public static final Interval PERCENTAGE = new Interval(0, 100);
	public static final Interval POSITIV_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, false, false);
	public static final Interval POSITIV_OR_NULL_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, true, false);
	public static final Interval ZERO_VALUE = new Interval(0, 0);

	private final double _min;
	private final double _max;
	private final boolean _minIncluded;
	private final boolean _maxIncluded;
	private NumberFormat _format;

	/**
	 * Both bounds included.
	 */
	public Interval(double min, double max) {
		this(min, max, true, true);
	}

	public Interval(double min, double max, boolean minIncluded, boolean maxIncluded) {
		_min = min;
		_max = max;
		_minIncluded = minIncluded;
		_maxIncluded = maxIncluded;
	}

	public double getMin() {
		return _min;
	}

	public double getMax() {
		return _max;
	}

	public boolean isMinIncluded() {
		return _minIncluded;
	}

	public boolean isMaxIncluded() {
		return _maxIncluded;
	}

	/**
	 * The format of the bounds in toString; null for their plain text.
	 */
	public NumberFormat getFormat() {
		return _format;
	}

	public void setFormat(NumberFormat format) {
		_format = format;
	}

	public boolean contains(double value) {
		// Every comparison with NaN is false, so NaN is never contained.
		return (_minIncluded ? value >= _min : value > _min) && (_maxIncluded ? value <= _max : value < _max);
	}

	/**
	 * Whether the interval contains the value; when not, appends why to err.
	 */
	public boolean verify(Double value, StringBuilder err) {
		// A null value always fails and is written as "null".
		if (value != null && contains(value))
			return true;
		// 1.5 checked against PROBABILITY appends " : 1.5 ∉ [0.0 ; 1.0]" and a newline.
		err.append(" : ").append(value).append(" \u2209 ").append(this).append('\n');
		return false;
	}

	@Override
	public int compareTo(Interval other) {
		// Orders by lower bound, then upper bound. The inclusion flags are ignored, so [0 ; 1] and
		// ]0 ; 1[ compare as 0 while equals tells them apart.
		int c = Double.compare(_min, other._min);
		return c != 0 ? c : Double.compare(_max, other._max);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Interval))
			return false;
		Interval i = (Interval) obj;
		return compareTo(i) == 0 && _minIncluded == i._minIncluded && _maxIncluded == i._maxIncluded;
	}

	@Override
	public int hashCode() {
		// Leaves out the flags; intervals that are equal still share their bounds and so their
		// hash.
		return Double.hashCode(_min) * 31 + Double.hashCode(_max);
	}

	@Override
	public String toString() {
		return (_minIncluded ? "[" : "]") + format(_min) + " ; " + format(_max) + (_maxIncluded ? "]" : "[");
	}

	private String format(double value) {
		if (Double.isInfinite(value))
			return value > 0 ? "+\u221e" : "-\u221e";
		return _format == null ? String.valueOf(value) : _format.format(value);
	}
}
