/*
 * Edit panel whose table model is ModelTableAcceptability, made in createModelLog.
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

/**
 * Edit panel of the table ModelTableAcceptability (type 58).
 */
public class PanelEditAcceptability extends PanelEditLog {

	public PanelEditAcceptability(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableAcceptability(m_appl);
	}
}
