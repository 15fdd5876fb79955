/*
 * Describes a logic solver by fixed figures instead of rates: a constant law, a PFD of 1e-4 and a
 * PFH of 1e-8 by default, and nothing for spurious trips. It declares only the DU and SU failure
 * modes, while sensors and actuators also split theirs by detection and partial tests.
 */
package SIL.Doc;

import Bool.Doc.FailureModeType;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.SolverType;

/**
 * A logic solver of a SIF, given by its certified values: its average PFD and PFH for its
 * dangerous failures ("SolverPFD", "SolverPFH") and for its spurious trips ("SolverPFDSafe",
 * "SolverPFHSafe").
 */
public class SLogComponentSolver extends SLogComponent {

	public SLogComponentSolver() {
		setProperty("TypeInstru", SolverType.S_PLC);
		setProperty("LawType", LawType.CST);
		setProperty("SolverPFD", new FormatLogicals("1e-4"));
		setProperty("SolverPFH", new FormatLogicals("1e-8"));
		setProperty("SolverPFDSafe", new FormatLogicals("0"));
		setProperty("SolverPFHSafe", new FormatLogicals("0"));
	}

	@Override
	public String getXMLKey() {
		return "ssolver";
	}

	@Override
	public String getBaseName() {
		return "L";
	}

	@Override
	public FailureModeType[] getFailureModeTypes() {
		return new FailureModeType[] { FailureModeType.DU, FailureModeType.SU };
	}
}
