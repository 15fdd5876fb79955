/*
 * Static helpers that compare doubles within a tolerance and cut them to a number of significant
 * digits.
 */
package Util.Math;

/**
 * Arithmetic helpers.
 */
public final class CvtMath {
	private static final double EPSILON = 1E-9;

	private CvtMath() {
	}

	/**
	 * Equal within a relative precision of 1E-9 (absolute below 1).
	 */
	public static boolean equalsDouble(double a, double b) {
		// Below magnitude 1 the tolerance is an absolute 1E-9; above, it grows with the larger
		// value, so 1000 and 1000.0000005 are equal (tolerance 1E-6).
		return Math.abs(a - b) <= EPSILON * Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
	}

	/**
	 * The value rounded down to the given number of significant digits (0.0751 and 7.51 give 0.075
	 * and 7.5 for two), read from its shortest decimal form; NaN and the infinities stay.
	 */
	public static double floor(double value, int digits) {
		if (!Double.isFinite(value))
			return value;
		// Double.toString gives the shortest decimal, so 0.1 is rounded as 0.1 and not as its
		// binary expansion. FLOOR goes toward negative infinity: -7.51 gives -7.6.
		return new java.math.BigDecimal(Double.toString(value)).round(new java.math.MathContext(digits, java.math.RoundingMode.FLOOR)).doubleValue();
	}
}
