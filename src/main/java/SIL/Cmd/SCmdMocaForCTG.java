/*
 * Finds or creates, in the result bank, a case analysis named after the SIF's export name followed
 * by "_moca". It copies the document options into that case's parameters, makes the SIF's variable
 * the only target and hands a compute-and-parse action to the compute manager. Only the creation
 * of a new case goes into _cmds, so undo and redo replay that creation alone. Clearing a reused
 * case and launching the computation happen outside them.
 */
package SIL.Cmd;

import Bool.AraliaOptions;
import Bool.Doc.BoolDocument;

import Computation.Bank.CmdCreateNewCAInBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.ResultDisplayableAction;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;

import Moca.Computation.DefaultMocaResultDisplayer;

import SIL.Doc.SSIF;

import Util.Action.ActionStoppable;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulates the SIF of the current page with the simulation engine (Moca), in a case analysis of
 * its own named after the SIF, to compare its results with those of the boolean engine.
 */
public class SCmdMocaForCTG extends Command {

	private final CmdArray _cmds;

	public SCmdMocaForCTG(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		SSIF sif = ((BoolDocument) _doc).getCurrentSif();
		// With no current SIF there is nothing to simulate.
		if (sif == null) {
			withoutEffect = true;
			return;
		}
		// A SIF exported as S1 uses the case "S1_moca", so running the command again reuses and
		// clears that same case.
		String name = sif.getExport() + "_moca";
		CaseAnalysis ca = _doc.getResultBank().getCaseAnalysis(name);
		if (ca == null) {
			CmdCreateNewCAInBank create = new CmdCreateNewCAInBank(_doc, "moca");
			create.setName(name);
			create.firstdo();
			_cmds.add(create);
			ca = create.getCaseAnalysis();
		}
		else
			ca.clearResults();
		ca.getParams().copy(_doc.getDocOptions(), true);
		List<String> targets = new ArrayList<String>();
		targets.add(sif.getVariableName());
		// Limits the computation to the SIF's own variable.
		AraliaOptions.setTargetsNamesSelected(ca.getParams(), targets);
		DataManager mng = _doc.getLogicalManager();
		ComputeManager cm = _doc.getAppl().getComputeManager();
		try {
			ActionStoppable action = cm.createActionComputeAndParse(mng, ca, mng.getComputeHelper());
			// A null action launches nothing and shows no message.
			if (action != null) {
				// the results are shown in the box of the case once the simulation ends
				((ResultDisplayableAction) action).setResultDisplayer(new DefaultMocaResultDisplayer(_doc, ca, ca));
				cm.addAction(_doc, action);
			}
		}
		catch (ComputationException e) {
			// Computation errors are shown to the user; the command is still not marked without
			// effect.
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(getView(), msgs);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
