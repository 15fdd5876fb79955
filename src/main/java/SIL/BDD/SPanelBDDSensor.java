/*
 * Specialises the BDD panel for sensors: it uses a sensor delegate table model, reads the
 * manufacturer from column 7 and the type from column 6.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SManager;
import SIL.Tables.SModelTableSensorWithDelegate;

public class SPanelBDDSensor extends SPanelBDD {

	public SPanelBDDSensor(Appl appli) {
		super(appli);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableSensorWithDelegate(m_appl);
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
		// for it and it is an SLogComponentSensor; any non-null reference excludes it before the
		// type test.
		BooleanReference ref = SManager.getBooleanReferenceIncludeParents(log);
		if ( ref != null ){
			return false;
		}
		if(log instanceof SLogComponentSensor)
			return true;
		return false;
		
	}
}
