/*
 * Result panel for risk-matrix cases that reuses the event-tree matrix panel as it is, plus a
 * helper that turns off the curves in the computation results options.
 */
package Risk.Box;

import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Document;

import ETree.Box.Result.EPanelResultsMatrice;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Panel of the rating of the consequences of a risk study in its matrices, in each phase.
 */
public class DPanelResultsMatrice extends EPanelResultsMatrice {

	public DPanelResultsMatrice(Document doc, CaseAnalysisRiskMatrix ca) {
		super(doc, ca);
	}

	/** The results of a risk study are the matrices: the curves of the results are not shown. */
	public static void addRiskMatrixOptions(OptionsToolsInterface opts) {
		opts.defineProperty(BoolBoxComputationResults.OPTION_KEY, BoolBoxComputationResults.OPTION_CURVES, Boolean.FALSE);
	}
}
