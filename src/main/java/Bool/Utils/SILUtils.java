/*
 * Maps an average probability of failure on demand to a level from 0 to 4 by decade thresholds.
 */
package Bool.Utils;

/**
 * The safety integrity levels (IEC 61508) of the probabilities of failure on demand.
 */
public final class SILUtils {

	private SILUtils() {
	}

	/**
	 * @return the SIL of an average probability of failure on demand: 4 below 1E-4, 3 below 1E-3,
	 *         2 below 1E-2, 1 below 1E-1, 0 above (and for null or NaN).
	 */
	public static int getSILfromPFD(Double pfd) {
		if (pfd == null || pfd.isNaN() || pfd >= 1E-1)
			return 0;
		int sil = 1;
		// Example: for pfd 5E-4, the bounds 1E-2 and 1E-3 pass (sil 3) and 1E-4 does not, so the
		// result is 3. The sil < 4 test stops the count at 4.
		for (double bound = 1E-2; sil < 4 && pfd < bound; bound /= 10)
			sil++;
		return sil;
	}
}
