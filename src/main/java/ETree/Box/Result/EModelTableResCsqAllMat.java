/*
 * Table model covering every matrix in the analysis's risk-frequency map: a name column first,
 * then one column group per matrix found in the computed document by target name. For example, a
 * map with matrices A and B, of which only A exists in the computed document, yields the name
 * column and A's group. When no matrix matches, every delegate is removed, so the table has no
 * columns.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import java.util.Map;
import java.util.Set;

public class EModelTableResCsqAllMat extends EModelTableResCsq {

  public EModelTableResCsqAllMat(Appl appl, CaseAnalysisRiskMatrix ca, boolean withAss, boolean withAch) {
    super(appl, ca, withAss, withAch);
  }

  @Override
  public void buildModel(Document doc, Document computedDoc) {
    clearDelegates();
    DataManager resMng = computedDoc.getLogicalManager();
    CaseAnalysisRiskMatrix bddca = (CaseAnalysisRiskMatrix) getCA();

    Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> map = bddca.getRiskFreqMap();
    Set<Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>>> entries = map.entrySet();

    addDelegate(new ModelTableLogPropName(this));
    // The table is rebuilt here with the name column alone, then again at the end after the groups
    // are added.
    reconstructDeleguateTable();
    _groups.content.add(new ModelGroupCol(0));
    boolean added=false;
    for (Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> entry : entries) {
      CATarget matrix = entry.getKey();
      // Looked up in the computed document's manager, not the edited one; a key with no matching
      // object adds no group.
      LogMatrixModel mat = (LogMatrixModel)resMng.findByName(57, matrix.getTargetName());
      if (mat != null) {
        ModelGroup grp = buildModel(doc, computedDoc, mat);
        _groups.content.add(grp);
        added=true;
      }
    }
    // Without any matched matrix the name column is dropped too, leaving the model without
    // delegates.
    if (!added) {
      clearDelegates();
    }
    reconstructDeleguateTable();
    refreshDoc(computedDoc);
  }

}
