/*
 * Keeps the two text parts of a boolean model's DAG (the formulas, then the laws and parameters)
 * and joins them into one full DAG for the simulation engine. Callers must call setDagParts, then
 * mergeDagPartsToFullDag, before mergeDagParts or getFullDag, because those two only read the
 * stored full DAG. copy and clone carry all three strings, so a cloned case keeps its DAG.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;

import Moca.Computation.MocaCaseAnalysisForVars;

import java.io.IOException;

/**
 * A case of the simulation engine on a boolean model: its model is the DAG of the model, written in
 * parts (the formulas, the laws and parameters) and merged, as for the boolean engine.
 */
public class BoolMocaCaseAnalysis extends MocaCaseAnalysisForVars implements CaseAnalysisWithDags {

	/**
	 * All three start empty, so merging before any setDagParts gives a single line break.
	 */
	private String _dagFormulas = "";
	private String _dagLaws = "";
	private String _fullDag = "";

	@Override
	public CaseAnalysis clone() {
		BoolMocaCaseAnalysis clone = new BoolMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// Copying from another type of case copies only the inherited state and leaves these three
		// strings unchanged.
		if (src instanceof BoolMocaCaseAnalysis) {
			BoolMocaCaseAnalysis ca = (BoolMocaCaseAnalysis) src;
			_dagFormulas = ca._dagFormulas;
			_dagLaws = ca._dagLaws;
			_fullDag = ca._fullDag;
		}
	}

	@Override
	public void setDagParts(String formulas, String lawsAndParameters) {
		_dagFormulas = formulas;
		_dagLaws = lawsAndParameters;
	}

	@Override
	public void mergeDagPartsToFullDag() {
		// The join is fixed at this call: a later setDagParts has no effect until this runs again.
		_fullDag = _dagFormulas + "\n" + _dagLaws;
	}

	@Override
	public void mergeDagParts(Appendable wr) throws IOException {
		wr.append(_fullDag);
	}

	@Override
	public String getFullDag() {
		return _fullDag;
	}
}
