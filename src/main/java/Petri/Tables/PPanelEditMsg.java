/*
 * Lists the variables of the net in a PModelTableMsg under the DLG_EDIT_VAR title, and adds new
 * ones through the data manager.
 */
package Petri.Tables;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.PAppl;

import Util.Math.CvtDimension;

/**
 * Panel of the variables (messages) of the net.
 */
public class PPanelEditMsg extends PPanelEditAddNamed {

	public PPanelEditMsg(PAppl appl) {
		super(appl, "DLG_EDIT_VAR");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTableMsg(m_appl);
	}

	/** Adds a variable with a free name. */
	@Override
	protected Logical createLogical(DataManager mng) {
		// Creates a variable with an empty name, value 0.0, float domain and OTHER dimension, and
		// the last argument false. QCmdConvertVarToCst passes true there and casts the result to
		// LogCst.
		return mng.createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, false);
	}
}
