/*
 * A double held in a mutable object: setValue changes it in place, and equality follows
 * Double.compare.
 */
package Util.Bean;

import java.util.regex.Pattern;

/**
 * A changeable real number.
 */
public class CvtFloat extends CvtNumber {
	/**
	 * A number written in decimal or scientific notation, such as "-1.5E-3".
	 */
	public static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	private double _value;

	public CvtFloat() {
		this(0);
	}

	public CvtFloat(double value) {
		_value = value;
	}

	/**
	 * @throws NumberFormatException when txt is not a number
	 */
	public CvtFloat(String txt) {
		this(parseDouble(txt));
	}

	/**
	 * True for an empty text or a text worth 0; an expression is not null.
	 */
	public static boolean isNull(String txt) {
		if (txt == null || txt.trim().isEmpty())
			return true;
		try {
			// " " is null without parsing and "0.0" is null; an expression such as "x+1" fails to
			// parse, so it is not null.
			return parseDouble(txt) == 0;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	public void setValue(double value) {
		_value = value;
	}

	@Override
	public double Float() {
		return _value;
	}

	@Override
	public long Long() {
		// The cast truncates toward zero: 2.9 gives 2, and -2.9 gives -2.
		return (long) _value;
	}

	@Override
	public boolean equals(Object obj) {
		// Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which matches
		// Double.hashCode.
		return obj instanceof CvtFloat && Double.compare(((CvtFloat) obj)._value, _value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(_value);
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
