/*
 * Actuator table whose rows are SLogComponentActuatorPrimSec components. Its columns are
 * identification, then rates, advanced parameters of type TYPE_REPAIRPRS and partial tests.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Tables.delegates.SModelTableAdvParamDelegate;

/**
 * Table of the actuators of the SIFs, primary and secondary.
 */
public class SModelTableActuatorWithDelegate extends SModelTableActuSensorWithDelegate {

	public SModelTableActuatorWithDelegate(Appl appl) {
		super(appl);
	}

	@Override
	protected boolean isComponentForMe(SLogComponent comp) {
		return comp instanceof SLogComponentActuatorPrimSec;
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		// Must follow super.addDelegates so identification stays first; with rates second, these
		// two delegates make the simplified view.
		addActuSensorDelegates(SModelTableAdvParamDelegate.WithSpecialParam.TYPE_REPAIRPRS);
	}
}
