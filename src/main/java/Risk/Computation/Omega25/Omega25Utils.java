/*
 * Every operation turns classes into frequencies 10^-ordinal, computes with them and maps the
 * result back through getNPOmegaTypeByProba. That method rounds the exponent to the nearest class
 * and clamps it to NP_0..NP_6.
 */
package Risk.Computation.Omega25;

/**
 * Class algebra of the Omega 25 method: a frequency class NP_n stands for about 10^-n occurrences
 * a year; a barrier of confidence level NC = c divides the frequency by 10^c.
 */
public final class Omega25Utils {

	/** Hours in a year: the durations are in hours. */
	private static final double HOURS_A_YEAR = 8760;

	/** The frequency classes, from the most frequent (NP_0, once a year or more) to the rarest. */
	public enum NPOmegaType {
		NP_0, NP_1, NP_2, NP_3, NP_4, NP_5, NP_6;

		/** @return the class of index idx, clamped to the classes */
		public static NPOmegaType getNPOmegaTypeByIdx(int idx) {
			// Out-of-range indexes clamp: -1 gives NP_0 and 9 gives NP_6.
			return values()[Math.max(0, Math.min(values().length - 1, idx))];
		}

		/** @return the class of a yearly frequency (or a probability) p: the n with p about 10^-n */
		public static NPOmegaType getNPOmegaTypeByProba(Double p) {
			// A null or non-positive value counts as the rarest class.
			if (p == null || p <= 0)
				return values()[values().length - 1];
			// The exponent is rounded: 3e-4 gives 3.52, then NP_4. Values of 1 or more give NP_0
			// after clamping.
			return getNPOmegaTypeByIdx((int) Math.round(-Math.log10(p)));
		}
	}

	private Omega25Utils() {
	}

	/** @return the class after a barrier of confidence level nc */
	public static NPOmegaType getNpFromNpWithNc(NPOmegaType np, int nc) {
		// The confidence level shifts the class: NP_2 with nc 3 gives NP_5, and nc 6 clamps to
		// NP_6.
		return NPOmegaType.getNPOmegaTypeByIdx(np.ordinal() + nc);
	}

	/**
	 * @return the class of the coincidence of two situations: the first one occurring while the
	 *         second one lasts (its duration in hours), and conversely
	 */
	public static NPOmegaType and(NPOmegaType np1, double duration1, NPOmegaType np2, double duration2) {
		double f1 = Math.pow(10, -np1.ordinal()), f2 = Math.pow(10, -np2.ordinal());
		// NP_2 lasting 10 h and NP_3 lasting 100 h give 0.01 × 0.001 × 110 / 8760 ≈ 1.26e-7, an
		// exponent of 6.9, so 7, clamped to NP_6.
		double f = f1 * f2 * (duration1 + duration2) / HOURS_A_YEAR;
		return NPOmegaType.getNPOmegaTypeByProba(f);
	}

	/** @return true when the coincidence of the two situations is rarer than the rarest class */
	public static boolean isSmallEnough(NPOmegaType np1, double duration1, NPOmegaType np2, double duration2) {
		double f1 = Math.pow(10, -np1.ordinal()), f2 = Math.pow(10, -np2.ordinal());
		// The threshold 10^-6.5 ≈ 3.16e-7 is the point below which rounding passes NP_6. The
		// example above, 1.26e-7, is small enough.
		return f1 * f2 * (duration1 + duration2) / HOURS_A_YEAR < Math.pow(10, -(NPOmegaType.values().length - 0.5));
	}

	/** @return the class of any of the situations: k times the sum of their frequencies */
	public static NPOmegaType or(double k, NPOmegaType[] types) {
		double f = 0;
		for (NPOmegaType type : types)
			f += Math.pow(10, -type.ordinal());
		// With k = 4 and two NP_2 classes, 4 × 0.02 = 0.08, an exponent of 1.1, so NP_1.
		return NPOmegaType.getNPOmegaTypeByProba(k * f);
	}
}
