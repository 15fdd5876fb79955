/*
 * Runs the simulation engine on boolean models. createEmptyCaseAnalysis builds the case that
 * receives the model's DAG, and parseResult reads the variable results back from the case's
 * "Result" file.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaXMLReaderForVars;

/**
 * The simulation engine (ID "moca") on the boolean models: the model writes its DAG for it
 * (BoolComputeHelper.writeDataEngine, into a BoolMocaCaseAnalysis) and the results of its variables,
 * their unavailability and unreliability, are read back.
 */
public class BoolMocaEngineManager extends Moca.Computation.MocaEngineManager {

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caseType) {
		// Every case of this engine is a BoolMocaCaseAnalysis, which the cast in parseResult
		// depends on.
		CaseAnalysis ca = new BoolMocaCaseAnalysis();
		ca.setCAType(caseType);
		return ca;
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		try {
			// The cast and the read are both inside the try, so a case of another type fails here
			// and is reported like a bad result file.
			new MocaXMLReaderForVars((MocaCaseAnalysisForVars) ca, helper).process(ca.getFile("Result"), false);
		} catch (Exception e) {
			// Any failure becomes a WrongResultsComputationException carrying the original
			// message.
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}
}
