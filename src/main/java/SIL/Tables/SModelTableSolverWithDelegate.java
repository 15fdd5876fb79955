/*
 * Table model of the solvers only: of the components it keeps those that are solvers, and it adds
 * one delegate built from SOLVER_COLS after the delegates of the parent class.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;

/**
 * Table of the solvers of the SIFs, given by their certified values.
 */
public class SModelTableSolverWithDelegate extends SModelTableComponentWithDelegatesAbstract {

	public SModelTableSolverWithDelegate(Appl appl) {
		super(appl);
	}

	@Override
	protected boolean isComponentForMe(SLogComponent comp) {
		return comp instanceof SLogComponentSolver;
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		addDelegate(createDelegate(this, SOLVER_COLS));
	}
}
