/*
 * Models an engine identified by an ID fixed at construction. Subclasses supply the case creation,
 * the computing action, the result parsing and the formula translation. The base class gives a
 * default result displayer and launches batches through CmdBatchLaunch commands, which it records
 * in the document's undo history.
 */
package Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdBatchLaunch;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Action.ActionStoppable;

/**
 * A computation engine, known to the compute manager by its ID: it creates the case analyses it
 * computes, the action that computes one, and reads back the results.
 */
public abstract class EngineManager {
	private final String _id;

	public EngineManager(String id) {
		_id = id;
	}

	public String getID() {
		return _id;
	}

	/** @return the action computing the case on the model of the data manager */
	protected abstract ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper)
			throws ComputationException;

	/** Reads the results of the computed case (its files) into the case. */
	public abstract void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException;

	/** @return a new case analysis of the engine, of that type ("default", "batch"...) */
	public abstract CaseAnalysis createEmptyCaseAnalysis(String caseType);

	/** @return the formula in the engine's language */
	public abstract String toEngineCode(FormatLogicals def);

	/** @return the displayer of the results of the engine's cases */
	public ResultDisplayer createResultDisplayer() {
		// Each call returns a new DefaultResultDisplayer unless a subclass overrides it.
		return new DefaultResultDisplayer();
	}

	/** Edits the batch of the bank, then computes it. */
	public void editBatch(Document doc, ResultBankDir batchDir) {
		// editBatch and computeBatch differ only in the flag passed to CmdBatchLaunch.
		CmdBatchLaunch cmd = new CmdBatchLaunch(doc, batchDir, true);
		// The command is done before it is added to the document, so it enters the undo history
		// already done.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	/** Computes again the batch of the bank. */
	public void computeBatch(Document doc, ResultBankDir batchDir) {
		CmdBatchLaunch cmd = new CmdBatchLaunch(doc, batchDir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}
}
