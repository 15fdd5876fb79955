/*
 * Specialises the BDD panel for solvers: it uses a solver delegate table model, reads the
 * manufacturer from column 7 and the type from column 6.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SManager;
import SIL.Tables.SModelTableSolverWithDelegate;

public class SPanelBDDSolver extends SPanelBDD {

	public SPanelBDDSolver(Appl appli) {
		super(appli);
	}
	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableSolverWithDelegate(m_appl);
	}

	@Override
	protected int getModelColumnIndexManufacturer() {
		return 7;
	}
	@Override
	protected int getModelColumnIndexType() {
		return 6;
	}
	@Override
	protected boolean includeX(SLogComponent log) {
		// A component is kept only when SManager.getBooleanReferenceIncludeParents returns null
		// for it and it is an SLogComponentSolver; any non-null reference excludes it before the
		// type test.
		BooleanReference ref = SManager.getBooleanReferenceIncludeParents(log);
		if ( ref != null ){
			return false;
		}
		if(log instanceof SLogComponentSolver)
			return true;
		return false;
			}

	
}
