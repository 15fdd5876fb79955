/*
 * Sensor table whose rows are SLogComponentSensor components. Its columns are identification, then
 * rates, advanced parameters of type TYPE_DCALARMED and partial tests.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Tables.delegates.SModelTableAdvParamDelegate;

/**
 * Table of the sensors of the SIFs.
 */
public class SModelTableSensorWithDelegate extends SModelTableActuSensorWithDelegate {

	public SModelTableSensorWithDelegate(Appl appl) {
		super(appl);
	}

	@Override
	protected boolean isComponentForMe(SLogComponent comp) {
		return comp instanceof SLogComponentSensor;
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		// Must follow super.addDelegates so identification stays first; with rates second, these
		// two delegates make the simplified view.
		addActuSensorDelegates(SModelTableAdvParamDelegate.WithSpecialParam.TYPE_DCALARMED);
	}
}
