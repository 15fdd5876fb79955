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
		return Math.abs(a - b) <= EPSILON * Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
	}

	/**
	 * The value rounded down to the given number of digits after the separator.
	 */
	public static double floor(double value, int digits) {
		double factor = Math.pow(10, digits);
		return Math.floor(value * factor) / factor;
	}
}
