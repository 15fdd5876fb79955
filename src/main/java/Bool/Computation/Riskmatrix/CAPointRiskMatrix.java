/*
 * One row of a risk-matrix result: a consequence with its frequency, risk value, risk class and
 * the cell's acceptability, shown as five columns.
 */
package Bool.Computation.Riskmatrix;

import Bool.Doc.LogAcceptability;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

/**
 * The rating of a consequence in a risk matrix: its frequency (per hour), its risk (the value of
 * the risk key and its class) and the acceptability of the cell.
 */
public class CAPointRiskMatrix extends CAPoint {
	/**
	 * NAMES and TITLES are parallel and indexed like the cases of getValue; size follows NAMES.
	 */
	private static final String[] NAMES = { "consequence", "frequency", "risk", "class", "acceptability" };
	private static final String[] TITLES = { "GLOBAL_CONSEQUENCE", "GLOBAL_FREQUENCY", "GLOBAL_RISK", "GLOBAL_CLASS", "GLOBAL_ACCEPTABILITY" };

	private final CATarget _csqTgt;
	private final double _frequency;
	private final Object _risk;
	private final String _riskClass;
	private final LogAcceptability _acceptability;

	public CAPointRiskMatrix(CATarget csqTgt, double frequency, Object risk, String riskClass, LogAcceptability acceptability) {
		_csqTgt = csqTgt;
		_frequency = frequency;
		_risk = risk;
		_riskClass = riskClass;
		_acceptability = acceptability;
	}

	public CATarget getConsequenceTgt() {
		return _csqTgt;
	}

	public double getFrequency() {
		return _frequency;
	}

	public LogAcceptability getAcceptability() {
		return _acceptability;
	}

	@Override
	public int size() {
		return NAMES.length;
	}

	@Override
	public String getName(int idx) {
		// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return ResCvt.getString(TITLES[idx]);
	}

	@Override
	public String getScriptName(int idx) {
		return NAMES[idx];
	}

	@Override
	public Object getValue(int idx, CaseAnalysis ca) {
		// The case argument is not used; each value comes from the fields.
		switch (idx) {
		case 0:
			return _csqTgt.getUserFriendlyExport();
		case 1:
			return _frequency;
		case 2:
			return _risk;
		case 3:
			return _riskClass;
		// Index 4, and any other index not listed, gives the acceptability name, or an empty
		// string when there is none.
		default:
			return _acceptability == null ? "" : _acceptability.getUserUnderstandableName();
		}
	}
}
