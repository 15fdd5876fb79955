/*
 * Names the meanings of law parameters; ArlLawManager maps each parameter ID to one of these, and
 * the name given here is what both getName and toString return for labels and messages.
 */
package Bool.Law;

import Cvt.Law.ParameterMathType;

/**
 * The meanings of the parameters of the laws of ArlLawManager. A meaning is shared by every law
 * that has it (the rate of the exponential and GLM laws, for example).
 */
public enum ParameterMathTypeArl implements ParameterMathType {
	PROBA("Q"), W("W"), LAMBDA("Lambda"), MU("Mu"), GAMMA("Gamma"), LAMBDA_STAR("Lambda*"), TAU("Tau"), THETA("Theta"),
	PI("Pi"), X("X"), SIGMA("Sigma"), OMEGA1("Omega1"), OMEGA2("Omega2"), FILE("File"), NP("NP"), DURATION("Duration"),
	NC("NC");

	private final String _name;

	private ParameterMathTypeArl(String name) {
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
