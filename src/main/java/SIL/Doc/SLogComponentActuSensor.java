/*
 * Builds the failure rates of a sensor or actuator as formula text, not as numbers: each operand
 * comes from expr and the pieces are joined with "*", "/100" and "(1-…)". getLambdaD and
 * getLambdaS split "Lambda" by "Dff". The public getters then split these by diagnostic coverage
 * ("DC" for dangerous, "DCs" for safe). The dangerous undetected part is split again by proof test
 * coverage and partial test efficiency. getProperty answers the four share keys with computed
 * percents instead of stored values. The "LambdaStar" getters and the test parameter getters build
 * their formulas the same way.
 */
package SIL.Doc;

import Bool.Doc.FailureModeType;

import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.Math.TimeUnit;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * A sensor or an actuator: its rate "Lambda" splits into dangerous (percent "Dff") and safe
 * failures, each detected by the diagnostics (percents "DC" and "DCs") or not. The undetected
 * dangerous failures are found by the proof tests (period "T1", first at "T0", coverage
 * "CoverageTest" percent) and, when "PartialStroking" is set, partly ("EffPartialStroking"
 * percent) by "nbTestsPartialStroking" partial tests between two proof tests.
 */
public abstract class SLogComponentActuSensor extends SLogComponent {

	/** Behaviour of the component: normal, or known to have failed */
	public enum SifComponentBehavior implements EnumWithDesc {
		NORMAL, FAILURE_DU, FAILURE_DD;

		@Override
		public String getDesc() {
			// The resource key is built from the constant name, e.g.
			// "DLG_SIFCOMP_BEHAVIOR_FAILURE_DU".
			return ResSIL.getString("DLG_SIFCOMP_BEHAVIOR_" + name());
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return getDesc();
		}
	}

	/**
	 * By default half of the failures are dangerous, diagnostics cover nothing, proof tests cover
	 * everything, and partial stroking is off, set to one partial test of 50 % efficiency.
	 */
	public SLogComponentActuSensor() {
		setProperty("CompBehavior", SifComponentBehavior.NORMAL);
		setProperty("Dff", new FormatLogicals("50"));
		setProperty("DC", new FormatLogicals("0"));
		setProperty("DCs", new FormatLogicals("0"));
		setProperty("CoverageTest", new FormatLogicals("100"));
		setProperty("PartialStroking", new CvtBool(false));
		setProperty("PiPartialStroking", new FormatLogicals("0"));
		setProperty("PiUnitPartialStroking", TimeUnit.HOUR);
		setProperty("EffPartialStroking", new FormatLogicals("50"));
		setProperty("nbTestsPartialStroking", new FormatLogicals("1"));
		setProperty("KhiPartialStroking", new CvtBool(false));
	}

	@Override
	public FailureModeType[] getFailureModeTypes() {
		return new FailureModeType[] { FailureModeType.DU, FailureModeType.DU_PARTIAL_TEST, FailureModeType.DU_NEVER_DETECTED,
			FailureModeType.DD, FailureModeType.SU, FailureModeType.SD };
	}

	private boolean isTrueBool(String key) {
		Object val = getTrueProperty(key);
		// A missing property, or one that is not a CvtBool, counts as false.
		return val instanceof CvtBool && ((CvtBool) val).Bool();
	}

	public boolean withTestPartials() {
		return isTrueBool("PartialStroking");
	}

	public boolean withProofTestCoverageNotPerfect() {
		// Below 100 the proof tests leave a share of the dangerous undetected failures undetected
		// for ever; getLambdaDU with neverDetected gives that share.
		return getNumericValue("CoverageTest") < 100.;
	}

	@Override
	public double getSafeFailureFraction() {
		// SFF = 1 - Dff/100*(1-DC/100); with Dff 50 and DC 60 this is 1-0.5*0.4 = 0.8. A NaN
		// result is reported as 1.
		double sff = 1. - getNumericValue("Dff") / 100. * (1. - getNumericValue("DC") / 100.);
		return Double.isNaN(sff) ? 1. : sff;
	}

	/* ***********************
	 * Rates (formulas, per hour)
	 *************************/

	private String getLambdaD() {
		return expr("Lambda") + "*" + expr("Dff") + "/100";
	}

	private String getLambdaS() {
		return expr("Lambda") + "*(1-" + expr("Dff") + "/100)";
	}

	/**
	 * @param partial true for the part found by the partial tests
	 * @param neverDetected true for the part the proof tests do not find
	 * @return the rate of the dangerous undetected failures
	 */
	public String getLambdaDU(boolean partial, boolean neverDetected) {
		// neverDetected is checked before partial, and the three results add up to the dangerous
		// undetected rate. With DC 0, coverage 90 and efficiency 50 they are 10 % (never
		// detected), 45 % (partial tests) and 45 % (proof tests) of the dangerous rate. The last
		// share applies only when partial stroking is on; otherwise the proof tests take the whole
		// 90 %.
		String du = getLambdaD() + "*(1-" + expr("DC") + "/100)";
		if (neverDetected)
			return du + "*(1-" + expr("CoverageTest") + "/100)";
		du += "*" + expr("CoverageTest") + "/100";
		if (partial)
			return du + "*" + expr("EffPartialStroking") + "/100";
		if (withTestPartials())
			return du + "*(1-" + expr("EffPartialStroking") + "/100)";
		return du;
	}

	public String getLambdaDD() {
		return getLambdaD() + "*" + expr("DC") + "/100";
	}

	public String getLambdaSU() {
		return getLambdaS() + "*(1-" + expr("DCs") + "/100)";
	}

	public String getLambdaSD() {
		return getLambdaS() + "*" + expr("DCs") + "/100";
	}

	/**
	 * The shares (percents of "Lambda") of the dangerous undetected, dangerous detected, safe
	 * undetected and safe detected failures, "LambdaDU", "LambdaDD", "LambdaSU" and "LambdaSD",
	 * follow "Dff", "DC" and "DCs".
	 */
	@Override
	public Object getProperty(String key) {
		if (!"LambdaDU".equals(key) && !"LambdaDD".equals(key) && !"LambdaSU".equals(key) && !"LambdaSD".equals(key))
			return super.getProperty(key);
		// Character 6 of the key ("LambdaDU" → 'D') picks dangerous or safe, and character 7 picks
		// undetected or detected. "LambdaSU", for example, gives (100-Dff)*(1-DCs/100).
		String share = key.charAt(6) == 'D' ? expr("Dff") : "(100-" + expr("Dff") + ")";
		String dc = expr(key.charAt(6) == 'D' ? "DC" : "DCs") + "/100";
		return new FormatLogicals(share + (key.charAt(7) == 'U' ? "*(1-" + dc + ")" : "*" + dc));
	}

	/** @return the rate of failure during the tests */
	public String getLambdaStar() {
		// With "LambdaStarEqualToLambda" set, the rate during the tests is the normal rate;
		// otherwise it is the separately entered "LambdaStar".
		return isTrueBool("LambdaStarEqualToLambda") ? expr("Lambda") : expr("LambdaStar");
	}

	/** @return the rate of dangerous failure during the tests */
	public String getLambdaStarDU(boolean partial) {
		// When "LambdaStar" is entered, the same value serves for both the dangerous and the safe
		// test rates.
		return isTrueBool("LambdaStarEqualToLambda") ? getLambdaDU(partial, false) : expr("LambdaStar");
	}

	/** @return the rate of safe failure during the tests */
	public String getLambdaStarSU() {
		return isTrueBool("LambdaStarEqualToLambda") ? getLambdaSU() : expr("LambdaStar");
	}

	/* ***********************
	 * Test parameters
	 *************************/

	public String getGamma() {
		return expr("Gamma");
	}

	/** @return the duration of a proof test, in hours */
	public String getPi() {
		return exprTime("Pi", "PiUnit");
	}

	/** @return "1" when the component works during the tests, "0" otherwise */
	public String getX() {
		return isTrueBool("Khi") ? "1" : "0";
	}

	public String getSigma() {
		return expr("Sigma");
	}

	public String getOmegaTest() {
		return expr("OmegaTest");
	}

	public String getOmegaReparation() {
		return expr("Omega");
	}

	/** @return the period of the partial tests, in hours */
	public String getTauPartialStroking() {
		// n partial tests split the proof test period from getTau into n+1 equal intervals; a
		// period of 8760 h with 1 partial test gives 4380 h.
		return getTau() + "/(" + expr("nbTestsPartialStroking") + "+1)";
	}

	/** @return the first partial test date, in hours */
	public String getTetaPartialStroking() {
		// The first partial test comes one interval after the start, so it equals the period.
		return getTauPartialStroking();
	}

	/** @return the duration of a partial test, in hours */
	public String getPiPartialStroking() {
		return exprTime("PiPartialStroking", "PiUnitPartialStroking");
	}

	public String getXPartialStroking() {
		// The "KhiPartialStroking" flag, read like getX, gives "1" or "0".
		return isTrueBool("KhiPartialStroking") ? "1" : "0";
	}
}
