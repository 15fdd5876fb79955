/*
 * Immutable tri-state boolean option whose text form from toString round-trips through valueOf,
 * with "null" read back as undefined.
 */
package Cvt.Option;

/**
 * Boolean option value that may be undefined (null).
 */
public class OptionBoolNullable {

	private final Boolean _value;

	public OptionBoolNullable(Boolean value) {
		_value = value;
	}

	/** @return the value, null if undefined */
	public Boolean getValue() {
		return _value;
	}

	/** Rebuilds a value from its text. */
	public static OptionBoolNullable valueOf(String text) {
		// Any other text goes to Boolean.valueOf, so "TRUE" gives true and unrecognised text, null
		// included, gives false rather than an error.
		return new OptionBoolNullable("null".equals(text) ? null : Boolean.valueOf(text));
	}

	@Override
	public boolean equals(Object obj) {
		// Two undefined values are equal.
		return obj instanceof OptionBoolNullable && java.util.Objects.equals(_value, ((OptionBoolNullable) obj)._value);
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
