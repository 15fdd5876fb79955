/*
 * Builds the failure laws of components through the ArlLawManager singleton. Each builder creates
 * a law of a fixed kind and fills its parameters from formula strings through setParam, which
 * picks a literal value or a named parameter. convertTFPToCstLaw replaces the law of a partially
 * tested failure with a constant law when the partial test period is short enough.
 */
package SIL.Doc;

import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

/**
 * Laws of the failure modes of the SIF components, built from formulas of their data (rates per
 * hour, times in hours). A formula that is a number gives a value parameter, any other a named
 * one, so that the laws follow the parameters of the document.
 */
public final class SLawUtils {

	private SLawUtils() {
	}

	private static ArlLawManager getManager() {
		return ArlLawManager.getInstance();
	}

	/** @return the parameter of the law for a formula */
	private static void setParam(Law law, ParameterMathTypeArl type, String expr) {
		// The law must already hold a parameter of this type; its ID is reused so the new
		// parameter takes the same slot.
		Param param = law.getParamWithID(type);
		int id = param.getID();
		String txt = expr.trim();
		Param res;
		// Only text that the pattern matches as a whole becomes a fixed value; text such as
		// "(1e-6)*8760" becomes a ParamNamed, whose expression text stays linked to the document
		// parameters.
		if (EvaluateHelper.DOUBLE_PATTERN.matcher(txt).matches())
			res = new ParamValue(id, getManager(), Double.parseDouble(txt));
		else
			res = new ParamNamed(id, getManager(), txt);
		law.setParamWithID(id, res);
	}

	/** @return the exponential law of the rate lambda */
	public static Law createEXP(EvaluateHelper evaluator, String lambda) {
		Law law = getManager().createLaw(1);
		setParam(law, ParameterMathTypeArl.LAMBDA, lambda);
		return law;
	}

	/** @return the law of a component repaired at rate mu ("Infinity" for an instant repair) */
	public static Law createGLM(EvaluateHelper evaluator, String lambda, String mu) {
		Law law = getManager().createLaw(2);
		// GAMMA is forced to "0" for this law, whatever the component data hold.
		setParam(law, ParameterMathTypeArl.GAMMA, "0");
		setParam(law, ParameterMathTypeArl.LAMBDA, lambda);
		setParam(law, ParameterMathTypeArl.MU, mu);
		return law;
	}

	/** @return the constant law of probability proba */
	public static Law createCST(String proba) {
		// The frequency is fixed to "0", so only the probability counts.
		return createCSTW(proba, "0");
	}

	/** @return the constant law of probability proba and frequency w */
	public static Law createCSTW(String proba, String w) {
		Law law = getManager().createLaw(23);
		setParam(law, ParameterMathTypeArl.PROBA, proba);
		setParam(law, ParameterMathTypeArl.W, w);
		return law;
	}

	/**
	 * @return the law of a periodically tested component: rate lambda (lambdaStar during the
	 *         tests), repair rate mu, test period tau, first test theta, failure due to the test
	 *         gamma, test duration pi, x 1 when it works during the tests, detection by the test
	 *         sigma, omegaTest and omegaRep the probabilities of leaving it unavailable after a
	 *         test and after a repair
	 */
	public static Law createTPC(EvaluateHelper evaluator, String lambda, String lambdaStar, String mu, String tau, String theta,
		String gamma, String pi, String x, String sigma, String omegaTest, String omegaRep) {
		// The parameters are filled one by one in the order of the javadoc; every string must be a
		// formula that setParam accepts.
		Law law = getManager().createLaw(4);
		setParam(law, ParameterMathTypeArl.LAMBDA, lambda);
		setParam(law, ParameterMathTypeArl.LAMBDA_STAR, lambdaStar);
		setParam(law, ParameterMathTypeArl.MU, mu);
		setParam(law, ParameterMathTypeArl.TAU, tau);
		setParam(law, ParameterMathTypeArl.THETA, theta);
		setParam(law, ParameterMathTypeArl.GAMMA, gamma);
		setParam(law, ParameterMathTypeArl.PI, pi);
		setParam(law, ParameterMathTypeArl.X, x);
		setParam(law, ParameterMathTypeArl.SIGMA, sigma);
		setParam(law, ParameterMathTypeArl.OMEGA1, omegaTest);
		setParam(law, ParameterMathTypeArl.OMEGA2, omegaRep);
		return law;
	}

	/**
	 * Simplifies the law of the failures found by the partial tests when their period is at most
	 * the threshold (option "ComputeResults"/"SimplifyPartialStroking", hours; negative: never):
	 * the failures are then taken with their mean unavailability lambda.tau/2 and their rate.
	 *
	 * @return the constant law, null when the tested law is kept
	 */
	public static Law convertTFPToCstLaw(EvaluateHelper evaluator, OptionsToolsInterface opts, double threshold, String lambdaDU,
		String lambdaDUPartial, String lambdaStar, String tau, String tauPartial, String theta, String thetaPartial, String gamma,
		String x, String xPartial, String sigma, String omegaTest, String omegaRep) {
		// A negative or NaN threshold turns the simplification off before anything is evaluated.
		if (threshold < 0. || Double.isNaN(threshold))
			return null;
		try {
			// Only the partial test period and the partial rate are evaluated; if the period is
			// NaN or above the threshold, the tested law is kept.
			double period = evaluator.evaluate(tauPartial);
			if (Double.isNaN(period) || period > threshold)
				return null;
			double lambda = evaluator.evaluate(lambdaDUPartial);
			// Example: a partial rate of 1e-6 per hour and a period of 4380 hours give a
			// probability of 0.00219 and a frequency of 1e-6.
			return createCSTW(String.valueOf(lambda * period / 2.), String.valueOf(lambda));
		}
		catch (GrifException e) {
			// A formula that cannot be evaluated keeps the tested law instead of failing the whole
			// build.
			return null;
		}
	}
}
