/*
 * Saves a computed case into the bank in one of two ways. With no destination, the computed case
 * is renamed and added through a CmdAddBankObject, and undo and redo go to that command. With a
 * destination, its content is overwritten, and snapshots taken before and after the overwrite let
 * undo and redo restore either state. Either path marks the saved case as the bank's last computed
 * one.
 */
package Computation;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Component;

/**
 * Keeps in the result bank the results of a computed case: they replace those of the destination
 * case (which keeps its name, type and place), or, with no destination, the computed case is added
 * to the bank. Undo gives the destination its former results back. The parent is the window of
 * the computation; the save asks nothing of the user.
 */
public class CmdSaveCaseAnalysis extends Command {
	private final CaseAnalysis _caCompute;
	private final CaseAnalysis _caDest;
	/**
	 * A clone taken before the overwrite, which undo copies back.
	 */
	private CaseAnalysis _oldDest;
	/**
	 * A clone taken after the overwrite and the renaming, which redo copies back.
	 */
	private CaseAnalysis _savedDest;
	/**
	 * Set only on the add path; undo and redo choose their path by whether it is null.
	 */
	private CmdAddBankObject _cmdAdd;

	public CmdSaveCaseAnalysis(Document doc, Component parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc);
		_caCompute = caCompute;
		_caDest = caDest;
	}

	@Override
	public void firstdo() {
		ResultBank bank = _doc.getResultBank();
		if (_caDest == null) {
			// The name is generated before adding, so the case enters the bank under a name the
			// bank produced.
			_caCompute.setName(ResultBank.generateNewName(bank, _caCompute));
			_cmdAdd = new CmdAddBankObject(_doc, _caCompute, bank, -1);
			_cmdAdd.firstdo();
			bank.setLastComputingCaseAnalysis(_caCompute);
			return;
		}
		// Must be cloned before copy, which replaces the destination's content.
		_oldDest = _caDest.clone();
		// Name and type are saved because copy overwrites them with those of the computed case.
		String name = _caDest.getName();
		String type = _caDest.getCAType();
		_caDest.copy(_caCompute);
		_caDest.setName(name);
		_caDest.setCAType(type);
		// Taken after the renaming, so redo brings back exactly the state the save produced.
		_savedDest = _caDest.clone();
		bank.setLastComputingCaseAnalysis(_caDest);
		bank.fireChangeBankNode(_caDest);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		if (_cmdAdd != null) {
			_cmdAdd.undo();
			return;
		}
		_caDest.copy(_oldDest);
		_doc.getResultBank().fireChangeBankNode(_caDest);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		if (_cmdAdd != null) {
			_cmdAdd.redo();
			return;
		}
		_caDest.copy(_savedDest);
		_doc.getResultBank().fireChangeBankNode(_caDest);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
