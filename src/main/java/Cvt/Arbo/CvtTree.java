/*
 * Base JTree for workshop trees. The constructor creates four actions in an insertion-ordered map,
 * lets fillPopup place some of them in a popup menu, and re-enables the actions at each selection
 * change. Subclasses adjust behaviour by overriding createAction, fillPopup, canModifyModel,
 * editSelection and deleteSelection. In this class, edit and delete do nothing and only expand and
 * collapse reach the popup. Selected path components must be CvtTreeNodes, because the selection
 * getters cast them.
 */
package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the workshop: its nodes are CvtTreeNodes; a popup menu offers its actions (expand,
 * collapse, edit and delete the selection), enabled after the selection.
 */
public class CvtTree extends JTree
{
	static final long serialVersionUID = 1L;

	/** Actions of the popup menu, by key */
	protected Map<String, GrifAbstractAction> _actionsMap = new LinkedHashMap<String, GrifAbstractAction>();

	public CvtTree(TreeModel model)
	{
		super(model);
		setRootVisible(true);
		// The actions must exist before fillPopup and updateAction read them from the map;
		// otherwise get would return null.
		createAction();
		JPopupMenu popup = new JPopupMenu();
		fillPopup(popup);
		setComponentPopupMenu(popup);
		addTreeSelectionListener(e -> updateAction());
		// Initial call so that edit and delete start disabled while nothing is selected.
		updateAction();
	}

	/** Creates the actions: ACTION_EXPAND, ACTION_COLLAPSE, ACTION_ENTER (edit), ACTION_DEL. */
	protected void createAction()
	{
		_actionsMap.put("ACTION_EXPAND", new GrifAbstractAction("DLG_ARBO_ACTION_EXPAND") {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				expandAll();
			}
		});
		_actionsMap.put("ACTION_COLLAPSE", new GrifAbstractAction("DLG_ARBO_ACTION_COLLAPSE") {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Goes from the last row back to row 1 because collapsing a row removes the rows
				// below it and shifts later indexes. Stopping at 1 leaves row 0, the root,
				// expanded so the first level stays visible.
				for (int i = getRowCount() - 1; i > 0; i--)
					collapseRow(i);
			}
		});
		_actionsMap.put("ACTION_ENTER", new GrifAbstractAction("DLG_ARBO_ACTION_ENTER") {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				editSelection();
			}
		});
		_actionsMap.put("ACTION_DEL", new GrifAbstractAction("DLG_ARBO_ACTION_DEL") {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteSelection();
			}
		});
	}

	/** Fills the popup menu with the expand and collapse actions. */
	protected void fillPopup(JPopupMenu popup)
	{
		_actionsMap.get("ACTION_EXPAND").addTo(popup);
		_actionsMap.get("ACTION_COLLAPSE").addTo(popup);
		popup.addSeparator();
	}

	/** Enables the actions after the selection. */
	protected void updateAction()
	{
		boolean selected = !getSelectedNodes().isEmpty();
		// Edit and delete are enabled only with at least one selected node and a model that may
		// change.
		_actionsMap.get("ACTION_ENTER").setEnabled(selected && canModifyModel());
		_actionsMap.get("ACTION_DEL").setEnabled(selected && canModifyModel());
	}

	/** @return true if the edit and delete actions may change the model */
	protected boolean canModifyModel()
	{
		return true;
	}

	/** Edits the selection: nothing in a tree that only shows. */
	protected void editSelection()
	{
		// Nothing to edit
	}

	/** Deletes the selection: nothing in a tree that only shows. */
	protected void deleteSelection()
	{
		// Nothing to delete
	}

	/** Clears the selection when the tree is no longer used, and updates the actions. */
	protected void refreshSelect(boolean enabled)
	{
		// With false the selection is cleared first, so the following update leaves edit and
		// delete disabled.
		if (!enabled)
			clearSelection();
		updateAction();
	}

	/** Expands every node. */
	public void expandAll()
	{
		// getRowCount is read again on each pass, so rows revealed by an expansion are expanded
		// too. For example, expanding row 0 with three children raises the count from 1 to 4.
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
	}

	/** @return the last selected node, null without selection */
	public CvtTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		return (path == null) ? null : (CvtTreeNode) path.getLastPathComponent();
	}

	/** @return the selected nodes */
	public List<CvtTreeNode> getSelectedNodes()
	{
		List<CvtTreeNode> nodes = new ArrayList<CvtTreeNode>();
		TreePath[] paths = getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected, and the list is then returned
		// empty.
		if (paths != null)
			for (TreePath path : paths)
				nodes.add((CvtTreeNode) path.getLastPathComponent());
		return nodes;
	}

	/** @return the text of a node: its displayed name */
	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Values that are not CvtTreeNodeDisplay fall back to JTree's default text, which uses
		// toString.
		if (value instanceof CvtTreeNodeDisplay)
			return ((CvtTreeNodeDisplay) value).getDisplayedName();
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}
}
