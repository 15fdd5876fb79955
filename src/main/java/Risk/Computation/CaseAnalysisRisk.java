/*
 * Keeps the risk results that carry a phase in a map from target to phase number to result, apart
 * from the results held by the superclass, and hands every other result to the superclass.
 * addResult fills this map, while clearResults and copy keep it in step with the superclass.
 * getCAResult, getRiskResults and getCAPointRiskMatrix read it back. containsRiskResult reports
 * whether two distinct phases appear across all targets, and the display side comes from
 * ResultBoxRisk and DResultProvider.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;

import Risk.Box.DPanelResultsMatrice;
import Risk.Box.ResultBoxRisk;

import Util.Collection.CvtCollections;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.table.TableModel;

public class CaseAnalysisRisk extends CaseAnalysisRiskMatrix {
    public static final String FILE_LOPA_RES = "LopaRes";
    /**
     * Target, then phase, then result; the outer tree map orders targets by their natural
     * ordering, and the inner maps list phases in ascending order.
     */
    private Map<CATarget, Map<Integer, BDDCAResult>> _riskByPhases;

    public CaseAnalysisRisk(String engineID, String caType){
        super(engineID, caType);
        _riskByPhases = new TreeMap<>();
        // Adds the result-box and risk-matrix options to the parameters set up by the superclass.
        BoolBoxComputationResults.createOptionsResult(_params);
        DPanelResultsMatrice.addRiskMatrixOptions(_params);
    }

    public BDDDefaultCaseAnalysis clone() {
        BDDDefaultCaseAnalysis clone = new CaseAnalysisRisk(_engineID, _caseType);
        clone.copy(this);
        return clone;
    }


    public void copy(CaseAnalysis src){
        super.copy(src);
        // The cast requires the source to be a CaseAnalysisRisk.
        CaseAnalysisRisk Src = (CaseAnalysisRisk)src;
        CvtCollections.shallowCopy(Src._riskByPhases, _riskByPhases);
    }

    public void clearResults(){
        super.clearResults();
        // The phase map is emptied as well, so no phase result outlives a reset.
        _riskByPhases.clear();

    }

    public CAResultBox getResultBox(Window parent, Document doc){
        return  new ResultBoxRisk(parent, doc, this);
    }

    public TableModel getFactorisedModel(){
        return new CvtDefaultTableModel();
    }


    public void addResult(CAResult caResult){
        Object computeType = caResult.getComputeType();
        assert computeType != null;
        CATarget target = caResult.getTarget();

        // Only RISK results that carry a phase go into the phase map; everything else, including
        // RISK results without a phase, goes to the superclass.
        if(computeType.equals(BDDComputeTypes.RISK) && caResult instanceof CAResultWithPhase){
            CAResultWithPhase carisk = (CAResultWithPhase)caResult;
            Map<Integer, BDDCAResult> results = _riskByPhases.get(target);
            if(results == null){
                results = new TreeMap<>();
                _riskByPhases.put(target, results);
            }
            // A target holds at most one result per phase; with assertions off, a second result
            // for the same phase replaces the first.
            assert !results.containsKey(carisk.getPhase());
            results.put(carisk.getPhase(), carisk);
        }else{
            super.addResult(caResult);
        }

    }

    public boolean containsRiskResult(){

        Collection<Map<Integer, BDDCAResult>> resultByPhases = _riskByPhases.values();
        // Phases are gathered across all targets together, so this returns true once two distinct
        // phase numbers are seen, for example phase 1 on one target and phase 2 on another.
        Set<Integer> phases = new TreeSet<>();
        for (Map<Integer, BDDCAResult> map : resultByPhases) {
            if(map != null && !map.isEmpty()){
                phases.addAll(map.keySet());
                if(phases.size() == 2){
                    return true;
                }
            }
        }
        return false;
    }

    public CAResult getCAResult(Object... params){
        // Reads the compute type from params[1], the target from params[2] and, for RISK lookups,
        // the phase from params[4]; fewer than three parameters give null.
        if(params.length < 3){
            return null;
        }

        // A result script names its target: the superclass finds it by its name
        if(!(params[2] instanceof CATarget)){
            return super.getCAResult(params);
        }
        CATarget tgt = (CATarget)params[2];
        if(tgt == null){
            return null;
        }
        Object computeType = params[1];
        // A RISK lookup with fewer than five parameters goes to the superclass instead of the
        // phase map.
        if(params.length >= 5 && computeType.equals(BDDComputeTypes.RISK)){
            Map<Integer, BDDCAResult> results = _riskByPhases.get(tgt);
            if(results == null || results.isEmpty()){
                return null;
            }
            // params[4] must be an Integer, and a phase with no stored result gives null.
            Integer phase = (Integer)params[4];
            return results.get(phase);

        }else{
            return super.getCAResult(params);
        }
    }


    public Map<CATarget, Map<Integer, BDDCAResult>> getRiskMatPhaseMap(){
        // Returns the live map, so callers see and can change the stored results.
        return _riskByPhases;
    }

    /**
     * The risk results kept apart by phase come after those of the superclass, so the consequences
     * and matrices of the results show them.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Collection<BDDCAResult<CAPoint>> getRiskResults(){
        // Raw types let the phase results, which are declared as plain BDDCAResult, be joined to
        // the list typed for CAPoint results.
        Collection res = new ArrayList<>(super.getRiskResults());
        res.addAll(getRiskPhaseResults());
        return res;
    }

    public Collection<BDDCAResult> getRiskPhaseResults(){
        List<BDDCAResult> lst = new ArrayList<>();
        Collection<Map<Integer, BDDCAResult>> values = _riskByPhases.values();
        for (Map<Integer, BDDCAResult> map : values) {
            // Flattens all inner maps, in target order and then in phase order.
            lst.addAll(map.values());
        }
        return lst;
    }

    @Override
    public ResultProvider createResultProvider(){
        return new DResultProvider(this);
    }


    public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase){
        CATarget matrixTgt = null;
        CATarget csqTgt = null;

        try {
            // Both targets are looked up through the document's compute helper, and a failed
            // lookup gives null.
            EngineComputeHelper helper = csq.getDoc().getLogicalManager().getComputeHelper();
            matrixTgt = getTarget(helper, matrix.getVariableName());
            // The consequence target's name is built from the phase suffix (for example _P1) and
            // the consequence export.
            String eid = DComputeHelper.getVariableName(phase, csq.getExport());
            csqTgt = getTarget(helper, eid);
        }catch(WrongResultsComputationException e){
            return null;
        }

        Map<Integer, BDDCAResult> resultsForMatrix = _riskByPhases.get(matrixTgt);
        if(resultsForMatrix == null){
            return null;
        }
        // The phase string picks the result: an ending of _P1 reads phase 1, and anything else
        // reads phase 2.
        BDDCAResult resultRisk = resultsForMatrix.get(CATargetWithPhase.getPhase(phase));
        if(resultRisk == null){
            return null;
        }

        // Scans the points of that result for the one whose consequence target has the same engine
        // ID; if none matches, the result is null.
        Iterator<CAPointRiskMatrix> it = resultRisk.iterator();
        while(it.hasNext()){
            CAPointRiskMatrix pt = it.next();
            if(pt.getConsequenceTgt().getEngineID().equals(csqTgt.getEngineID())){
                return pt;
            }
        }
        return null;
    }
}
