/*
 * Contract for showing results: when an action ends, the compute side checks isDisplayable for the
 * ending status and then calls showResult, while the bank asks for the results of one case, its
 * synthesis, or a comparison of cases across documents.
 */
package Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Shows the results of a computation when its action ends, and the results of the cases of the
 * bank on demand.
 */
public interface ResultDisplayer {
	/** @return true when the results of the action are to be shown in that status */
	boolean isDisplayable(Action action, ComputeDriver.ActionStatus status);

	/**
	 * Shows the results of the finished action.
	 *
	 * @return the mask of the actions to do next, -1 when the user cancelled
	 */
	long showResult(Window parent, Action action);

	Document getDocument();

	/** @return the case analysis computed */
	CaseAnalysis getCA();

	/** @return the case analysis of the bank that receives the results */
	CaseAnalysis getCADest();

	void displayResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree);

	void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree);

	/**
	 * The map gives, for each document, the cases from it that are compared.
	 */
	void displayCompareResults(Window parent, Map<Document, List<CaseAnalysis>> ca, BankTree tree);
}
