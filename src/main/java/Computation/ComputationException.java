/*
 * Signals that a case computation failed and carries the case along with its messages.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

/**
 * A computation of a case analysis could not be prepared or its results not be read. The messages
 * (errors, warnings) say why; none means the user cancelled.
 */
public class ComputationException extends GrifException {
	private final CaseAnalysis _ca;

	public ComputationException(CaseAnalysis ca, GRIFMessages msgs) {
		// Null messages become an empty set, so getMessages-style readers always get an object; an
		// empty set is the cancelled case.
		super(msgs != null ? msgs : new GRIFMessages());
		_ca = ca;
	}

	/** @return the case analysis being computed */
	public CaseAnalysis getCA() {
		return _ca;
	}
}
