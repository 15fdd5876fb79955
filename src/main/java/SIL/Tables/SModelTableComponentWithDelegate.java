/*
 * Table accepting every SLogComponent, with identification, rate and solver columns; each
 * component fills the cells of its kind.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Doc.SLogComponent;

/**
 * Table of every component of the SIFs: identification and rates (the columns of a kind of
 * component the others have not stay empty).
 */
public class SModelTableComponentWithDelegate extends SModelTableComponentWithDelegatesAbstract {

	public SModelTableComponentWithDelegate(Appl appl) {
		super(appl);
	}

	@Override
	protected boolean isComponentForMe(SLogComponent comp) {
		return true;
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		// RATES_COLS and SOLVER_COLS both hold T1 and T1_UNIT; getColumnSetOrder keeps each code
		// once, and getColumnIndex finds the rates copy first.
		addDelegate(createDelegate(this, RATES_COLS));
		addDelegate(createDelegate(this, SOLVER_COLS));
	}
}
