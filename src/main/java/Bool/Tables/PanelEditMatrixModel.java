package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

/**
 * Edit panel of the table ModelTableMatrixModel (type 57).
 */
public class PanelEditMatrixModel extends PanelEditLog {

	/**
	 * Edit panel whose table model is ModelTableMatrixModel, made in createModelLog.
	 */
	public PanelEditMatrixModel(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableMatrixModel(m_appl);
	}
}
