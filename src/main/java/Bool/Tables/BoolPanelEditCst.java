package Bool.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Util.Bean.CvtLong;
import Util.Math.CvtDimension;

import java.awt.event.ActionEvent;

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

	/** Adds a parameter with a free name and the next ID, as the constants of the framework. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				DataManager mng = doc.getLogicalManager();
				Logical log = mng.createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, true);
				log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
				log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
				CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}
}
