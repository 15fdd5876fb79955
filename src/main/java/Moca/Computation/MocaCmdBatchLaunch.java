/*
 * Launches MOCA batch computations through the generic batch launcher, changing only the displayer
 * used for results.
 */
package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

public class MocaCmdBatchLaunch extends CmdBatchLaunch {
  public MocaCmdBatchLaunch(Document doc) {
    super(doc);
  }

  public MocaCmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
    super(doc, existingBatch, showDialog);
  }

  @Override
  protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
    // Each call returns a new DefaultMocaResultDisplayer for the given computed and destination
    // cases.
    return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
  }

}
