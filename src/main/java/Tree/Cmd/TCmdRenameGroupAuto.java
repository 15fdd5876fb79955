/*
 * Renames pages and groups after their single top gate, as one undoable step. firstdo walks every
 * page and renames it when asked. renameGroups descends into groups recursively, using the groups
 * flag for the groups of a page and the subGroups flag at every deeper level. Each rename is a
 * recorded command, and undo and redo replay them.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Tree.Doc.ToolGate;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the groups (and the pages when asked) after the top gate drawn in them: the gate of the
 * page or group that has no successor on it.
 */
public class TCmdRenameGroupAuto extends Command {

	private final boolean _pages, _groups, _subGroups;
	private final CmdArray _cmds;

	/**
	 * @param pages rename the pages
	 * @param groups rename the groups of the pages
	 * @param subGroups rename the groups held in groups
	 */
	public TCmdRenameGroupAuto(Document doc, boolean pages, boolean groups, boolean subGroups) {
		super(doc);
		_pages = pages;
		_groups = groups;
		_subGroups = subGroups;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		for (Page page : new ArrayList<Page>(_doc.getGraphicManager().getPages())) {
			if (_pages)
				rename(page);
			renameGroups(page, _groups);
		}
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	private void renameGroups(Page page, boolean rename) {
		for (ToolGraph tg : new ArrayList<ToolGraph>(page))
			if (tg instanceof ToolGroup) {
				if (rename)
					rename(((ToolGroup) tg).getGroup());
				// Deeper levels always use _subGroups, whatever rename was at this level.
				renameGroups(((ToolGroup) tg).getGroup(), _subGroups);
			}
	}

	private void rename(Page page) {
		List<ToolGraph> tops = new ArrayList<ToolGraph>();
		for (ToolGraph tg : page)
			if (tg instanceof ToolGate && ((ToolNode) tg).getOutGoingLinks().isEmpty())
				tops.add(tg);
		// With no top gate, or with several, no single name applies, so the page keeps its name.
		if (tops.size() != 1)
			return;
		Logical gate = tops.get(0).getLogical();
		String name = gate.getExport();
		// An unchanged name records no command, so noEffect can hold.
		if (name.equals(page.getName()))
			return;
		CmdPageRename cmd = new CmdPageRename(_doc, page, name);
		cmd.firstdo();
		_cmds.add(cmd);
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
