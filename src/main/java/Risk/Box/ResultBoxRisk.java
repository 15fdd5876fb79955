/*
 * Passes the parent window, the document and the risk case analysis unchanged to
 * EBoxComputationResults, which builds the whole box; nothing is added here.
 */
package Risk.Box;

import Cvt.Document;

import ETree.Box.Result.EBoxComputationResults;

import Risk.Computation.CaseAnalysisRisk;

import java.awt.Window;

/**
 * Box of the results of a risk study: scenarios, consequences per matrix and phase, matrices.
 */
public class ResultBoxRisk extends EBoxComputationResults {

	public ResultBoxRisk(Window parent, Document doc, CaseAnalysisRisk ca) {
		super(parent, doc, ca);
	}
}
