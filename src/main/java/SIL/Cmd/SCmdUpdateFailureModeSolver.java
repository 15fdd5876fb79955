/*
 * After the inherited steps, replaces the law of the DU failure mode with SLawUtils.createCSTW
 * built from the SolverPFD and SolverPFH formulas. The SU law is replaced the same way from
 * SolverPFDSafe and SolverPFHSafe.
 */
package SIL.Cmd;

import Bool.Doc.FailureModeType;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;

/**
 * Rebuilds the laws of the failure modes of a solver: constant laws of its certified PFD and PFH,
 * dangerous (DU) and safe (SU).
 */
public class SCmdUpdateFailureModeSolver extends SCmdUpdateFailureMode {

	public SCmdUpdateFailureModeSolver(Document doc, SLogComponentSolver comp) {
		super(doc, comp);
	}

	@Override
	protected void updateFailureModes(CmdArray cmds) {
		super.updateFailureModes(cmds);
		// A failure mode missing for either type is skipped, with no law change queued.
		SLogFailureMode du = getComp().getFailureMode(FailureModeType.DU);
		if (du != null)
			cmds.add(changeLaw(du, SLawUtils.createCSTW(expr("SolverPFD"), expr("SolverPFH"))));
		SLogFailureMode su = getComp().getFailureMode(FailureModeType.SU);
		if (su != null)
			cmds.add(changeLaw(su, SLawUtils.createCSTW(expr("SolverPFDSafe"), expr("SolverPFHSafe"))));
	}

	/** @return the formula of a property of the solver */
	private String expr(String key) {
		Object val = getComp().getTrueProperty(key);
		// Absent or blank properties count as 0: a null value and a value of "  " both give the
		// formula "0".
		String txt = (val == null) ? "" : val.toString().trim();
		return txt.isEmpty() ? "0" : txt;
	}
}
