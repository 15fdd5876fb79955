/*
 * Shows the graph manager's pages and graphics in a tree and turns the tree selection into lists
 * of graphics and their logical objects, and back. doCreate builds the model, filter, renderer and
 * selection mode. copyToCtrl reloads the tree, opens every page and selects the graphics given
 * through the setters. copyFromCtrl reads the selected nodes back into the two lists.
 * setMultiSelectionAllowed only takes effect if it is called before doCreate, and isAllowed is the
 * single hook that both the filter and the renderer consult.
 */
package Cvt.Box;

import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CvtPanelSelectObjects extends BoxDialogEXPanel {
	protected GraphManager _grphMng;
	protected CvtTree _tree;
	protected GraphicalTreeModel _treeModel;
	/**
	 * Read only in doCreate, so changing it later leaves the tree's selection mode as it was.
	 */
	protected boolean _multiSelectionAllowed = true;
	/**
	 * Serves as input to copyToCtrl and is replaced by the result of copyFromCtrl; _selectedGrphs
	 * below works the same way.
	 */
	protected List<Logical> _selectedLogicals;
	protected List<ToolGraph> _selectedGrphs;

	public CvtPanelSelectObjects(GraphManager mng) {
		_grphMng = mng;
	}
	@Override
	public void doCreate() {
		// A graph manager must be supplied before the tree is built, because the model, the filter
		// and the renderer all read it.
		assert (_grphMng != null);
		_treeModel = new GraphicalTreeModel(_grphMng);
		_tree = new CvtTree(_treeModel);
		// The filter is installed before the first reload so that the initial tree is already
		// filtered.
		_treeModel.setFilter(new LogicalFilter());
		_tree.setCellRenderer(new CvtTreeNodeRenderer());
		_tree.getSelectionModel().setSelectionMode(_multiSelectionAllowed ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
				: TreeSelectionModel.SINGLE_TREE_SELECTION);
		_treeModel.reload();
		this.add(new JScrollPane(_tree), new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100, 100));
	}
	public void setMultiSelectionAllowed(boolean multiSelectionAllowed) {
		_multiSelectionAllowed = multiSelectionAllowed;
	}
	public void setSelectedLogical(List<Logical> logs) {
		_selectedLogicals = logs;
	}
	public void setSelectedGraph(List<ToolGraph> tgs) {
		_selectedGrphs = tgs;
	}
	public void setGrphMng(GraphManager grphMng) {
		_grphMng = grphMng;
	}
	public List<Logical> getSelectedLogicals() {
		return _selectedLogicals;
	}
	public List<ToolGraph> getSelectedGraphs() {
		return _selectedGrphs;
	}
	public void clearSelection() {
		_tree.clearSelection();
	}
	@Override
	public void copyToCtrl() {
		// Re-rooting picks up a manager swapped in through setGrphMng after doCreate.
		_treeModel.setRoot(_grphMng);
		_treeModel.reload();
		// Each page is expanded so that the graphics under it are visible before any selection is
		// applied.
		for (Page page : _grphMng.getPages()) {
			TreeNode[] path = _treeModel.getPathToRoot(page);
			TreePath tpath = new TreePath(path);
			_tree.expandPath(tpath);
		}
		// Explicit graphics come first, followed by the graphics the mediator finds for each
		// logical; logicals without a graphic are dropped.
		List<ToolGraph> tgs = new ArrayList<>();
		if (_selectedGrphs != null) {
			tgs.addAll(_selectedGrphs);
		}
		if (_selectedLogicals != null) {
			for (Logical inputLog : _selectedLogicals) {
				ToolGraph toolGraph = _grphMng.getMediator().getGraph(inputLog);
				if (toolGraph != null) {
					tgs.add(toolGraph);
				}
			}
		}
		ArrayList<TreePath> paths = new ArrayList<>();
		for (ToolGraph toolGraph : tgs) {
			TreeNode[] path = _treeModel.getPathToRoot(toolGraph);
			TreePath tpath = new TreePath(path);
			paths.add(tpath);
		}
		// This replaces any earlier selection; if nothing was requested, an empty array clears it.
		_tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		if (!paths.isEmpty()) {
			// Scrolls to the first requested graphic, which is an explicit graphic whenever
			// _selectedGrphs is non-empty.
			_tree.scrollPathToVisible(paths.get(0));
		}
	}
	@Override
	public void copyFromCtrl() throws DialogException {
		List<CvtTreeNode> selecteds = _tree.getSelectedNodes();
		List<ToolGraph> selectedGrphs = new ArrayList<>();
		List<Logical> selectedLogs = new ArrayList<>();
		for (CvtTreeNode cvtTreeNode : selecteds) {
			// A selected node that is not a graphic, such as a page, aborts the whole read, and
			// because the fields are assigned only at the end, the previous lists stay intact.
			if (!(cvtTreeNode instanceof ToolGraph)) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _tree);
			}
			ToolGraph tg = (ToolGraph) cvtTreeNode;
			selectedGrphs.add(tg);
			// A graphic without a logical is kept in the graphics list only, so the two result
			// lists can differ in length.
			Logical log = _grphMng.getMediator().getLogical(tg);
			if (log != null) {
				selectedLogs.add(log);
			}
		}
		_selectedGrphs = selectedGrphs;
		_selectedLogicals = selectedLogs;
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Nodes that are not graphics, and groups, always pass so the containers stay in the tree; any
	 * other graphic passes only if it has a logical that isAllowed accepts.
	 */
	protected class LogicalFilter implements Filter {
		public LogicalFilter() {

		}
		@Override
		public boolean isUseFull() {
			return true;
		}
		@Override
		public boolean matchFilter(Object obj) {
			if (!(obj instanceof ToolGraph)) {
				return true;
			}
			if (obj instanceof ToolGroup) {
				return true;
			}
			ToolGraph tg = (ToolGraph) obj;
			Logical log = _grphMng.getMediator().getLogical(tg);
			if (log == null) {
				return false;
			}
			return isAllowed(log);
		}

	}

	/**
	 * By default every logical is accepted; overriding this narrows both the filter and the
	 * highlighting in the renderer.
	 */
	protected boolean isAllowed(Logical log) {
		return true;

	}

	protected class CvtTreeNodeRenderer extends DefaultTreeCellRenderer {
		public CvtTreeNodeRenderer() {

		}
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
			JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
			if (value instanceof CvtTreeNode) {
				lbl.setText(((CvtTreeNode) value).getDisplayedName());
				Icon icon = ((CvtTreeNode) value).getDisplayedIcon();
				// When the node offers no icon, the default renderer's icon is kept.
				if (icon != null) {
					lbl.setIcon(icon);
				}
				if (value instanceof ToolGraph) {
					ToolGraph tg = (ToolGraph) value;
					Logical log = _grphMng.getMediator().getLogical(tg);
					if (log != null) {
						// With the default isAllowed, every graphic that has a logical gets the
						// gray background.
						if (isAllowed(log)) {
							lbl.setBackground(Color.LIGHT_GRAY);

						}
					}
				}
			}
			return lbl;
		}
	}
}
