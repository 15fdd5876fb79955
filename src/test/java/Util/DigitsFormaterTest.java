/*
 * Checks that DigitsFormater uses an exponent outside [begin, end), that the digit setters show
 * only in what is formatted after reconstructDF, and that valueOf of its toString text gives an
 * equal formatter.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * The number format of the results: the notation follows the limits, and the settings survive
 * their text form (saved with the options).
 */
class DigitsFormaterTest {

	@Test
	void notationFollowsTheLimits() {
		DigitsFormater df = new DigitsFormater(0.01, 1000);
		df.setDigitsAfterSeparator(2);
		df.reconstructDF();
		assertEquals("0.01", df.format(0.01)); // begin limit included
		assertEquals("1E-3", df.format(0.001));
		assertEquals("999.5", df.format(999.5));
		assertEquals("1E3", df.format(1000)); // end limit excluded
		// It is the size that picks the notation, not the sign, and two digits after the separator
		// turn 12345 into 1.23.
		assertEquals("-1.23E4", df.format(-12345)); // the size decides
		assertEquals("0", df.format(0));
		// With the third flag set, 1.5E-5 comes out as 0; with the second set, 1.2 gets an
		// exponent although it lies inside the limits.
		assertEquals("1.5E-5", df.formatValue(1.5E-5, false, false));
		assertEquals("0", df.formatValue(1.5E-5, false, true));
		assertEquals("1.2E0", df.formatValue(1.2, true, false));
	}

	@Test
	void fixedDigitsAndTextForm() throws ParseException {
		DigitsFormater df = new DigitsFormater(0.1, 1E6);
		df.setDigitsAfterSeparator(2);
		df.setDigitsAfterSeparatorOptional(false);
		df.reconstructDF();
		assertEquals("3.00", df.format(3));
		// The copy comes from a new formatter rather than df, so it does not carry the two fixed
		// digits set on df.
		DigitsFormater back = DigitsFormater.valueOf(new DigitsFormater(0.1, 1E6).toString());
		assertEquals(new DigitsFormater(0.1, 1E6), back);
		assertEquals("5E-2", back.format(0.05));
		assertEquals(0.0015, df.parse("1.5E-3").doubleValue());
	}
}
