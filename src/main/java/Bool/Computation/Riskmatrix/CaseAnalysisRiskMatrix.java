/*
 * Rates consequences in the risk matrices of a computed document, starting from the UFI results
 * already in the case. computeRiskResults takes from each consequence's UFI result the mean in its
 * last point, looks up the risk value the consequence has in each matrix, and adds one RISK result
 * per matrix and phase. The query methods then find a rating by matrix, consequence and phase,
 * rebuild the matrix-to-UFI map, or list the UFI results of the scenarios.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.Logical;

import Risk.Computation.CATargetWithPhase;

import Util.Bean.CvtPair;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A case of the boolean engine rating the consequences in the risk matrices of the model: the
 * frequency of a consequence is the mean of its failure intensity (UFI) over the times computed;
 * each matrix gets a RISK result (one per phase of the study) holding a point per consequence.
 */
public class CaseAnalysisRiskMatrix extends BDDDefaultCaseAnalysis {

	/** The document whose model was computed. */
	private Document _computedDoc;

	public CaseAnalysisRiskMatrix(String engineID, String caType) {
		super(engineID, caType);
	}

	@Override
	public BDDDefaultCaseAnalysis clone() {
		CaseAnalysisRiskMatrix clone = new CaseAnalysisRiskMatrix(_engineID, _caseType);
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		if (src instanceof CaseAnalysisRiskMatrix)
			_computedDoc = ((CaseAnalysisRiskMatrix) src)._computedDoc;
	}

	public Document getComputedDoc() {
		return _computedDoc;
	}

	public void setComputedDoc(Document doc) {
		_computedDoc = doc;
	}

	public boolean isWithComputedDoc() {
		return _computedDoc != null;
	}

	/**
	 * Rates the consequences that have a UFI result in each matrix of the model and keeps the
	 * RISK results.
	 */
	public void computeRiskResults(EngineComputeHelper helper) throws WrongResultsComputationException {
		if (_computedDoc == null)
			return;
		// Only UFI results whose target is a consequence are rated; insertion order sets the order
		// of points.
		Map<CATarget, BDDCAResult<CAPoint>> ufi = new LinkedHashMap<>();
		for (BDDCAResult<CAPoint> res : getCAResults(BDDComputeTypes.UFI))
			if (getLogical(res.getTarget()) instanceof LogConsequence)
				ufi.put(res.getTarget(), res);
		// Every logical this iterator returns is cast to LogMatrixModel; any other type would
		// throw ClassCastException.
		for (Iterator<? extends Logical> it = _computedDoc.getLogicalManager().iterator(57); it.hasNext();) {
			LogMatrixModel matrix = (LogMatrixModel) it.next();
			CATarget matrixTgt = getTarget(helper, NODES, BooleanManagerUtils.getVariableName(matrix));
			// Built again for each matrix, so phases are grouped within one matrix only.
			Map<Integer, BDDCAResult<CAPoint>> byPhase = new LinkedHashMap<>();
			for (Map.Entry<CATarget, BDDCAResult<CAPoint>> e : ufi.entrySet()) {
				LogConsequence csq = (LogConsequence) getLogical(e.getKey());
				CvtPair<?, Object> risk = csq.getRiskKeyCoeffValue(matrix);
				BDDCAResult<CAPoint> res = e.getValue();
				// A consequence with no risk key in this matrix, or with an empty UFI result, gets
				// no point.
				if (risk == null || res.isEmpty())
					continue;
				double freq = ((BDDCAResult.Point) res.getLast()).getMean();
				// Targets without a phase fall into phase 0.
				int phase = e.getKey() instanceof CATargetWithPhase ? ((CATargetWithPhase) e.getKey()).getPhase() : 0;
				BDDCAResult<CAPoint> riskRes = byPhase.get(phase);
				if (riskRes == null) {
					// Phase 0 uses a plain result and other phases a CAResultWithPhase, which is
					// how getCAPointRiskMatrix tells them apart.
					riskRes = phase == 0 ? new BDDCAResult<CAPoint>() : new CAResultWithPhase<CAPoint>(phase);
					riskRes.setTarget(matrixTgt);
					riskRes.setComputeType(BDDComputeTypes.RISK);
					byPhase.put(phase, riskRes);
				}
				// The same risk value gives the class interval and, together with the frequency,
				// the acceptability of the cell.
				riskRes.add(new CAPointRiskMatrix(e.getKey(), freq, risk.getE2(), matrix.getRiskInterval(risk.getE2()),
					matrix.getAcceptability(freq, risk.getE2())));
			}
			// A matrix that rates none of the consequences adds no RISK result.
			for (BDDCAResult<CAPoint> riskRes : byPhase.values())
				addResult(riskRes);
		}
	}

	private static Logical getLogical(CATarget tgt) {
		// Non-logical targets give null, so the instanceof and identity tests on the result fail
		// for them.
		return tgt instanceof CATargetLogical ? ((CATargetLogical) tgt).getLogical() : null;
	}

	/**
	 * @return the RISK results: one for each matrix (and phase of the study), whose points rate the
	 *         consequences; a case keeping them apart gives them here.
	 */
	protected Collection<BDDCAResult<CAPoint>> getRiskResults() {
		return getCAResults(BDDComputeTypes.RISK);
	}

	/** @return for each matrix, the UFI result of each consequence it rates. */
	public Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> getRiskFreqMap() {
		Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> res = new LinkedHashMap<>();
		// Each matrix target gets an entry, even when none of its consequences has a UFI result.
		for (BDDCAResult<CAPoint> riskRes : getRiskResults()) {
			Map<CATarget, BDDCAResult<CAPoint>> csqs = res.computeIfAbsent(riskRes.getTarget(), k -> new LinkedHashMap<>());
			for (CAPoint pt : riskRes) {
				// Assumes every RISK point is a CAPointRiskMatrix, as computeRiskResults makes
				// them.
				CATarget csq = ((CAPointRiskMatrix) pt).getConsequenceTgt();
				CAResult ufi = getCAResult(NODES, BDDComputeTypes.UFI, csq);
				if (ufi != null)
					csqs.put(csq, (BDDCAResult<CAPoint>) ufi);
			}
		}
		return res;
	}

	/** @return the UFI results of the targets that are neither consequences nor matrices: the scenarios. */
	public List<BDDCAResult<CAPoint>> getScenariosUFIResults() {
		List<BDDCAResult<CAPoint>> res = new java.util.ArrayList<>();
		for (BDDCAResult<CAPoint> ufi : getCAResults(BDDComputeTypes.UFI)) {
			Logical log = getLogical(ufi.getTarget());
			// Targets with no logical count as scenarios, since null is neither type.
			if (!(log instanceof LogConsequence) && !(log instanceof LogMatrixModel))
				res.add(ufi);
		}
		return res;
	}

	/**
	 * @param phase the phase of the study ("" for none, "_P1" for the assignment phase).
	 * @return the rating of the consequence in the matrix, null when the case holds none.
	 */
	public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase) {
		// A null or empty phase means 0; any other text is turned into a number by
		// CATargetWithPhase.getPhase.
		int wanted = phase == null || phase.isEmpty() ? 0 : CATargetWithPhase.getPhase(phase);
		for (BDDCAResult<CAPoint> riskRes : getRiskResults()) {
			// Logicals are compared by identity, so the exact matrix object held by the target
			// must be passed.
			if (getLogical(riskRes.getTarget()) != matrix
				|| (riskRes instanceof CAResultWithPhase ? ((CAResultWithPhase<?>) riskRes).getPhase() : 0) != wanted)
				continue;
			for (CAPoint pt : riskRes)
				if (getLogical(((CAPointRiskMatrix) pt).getConsequenceTgt()) == csq)
					return (CAPointRiskMatrix) pt;
		}
		return null;
	}

	/** @return the acceptability of the consequence in the matrix, null when it is not rated. */
	public LogAcceptability getAcceptability(LogMatrixModel matrix, LogConsequence csq, String phase) {
		CAPointRiskMatrix pt = getCAPointRiskMatrix(matrix, csq, phase);
		return pt == null ? null : pt.getAcceptability();
	}
}
