package Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * What a model (its data manager) does for a computation engine: checks the model, writes it in
 * the engine's language, and links the names the engine gives back to the model's logicals.
 */
public interface EngineComputeHelper {
	/** @return false when the model can not be computed; the reasons go to msgs */
	boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs);

	/** Writes the model for the engine of the case. */
	void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException;

	/** Records in the case the logicals under the names the engine uses (addConnection). */
	void createConnectionMap(CaseAnalysis ca);

	/**
	 * @return the target of the case for the name the engine gave to a result, null when the
	 *         engine of the case has none
	 */
	CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc);
}
