/*
 * Shows computation results for event trees by opening the synthesis-results view non-modally.
 * Both methods cast the case analysis to CaseAnalysisRiskMatrix, so an analysis of any other type
 * throws ClassCastException. displaySynthesisResults first loads the analysis's cases through
 * LoadCasesBoxWaiting when they are not yet loaded.
 */
package ETree;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.DefaultResultDisplayer;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import ETree.Cmd.ECmdShowSynthesisResults;

import Util.Action.Action;

import java.awt.Window;

public class EResultDisplayer extends DefaultResultDisplayer
{
	public EResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest)
	{
		super(doc, ca, defaultDest);
	}
	
	public EResultDisplayer()
	{
	}

	@Override
	public long showResult(Window parent, Action action)
	{
		// Identique à displaySynthesisResults :
		ECmdShowSynthesisResults cmd = new ECmdShowSynthesisResults(parent, getDocument(), (CaseAnalysisRiskMatrix) getCADest());
		// Non-modal, so showResult returns right after the view opens instead of waiting for it to
		// close.
		cmd.setModal(false);
		cmd.firstdo();
		return 0;
	}

	@Override
	public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree){
		// Cases that are not yet loaded go through the loading box first, so the view is built
		// from a loaded analysis.
		if(!ca.isLoaded())
		{
			LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
			box.DoModal();
		}
		ECmdShowSynthesisResults cmd = new ECmdShowSynthesisResults(parent, doc, (CaseAnalysisRiskMatrix)ca);
		cmd.setModal(false);
		cmd.firstdo();
	}
}
