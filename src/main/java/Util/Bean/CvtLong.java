/*
 * Holds a mutable long that can be built from a number, a boolean or a text, and reports it as an
 * integer or a real to the CvtNumber operations.
 */
package Util.Bean;

/**
 * A changeable integer.
 */
public class CvtLong extends CvtNumber {
	private long _value;

	public CvtLong() {
		this(0);
	}

	public CvtLong(long value) {
		_value = value;
	}

	/**
	 * From a number, a boolean or a text.
	 *
	 * @throws NumberFormatException for a text that is not an integer
	 */
	public CvtLong(Object value) {
		// Booleans become 1 and 0, and other numbers are truncated by longValue, so 2.9 gives 2.
		// Anything else is read through its text, so a null value ends in a NullPointerException.
		if (value instanceof Number)
			_value = ((Number) value).longValue();
		else if (value instanceof Boolean)
			_value = ((Boolean) value) ? 1 : 0;
		else
			_value = parseLong(value.toString());
	}

	/**
	 * @throws NumberFormatException when txt is not an integer
	 */
	public static long parseLong(String txt) {
		// Only surrounding spaces are removed: " 12 " gives 12, while "1.5" or "1e3" throw.
		return Long.parseLong(txt.trim());
	}

	public void setValue(long value) {
		_value = value;
	}

	@Override
	public long Long() {
		return _value;
	}

	@Override
	public double Float() {
		// Above 2^53 in size a double can no longer hold every long, so the nearest representable
		// value is returned.
		return _value;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another CvtLong can be equal. compareTo, which compares Float(), may still return 0
		// against a bean of another class.
		return obj instanceof CvtLong && ((CvtLong) obj)._value == _value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(_value);
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
