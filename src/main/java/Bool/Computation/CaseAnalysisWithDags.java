/*
 * Contract for a case whose DAG is set in two parts, merged once, then written or read whole.
 */
package Bool.Computation;

import java.io.IOException;

/**
 * A case whose model is a DAG written in parts (the formulas, the laws and parameters), merged
 * into the full DAG given to the engine.
 */
public interface CaseAnalysisWithDags {

	/**
	 * Only stores the parts; mergeDagPartsToFullDag must follow before the full DAG is read.
	 */
	void setDagParts(String formulas, String lawsAndParameters);

	/** Makes the full DAG from the parts. */
	void mergeDagPartsToFullDag();

	/** Writes the full DAG. */
	void mergeDagParts(Appendable wr) throws IOException;

	String getFullDag();
}
