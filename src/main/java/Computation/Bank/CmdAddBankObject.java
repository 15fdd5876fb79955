/*
 * Undoable command that inserts a bank node into a directory. Redo adds the node and fires an add
 * event; undo removes it and fires a remove event; both mark the document modified.
 */
package Computation.Bank;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Adds a node (a case, a directory) to a directory of the bank, at an index (-1: at the end).
 */
public class CmdAddBankObject extends Command {
	private final BankNode _node;
	private final ResultBankDir _parent;
	private final int _idx;

	public CmdAddBankObject(Document doc, BankNode node, BankNode parent, int idx) {
		super(doc);
		_node = node;
		// The parent must be a ResultBankDir; any other node type fails this cast.
		_parent = (ResultBankDir) parent;
		_idx = idx;
	}

	@Override
	public void firstdo() {
		redo();
	}

	@Override
	public void redo() {
		// A negative index, or one beyond the children count, appends at the end, as
		// ResultBankDir.add does.
		_parent.add(_node, _idx);
		_doc.getResultBank().fireAddBankNode(_node, _parent);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		_parent.remove(_node);
		_doc.getResultBank().fireRemoveBankNode(_node, _parent);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
