/*
 * Opens the global action dialog and stops without effect unless renaming is offered, confirmed
 * and allowed for the chosen type. The candidates are every logical the manager iterates, plus
 * every graphic with no logical. For each candidate of the type whose key name contains the search
 * text, the name with every occurrence replaced is checked, then applied at once by the type's own
 * command. The commands go into _cmds and are undone or redone together.
 */
package Cvt.Cmd;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionType;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Opens the dialog of the global actions, then replaces, in the names of every object of the
 * chosen kind, the text to find by its replacement. A new name already taken or refused by the
 * kind of objects is skipped. All the renamings form one undo step.
 */
public class CmdGlobalAction extends Command {

	/** flag of the renaming action */
	public static final int ACTION_RENAME = 1;

	private final int[] _actions;

	private final CmdArray _cmds;

	/**
	 * @param actions the flags of the global actions offered
	 */
	public CmdGlobalAction(Document doc, int[] actions) {
		super(doc);
		_actions = actions;
		_cmds = new CmdArray(doc);
	}

	/**
	 * Linear search of the offered flags.
	 */
	private boolean isOffered(int action) {
		for (int offered : _actions)
			if (offered == action)
				return true;
		return false;
	}

	@Override
	public void firstdo() {
		BoxGlobalAction dlg = new BoxGlobalAction(_doc.getAppl().getCurrentModal(), _doc);
		_doc.defineGlobalAction(dlg);
		if (!isOffered(ACTION_RENAME) || !dlg.DoModal() || dlg._type == null || !dlg._type.canAction(ACTION_RENAME)) {
			withoutEffect = true;
			return;
		}
		GlobalActionType type = dlg._type;
		// the objects: the logicals, then the graphics having none (groups)
		List<Object> datas = new ArrayList<Object>();
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(0); it.hasNext();)
			datas.add(it.next());
		for (Iterator<ToolGraph> it = _grfManager.graphicIterator(); it.hasNext();) {
			ToolGraph tg = it.next();
			// Only graphics without a logical are added, so no object appears twice.
			if (_doc.getMediator().getLogical(tg) == null)
				datas.add(tg);
		}
		for (Object data : datas) {
			// Integer.MIN_VALUE marks an object that is not of the chosen type.
			if (type.isDataOf(data) == Integer.MIN_VALUE)
				continue;
			String name = type.getKeyName(data);
			if (name == null || !name.contains(dlg._find))
				continue;
			// Every occurrence is replaced. Example: "PumpA_Pump" with "Pump" replaced by "Valve"
			// gives "ValveA_Valve".
			String newName = name.replace(dlg._find, dlg._replace);
			// Each renaming runs before the next object is handled, so a name that an earlier
			// object has just taken counts as taken here and the later object is skipped.
			if (!type.verifyName(_doc, newName) || type.find(_doc, data, newName, -1) != null)
				continue;
			Command cmd = type.define(data, newName, -1, false);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
