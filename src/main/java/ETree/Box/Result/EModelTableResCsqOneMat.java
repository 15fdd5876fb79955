/*
 * Table model for a single matrix: it only builds columns when the target is a CATargetLogical
 * whose matrix is found by name in the computed document. Unlike the all-matrices model, the
 * matrix group's children are added directly to the top-level groups. In every other case the
 * delegates are cleared.
 */
package ETree.Box.Result;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

public class EModelTableResCsqOneMat extends EModelTableResCsq {

  private CATarget _matrix;

  public EModelTableResCsqOneMat(Appl appl, CaseAnalysisRiskMatrix ca, CATarget matrix, boolean withAss, boolean withAch) {
    super(appl, ca, withAss, withAch);
    _matrix = matrix;
  }

  @Override
  public void buildModel(Document doc, Document computedDoc) {
    clearDelegates();
    DataManager resMng = computedDoc.getLogicalManager();
    boolean added=false;
    if (_matrix instanceof CATargetLogical) {
      addDelegate(new ModelTableLogPropName(this));
      _groups.content.add(new ModelGroupCol(0));
      LogMatrixModel mat = (LogMatrixModel)resMng.findByName(57, _matrix.getTargetName());
      if (mat != null) {
        ModelGroup grp = buildModel(doc, computedDoc, mat);
        // Flattens the group, so the matrix's column groups sit beside the name column instead of
        // under one matrix heading.
        _groups.content.addAll(grp.content);
        added=true;
      }
    }
    // A non-logical target or an unmatched name leaves no delegates, not even the name column.
    if (!added) {
      clearDelegates();
    }
    reconstructDeleguateTable();
    refreshDoc(computedDoc);
  }

}
