/*
 * Glues each group to the report of a gate drawn inside that group, for every page and every
 * nested group, as one undoable step. firstdo only builds the glues into _glues and then calls
 * redo to apply them. undo detaches and removes the same glue objects, and redo attaches and adds
 * them again, so all three work on one shared list.
 */
package Tree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import Tree.Doc.TReportGate;
import Tree.Doc.ToolGlueSubTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Glues each group of a page with the report of the gate it holds (the gate drawn in the group,
 * reported on the page), so that the group follows the report.
 */
public class TCmdReattachGroups extends Command {

	private final List<ToolGlueSubTree> _glues = new ArrayList<ToolGlueSubTree>();

	public TCmdReattachGroups(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		List<Page> pages = new ArrayList<Page>(_doc.getGraphicManager().getPages());
		// An index loop because group pages are appended while walking, so nested groups are
		// visited too.
		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			for (ToolGraph tg : page) {
				if (!(tg instanceof ToolGroup))
					continue;
				pages.add(((ToolGroup) tg).getGroup());
				// A group that already has a glue is left alone.
				if (tg.getGlue() != null)
					continue;
				// The first unglued report whose observed graphic lies on this group's page is
				// taken, and the break keeps it to one report per group.
				for (ToolGraph other : page)
					if (other instanceof TReportGate && other.getGlue() == null && ((TReportGate) other).getObserved() != null
							&& ((ToolGraph) ((TReportGate) other).getObserved()).getParentPage() == ((ToolGroup) tg).getGroup()) {
						ToolGlueSubTree glue = new ToolGlueSubTree();
						glue.setParentDoc(_doc);
						glue.setParentPage(page);
						glue.addGlued(other);
						glue.addGlued(tg);
						_glues.add(glue);
						break;
					}
			}
		}
		if (_glues.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// Applying through redo makes the first run identical to any later redo.
		redo();
	}

	@Override
	public void undo() {
		for (ToolGlueSubTree glue : _glues) {
			// Each glued graphic is detached before the glue itself is removed from its page and
			// listeners are told.
			for (ToolGraph tg : glue.getGluedList())
				tg.setGlue(null);
			glue.getParentPage().remove(glue);
			_grfManager.fireGraphRemoved(glue.getParentPage(), glue);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		for (ToolGlueSubTree glue : _glues) {
			for (ToolGraph tg : glue.getGluedList())
				tg.setGlue(glue);
			glue.getParentPage().add(glue);
			glue.updateRessources(null);
			_grfManager.fireGraphAdded(glue.getParentPage(), glue);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
