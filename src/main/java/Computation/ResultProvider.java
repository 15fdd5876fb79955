/*
 * Base of result providers, holding the case they serve; by default it offers no tree, so
 * subclasses override getRoot to present one.
 */
package Computation;

import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;

/**
 * Presents the results of a case analysis as a tree of result nodes, to pick one.
 */
public abstract class ResultProvider {
	protected final CaseAnalysis _ca;

	public ResultProvider(CaseAnalysis ca) {
		_ca = ca;
	}

	public CaseAnalysis getCA() {
		return _ca;
	}

	/** @return the root of the tree of the results, null when they are not presented as a tree */
	public CAResultNodeTree getRoot() {
		return null;
	}
}
