/*
 * Computation exception for a case, carrying a single error message in a new message list.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Util.Logging.GRIFMessages;

/**
 * The results of a case analysis do not match its model: a result names a target that the model
 * does not hold, or a result file can not be read.
 */
public class WrongResultsComputationException extends ComputationException {

	public WrongResultsComputationException(CaseAnalysis ca, String msg) {
		super(ca, new GRIFMessages().addError(msg));
	}
}
