/*
 * Renames a page or a group. firstdo keeps the old name and treats an unchanged name as no effect,
 * and rename, shared by redo and undo, also updates and repaints a group's graphic.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;

/**
 * Renames a page or a group.
 */
public class CmdPageRename extends Command {

	private final Page _renamed;

	private final String _newName;

	private String _oldName;

	public CmdPageRename(Document doc, Page page, String newName) {
		super(doc);
		_renamed = page;
		_newName = newName;
	}

	@Override
	public void firstdo() {
		_oldName = _renamed.getName();
		// _newName must not be null, since equals is called on it.
		if (_newName.equals(_oldName)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void rename(String name) {
		_renamed.setName(name);
		// A group that has a graphic gets that graphic updated and repainted; a plain page only
		// fires the page change.
		if (_renamed instanceof Group && ((Group) _renamed).getToolGroup() != null) {
			((Group) _renamed).getToolGroup().updateRessources(null);
			addClipArea(((Group) _renamed).getToolGroup());
		}
		_grfManager.firePageChange(_renamed);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		rename(_oldName);
	}

	@Override
	public void redo() {
		rename(_newName);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
