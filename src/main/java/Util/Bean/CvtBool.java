/*
 * A boolean kept as a number: Float and Long give 1 or 0, and equality and hashing follow the
 * boolean alone.
 */
package Util.Bean;

/**
 * A changeable boolean, a number worth 1 or 0.
 */
public class CvtBool extends CvtNumber {
	public static final CvtBool True = new CvtBool(true);
	public static final CvtBool False = new CvtBool(false);

	private boolean _value;

	public CvtBool() {
		this(false);
	}

	public CvtBool(boolean value) {
		_value = value;
	}

	/**
	 * From a boolean, a number (true when not 0) or a text ("true" or a number); null is false.
	 */
	public CvtBool(Object value) {
		// Null leaves the field false. The text "TRUE" is true and " false " is false without
		// parsing; any other text is true when parseDouble(txt, 0) is not 0, so a text worth 2 is
		// true.
		if (value instanceof Boolean)
			_value = (Boolean) value;
		else if (value instanceof Number)
			_value = ((Number) value).doubleValue() != 0;
		else if (value != null) {
			String txt = value.toString().trim();
			_value = txt.equalsIgnoreCase("true") || (!txt.equalsIgnoreCase("false") && parseDouble(txt, 0) != 0);
		}
	}

	/**
	 * The boolean of a number: true when not 0.
	 */
	public static boolean getBooleanValue(double value) {
		return value != 0;
	}

	@Override
	public boolean Bool() {
		return _value;
	}

	@Override
	public double Float() {
		return _value ? 1 : 0;
	}

	@Override
	public long Long() {
		return _value ? 1 : 0;
	}

	@Override
	public boolean equals(Object obj) {
		// A CvtFloat worth 1 is not equal to True; only another CvtBool can be.
		return obj instanceof CvtBool && ((CvtBool) obj)._value == _value;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(_value);
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
