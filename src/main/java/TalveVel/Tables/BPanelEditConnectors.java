/*
 * A panel that edits connectors in a table backed by BModelTableConnectors. It shows a tree-node
 * connector icon, offers a script-column edit action and has no delete action.
 */
package TalveVel.Tables;

import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLog;

public class BPanelEditConnectors extends PanelEditLog {

	public BPanelEditConnectors(Appl appl) {
		super(appl);
		_icon = new ConnectorIcon(3).configure(ToolIcon.IconConfiguration.TREENODE);		
	}


	@Override
	protected void createModelLog() {
		// Sets m_modelLog, which backs the panel's table.
		m_modelLog = new BModelTableConnectors(m_appl);
	}	

	@Override
	protected GrifAbstractAction createResultColEditAction() {
		return new EditScriptColumnAction(this);
	}

	@Override
	protected GrifAbstractAction createDelAction() {	
		// Returning null gives this panel no delete action.
		return null;
	}
}
