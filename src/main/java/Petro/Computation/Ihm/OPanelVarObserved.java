/*
 * Shows the case analysis result panel restricted to variable targets marked as observed, and
 * forwards spreadsheet export to it. The constructor installs the filter, then creates the inner
 * panel, fills its controls and applies the digit formatter, in that order.
 */
package Petro.Computation.Ihm;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.Ihm.MocaResultBoxForVarsPanel;
import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Doc.OLogVar;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;

public class OPanelVarObserved extends CvtJPanel
                               implements XLSExportable {
    
  /** l'etude des machine */
  private MocaCaseAnalysisForVars         _ca;
  /** Affichage des chiffres */
  private DigitsFormater     _df;
  /** Panneau de resultat */
  private MocaResultBoxForVarsPanel _varsPanel;

  public OPanelVarObserved(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df)  {
    _ca = ca;
    _df = df;
    
    _varsPanel = new MocaResultBoxForVarsPanel(_ca);
    // Accepts a target only if it is a CATargetLogical whose logical is an OLogVar with the
    // "Observed" boolean property true. Every other target is rejected.
    _varsPanel.setFilter(new MocaCaseAnalysisForVars.Filter() {
      @Override
      public boolean accept(CATarget tgt) {
        if (tgt instanceof CATargetLogical) {
          CATargetLogical tgtLog = (CATargetLogical)tgt;
          Logical log = tgtLog.getLogical();
          if ((log instanceof OLogVar) && log.getBoolProperty("Observed"))
            return true;
        }
        return false;
      }
    });
    _varsPanel.doCreate();
    _varsPanel.copyToCtrl();
    _varsPanel.applyDigitsFormater(_df);
  }
  
  /**
   * The constructor adds nothing to this panel itself, so callers must display the tabbed panel
   * returned here.
   */
  public CvtJTabbedPanelEX getPanel() { return _varsPanel.getPanel(); }
  
  //--------//
  // Export //
  //--------//
  
  /** Export au format XLS. */
  @Override
  public void export(XlsWriter writer) throws Exception {
    // Export is left entirely to the inner panel, and exportTable does nothing.
    _varsPanel.export(writer);
  }

  /** Export au format XLS. */
  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table) {}
}
