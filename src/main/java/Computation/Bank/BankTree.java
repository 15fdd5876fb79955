/*
 * Swing tree that shows a document's result bank, with an action map wiring the selection to
 * result displayers, bank commands and engine batch computation. Actions are created once in
 * createAction, enabled by updateAction according to the current selection, and placed by key in
 * the popup and the toolbar. Modifying actions run through doCommand, so commands that have an
 * effect are recorded for undo on the document. The modification flag gates every editing action
 * and is also what the base tree sees through canModifyModel.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportBankNodeToXMLSS;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Tree of a result bank, with its actions: show the results of a case (as they are, as a
 * synthesis, compared with others), choose the displayed case, export; and, when modifications
 * are allowed, add, duplicate, edit, erase the results of, compute (a batch) and delete nodes.
 */
public class BankTree extends CvtTree {
	protected final Appl _appl;
	/**
	 * Defaults to true. Changing it re-runs updateAction, so the enabled state of the editing
	 * actions follows at once.
	 */
	private boolean _allowModifications = true;

	public BankTree(BankTreeModel model, Appl appl) {
		super(model);
		_appl = appl;
	}

	public void setAllowModifications(boolean allowModifications) {
		_allowModifications = allowModifications;
		updateAction();
	}

	@Override
	protected boolean canModifyModel() {
		return _allowModifications;
	}

	/**
	 * Null when the model currently shows no bank.
	 */
	private Document getDoc() {
		ResultBank bank = ((BankTreeModel) getModel()).getBank();
		return bank == null ? null : bank.getDocument();
	}

	private Window getWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	/** @return the selected case, null when the selected node is not one */
	private CaseAnalysis getSelectedCase() {
		CvtTreeNode node = getSelectedNode();
		return node instanceof CaseAnalysis ? (CaseAnalysis) node : null;
	}

	private static EngineManager getEngine(CaseAnalysis ca) {
		return ComputeManager.getEngine(ca.getEngineID());
	}

	/**
	 * Base for actions on one case: the event is ignored unless the selected node is a
	 * CaseAnalysis, and the subclass receives that case.
	 */
	private abstract class CaseAction extends GrifAbstractAction {
		CaseAction(String key) {
			super(key);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CaseAnalysis ca = getSelectedCase();
			if (ca != null)
				actionPerformed(ca);
		}

		abstract void actionPerformed(CaseAnalysis ca);
	}

	@Override
	protected void createAction() {
		super.createAction();
		_actionsMap.put("ACTION_REFRESH", new GrifAbstractAction("GLOBAL_REFRESH") {
			@Override
			public void actionPerformed(ActionEvent e) {
				((BankTreeModel) getModel()).reload();
			}
		});
		_actionsMap.put("ACTION_DISPLAY", new CaseAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS") {
			@Override
			void actionPerformed(CaseAnalysis ca) {
				// The displayer comes from the engine whose ID the case holds; the tree is passed
				// along as the last argument.
				getEngine(ca).createResultDisplayer().displayResults(getWindow(), getDoc(), ca, BankTree.this);
			}
		});
		_actionsMap.put("ACTION_SYNTHESIS", new CaseAction("DLG_BANK_ACTION_SYNTHESIS") {
			@Override
			void actionPerformed(CaseAnalysis ca) {
				getEngine(ca).createResultDisplayer().displaySynthesisResults(getWindow(), getDoc(), ca, BankTree.this);
			}
		});
		_actionsMap.put("ACTION_COMPARE", new GrifAbstractAction("DLG_BANK_ACTION_COMPARE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only case nodes in the selection are compared and directories are skipped. The
				// displayer of the first case's engine serves all of them.
				List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
				for (CvtTreeNode node : getSelectedNodes())
					if (node instanceof CaseAnalysis)
						cases.add((CaseAnalysis) node);
				if (cases.isEmpty())
					return;
				// displayCompareResults takes cases keyed by document, so all of them go under
				// this tree's document.
				Map<Document, List<CaseAnalysis>> byDoc = new HashMap<Document, List<CaseAnalysis>>();
				byDoc.put(getDoc(), cases);
				getEngine(cases.get(0)).createResultDisplayer().displayCompareResults(getWindow(), byDoc, BankTree.this);
			}
		});
		_actionsMap.put("ACTION_DISPLAYED", new CaseAction("DLG_BANK_ACTION_DISPLAYED") {
			@Override
			void actionPerformed(CaseAnalysis ca) {
				// Goes through the bank so that its listeners, the tree model among them, hear of
				// the change.
				getDoc().getResultBank().setDisplayedCase(ca);
			}
		});
		_actionsMap.put("ACTION_EXPORT", new GrifAbstractAction("GLOBAL_EXPORT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtTreeNode node = getSelectedNode();
				// Export runs firstdo directly and never goes on the undo stack.
				if (node instanceof BankNode)
					new CmdExportBankNodeToXMLSS(getDoc(), (BankNode) node).firstdo();
			}
		});
		_actionsMap.put("ACTION_ADD_CA", new GrifAbstractAction("GLOBAL_ADD") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDoc();
				// The new case takes the engine of the selected case, or of the first engine's
				// default case when no case is selected; with neither, nothing happens.
				CaseAnalysis model = getSelectedCase() != null ? getSelectedCase() : doc.getResultBank().getDefaultCaseAnalysis();
				if (model == null)
					return;
				doCommand(new CmdCreateNewCAInBank(doc, model.getEngineID()));
			}
		});
		_actionsMap.put("ACTION_DUPLICATE", new GrifAbstractAction("GLOBAL_DUPLICATE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtTreeNode node = getSelectedNode();
				// The bank root cannot be duplicated; any directory or case can.
				if (node instanceof BankNode && !(node instanceof ResultBank))
					doCommand(new CmdDuplicateBankNode(getDoc(), (BankNode) node, BankTree.this));
			}
		});
		_actionsMap.put("ACTION_ERASE", new CaseAction("DLG_BANK_ACTION_ERASE") {
			@Override
			void actionPerformed(CaseAnalysis ca) {
				doCommand(new CmdEraseResultOfCase(getDoc(), ca));
			}
		});
		_actionsMap.put("ACTION_BATCH", new GrifAbstractAction("DLG_BANK_ACTION_BATCH") {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtTreeNode node = getSelectedNode();
				// Only a directory below the bank root is computed as a batch. The engine comes
				// from the first case among its direct children, and computeBatch is called once
				// for the whole directory. A directory with no direct case does nothing.
				if (!(node instanceof ResultBankDir) || node instanceof ResultBank)
					return;
				for (BankNode child : ((ResultBankDir) node).getChildren())
					if (child instanceof CaseAnalysis) {
						getEngine((CaseAnalysis) child).computeBatch(getDoc(), (ResultBankDir) node);
						return;
					}
			}
		});
	}

	/**
	 * Runs a command and adds it to its document's undo history only when it reports an effect, so
	 * commands with no effect leave no undo entry.
	 */
	private void doCommand(Command cmd) {
		cmd.firstdo();
		if (!cmd.noEffect())
			cmd.getDoc().addCommandUndo(cmd);
	}

	@Override
	protected void fillPopup(JPopupMenu popup) {
		super.fillPopup(popup);
		for (String key : Arrays.asList("ACTION_DISPLAY", "ACTION_SYNTHESIS", "ACTION_COMPARE", "ACTION_DISPLAYED", "ACTION_EXPORT"))
			_actionsMap.get(key).addTo(popup);
		popup.addSeparator();
		// ACTION_ENTER and ACTION_DEL are not created in this class; they must already be in the
		// map from the base class.
		for (String key : Arrays.asList("ACTION_ADD_CA", "ACTION_ENTER", "ACTION_DUPLICATE", "ACTION_ERASE", "ACTION_BATCH", "ACTION_DEL"))
			_actionsMap.get(key).addTo(popup);
	}

	@Override
	protected void updateAction() {
		super.updateAction();
		List<CvtTreeNode> nodes = getSelectedNodes();
		// Single-node actions need exactly one selected node. With several selected, node is null
		// and, among the viewing actions, only comparison stays enabled.
		CvtTreeNode node = nodes.size() == 1 ? nodes.get(0) : null;
		boolean ca = node instanceof CaseAnalysis;
		// The bank is itself a ResultBankDir, so it is excluded explicitly.
		boolean dir = node instanceof ResultBankDir && !(node instanceof ResultBank);
		_actionsMap.get("ACTION_DISPLAY").setEnabled(ca);
		_actionsMap.get("ACTION_SYNTHESIS").setEnabled(ca);
		_actionsMap.get("ACTION_COMPARE").setEnabled(!nodes.isEmpty());
		_actionsMap.get("ACTION_DISPLAYED").setEnabled(ca);
		_actionsMap.get("ACTION_EXPORT").setEnabled(node != null);
		// Adding needs no selection, because the action falls back to the engine of the default
		// case.
		_actionsMap.get("ACTION_ADD_CA").setEnabled(canModifyModel());
		_actionsMap.get("ACTION_DUPLICATE").setEnabled(canModifyModel() && (ca || dir));
		_actionsMap.get("ACTION_ERASE").setEnabled(canModifyModel() && ca);
		_actionsMap.get("ACTION_BATCH").setEnabled(canModifyModel() && dir);
	}

	/** Edits the options of the selected case. */
	@Override
	protected void editSelection() {
		CaseAnalysis ca = getSelectedCase();
		Document doc = getDoc();
		// Only when editOptions reports true are the listeners told of the node change and the
		// document marked modified.
		if (ca != null && ca.editOptions(getWindow(), doc)) {
			doc.getResultBank().fireChangeBankNode(ca);
			doc.setModified(true);
		}
	}

	/** Deletes the selected nodes, the bank and its default cases aside. */
	@Override
	protected void deleteSelection() {
		// The confirmation comes first; refusing leaves the bank untouched.
		if (!_appl.confirmDelete(this))
			return;
		Document doc = getDoc();
		ResultBank bank = doc.getResultBank();
		CmdArray cmds = new CmdArray(doc);
		for (CvtTreeNode node : getSelectedNodes()) {
			// The bank root and each engine's default case are skipped silently, so no delete
			// removes them.
			if (node instanceof ResultBank || (node instanceof CaseAnalysis && bank.isDefaultCaseAnalysis((CaseAnalysis) node)))
				continue;
			BankNode bankNode = (BankNode) node;
			BankNode parent = bankNode.getParent();
			// A delete is built as an inverted add. The add command records the node, its parent
			// and its current index, so undoing the delete reinserts the node where it was.
			CmdAddBankObject add = new CmdAddBankObject(doc, bankNode, parent, parent.getIndex(bankNode));
			// firstdo and redo remove the node through add.undo, and undo puts it back through
			// add.redo. Each step also fires the bank event and marks the document modified.
			cmds.add(new Command(doc) {
				@Override
				public void firstdo() {
					add.undo();
				}

				@Override
				public void undo() {
					add.redo();
				}

				@Override
				public void redo() {
					add.undo();
				}

				@Override
				public boolean isUndoable() {
					return true;
				}
			});
		}
		// All removals go into one CmdArray, so a single undo restores every deleted node
		// together.
		doCommand(cmds);
	}

	/** @return the actions of the tool bar (null: a space) */
	public List<GrifAbstractAction> getActionsForButtons() {
		// ACTION_EXPAND, ACTION_COLLAPSE and ACTION_DEL come from the base tree's map.
		return Arrays.asList(_actionsMap.get("ACTION_REFRESH"), _actionsMap.get("ACTION_EXPAND"), _actionsMap.get("ACTION_COLLAPSE"), null,
				_actionsMap.get("ACTION_DISPLAY"), _actionsMap.get("ACTION_SYNTHESIS"), _actionsMap.get("ACTION_DISPLAYED"),
				_actionsMap.get("ACTION_EXPORT"), null, _actionsMap.get("ACTION_ADD_CA"), _actionsMap.get("ACTION_DUPLICATE"),
				_actionsMap.get("ACTION_ERASE"), _actionsMap.get("ACTION_DEL"));
	}

	/** Titles again (language change) and redraw. */
	public void refreshUI() {
		for (GrifAbstractAction action : _actionsMap.values())
			action.refreshUI();
		updateUI();
	}
}
