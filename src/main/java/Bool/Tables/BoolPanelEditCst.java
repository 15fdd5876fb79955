package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

/**
 * Edit panel of the parameters of the boolean models (BoolModelTableCst).
 */
public class BoolPanelEditCst extends PanelEditLog {

	public BoolPanelEditCst(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new BoolModelTableCst(m_appl);
	}
}
