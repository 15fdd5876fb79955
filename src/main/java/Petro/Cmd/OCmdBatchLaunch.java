/*
 * A batch-launch command that changes only the displayer built to show computed results.
 */
package Petro.Cmd;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Petro.Computation.Ihm.OResultDisplayer;

public class OCmdBatchLaunch extends CmdBatchLaunch {
	public OCmdBatchLaunch(Document doc) {
		super(doc);
	}

	public OCmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
		super(doc, existingBatch, showDialog);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new OResultDisplayer(doc, caCompute, caDest);
	}
}
