/*
 * Tree of graphics bound to the application. Selecting a ToolGraph node asks the application to
 * display it, and selecting a Page node makes it the document's current page. Edit and delete are
 * added to the popup and enabled only when the document is writable. Delete wraps the removal in a
 * clipboard-delete command that is run and then pushed onto the document's undo list.
 */
package Cvt.Arbo;

import Cvt.Appl;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Tree of the graphics of the document: selecting a graphic shows it in the view, selecting a
 * page shows the page; the graphics selected can be edited and deleted.
 */
public class CvtTreeEX extends CvtTree
{
	static final long serialVersionUID = 1L;

	protected final Appl _appl;

	public CvtTreeEX(GraphicalTreeModel model, Appl appl)
	{
		super(model);
		_appl = appl;
		// This listener runs alongside the one CvtTree registers for enabling actions.
		addTreeSelectionListener(e -> {
			Document doc = _appl.getDocument();
			CvtTreeNode node = getSelectedNode();
			if (doc == null || node == null)
				return;
			if (node instanceof ToolGraph)
				_appl.displayGraphical((ToolGraph) node);
			else if (node instanceof Page)
				doc.setCurrentPage((Page) node);
		});
	}

	/** Adds the edit and delete actions to the popup menu. */
	@Override
	protected void fillPopup(JPopupMenu popup)
	{
		super.fillPopup(popup);
		_actionsMap.get("ACTION_ENTER").addTo(popup);
		_actionsMap.get("ACTION_DEL").addTo(popup);
	}

	/** The document shown must be writable. */
	@Override
	protected boolean canModifyModel()
	{
		// The null check is needed because CvtTree's constructor already calls canModifyModel
		// through updateAction, before _appl is assigned.
		Document doc = (_appl == null) ? null : _appl.getDocument();
		return doc != null && !doc.isReadOnly();
	}

	/** Edits the properties of the one graphic selected. */
	@Override
	protected void editSelection()
	{
		List<ToolGraph> graphs = getSelectedGraphs();
		// Acts only on a single selected graphic. Several graphics, or one whose properties cannot
		// be modified, do nothing.
		if (graphs.size() == 1 && graphs.get(0).isPropertiesModificable())
			graphs.get(0).setProperties();
	}

	/** Deletes the graphics selected on the current page. */
	@Override
	protected void deleteSelection()
	{
		Document doc = _appl.getDocument();
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		// Graphics of other pages are dropped, so a selection spread over several pages deletes
		// only those on the current page. Nothing happens if none remain or the user declines.
		for (ToolGraph tg : getSelectedGraphs())
			if (tg.getParentPage() == doc.getCurrentPage())
				graphs.add(tg);
		if (graphs.isEmpty() || !_appl.confirmDelete(this))
			return;
		CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(doc, graphs);
		// firstdo performs the deletion, and the command is then registered so the deletion can be
		// undone.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	private List<ToolGraph> getSelectedGraphs()
	{
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		for (CvtTreeNode node : getSelectedNodes())
			if (node instanceof ToolGraph)
				graphs.add((ToolGraph) node);
		return graphs;
	}
}
