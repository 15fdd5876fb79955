/*
 * Edit panel for the parameters of the boolean models; it uses BoolModelTableCst as its table and
 * adds new rows as float variables.
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLogAddNamed;

import Util.Math.CvtDimension;

/**
 * Edit panel of the parameters of the boolean models (BoolModelTableCst).
 */
public class BoolPanelEditCst extends PanelEditLogAddNamed {

	public BoolPanelEditCst(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		// Called by the base panel to fill m_modelLog with its table model.
		m_modelLog = new BoolModelTableCst(m_appl);
	}

	/** Adds a parameter with a free name and the next ID, as the constants of the framework. */
	@Override
	protected Logical createLogical(DataManager mng) {
		// The new variable has an empty name, value 0.0, the FLOAT domain and the OTHER dimension.
		return mng.createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, true);
	}
}
