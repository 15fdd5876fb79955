/*
 * Reads the document and the selection of its panel when fired; if either is missing it only
 * beeps. Each copy is added right away through its own command, and the commands are gathered so
 * that one undo removes all the copies.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Util.Bean.CvtLong;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Duplicates the logicals selected in a table panel: each copy gets a free name, a new ID and a
 * new creation index; the copies are added in one undoable command.
 */
public class DuplicationAction extends GrifAbstractAction {

	private final PanelEditLog _panel;

	public DuplicationAction(PanelEditLog panel) {
		super("GLOBAL_DUPLICATE", ResIcon.getIcon("DUPLICATE"));
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = _panel.getDocument();
		List<Logical> logs = _panel.getSelectedLogs();
		if (doc == null || logs.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		DataManager mng = doc.getLogicalManager();
		CmdArray cmds = new CmdArray(doc);
		for (Logical log : logs) {
			Logical copy = log.clone();
			int type = log.getDataType();
			copy.setProperty("Name", mng.getNewName((String) log.getProperty("Name"), type));
			copy.setProperty("$Create", new CvtLong(mng.nextIdx()));
			// Only an original with an ID gives its copy a new one. For example, with last ID 7
			// for that type, the copy gets 8.
			if (log.getProperty("ID") != null)
				copy.setProperty("ID", new CvtLong(mng.getLastID(type) + 1));
			CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, copy);
			// Done at once, before the next copy asks the manager for a name, an index and an ID.
			// The array is afterwards only pushed on the undo list, not done again.
			cmd.firstdo();
			cmds.add(cmd);
		}
		doc.addCommandUndo(cmds);
	}
}
