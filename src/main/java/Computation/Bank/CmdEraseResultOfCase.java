/*
 * Undoable command that wipes a case's computed state: results, connection map, files and last
 * computing date. firstdo snapshots the case with clone before redo erases it, and undo copies
 * that snapshot back. Both paths notify the result bank and mark the document modified.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdEraseResultOfCase extends Command {

	private CaseAnalysis _nodeClone;
	private CaseAnalysis _node;

	public CmdEraseResultOfCase(Document doc, CaseAnalysis node) {
		super(doc);
		_node = node;
	}

	@Override
	public void firstdo() {
		_nodeClone=(CaseAnalysis)_node.clone();

		redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		_node.clearResults();
		_node.clearConnectionMap();
		_node.clearFiles();
		_node.setLastComputingDate(null);
		_doc.getResultBank().fireChangeBankNode(_node);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		_node.copy(_nodeClone);
		_doc.getResultBank().fireChangeBankNode(_node);
		_doc.setModified(true);
	}

}
