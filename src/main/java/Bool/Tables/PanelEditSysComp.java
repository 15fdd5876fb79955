package Bool.Tables;

import Bool.Cmd.CmdCreateSysComp;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.event.ActionEvent;

public class PanelEditSysComp extends PanelEditLogWithUsers {

	/**
	 * Table panel for system components without edit or duplicate actions, whose add action
	 * creates a new component through an undoable command.
	 */
	public PanelEditSysComp(Appl appl) {
		super(appl, true, false, true);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableSysComp(m_appl);
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		// Null removes the edit and duplicate actions.
		return null;
	}

	@Override
	protected GrifAbstractAction createDuplicateAction() {
		return null;
	}

	@Override
	protected GrifAbstractAction createAddAction() {
		GrifAbstractAction add = new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = PanelEditSysComp.this.m_appl.getDocument();
				// Without an open document, add does nothing.
				if (doc == null) {
					return;
				}
				CmdCreateSysComp cmd = new CmdCreateSysComp(doc);
				// Applied once, then placed on the document's undo stack.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
		return add;
	}
}
