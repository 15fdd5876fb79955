/*
 * Callback interface that ResultBank calls on each registered listener when nodes are added,
 * removed or changed, or when the displayed case switches.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

/**
 * Told of the changes of a result bank.
 */
public interface BankListenner {
	/**
	 * newParent is the directory the node was put in.
	 */
	void addBankNode(BankNode node, BankNode newParent);

	void removeBankNode(BankNode node, BankNode oldParent);

	/** The node (its results, its name...) changed. */
	void changeBankNode(BankNode node);

	/** Another case became the one whose results the document shows. */
	void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable);
}
