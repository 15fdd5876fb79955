/*
 * A panel that edits blocs in a table backed by BModelTableBloc. It shows a tree-node bloc icon,
 * offers a script-column edit action and has no delete action.
 */
package TalveVel.Tables;

import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLog;

public class BPanelEditBlocs extends PanelEditLog {

	public BPanelEditBlocs(Appl appl) {
		super(appl);
		_icon = new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TREENODE);		
	}


	@Override
	protected void createModelLog() {
		// The panel's table model is set here, in m_modelLog.
		m_modelLog = new BModelTableBloc(m_appl);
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
