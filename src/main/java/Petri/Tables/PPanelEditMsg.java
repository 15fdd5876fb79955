package Petri.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Logical.CvtDomain;
import Cvt.TableLog.PanelEditLog;

import Petri.PAppl;

import Util.Bean.CvtLong;
import Util.Math.CvtDimension;

import java.awt.event.ActionEvent;

/**
 * Panel of the variables (messages) of the net.
 */
public class PPanelEditMsg extends PanelEditLog {

	public PPanelEditMsg(PAppl appl) {
		super(appl);
		_keyTitle = "DLG_EDIT_VAR";
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTableMsg(m_appl);
	}

	/** Adds a variable with a free name. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				DataManager mng = doc.getLogicalManager();
				Logical log = mng.createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, false);
				log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
				log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
				CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}
}
