/*
 * Immutable optional number option whose text form from toString round-trips through valueOf, with
 * "null" for undefined.
 */
package Cvt.Option;

/**
 * Number option value that may be undefined (null).
 */
public class OptionDoubleNullable {

	private final Double _value;

	public OptionDoubleNullable(Double value) {
		_value = value;
	}

	/** @return the value, null if undefined */
	public Double getValue() {
		return _value;
	}

	/** Rebuilds a value from its text. */
	public static OptionDoubleNullable valueOf(String text) {
		// Other text goes to Double.valueOf, which throws NumberFormatException on bad text and
		// NullPointerException on null.
		return new OptionDoubleNullable("null".equals(text) ? null : Double.valueOf(text));
	}

	@Override
	public boolean equals(Object obj) {
		// Objects.equals uses Double.equals, so NaN equals NaN while 0.0 and -0.0 differ.
		return obj instanceof OptionDoubleNullable && java.util.Objects.equals(_value, ((OptionDoubleNullable) obj)._value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(_value);
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
