/*
 * Edit panel of the table of all components: it builds its model from
 * SModelTableComponentWithDelegate and offers no delete or switch action, since both methods
 * return null rather than an action.
 */
package SIL.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.PanelEditLogWithUsers;

/**
 * Data table of the SIF components (all kinds): they are created and deleted with the SIFs, not here.
 */
public class SPanelEditComponent extends PanelEditLogWithUsers {

	public SPanelEditComponent(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableComponentWithDelegate(m_appl);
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
