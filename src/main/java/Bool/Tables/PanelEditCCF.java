package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

/**
 * Edit panel of the table ModelTableCCF (type 51).
 */
public class PanelEditCCF extends PanelEditLog {

	/**
	 * Edit panel whose table model is ModelTableCCF, made in createModelLog.
	 */
	public PanelEditCCF(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableCCF(m_appl);
	}
}
