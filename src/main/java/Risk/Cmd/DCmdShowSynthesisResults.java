/*
 * The first constructor passes only the window and the document. The second casts its
 * CaseAnalysisRisk to CaseAnalysisRiskMatrix, which throws ClassCastException if it is not one.
 */
package Risk.Cmd;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Document;

import ETree.Cmd.ECmdShowSynthesisResults;

import Risk.Computation.CaseAnalysisRisk;

import java.awt.Window;

/**
 * Shows the results of a risk case analysis of the document: scenarios, consequences per matrix
 * and phase, matrices.
 */
public class DCmdShowSynthesisResults extends ECmdShowSynthesisResults {

	public DCmdShowSynthesisResults(Window parent, Document doc) {
		super(parent, doc);
	}

	public DCmdShowSynthesisResults(Window parent, Document doc, CaseAnalysisRisk ca) {
		super(parent, doc, (CaseAnalysisRiskMatrix) ca);
	}
}
