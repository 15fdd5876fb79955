/*
 * Shows the logical model in a lazily loaded tree and routes user actions on it back to the
 * application. Selecting a node that holds a Logical asks the Appl to display it, and the popup
 * offers an enable check, a spreadsheet export, the inherited items and the delete and enter
 * actions. The enable check drives updateAction: when it is cleared, every other action is
 * disabled and the model is refreshed with a null document. Deletion groups the selected nodes'
 * graphics by page and records one command per page in a single undo step, while editing opens the
 * properties of the one selected node's graphic.
 */
package Tree.ArboLog;

import Bool.Doc.GateType;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeLazy;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeNodeDisplay;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.Export.Excel.XlsWriter;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.JTree2TableConverter;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree that display the logical model Manage the popup menu, send command, ...
 */
public class TTreeEX extends CvtTreeLazy {
	/**
	 * Source of the current document, options, view and logical display; every action reads the
	 * document through it when it runs, so a document change needs no update here.
	 */
	private Appl					_appl;
	protected static final String	ACTION_ENABLE				= "ACTION_ENABLE";
	protected static final String	ACTION_EXPORT_TREE_TO_XLSX	= "ACTION_EXPORT_TREE_TO_XLSX";

	public TTreeEX(TLogTreeModel model, Appl appl) {
		super(model);
		_appl = appl;

		addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// With no selection the last path component is null, so deselection events return
				// here.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
				if (node == null)
					return;
				Object nodeInfo = node.getUserObject();
				// Only Logical user objects are displayed; any other user object is ignored.
				if (nodeInfo instanceof Logical) {
					Logical logNode = (Logical) nodeInfo;
					_appl.displayLogical(logNode);
				}
			}
		});

	}

	@Override
	protected boolean canModifyModel() {
		Document doc = _appl.getDocument();
		// A missing or read-only document blocks model edits whatever the parent class allows.
		boolean docIsModifiable = doc != null && !doc.isReadOnly();
		return docIsModifiable && super.canModifyModel();
	}

	/**
	 * Verify the loop on parenthood
	 */
	protected boolean verifyLoop(CvtTreeNode node) {
		// A leaf has no children through which a loop could close, so it passes without a check.
		if (node.isLeaf())
			return true;
		Object nodeInfo = ((DefaultMutableTreeNode) node).getUserObject();
		if (nodeInfo instanceof LogGate) {
			LogGate gate = (LogGate) nodeInfo;
			List<Logical> logs = new ArrayList<Logical>();
			// A false result means findLoop found a loop and filled logs; after reversal the first
			// element becomes the error's subject, and the whole list is appended to the message.
			if (gate.findLoop(logs, 1234L, 5678L) == false) {
				Collections.reverse(logs);
				GRIFMessages msgs = new GRIFMessages();
				GRIFMessageLog.addLogicalError(msgs, logs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n"
						+ logs.toString());
				GRIFMessagesBox.showMessages(this, msgs);
				// False tells the caller the parenthood is rejected, after the messages have been
				// shown.
				return false;
			}
		}
		return true;
	}

	@Override
	protected void createAction() {
		super.createAction();

		// -----------
		// add "enable" button
		_actionsMap.put(ACTION_ENABLE, new GrifAbstractCheckAction("GLOBAL_ENABLE") {
			public void actionPerformed(ActionEvent ev) {
				TLogTreeModel model = (TLogTreeModel) getModel();
				boolean selected = isSelected();
				// isSelected still holds the state before this click: a checked action detaches
				// the model from the document, unchecks itself and disables the tree, while an
				// unchecked one reattaches the current document, rechecks itself and re-enables
				// the tree.
				if (selected) {
					model.refreshDoc(null);
				} else {
					model.refreshDoc(_appl.getDocument());
				}
				refreshSelect(! selected);
				// Runs after refreshSelect because updateAction reads the new check state.
				updateAction();
				TTreeEX.this.setEnabled(! selected);
			}
		});
		// The tree starts on the document, so the check starts selected.
		((GrifAbstractCheckAction) _actionsMap.get(ACTION_ENABLE)).refreshSelect(true);

		_actionsMap.put(ACTION_EXPORT_TREE_TO_XLSX, new GrifAbstractAction("GLOBAL_EXPORT", ResIcon.getIcon("EXPORT_XLS")) {
			public void actionPerformed(ActionEvent ev) {
				// Every node is expanded before conversion, which leaves the tree fully expanded
				// on screen afterwards.
				TTreeEX.this.expandAll();
				JTree2TableConverter converter = new JTree2TableConverter();
				converter.setTree(TTreeEX.this);
				// The renderer decides the text of each exported cell; see XLSXRenderer.
				converter.setRenderer(new XLSXRenderer());
				CvtDefaultTableModel table = converter.convert();
				XlsWriter.exportTable(new JTable(table), TTreeEX.this, "Export", "");
			}
		});
	}

	@Override
	protected void fillPopup(JPopupMenu popup) {
		// Popup order: enable check, separator, export, inherited items, then delete and enter,
		// which are looked up by their string keys.
		_actionsMap.get(ACTION_ENABLE).addTo(popup);
		popup.addSeparator();
		_actionsMap.get(ACTION_EXPORT_TREE_TO_XLSX).addTo(popup);
		super.fillPopup(popup);
		popup.add(_actionsMap.get("ACTION_DEL"));
		popup.add(_actionsMap.get("ACTION_ENTER"));
	}

	@Override
	protected void updateAction() {
		boolean enable = ((GrifAbstractCheckAction) _actionsMap.get(ACTION_ENABLE)).isSelected();

		if (! enable) {
			// Disables every action, the enable check included, so the last line must re-enable it
			// or the user could never check it again.
			for (Map.Entry<String, GrifAbstractAction> entry : _actionsMap.entrySet()) {
				GrifAbstractAction action = entry.getValue();
				if (null != action) {
					action.setEnabled(false);
				}
			}
		} else {
			super.updateAction();
			updateExpandAction();
		}
		_actionsMap.get(ACTION_ENABLE).setEnabled(true);
	}

	private void updateExpandAction() {
		GrifAbstractAction export = _actionsMap.get(ACTION_EXPORT_TREE_TO_XLSX);
		if (export != null) {
			List<CvtTreeNode> nodes = getSelectedNodes();
			// Export is allowed only when exactly one node is selected and it has no parent;
			// selecting the root and a child gives two nodes and disables it.
			export.setEnabled(nodes.size() == 1 && nodes.get(0).getParent() == null);
		}
	}

	@Override
	protected void editSelection() {
		Document doc = _appl.getDocument();
		// Editing needs a writable document, as in canModifyModel.
		if (doc == null || doc.isReadOnly()) return;
		List<CvtTreeNode> nodes = getSelectedNodes();
		// Zero or several selected nodes leave nothing to edit.
		if (nodes.size() != 1)
			return;
		CvtDefaultMutableTreeNode nodeWrapper = (CvtDefaultMutableTreeNode) nodes.get(0);
		Object userObject = nodeWrapper.getUserObject();
			
		if (userObject instanceof LogNode) {
			LogNode logNode = (LogNode) userObject;
			// The mediator maps the logical node to its graphic, whose property dialog is opened.
			ToolNode toolNode = (ToolNode) doc.getMediator().getGraph(logNode);
			toolNode.setProperties();
		}
	}

	protected void deleteSelection() {
		Document doc = _appl.getDocument();
		if (doc == null) return;
		// The graphic selection is cleared and the current page repainted before the tree
		// selection is read, so this happens even when nothing is selected.
		doc.getGraphicManager().clearAllSelection();
		doc.getAppl().getView().addClipArea(doc.getCurrentPage().getBoundsOfPage(true));
		doc.getAppl().getView().updateView();

		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.isEmpty()) return;
		
		// Graphics are grouped by page because each delete command is bound to one page through
		// setCurrentPage.
		Map<Page,List<ToolGraph>> pertinentGraph = new HashMap<Page,List<ToolGraph>>();
		for (CvtTreeNode cvtTreeNode : nodes) {
			CvtDefaultMutableTreeNode nodeWrapper = (CvtDefaultMutableTreeNode) cvtTreeNode;
			Object userObject = nodeWrapper.getUserObject();
			
			if (userObject instanceof LogNode) {
				LogNode logNode = (LogNode) userObject;
				ToolNode toolNode = (ToolNode) doc.getMediator().getGraph(logNode);
				Page parentPage = toolNode.getParentPage();
				if (pertinentGraph.get(parentPage)==null) {
					pertinentGraph.put(parentPage, new ArrayList<ToolGraph>());
				}
				pertinentGraph.get(parentPage).add(toolNode);
			}
			else {
				// A single selected node that is not a LogNode cancels the whole deletion with a
				// message, before any command has run.
				CvtOptionPane.showMessageDialog(TTreeEX.this,ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT"));
				return ;
			}

		}
		// we show this popup only if preference ConfirmDelete
		// -----------
		if (_appl.getApplOptions().isProperty("Options", "ConfirmDelete")) {
			boolean confirmRemove = pertinentGraph.isEmpty() == false;
			if (confirmRemove) {
				int ret = CvtOptionPane.showConfirmDialog(TTreeEX.this, ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM"));
				// Any answer other than Yes cancels before anything is deleted.
				if( ret!=JOptionPane.YES_OPTION) return ;
			}
		}
		
		CmdArray cmds = new CmdArray(doc);
		Set<Map.Entry<Page,List<ToolGraph>>> pages = pertinentGraph.entrySet();
		for (Map.Entry<Page, List<ToolGraph>> entry : pages) {
			List<ToolGraph> grfs = entry.getValue();
			CmdClipboardDelete cmd = new CmdClipboardDeleteTools(doc, grfs);
			cmd.setCurrentPage(entry.getKey());
			// Each page's command is executed at once and collected; registering the array as one
			// undo step lets a single undo restore every page.
			cmd.firstdo();
			cmds.add(cmd);			
		}
		doc.addCommandUndo(cmds);
		
	}
	
	public class XLSXRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object treeNode, boolean isSelected, boolean hasFocus, int row, int column) {
			Object node;
			// Cell values may be tree nodes wrapping a user object or plain objects, so both are
			// unwrapped to node.
			if (treeNode instanceof CvtDefaultMutableTreeNode) {
				node = ((CvtDefaultMutableTreeNode) treeNode).getUserObject();
			} else
				node = treeNode;

			String text;
			// The document's tree manager is shown by its file name.
			if (node instanceof TreeManager) {
				text = ((TreeManager) node).getDoc().getFileName();
			} else if (node instanceof LogGate) {
				LogGate gate = (LogGate) node;
				GateType gateLogic = gate.getGateType();
				StringBuilder txt = new StringBuilder();
				txt.append(gate.getDisplayedName());
				txt.append(" (");
				// A k-out-of-n gate shows its threshold and input count, so k = 2 with 3 inputs
				// gives "Name (2/3)"; other gates show the type's base name in the parentheses.
				if (gateLogic == GateType.KOFN) {
					txt.append(gate.getK());
					txt.append("/");
					txt.append(gate.getCountPrev());
				} else
					txt.append(gateLogic.getBaseName());
				txt.append(")");
				text = txt.toString();
			} else if (node instanceof CvtTreeNodeDisplay) {
				text = ((CvtTreeNodeDisplay) node).getDisplayedName();
			} else if (treeNode instanceof CvtTreeNodeDisplay) {
				text = ((CvtTreeNodeDisplay) treeNode).getDisplayedName();
			} else {
				text = String.valueOf(node);
			}

			setText(text);
			// Returns itself, as DefaultTableCellRenderer does, after setting the text.
			return this;
		}
	}

	public DefaultTableCellRenderer getEXCELRenderer() {
		// A new renderer is made on each call.
		return new XLSXRenderer();
	}
}
