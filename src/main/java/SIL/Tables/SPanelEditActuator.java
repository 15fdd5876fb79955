/*
 * Edit panel of the actuator table: it builds its model from SModelTableActuatorWithDelegate and
 * offers no delete or switch action, since both methods return null rather than an action.
 */
package SIL.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.PanelEditLogWithUsers;

/**
 * Data table of the SIF components (actuators): they are created and deleted with the SIFs, not here.
 */
public class SPanelEditActuator extends PanelEditLogWithUsers {

	public SPanelEditActuator(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableActuatorWithDelegate(m_appl);
	}

	@Override
	protected GrifAbstractAction createDelAction() {
		return null;
	}

	@Override
	protected GrifAbstractAction createSwitchAction() {
		return null;
	}
}
