/*
 * Results window for a risk-matrix case analysis. When a computation exists, it builds a scenario
 * tab if the scenario model has rows, and a consequences tab with an "All" sub-tab plus one
 * sub-tab per key of the risk-frequency map. When createPanelMatrice allows it, it also adds a
 * matrices panel. Consequence tables use CvtJXTableDigitsMultiHeader, which groups column headers
 * and hides consequences without a UFI result. Every table built here shares the _df digit
 * formatter.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;

import Util.Swing.CvtJTabbedPane;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;
import java.util.Set;

import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;

public class EBoxComputationResults extends BoolBoxComputationResults {

  private CvtJXTablePanelResult _scenarioTable;
  private CvtJTabbedPane _matrixesTab;

  public EBoxComputationResults(Window parent, Document doc, CaseAnalysisRiskMatrix ca) {
    super(parent,doc,ca);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setPreferredSize(new Dimension(800, 600));
    initDF();
  }

  @Override
  protected CaseAnalysisRiskMatrix getCA() {
    return (CaseAnalysisRiskMatrix)_ca;
  }

  @Override
  public JTabbedPane createTabPanels(boolean register) {
    _tabbedPane = new JTabbedPane();
    CaseAnalysisRiskMatrix bddca = getCA();

    // With no computation yet, an empty tabbed pane is returned and the window is not registered.
    if (bddca.getLastComputing() == null) {
      return _tabbedPane;
    }
    Document doc = _doc;
    // Models are built against the computed document when the analysis keeps one, otherwise
    // against the edited document.
    Document caDoc = bddca.isWithComputedDoc() ? bddca.getComputedDoc() : doc;
    assert caDoc != null;
    if (register) {
      caDoc.registerNonModal(this);
    }

    TgtSeqTableModel scenarioTableModel = new TgtSeqTableModel(bddca, bddca.getScenariosUFIResults());
    _scenarioTable = new CvtJXTablePanelResult(scenarioTableModel);
    _scenarioTable.setDigitsFormater(_df);
    // The scenario table is always built but is only shown as a tab when it has at least one row.
    if (scenarioTableModel.getRowCount() > 0)
      _tabbedPane.add(ResETree.getString("DLG_RESULT_SEQUENCES"), _scenarioTable);

    _matrixesTab = new CvtJTabbedPane();

    Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> map = bddca.getRiskFreqMap();
    Set<Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>>> entries = map.entrySet();
    if (!entries.isEmpty()) {
      // Assessment columns are requested only for a CaseAnalysisRisk that holds a risk result.
      boolean withAss=(bddca instanceof CaseAnalysisRisk) && ((CaseAnalysisRisk)bddca).containsRiskResult();
      
      // "All" combines every matrix, and the loop then adds one sub-tab per matrix key, titled by
      // its user-friendly export. For example, two matrices give three sub-tabs.
      EModelTableResCsq allMat = new EModelTableResCsqAllMat(Appl.getAppl(),bddca, withAss, true);
      allMat.buildModel(doc, caDoc);

      CvtJXTablePanelResult table = new CvtJXTablePanelResult(new CvtJXTableDigitsMultiHeader(allMat), true);
      table.setDigitsFormater(_df);
      _matrixesTab.addTab("All", table);
      
      for (Map.Entry<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> entry : entries) {
        CATarget matrix = entry.getKey();
        EModelTableResCsq oneMat = new EModelTableResCsqOneMat(Appl.getAppl(),bddca, matrix, withAss, true);
        oneMat.buildModel(doc, caDoc);
        table = new CvtJXTablePanelResult(new CvtJXTableDigitsMultiHeader(oneMat), true);
        table.setDigitsFormater(_df);
        _matrixesTab.addTab(matrix.getUserFriendlyExport(), table);
      }
      _tabbedPane.addTab(ResETree.getString("DLG_RESULT_CONSEQUENCES"), _matrixesTab);
    }
    
    if (createPanelMatrice()) {
      // Matrices panel
      _panelMatrice = new EPanelResultsMatrice(_doc, bddca);
      _panelMatrice.doCreate();
      _tabbedPane.addTab(ResETree.getString("DLG_RESULT_MATRICES"), _panelMatrice);
      registerPaneForExport(_panelMatrice);
    }
    return _tabbedPane;
  }

  private class CvtJXTableDigitsMultiHeader extends CvtJXTableDigits {
    public CvtJXTableDigitsMultiHeader(EModelTableResCsq model) {
      super(model);
      updateRenderer();
      // hide consequences without UFI result
      setDevRowFilter(new RowFilter<EModelTableResCsq, Integer>() {

        @Override
        public boolean include(RowFilter.Entry<? extends EModelTableResCsq, ? extends Integer> entry) {
          EModelTableResCsq resModel = entry.getModel();
          LogConsequence log = (LogConsequence)resModel.getLogical(entry.getIdentifier());
          try {
            CATarget tgt = _ca.getTarget(_doc.getLogicalManager().getComputeHelper(), log.getExport());
            CAResult<CAPoint> result = _ca.getCAResult(100, BDDComputeTypes.UFI, tgt);
            return (result != null) && (result.size() > 0);
          } catch (WrongResultsComputationException e) {
            return false;
          }
        }
      });
    }

    @Override
    protected CvtJTableHeader createDefaultTableHeader() {
      // The groupable header shows the column groups that createGroupModel sets up from the model.
      return new GroupableTableHeader(getColumnModel(),this);
    }

    @Override
    public void updateRenderer() {
      super.updateRenderer();
      ((EModelTableResCsq)getModel()).createGroupModel(this);
    }

  }

}
