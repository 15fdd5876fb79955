/*
 * Exports the MOCA statistics and chronology tables of a set of case analyses as six worksheets,
 * one per table kind, in a fixed order. createWorkSheets is the hook the base export class calls
 * with its writer. Each sheet method casts the inherited case list to MocaCaseAnalysisForVars,
 * builds one table model per case with a null argument, and writes the first model under a
 * localized title.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;

import Cvt.Document;

import Moca.ResMoca;

import Util.Export.TableWriter;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

/**
 * Utilisé pour l'export des proprietes MOCA de type STAT, CHRO.
 **/
public class CmdExportMocaCA extends CmdExportCA {

  public CmdExportMocaCA(Document doc, List<CaseAnalysis> cas, TableWriter writer) {
    super(doc, cas, writer);
  }

  @Override
  protected void createWorkSheets(TableWriter writer) throws Exception {
    // Sheet order in the output follows this call order: ES, ES histogram, fixed step, equi,
    // defined, then chronology.
    createWorkSheetFullES(writer);
    createWorkSheetFullESHST(writer);
    createWorkSheetFullHSTFixedStep(writer);
    createWorkSheetFullHSTEqui(writer);
    createWorkSheetFullHSTDefined(writer);
    createWorkSheetFullESChro(writer);
  }

  private List<MocaCaseAnalysisForVars> getCA() {
    // Every element of the inherited list must be a MocaCaseAnalysisForVars; collect runs the
    // casts at once, so any other case type throws ClassCastException here.
    return _cas.stream().map(ca -> (MocaCaseAnalysisForVars) ca).collect(Collectors.toList());
  }

  private void createWorkSheetFullES(TableWriter writer) throws Exception {
    String title;
    title = ResMoca.getString("DLG_ES_ES_TITLE"); //$NON-NLS-1$
    List<TableModel> model = getCA().stream().map(ca -> ca.getFullESTableModel(null)).collect(Collectors.toList());
    // Only the first case's model is written, so an empty case list makes get(0) throw
    // IndexOutOfBoundsException before anything is written for this sheet.
    writer.writeTable(title, model.get(0), false);
  }

  private void createWorkSheetFullESHST(TableWriter writer) throws Exception {
    String title;
    title = ResMoca.getString("DLG_ES_HST_TITLE"); //$NON-NLS-1$
    List<TableModel> model = getCA().stream().map(ca -> ca.getFullESHSTTableModel(null)).collect(Collectors.toList());
    writer.writeTable(title, model.get(0), false);
  }

  private void createWorkSheetFullHSTFixedStep(TableWriter writer) throws Exception {
    String title;

    title = ResMoca.getString("DLG_ES_HSTFIX_TITLE"); //$NON-NLS-1$
    List<TableModel> model = getCA().stream().map(ca -> ca.getFullHSTFixedStepTableModel(null)).collect(Collectors.toList());
    writer.writeTable(title, model.get(0), false);
  }

  private void createWorkSheetFullHSTEqui(TableWriter writer) throws Exception {
    String title;

    title = ResMoca.getString("DLG_ES_HSTEQUI_TITLE"); //$NON-NLS-1$
    List<TableModel> model = getCA().stream().map(ca -> ca.getFullHSTEquiTableModel(null)).collect(Collectors.toList());
    writer.writeTable(title, model.get(0), false);

  }

  private void createWorkSheetFullHSTDefined(TableWriter writer) throws Exception {
    String title;

    title = ResMoca.getString("DLG_ES_HSTDEFINED_TITLE"); //$NON-NLS-1$
    List<TableModel> model = getCA().stream().map(ca -> ca.getFullHSTDefinedTableModel(null)).collect(Collectors.toList());
    writer.writeTable(title, model.get(0), false);

  }

  private void createWorkSheetFullESChro(TableWriter writer) throws Exception {
    String title;

    title = ResMoca.getString("DLG_ES_CHRO_TITLE"); //$NON-NLS-1$

    List<TableModel> model = getCA().stream().map(ca -> ca.getFullESChroTableModel(null)).collect(Collectors.toList());
    writer.writeTable(title, model.get(0), false);

  }

}
