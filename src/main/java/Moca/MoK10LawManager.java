/*
 * Defines the six delay laws the engine understands, indexed by law ID. CODES, PARAMS and DEFAULTS
 * are parallel arrays over that ID. createLaw fills a new law with its parameters at their default
 * values, and getParamMathType maps a parameter ID back to its meaning.
 */
package Moca;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Law.ParameterMathType;

/**
 * Delay laws of the transitions of a net computed by the simulation engine. Each law is written
 * for the engine as its code and its parameters, "exp(rate)".
 */
public class MoK10LawManager extends LawManager {
	/** Law IDs */
	public static final int EXP = 0, DIRAC = 1, UNIF = 2, WEIBULL = 3, NORM = 4, LOGNORM = 5;

	/** Meaning of the parameters; the ordinal is the ID of the parameter. */
	public static enum MocaParam implements ParameterMathType {
		/**
		 * The ordinal is the stored parameter ID, so inserting or reordering constants changes the
		 * meaning of saved parameters.
		 */
		RATE, DELAY, MIN, MAX, SCALE, SHAPE, MEAN, SD, MEDIAN, ERROR_FACTOR;

		@Override
		public String getName() {
			return ResMoca.getString("LAW_PARAM_" + name());
		}
	}

	/**
	 * The index is the law ID, so the order must match EXP to LOGNORM above.
	 */
	private static final String[] CODES = { "exp", "drc", "unif", "weibull", "norm", "lognorm" };

	/** Parameters of each law and their default values */
	private static final MocaParam[][] PARAMS = { { MocaParam.RATE }, { MocaParam.DELAY }, { MocaParam.MIN, MocaParam.MAX },
			{ MocaParam.SCALE, MocaParam.SHAPE }, { MocaParam.MEAN, MocaParam.SD }, { MocaParam.MEDIAN, MocaParam.ERROR_FACTOR } };
	/**
	 * Same shape as PARAMS: row i lists the defaults of law i in the order of its parameters.
	 */
	private static final double[][] DEFAULTS = { { 1e-3 }, { 0 }, { 0, 1 }, { 1000, 1 }, { 100, 10 }, { 100, 3 } };

	@Override
	public String getKey() {
		return "MoK10";
	}

	/** @return the number of laws, IDs 0 to count - 1 */
	public int getLawCount() {
		return CODES.length;
	}

	@Override
	public Law createLaw(int lawID) {
		Law law = new Law(this, lawID);
		// For example, createLaw(UNIF) sets MIN (ID 2) to 0 and MAX (ID 3) to 1; an ID outside 0
		// to 5 throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < PARAMS[lawID].length; i++)
			law.setParamWithID(PARAMS[lawID][i].ordinal(), new ParamValue(PARAMS[lawID][i].ordinal(), this, DEFAULTS[lawID][i]));
		return law;
	}

	@Override
	public String getLawLabel(int lawID) {
		// The label key is "LAW_" followed by the uppercased code, so WEIBULL reads resource
		// "LAW_WEIBULL" and ends with " (weibull)".
		return ResMoca.getString("LAW_" + CODES[lawID].toUpperCase()) + " (" + CODES[lawID] + ")";
	}

	@Override
	public ParameterMathType getParamMathType(int paramID) {
		// The parameter ID is the ordinal of MocaParam, from 0 for RATE to 9 for ERROR_FACTOR.
		return MocaParam.values()[paramID];
	}
}
