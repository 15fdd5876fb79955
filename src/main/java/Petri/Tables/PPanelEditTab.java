package Petri.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petri.PAppl;
import Petri.Doc.PLogTab;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;

/**
 * Panel of the tables of the net.
 */
public class PPanelEditTab extends PanelEditLog {

	public PPanelEditTab(PAppl appl) {
		super(appl);
		_keyTitle = PAppl.PanelInfoTab;
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new PModelTableTab(m_appl);
	}

	/** Adds a table with a free name. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				DataManager mng = doc.getLogicalManager();
				Logical log = new PLogTab();
				log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
				log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
				CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}
}
