/*
 * Lets the user pick an open document, browse the case analyses of its result bank in a tree, and
 * copy selected cases into a table of (document, case) rows that can be edited, multi-edited,
 * duplicated or removed before a batch computation. Selecting a document refreshes the shared tree
 * model and preselects the last computed case, or else the default one. On validation,
 * copyFromCtrl hands the table model to the ComputePreparePanelAction, which verifies it and
 * builds the stoppable action read back through getAction. The action must be set before doCreate
 * runs, since the table model comes from it. Closing the panel clears the tree.
 */
package Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdDuplicateBankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxEditMultiTable;
import Cvt.Box.CurrentDocsPanel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Action.ActionStoppable;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.SwingUtils;
import Util.Swing.Table.JTableHTMLImportable;
import Util.Xml.HtmlTableHandlerForTableModel;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel permettant de lancer des calculs en préparant plusieurs {@link CaseAnalysis case analysis} par document
 */
public class ComputePreparePanel extends BoxDialogEXPanel implements LanguageChangeListener{

	private Appl _appl;
	private CurrentDocsPanel _docsPanel;
	/**
	 * Shared by the document-selection callback, the add button, the duplicate command and
	 * onClosing, so it must exist before any of them run.
	 */
	private BankTree _bankTree;
	
	private CvtJXTable _casesCtrl;
	/**
	 * Supplied by _action, so the action subclass decides the table's columns.
	 */
	private CaseAnalysisTableModel _casesModel;
	private ComputePreparePanelAction _action;
	
	/**
	 * Stays null until copyFromCtrl returns normally.
	 */
	private ActionStoppable _actionResult = null;
	
	public ComputePreparePanel(Appl appl, ComputePreparePanelAction action){
		_appl = appl;
		_action = action;
	}
	public void register(){
		_appl.addLggChgListener(this);
	}
	
	@Override
	public void doCreate() {
		
		//création pour la liste des documents ouverts en cours dans CVT
		_docsPanel = new CurrentDocsPanel(_appl) {
			@Override
			protected void selectionChanged(Document doc) {
				// With no document selected, the tree keeps its previous content and selection.
				if(doc==null) return;
				
				//si on sélectionne un document, on met à jour l'arbre représentant les cas
				BankTreeModel treeModel = (BankTreeModel) _bankTree.getModel();
				treeModel.refreshDoc(doc);
				
				//on modifie la sélection par défaut dans le cas où dernière courbe préparée
				CaseAnalysis selection = doc.getResultBank().getLastComputingCaseAnalysis();
				// A document with no computed case yet falls back to its default case analysis.
				if(selection==null){
					selection = doc.getResultBank().getDefaultCaseAnalysis();
				}
				// The tree path is built from the bank's own path to the case, so the selected
				// node matches the refreshed model.
				_bankTree.getSelectionModel().setSelectionPath(new TreePath(ResultBank.getCAPath(selection)));
			}
		};
		_docsPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPUTE_PREPARE_DOCUMENTS_TITLE")));
		
		//création pour la liste des cas des documents ouverts en cours dans CVT
		CvtJPanel panelBank = createBankPanel();
		panelBank.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CA")));
		
		//Bouton d'ajout d'un cas à la liste actuelle
		AbstractButton addButton = createAddButton();
		addButton.setHideActionText(true);
		addButton.setSize(32, 32);
		
		//création pour la liste finale des cas des documents ouverts en cours dans CVT
		CvtJPanel panelCases = createCasesPanel();
		panelCases.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPUTE_PREPARE_CASES_TITLE")));
		
		//layout général
		JPanel panelTop = new CvtJPanel();
		// An empty panel in column 0 takes weight 20 as a left spacer, balancing the add button's
		// weight of 20 on the right.
		panelTop.add(new JPanel(), 		new GBC(0,0).setFill(GridBagConstraints.BOTH).	  setWeight(20, 100));
		panelTop.add(_docsPanel, 		new GBC(1,0).setFill(GridBagConstraints.BOTH).	  setWeight(30, 100));
		panelTop.add(panelBank,   		new GBC(2,0).setFill(GridBagConstraints.BOTH).	  setWeight(30, 100));
		panelTop.add(addButton,  		new GBC(3,0).setFill(GridBagConstraints.NONE).    setWeight(20, 100).setAnchor(GridBagConstraints.WEST).setInsets(0, 20, 0, 0));
		
		// The top row gets 40 percent of the vertical space and the cases table below gets 60
		// percent.
		add(panelTop  ,new GBC(0,0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(100,40));
		add(panelCases,new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100, 60));
		
	}

	@Override
	public void copyToCtrl() {
		// Nothing is copied in, because the table content already lives in the model obtained from
		// the action.
		assert _action!=null;
	}

	/**
	 * on vérifie la liste de cas
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		// Reset first so that, if verification throws, getAction returns null instead of an action
		// from an earlier validation.
		_actionResult = null;
		_actionResult = _action.verifyAndCreateAction(Appl.getAppl().getFrame(), _casesModel);
	}
	public ActionStoppable getAction(){
		return _actionResult;
	}

	@Override
	public void onClosing() {
		super.onClosing();
		
		// on réinitialise l'arbre
		BankTreeModel treeModel = (BankTreeModel) _bankTree.getModel();
		// Refreshing with null empties the tree, so the next opening does not show the previous
		// document's cases.
		treeModel.refreshDoc(null);
	}
	@Override
	public void refreshUI() {
		//nothing
	}
	
	private CvtJPanel createCasesPanel(){
		// création du tableau
		_casesModel = _action.getCATableModel();
		_casesCtrl = new CvtJXTable(_casesModel) {
			@Override
			public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(
					JTableHTMLImportable table, TableModel tableModel,
					int startingRow, int startingCol) {
				// Pasted HTML tables are handled by a handler built on the table itself, and the
				// tableModel argument is ignored.
				return new HtmlTableHandlerForTableModel(table, startingRow, startingCol, false);
			}
		};
		_casesCtrl.activateClipboardPaste();
		
		JPanel buttonsPanel = SwingUtils.createButtonsPanel(null,
				createEditAction(),
				createMultiActionActionAllCols() ,
				createDuplicateAction(),
				null,
				createDelAction()
				);
		
		CvtJPanel casesPanel = new CvtJPanel();
		casesPanel.add(buttonsPanel             ,new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0  ).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 10, 0, 0));
		casesPanel.add(new JScrollPane(_casesCtrl),
					                               new GBC(0,1).setFill(GridBagConstraints.BOTH      ).setWeight(100,100).setInsets(0));
		return casesPanel;
	}
	private CvtJPanel createBankPanel(){
		_bankTree = new BankTree(new BankTreeModel(), _appl){
			@Override
			public List<GrifAbstractAction> getActionsForButtons() {
				// Only these keys from the tree's action map become toolbar buttons, in this
				// order, with a null entry between the view actions and the edit actions.
				final List<GrifAbstractAction> actions = new ArrayList<GrifAbstractAction>();
				
				actions.add(_actionsMap.get("ACTION_REFRESH"));
				actions.add(_actionsMap.get("ACTION_EXPAND"));
				actions.add(_actionsMap.get("ACTION_COLLAPSE"));
				actions.add(null);
				actions.add(_actionsMap.get("ACTION_ADD_CA"));
				actions.add(_actionsMap.get("ACTION_DUPLICATE"));
				actions.add(_actionsMap.get("ACTION_DEL"));
				
				return actions;
			}
		};
		_bankTree.setAllowModifications(true);
		// Discontiguous selection lets several cases be added in one click.
		_bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		Action[] actions = _bankTree.getActionsForButtons().toArray(new Action[0]);
		JPanel buttonsPanel = SwingUtils.createButtonsPanel(actions);
		
		CvtJPanel bankTreePanel = new CvtJPanel();
		bankTreePanel.add(buttonsPanel             ,new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0  ).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 10, 0, 0));
		bankTreePanel.add(new JScrollPane(_bankTree),
					                               new GBC(0,1).setFill(GridBagConstraints.BOTH      ).setWeight(100,100).setInsets(0));
		return bankTreePanel;
	}
	
	private AbstractButton createAddButton(){
		GrifAbstractAction addAction = new GrifAbstractAction("DLG_COMPUTE_PREPARE_ADD",ResIcon.getIcon("ADD_DOWN")){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Non-case nodes in the selection, such as bank nodes, are skipped. If no case
				// remains, an error is shown and nothing is added.
				List<CvtTreeNode> nodes = _bankTree.getSelectedNodes();
				List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
				
				// récupération des Case analysis dans les noeuds sélectionnés
				for(CvtTreeNode node : nodes){
					if(node instanceof CaseAnalysis){
						cases.add((CaseAnalysis) node);
					}
				}
				
				if(cases.isEmpty()){
					CvtOptionPane.showErrorDialog(_bankTree, ResCvt.getString("DLG_COMPUTE_PREPARE_INVALID_SELECTION"));
					return;
				}
				
				// get the currently selected document
				Document doc = _docsPanel.getSelection();
				
				//chargement des cas sélectionnés
				LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc,cases,_bankTree);
				// The modal box blocks until the selected cases are loaded, so the rows added
				// below refer to loaded cases.
				box.DoModal();
				
				for(int i = 0; i< cases.size(); i++){
					final CaseAnalysis ca = cases.get(i);
					// The same case may be added twice here. verifyCases later reports a duplicate
					// name within one document as a severe error.
					_casesModel.addNewRow(doc, ca);
				}
			}
		};
		return addAction.createButton();
	}
	private GrifAbstractAction createDelAction(){
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] rows = _casesCtrl.getSelectedRows();
				if(rows.length==0) return;
				
				int[] modelRows = new int[rows.length];
				for(int i = 0; i < rows.length; i++){
					// Selected indices are view indices. When the table is sorted, view row 0 can
					// be model row 3, so each one is converted before removal.
					modelRows[i] = _casesCtrl.convertRowIndexToModel(rows[i]);
				}
				_casesModel.removeRow(modelRows);
			}
		};
	}
	private GrifAbstractAction createEditAction(){
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"),KeyStroke.getKeyStroke("alt ENTER")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] rows = _casesCtrl.getSelectedRows();
				
				// Editing works on exactly one row; any other selection count does nothing.
				if(rows.length!=1) return;
				final int rowModel = _casesCtrl.convertRowIndexToModel(rows[0]);

				final Document doc = _casesModel.getDoc(rowModel);
				final CaseAnalysis caSrc = _casesModel.getCA(rowModel);
				// A false return means the options dialog was cancelled, so the row is not
				// refreshed.
				if(!caSrc.editOptions(getParentBox(), doc))return;
				
				// Refreshes only the edited row so the table shows the changed options.
				_casesModel.fireTableRowsUpdated(rowModel, rowModel);
			}
		};
	}
	private GrifAbstractAction createDuplicateAction(){
		return new GrifAbstractAction("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] rows = _casesCtrl.getSelectedRows();
				
				if(rows.length!=1) return;
				final int rowModel = _casesCtrl.convertRowIndexToModel(rows[0]);
				
				final Document doc = _casesModel.getDoc(rowModel);
				final CaseAnalysis caSrc = _casesModel.getCA(rowModel);
				
				//la duplication passe par une commande
				CmdDuplicateBankNode cmd = new CmdDuplicateBankNode(doc, caSrc, _bankTree);
				cmd.firstdo();
				// When the command had no effect, no duplicate exists and no row is added.
				if(cmd.noEffect()) return;
				
				//si tout c'est bien passé, on ajoute le nouveau cas
				CaseAnalysis newCa = (CaseAnalysis) cmd.getDuplicate();
				_casesModel.addNewRow(doc, newCa);
				
				//et on resélectionne la ligne source
				_casesCtrl.setSelectedIdx(rows[0]);
			}
		};
	}
	private GrifAbstractAction createMultiActionActionAllCols(){
		GrifAbstractAction multiEditAction = new GrifAbstractAction("DLG_MULTIEDIT", ResIcon.getIcon("multiEdit.gif")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				final int[] rows = _casesCtrl.getSelectedRows();
				if(rows.length==0) return;
				
				//on active le handler de commande, l'idée ici est de permettre d'implémenter l'undo / l'instanciation des commandes sera faite par le delegue
				_casesModel.setCommandHandlerEnable(true);
				
				BoxEditMultiTable box = BoxEditMultiTable.create(getParentWindow(), _casesCtrl, rows,true);
				// The list is taken before the dialog opens, so it holds the commands recorded
				// while the dialog runs.
				List<Command> cmds = _casesModel.getCommandHandler();
				boolean ok = box.DoModal();
				if(cmds!=null){
					for(int i = 0; i < cmds.size(); i++){
						// On OK, commands are walked in recording order and each is pushed onto
						// its own document's undo stack. On cancel, they are walked in reverse:
						// with three commands, indices 2, 1, 0 are undone, so later edits are
						// reverted before earlier ones.
						Command cmd = cmds.get(ok ? i : cmds.size() - 1 - i);
						if(ok){
							cmd.getDoc().addCommandUndo(cmd);
						}else{
							if(cmd.isUndoable()){
								cmd.undo();
							}
						}
					}
				}
				
				// Recording stops whether the dialog was confirmed or cancelled.
				_casesModel.setCommandHandlerEnable(false); //on met fin à l'historisation des commandes undo
			}
		};
		
		return multiEditAction;
	}
	
}
