/*
 * Computes one of the nine engine statistics for each row time and each story of an example
 * history table. getFunc wraps apply in a Function, curried on the step for TS5, TS7 and TS9.
 * apply loops over the rows and the stories and calls stat, which uses integral for the statistics
 * based on time.
 */
package Moca.Util.VarExpl;

import Moca.Computation.MocaComputeType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The statistics TS1 to TS9 of the engine applied to example histories, to explain them. The
 * histories are rows {time, value of story 1, value of story 2, ...}; a value holds from its row
 * to the next one. Each result row gives the statistic of each story at the time of the row
 * (NaN when censored). TS5, TS7 and TS9 apply to the step before the time.
 */
public class TSXFunc {

	private TSXFunc() {
	}

	/** @return true when the statistic depends on a step (a function of the step is given) */
	public static boolean isFuncWithStep(MocaComputeType type) {
		return type == MocaComputeType.STAT_TYPE5 || type == MocaComputeType.STAT_TYPE7 || type == MocaComputeType.STAT_TYPE9;
	}

	/**
	 * @return the statistic: a Function of the rows giving the results, or for the statistics with
	 *         a step a Function of the rows giving a Function of the step
	 */
	public static Object getFunc(MocaComputeType type) {
		// The statistic number is captured once. Statistics without a step are computed with a
		// step of 0, so their window starts at the row time.
		final int ts = type.getStatNumber();
		if (isFuncWithStep(type))
			return (Function<double[][], Function<Integer, List<Double[]>>>) rows -> step -> apply(rows, ts, step);
		return (Function<double[][], List<Double[]>>) rows -> apply(rows, ts, 0);
	}

	private static List<Double[]> apply(double[][] rows, int ts, int step) {
		List<Double[]> res = new ArrayList<Double[]>();
		// Precondition: there is at least one row, and the first column is the time, so a row of
		// length 3 gives 2 stories.
		int stories = rows[0].length - 1;
		for (int i = 0; i < rows.length; i++) {
			Double[] r = new Double[stories];
			for (int s = 1; s <= stories; s++)
				r[s - 1] = stat(rows, i, s, ts, step);
			res.add(r);
		}
		return res;
	}

	/** Statistic ts of story s at the time of row i. */
	private static double stat(double[][] rows, int i, int s, int ts, int step) {
		// The window starts one step before t, but never before 0.
		double t = rows[i][0], from = Math.max(0, t - step);
		double v = rows[i][s];
		switch (ts) {
		// Example with rows {0,0},{2,5},{5,0} at t 5: TS1 is 3, TS8 is 15, TS4 is 5 and TS6 is 2.
		// With a step of 4, TS5 integrates from 1 to 5 and gives 15/4, which is 3.75.
		case 1: return integral(rows, s, 0, t, true);
		case 2: return v != 0 ? 1 : 0;
		case 3: return v;
		case 4: {
			double max = v;
			for (int k = 0; k <= i; k++)
				max = Math.max(max, rows[k][s]);
			return max;
		}
		// When the window has no length (t equals from), the row value is returned instead of
		// dividing by zero.
		case 5: return t > from ? integral(rows, s, from, t, false) / (t - from) : v;
		case 6:
			for (int k = 0; k <= i; k++)
				if (rows[k][s] != 0)
					return rows[k][0];
			return Double.NaN;
		case 7:
			for (int k = 0; k <= i; k++)
				if (rows[k][s] != 0 && (rows[k][0] >= from || k + 1 < rows.length && rows[k + 1][0] > from))
					return 1;
			return 0;
		case 8: return integral(rows, s, 0, t, false);
		// Every other statistic number falls here and counts the rises from zero to non-zero at
		// times after the window start.
		default: {
			int rises = 0;
			for (int k = 1; k <= i; k++)
				if (rows[k][s] != 0 && rows[k - 1][s] == 0 && rows[k][0] > from)
					rises++;
			return rises;
		}
		}
	}

	/** Integral of the value (or of the indicator of a non-zero value) of story s from a to b. */
	private static double integral(double[][] rows, int s, double a, double b, boolean indicator) {
		double sum = 0;
		// Each value holds from its row time to the next row time, so the last row adds nothing,
		// and each interval is clipped to [a, b].
		for (int k = 0; k + 1 < rows.length; k++) {
			double lo = Math.max(a, rows[k][0]), hi = Math.min(b, rows[k + 1][0]);
			if (hi > lo)
				sum += (indicator ? (rows[k][s] != 0 ? 1 : 0) : rows[k][s]) * (hi - lo);
		}
		return sum;
	}
}
