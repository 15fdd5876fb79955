/*
 * Gives a logical-table panel an add action that asks the subclass for a fresh logical, names and
 * numbers it from the data manager, then performs the addition as a command and puts it in the
 * document's undo history.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;

/**
 * Panel of a kind of logicals whose add action adds one with a free name and the next ID.
 */
public abstract class PanelEditLogAddNamed extends PanelEditLog {

	protected PanelEditLogAddNamed(Appl appl) {
		super(appl);
	}

	/** @return the new logical added, before it is named */
	protected abstract Logical createLogical(DataManager mng);

	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				DataManager mng = doc.getLogicalManager();
				Logical log = createLogical(mng);
				// The name is the first free one for the logical's base name and data type,
				// searched from 1; it is set with the ID before the command is built, so the
				// logical joins the manager already named.
				log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
				// One past the highest ID of this data type, for example a last ID of 7 gives 8.
				log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
				CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
				// firstdo performs the addition now; registering the command afterwards lets undo
				// reverse it.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}
}
