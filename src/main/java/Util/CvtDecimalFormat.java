/*
 * Formats numbers with at least one integer digit, no grouping and a '.' taken from the US
 * symbols. With (1, 3), 2 gives "2.0" and 0.12345 gives "0.123".
 */
package Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Decimal format for the numbers written into files and engine texts: a '.' separator whatever the
 * locale, no grouping, between the given minimum and maximum of digits after the separator.
 */
public class CvtDecimalFormat extends DecimalFormat {
	public CvtDecimalFormat(int minFractionDigits, int maxFractionDigits) {
		super("0", DecimalFormatSymbols.getInstance(Locale.US));
		setGroupingUsed(false);
		setMinimumFractionDigits(minFractionDigits);
		setMaximumFractionDigits(maxFractionDigits);
	}
}
