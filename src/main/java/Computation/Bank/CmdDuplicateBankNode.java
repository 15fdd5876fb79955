/*
 * Undoable command that copies a bank node under a freshly generated name and inserts the copy
 * under the same parent. firstdo first loads a case that is not yet loaded, through a modal
 * waiting box, so the clone is taken from loaded content. It then asks ResultBank for a new name,
 * clones and renames the node, and hands the insertion to a CmdAddBankObject, which it runs at
 * once and keeps in a CmdArray. undo and redo only replay that array, and getDuplicate exposes the
 * copy once firstdo has run.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdDuplicateBankNode extends Command {
	
	/**
	 * Node being copied, fixed at construction.
	 */
	private BankNode _bankNode;
	/**
	 * Copy built by firstdo; it stays null when no usable name could be generated.
	 */
	private BankNode _newBankNode;
	/**
	 * Holds the insertion sub-command, so undo and redo reverse and replay exactly the insertion
	 * firstdo made.
	 */
	private CmdArray _cmds;
	private BankTree _tree;

	public CmdDuplicateBankNode(Document doc, BankNode banknode, BankTree tree) {
		super(doc);
		_bankNode = banknode;
		_tree = tree;
		_cmds = new CmdArray(doc);
	}

	/***************************************************************************************************************************/
	/** 
	 * FirstDo 
	 */
	/***************************************************************************************************************************/
	@Override
	public void firstdo() {
		if(_bankNode instanceof CaseAnalysis && ! ((CaseAnalysis)_bankNode).isLoaded()) {
			LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(),(CaseAnalysis)_bankNode,_tree);
			box.DoModal();
		}
		
		String name = ResultBank.generateNewName(_doc.getResultBank(), _bankNode);
		
		// A null or blank name marks the command withoutEffect and returns before anything is
		// cloned, so _cmds stays empty and the document is untouched.
		if(name == null || name.trim().length() == 0) {
			withoutEffect=true;
			return;
		}
		
		// A node without a parent sits at the top level, so its copy goes directly under the
		// result bank.
		BankNode parent= _bankNode.getParent();
		if(parent == null)
			parent = _doc.getResultBank();
		
		_newBankNode = _bankNode.clone();
		_newBankNode.setName(name);
		_newBankNode.setParent(parent);
		
		Document doc = getDoc();

		// The sub-command is run here and only then stored, so the array holds it in its done
		// state for later undo and redo.
		CmdAddBankObject cmd = new CmdAddBankObject(doc, _newBankNode, parent, -1);
		cmd.firstdo();
		_cmds.add(cmd);
		
	}
	/***************************************************************************************************************************/
	/** 
	 * Undo 
	 */
	/***************************************************************************************************************************/
	@Override
	public void undo() {
		// When firstdo stopped early the array holds no command.
		_cmds.undo();
	}

	/***************************************************************************************************************************/
	/** 
	 * Redo 
	 */
	/***************************************************************************************************************************/
	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/***************************************************************************************************************************/
	/** 
	 * Get duplicated node
	 */
	/***************************************************************************************************************************/
	public BankNode getDuplicate() {
		return _newBankNode;
	}
}
