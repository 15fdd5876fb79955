/*
 * firstdo chains three sub-commands, each run at once and recorded in _cmds. CmdCreateNode places
 * the tool, and CmdLogDataAdd registers a new DLogState in the logical manager.
 * CmdLogModifierFormatLogical then sets that state as the "State" property of the created node's
 * logical. undo and redo replay _cmds as one unit.
 */
package Risk.Cmd;

import Bool.Law.LawUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Risk.Doc.DLogState;
import Risk.Doc.DToolState;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a new state node on the page with a new risk event of its own.
 */
public class DCmdCreateState extends Command {

	private final DToolState _tool;
	private final CmdArray _cmds;

	public DCmdCreateState(Document doc, DToolState tool) {
		super(doc);
		_tool = tool;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		CmdCreateNode create = new CmdCreateNode(_doc, _tool);
		create.setCurrentPage(_page);
		create.firstdo();
		_cmds.add(create);
		DataManager mng = _doc.getLogicalManager();
		DLogState state = new DLogState();
		// The ID is one more than the last ID the manager reports for type 300: 41 when the last
		// is 40.
		long id = mng.getLastID(300) + 1;
		state.setProperty("ID", new CvtLong(id));
		// a name free in the namespace, shared with the other DAG variables of a multi-model document
		state.setProperty("Name", mng.findAvailableNamespace(state.getBaseName(), 300, id, null));
		// The user's default law for states, read from the document options, is set before the
		// state is added to the manager.
		LawUtils.setUserDefaultLaw(state, _doc.getDocOptions(), DToolState.OPTION_KEY);
		state.setDoc(_doc);
		CmdLogDataAdd add = new CmdLogDataAdd(_doc, mng, state);
		add.firstdo();
		_cmds.add(add);
		List<Logical> states = new ArrayList<Logical>();
		states.add(state);
		CmdLogModifierFormatLogical link = new CmdLogModifierFormatLogical(_doc, create.getCreatedLog(), "State", states);
		link.firstdo();
		_cmds.add(link);
		_tool.updateRessources(null);
		refresh(false);
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh(false);
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh(false);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
