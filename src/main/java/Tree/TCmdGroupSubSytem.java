/*
 * Undoable command that, for each selected gate not yet glued, gathers the gate, every graphic
 * feeding it on the page and the links between them into a new ToolGlueSubTree. firstdo builds the
 * glues once and applies them through redo; undo detaches every glued graphic and removes the
 * glues from the page, and redo attaches them again, each time firing the graphic event, marking
 * the document modified and refreshing.
 */
package Tree;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Glues each selected gate with the sub-tree drawn under it on its page (nodes and links), so that
 * the sub-system moves as one; graphics already glued are left out.
 */
public class TCmdGroupSubSytem extends AbstractContextualCommand {

	private final List<ToolGlueSubTree> _glues = new ArrayList<ToolGlueSubTree>();

	public TCmdGroupSubSytem(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		// The page's input map is built once and shared by every selected gate.
		Map<ToolGraph, List<ToolGraph>> inputs = TCmdOrganisePage.getInputs(_page);
		for (ToolGraph tg : _graphsList) {
			if (!(tg instanceof ToolGate) || tg.getGlue() != null)
				continue;
			Set<ToolGraph> tree = new LinkedHashSet<ToolGraph>();
			collect(tg, inputs, tree);
			// Links are added after the walk, so only links with both ends inside the sub-tree
			// join: a link from the gate to a node above it stays out.
			for (ToolGraph other : _page)
				if (other instanceof ToolLink && tree.contains(((ToolLink) other).getSource())
						&& tree.contains(((ToolLink) other).getDestination()))
					tree.add(other);
			ToolGlueSubTree glue = new ToolGlueSubTree();
			glue.setParentDoc(_doc);
			glue.setParentPage(_page);
			// Graphics that are already in a glue are left out of this one.
			for (ToolGraph glued : tree)
				if (glued.getGlue() == null)
					glue.addGlued(glued);
			_glues.add(glue);
		}
		// With no gate to glue the command is flagged as without effect and nothing changes.
		if (_glues.isEmpty()) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private static void collect(ToolGraph node, Map<ToolGraph, List<ToolGraph>> inputs, Set<ToolGraph> tree) {
		// add returns false for a graphic already gathered, which stops on shared inputs and on
		// cycles.
		if (!tree.add(node))
			return;
		// A node with no inputs gets an empty list and ends the walk.
		for (ToolGraph in : inputs.getOrDefault(node, new ArrayList<ToolGraph>()))
			collect(in, inputs, tree);
	}

	@Override
	public void undo() {
		for (ToolGlueSubTree glue : _glues) {
			// Iterates a copy so that clearing glues does not depend on the glued list staying
			// unchanged.
			for (ToolGraph tg : new ArrayList<ToolGraph>(glue.getGluedList()))
				tg.setGlue(null);
			_page.remove(glue);
			_grfManager.fireGraphRemoved(_page, glue);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		for (ToolGlueSubTree glue : _glues) {
			for (ToolGraph tg : glue.getGluedList())
				tg.setGlue(glue);
			_page.add(glue);
			glue.updateRessources(null);
			_grfManager.fireGraphAdded(_page, glue);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
