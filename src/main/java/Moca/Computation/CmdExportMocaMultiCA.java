/*
 * Exports one MOCA result kind, chosen by a MocaComputeType, for every case analysis as a single
 * merged table. createWorkSheet walks the cases in list order. For each case it picks a localized
 * title, fetches the raw results that match the compute type, keeps the non-null ones for the
 * selected target, and wraps them in a TargetTypePointTableModel. The per-case models are then
 * combined into one RawMergingTableModel and written once. The target and compute type are fixed
 * at construction and shared by every case.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Moca.ResMoca;

import Util.Export.Excel.XlsWriter;
import Util.Export.TableWriter;
import Util.Swing.Table.RawMergingTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Export des graphiques MOCA
 */
public class CmdExportMocaMultiCA extends CmdExportCA {

  /**
   * Decides both the title and which result query runs; a non-null sub type selects among the
   * statistics queries, otherwise the type itself is compared against the place and transition
   * types.
   */
  private MocaComputeType _mocaComputeType;
  /**
   * Null means no filtering: every non-null result of each case is exported.
   */
  private CATarget _caTarget;

  public CmdExportMocaMultiCA(Document doc, List<CaseAnalysis> ca, TableWriter writer, CATarget caTarget, MocaComputeType mocaComputeType) {
    super(doc, ca, writer);
    _mocaComputeType = mocaComputeType;
    _caTarget = caTarget;
  }

  /**
   * @see Computation.CmdExportCA#createWorkSheets(Util.Export.TableWriter)
   */
  @Override
  protected void createWorkSheets(TableWriter writer) throws Exception {
    createWorkSheet(writer, _caTarget);
  }

  /**
   * Ajoute a results les resultats non nuls de bddResults correspondant a la cible selectionnee (tous si aucune).
   */
  private void createResults(CATarget selectedTarget, Collection<CAResult> bddResults, List<CAResult> results) {
    for (CAResult res : bddResults) {
      // Null entries in the fetched results are skipped and never reach the table model.
      if (res == null)
        continue;
      CATarget tg = res.getTarget();
      if (selectedTarget == null) {
        results.add(res);
        continue;
      }
      // Matching relies on CATarget.equals, so a result whose target is equal to the selected one
      // but is a different instance is still kept.
      if (tg.equals(selectedTarget))
        results.add(res);
    }
  }

  private void createWorkSheet(TableWriter writer, CATarget selectedTarget) throws Exception {
    List<TableModel> models = new ArrayList<>();
    StringBuilder title = new StringBuilder();

    for (CaseAnalysis ca : _cas) {
      List<CAResult> results = new ArrayList<>();

      MocaCaseAnalysisForVars nodeCa = (MocaCaseAnalysisForVars) ca;

      Collection<CAResult> bddResults = null;
      // The title is rebuilt for each case, so after the loop it holds the last case's title; with
      // a target named T and sub type STAT it reads "T - " followed by the DLG_ES_ES_TITLE text.
      title = new StringBuilder();
      if (selectedTarget != null) {
        title.append(selectedTarget.getTargetName() + " - ");
      }
      if (_mocaComputeType.getSubType() != null) {
        if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT)) {
          title.append(ResMoca.getString("DLG_ES_ES_TITLE"));
          bddResults = nodeCa.getFullESTableModelByMocaComputeType(null, _mocaComputeType.getCode());

        } else if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_HST)) {
          title.append(ResMoca.getString("DLG_ES_HST_TITLE"));
          bddResults = nodeCa.getFullESHSTTableModelByMocaComputeType(null, _mocaComputeType.getCode());
        } else if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_EQUI)) {
          title.append(ResMoca.getString("DLG_ES_HSTEQUI_TITLE"));

          bddResults = nodeCa.getFullHSTEquiTableModelByMocaComputeType(null, _mocaComputeType.getCode());
        } else if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_DEFINED)) {
          title.append(ResMoca.getString("DLG_ES_HSTDEFINED_TITLE"));
          bddResults = nodeCa.getFullHSTDefinedTableModelByMocaComputeType(null, _mocaComputeType.getCode());
        } else if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_FIX)) {
          title.append(ResMoca.getString("DLG_ES_HSTFIX_TITLE"));
          bddResults = nodeCa.getFullHSTFixedStepTableModelByMocaComputeType(null, _mocaComputeType.getCode());
        } else if (_mocaComputeType.getSubType().equals(MocaComputeType.MocaComputeSubType.CHRO)) {
          title.append(ResMoca.getString("DLG_ES_CHRO_TITLE"));
          bddResults = nodeCa.getFullESChroTableModelByMocaComputeType(null, _mocaComputeType.getCode());
        }
      } else {
        if (_mocaComputeType.equals(MocaComputeType.PLACE_SOUJOURN)) {
          title.append(ResMoca.getString("DLG_PLACE_SOJOURN_ALL_PLACES"));
          // The wrapper turns a single result, possibly null, into a list of zero or one entry, so
          // it goes through the same target filter as the statistics queries.
          bddResults = returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.PLACE_SOUJOURN,
                                                              null));

        } else if (_mocaComputeType.equals(MocaComputeType.PLACE_SOJOURN_SPECIF)) {
          title.append(ResMoca.getString("DLG_PLACE_SOJOURN_SPECIF_PLACES"));
          bddResults = returnListOfResults(nodeCa.getCAResult(3,
                                                              MocaComputeType.PLACE_SOJOURN_SPECIF, null));

        } else if (_mocaComputeType.equals(MocaComputeType.TRANS_FREQ)) {
          title.append(ResMoca.getString("DLG_TRANS_FREQ_TITLE"));
          bddResults = returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.TRANS_FREQ,
                                                              null));

        } else if (_mocaComputeType.equals(MocaComputeType.TRANS_FREQ_SPECIF)) {
          title.append(ResMoca.getString("DLG_TRANS_FREQ_SPECIF_TITLE"));
          bddResults = returnListOfResults(nodeCa.getCAResult(3,
                                                              MocaComputeType.TRANS_FREQ_SPECIF, null));

        } else if (_mocaComputeType.equals(MocaComputeType.TRANS_HISTO)) {
          title.append(ResMoca.getString("DLG_TRANS_HST_TITLE"));
          bddResults = returnListOfResults(nodeCa.getCAResult(3, MocaComputeType.TRANS_HISTO,
                                                              null));

        }
      }

      createResults(selectedTarget, bddResults, results);

      // Each case gets its own model, built with that case's modified parameters and a fresh
      // MocaCAPointTime, then filled with the filtered results.
      TargetTypePointTableModel model = new TargetTypePointTableModel(nodeCa, new MocaCAPointTime(),
                                                                      nodeCa.getModifiedParameters());
      model.setResult(results);
      models.add(model);

    }

    // Models are merged in the order of the case list.
    RawMergingTableModel mergedTableModels = new RawMergingTableModel(models);
    // The title is passed only when the writer's class is exactly XlsWriter; a subclass of it, or
    // any other writer, gets an empty title.
    writer.writeTable(writer.getClass().equals(XlsWriter.class) ? title.toString() : "", mergedTableModels, false);

  }

  /**
   * Never returns null: a null result yields an empty list.
   */
  private List<CAResult> returnListOfResults(CAResult res) {
    List<CAResult> results = new ArrayList<>();
    if (res != null)
      results.add(res);
    return results;
  }

}
