/*
 * Formats doubles through two DecimalFormat objects built from its settings, one plain and one
 * with an exponent, and formatValue picks between them by the size of the value. All the
 * NumberFormat entry points go through formatValue. A setter only changes its field, so
 * reconstructDF must run before the next format. toString and valueOf carry part of the settings
 * as text, and a shared percent format is built once when the class loads.
 */
package Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Objects;

/**
 * Number format of the results: decimal notation for the values whose size lies between the
 * scientific begin limit (included) and end limit (excluded), scientific notation for the others
 * (0 is always decimal). The setters take effect at reconstructDF.
 */
public class DigitsFormater extends NumberFormat {
	private static final DigitsFormater __percent = new DigitsFormater(0.01, 1E6);
	static {
		// The constructor already built the formats with three digits, so they are rebuilt after
		// the change.
		__percent.setDigitsAfterSeparator(2);
		__percent.reconstructDF();
	}

	private double _scientificBeginLimit;
	private double _scientificEndLimit;
	private int _digitsBeforeSeparator = 1;
	private int _digitsAfterSeparator = 3;
	private boolean _digitsAfterSeparatorOptional = true;

	private DecimalFormat _decimal;
	private DecimalFormat _scientific;

	public DigitsFormater() {
		this(1E-3, 1E6);
	}

	public DigitsFormater(double scientificBeginLimit, double scientificEndLimit) {
		_scientificBeginLimit = scientificBeginLimit;
		_scientificEndLimit = scientificEndLimit;
		reconstructDF();
	}

	/**
	 * The format of percentages: two digits after the separator.
	 */
	public static DigitsFormater getPercentDFPrecision() {
		return __percent;
	}

	public int getDigitsAfterSeparator() {
		return _digitsAfterSeparator;
	}

	public double getScientificBeginLimit() {
		return _scientificBeginLimit;
	}

	public double getScientificEndLimit() {
		return _scientificEndLimit;
	}

	public void setDigitsBeforeSeparator(int digits) {
		_digitsBeforeSeparator = digits;
	}

	public void setDigitsAfterSeparator(int digits) {
		_digitsAfterSeparator = digits;
	}

	/**
	 * Whether the zeros ending the digits after the separator are left out.
	 */
	public void setDigitsAfterSeparatorOptional(boolean optional) {
		_digitsAfterSeparatorOptional = optional;
	}

	public void setScientificBeginLimit(Double limit) {
		// A null limit fails when it is unboxed.
		_scientificBeginLimit = limit;
	}

	public void setScientificEndLimit(Double limit) {
		_scientificEndLimit = limit;
	}

	/**
	 * Builds the formats from the settings.
	 */
	public void reconstructDF() {
		StringBuilder fraction = new StringBuilder();
		for (int i = 0; i < _digitsAfterSeparator; i++)
			fraction.append(_digitsAfterSeparatorOptional ? '#' : '0');
		String after = fraction.length() == 0 ? "" : "." + fraction;
		StringBuilder before = new StringBuilder();
		// The count of digits before the separator shapes only the scientific pattern and is at
		// least 1. The plain pattern always starts with a single "0".
		for (int i = 0; i < Math.max(1, _digitsBeforeSeparator); i++)
			before.append('0');
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
		_decimal = new DecimalFormat("0" + after, symbols);
		// With the defaults, the patterns are "0.###" and "0.###E0", so 1234.5 gives "1234.5" and
		// 1E7 gives "1E7".
		_scientific = new DecimalFormat(before + after + "E0", symbols);
	}

	public String formatValue(double value) {
		return formatValue(value, false, false);
	}

	/**
	 * Formats the value, in scientific notation when forced or out of the limits, unless decimal
	 * notation is forced.
	 */
	public String formatValue(double value, boolean forceScientific, boolean forceDecimal) {
		double abs = Math.abs(value);
		// Forcing scientific wins over forcing decimal. For example, with the defaults 0.0005 is
		// below 1E-3, so it prints "5E-4".
		boolean scientific = forceScientific
				|| (!forceDecimal && abs != 0 && (abs < _scientificBeginLimit || abs >= _scientificEndLimit));
		// NaN and infinities bypass the patterns and print as Java writes them, such as
		// "Infinity".
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return (scientific ? _scientific : _decimal).format(value);
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(formatValue(number));
	}

	@Override
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		// The long is widened to double, so values beyond 2^53 may be rounded before formatting.
		return toAppendTo.append(formatValue(number));
	}

	/**
	 * Reads both notations.
	 */
	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		// An exponent in the pattern is not required when parsing, so both "12.5" and "1.25E1" are
		// read.
		return _scientific.parse(source, parsePosition);
	}

	@Override
	public DigitsFormater clone() {
		DigitsFormater copy = (DigitsFormater) super.clone();
		// super.clone copies the references to the DecimalFormat objects, so the copy builds its
		// own formats instead of sharing them.
		copy.reconstructDF();
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DigitsFormater))
			return false;
		DigitsFormater df = (DigitsFormater) obj;
		// Compares the settings, not the built formats.
		return _scientificBeginLimit == df._scientificBeginLimit && _scientificEndLimit == df._scientificEndLimit
				&& _digitsBeforeSeparator == df._digitsBeforeSeparator && _digitsAfterSeparator == df._digitsAfterSeparator
				&& _digitsAfterSeparatorOptional == df._digitsAfterSeparatorOptional;
	}

	/** @return the settings as "digits after the separator;scientific begin limit;end limit" */
	@Override
	public String toString() {
		return _digitsAfterSeparator + ";" + _scientificBeginLimit + ";" + _scientificEndLimit;
	}

	/** @return the format whose settings the text of toString() gives */
	public static DigitsFormater valueOf(String text) {
		String[] parts = text.split(";");
		// For example, "2;0.01;1000000.0" gives two digits and limits of 0.01 and 1E6. The digits
		// before the separator and the optional flag keep their defaults, and a text with fewer
		// than three parts throws.
		DigitsFormater df = new DigitsFormater(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		df.setDigitsAfterSeparator(Integer.parseInt(parts[0].trim()));
		df.reconstructDF();
		return df;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_scientificBeginLimit, _scientificEndLimit, _digitsBeforeSeparator, _digitsAfterSeparator,
				_digitsAfterSeparatorOptional);
	}
}
