/*
 * Each constant folds the member rates in compute; labels come from ResAralia under
 * LAMBDA_COMPUTATION_ plus the name.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

/**
 * How the rate of a common cause failure is taken from the rates of its members (option
 * "Bool"/"LambdaDCCComputation"): their largest, smallest or mean rate.
 */
public enum LambdaComputationMethod implements EnumWithDesc {
	MAX, MIN, MEAN;

	/** @return the rate of the group from the rates of its members. */
	public double compute(double[] lambdas) {
		if (lambdas.length == 0)
			return 0.;
		// The seed lets the first rate win for MIN and MAX. MEAN adds each rate divided by the
		// count, so {2, 4} gives 1 + 2 = 3.
		double res = this == MIN ? Double.MAX_VALUE : this == MAX ? -Double.MAX_VALUE : 0.;
		for (double l : lambdas)
			res = this == MIN ? Math.min(res, l) : this == MAX ? Math.max(res, l) : res + l / lambdas.length;
		return res;
	}

	@Override
	public String getDesc() {
		return ResAralia.getString("LAMBDA_COMPUTATION_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
