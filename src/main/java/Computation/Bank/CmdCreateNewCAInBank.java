/*
 * Builds an empty case of the given engine, gives it a name no node of the bank has, and appends
 * it to the bank root. The insertion is delegated to a CmdAddBankObject, which then carries undo
 * and redo.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Creates an empty case analysis of an engine in the result bank, under the name set (a new
 * "Case" name by default).
 */
public class CmdCreateNewCAInBank extends Command {
	private final String _engineID;
	private String _name;
	private CaseAnalysis _ca;
	private CmdAddBankObject _cmdAdd;

	public CmdCreateNewCAInBank(Document doc, String engineID) {
		super(doc);
		_engineID = engineID;
	}

	public void setName(String name) {
		_name = name;
	}

	/** @return the case created */
	public CaseAnalysis getCaseAnalysis() {
		return _ca;
	}

	@Override
	public void firstdo() {
		ResultBank bank = _doc.getResultBank();
		_ca = ComputeManager.getEngine(_engineID).createEmptyCaseAnalysis("default");
		_ca.setName(_name != null ? _name : "Case");
		// Without a requested name, the generator starts from "Case"; a requested name already
		// used by some node is replaced by a free variant of it. A requested name that is free is
		// kept as is.
		if (_name == null || bank.getNode(_name) != null)
			_ca.setName(ResultBank.generateNewName(bank, _ca));
		_cmdAdd = new CmdAddBankObject(_doc, _ca, bank, -1);
		// undo and redo reuse this same case through _cmdAdd, so they must not run before firstdo.
		_cmdAdd.firstdo();
	}

	@Override
	public void undo() {
		_cmdAdd.undo();
	}

	@Override
	public void redo() {
		_cmdAdd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
