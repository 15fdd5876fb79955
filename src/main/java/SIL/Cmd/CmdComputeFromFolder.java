/*
 * Batch command that opens every .sil file directly inside a source folder, runs a computation on
 * each element the document's logical manager yields, and writes one row per SIF into the Result
 * sheet of an xlsx workbook. firstdo drives the flow: it takes the folders from its constructor
 * or, when none were given, from a cached export dialog that can also ask for a comparison with a
 * reference workbook. createExportLine turns the document's last case analysis into seventeen
 * cells whose positions the IDX_EXPORT_COL constants fix and whose headers LIST_HEADERS gives in
 * the same order. Each file is closed after processing with its modified flag cleared.
 */
package SIL.Cmd;

import Bool.AraliaOptions;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.Point.CAPoint;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.Compare.CompareXLSX;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;
import SIL.Tables.SPanelExportResults;
import SIL.Util.SILComputationUtils;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Exporte le résultat des calculs de PFD/PFH de tous les fichiers d'un répertoire.
 *
 * Exporter les informations suivantes, pour chaque document SIF, dans le fichier de résultats :
 * -       Le nom de fichier
 * -       Les données de la SIF (nom)
 * -       Durée de fonctionnement en année
 * -       PFD (Average) : la PFD (Average) calculée.
 * -       PFH (Average) : la PFH (Average) calculée.
 * -       SIL requis
 * -       SIL calculé
 * -       RRF requis
 * -       RRF Calculé
 * -       Max SIL Captors
 * -       Max SIL Action
 * -       SIL Réalisé
 * -       SIL 0 (Culminant)
 * -       SIL 1
 * -       SIL 2
 * -       SIL 3
 * -       SIL 4
 *
 */
public class CmdComputeFromFolder {

    private final Appl _appl;
    /**
     * Source folder and destination workbook; a null source makes firstdo read both, and the
     * comparison settings, from the dialog.
     */
    private File _fileSrc;
    private File _fileDst;
    // Dialogue de la commande, conservé pour éviter de le recréer à chaque fois
    private static DefaultBoxDialogEx __dlg = null;
    /**
     * Refresh code recorded when __dlg was built; with -1 and a null dialog at start, the first
     * getDlg call builds the dialog.
     */
    private static int __codeRefresh = -1;

    /**
     * Returns the shared export dialog, building a new one around a fresh SPanelExportResults
     * whenever the application reports that the stored dialog and code need a refresh, then
     * storing the current refresh code.
     */
    protected static DefaultBoxDialogEx getDlg() {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new DefaultBoxDialogEx(appl.getFrame(), new SPanelExportResults());
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Shared formatter set to one digit before and two after the separator, rebuilt with
     * reconstructDF once both setters have run.
     */
    private static DigitsFormater __df = new DigitsFormater(1E3, 0.001d);
    static {
        __df.setDigitsAfterSeparator(2);
        __df.setDigitsBeforeSeparator(1);
        __df.reconstructDF();
    }

    // Nom de la feuille dans le classeur xlsx
    public static final String EXPORT_SHEETNAME_RESULT = "Result";

    // Indice des colonnes d'exports
    private static final int IDX_EXPORT_COL_NAME_FILE = 0;
    /**
     * Each index is the previous one plus one, giving 0 for the file name up to 16 for the SIL 4
     * column; adding a column means inserting it in this chain and adding its header to
     * LIST_HEADERS at the same position.
     */
    private static final int IDX_EXPORT_COL_NAME_SIF = IDX_EXPORT_COL_NAME_FILE + 1;
    private static final int IDX_EXPORT_COL_TIME = IDX_EXPORT_COL_NAME_SIF + 1;
    private static final int IDX_EXPORT_COL_PFDAVG = IDX_EXPORT_COL_TIME + 1;
    private static final int IDX_EXPORT_COL_PFHAVG = IDX_EXPORT_COL_PFDAVG + 1;
    private static final int IDX_EXPORT_COL_SIL_REQ = IDX_EXPORT_COL_PFHAVG + 1;
    private static final int IDX_EXPORT_COL_SIL_OBT = IDX_EXPORT_COL_SIL_REQ + 1;
    private static final int IDX_EXPORT_COL_RRF_REQ = IDX_EXPORT_COL_SIL_OBT + 1;
    private static final int IDX_EXPORT_COL_RRF_OBT = IDX_EXPORT_COL_RRF_REQ + 1;
    private static final int IDX_EXPORT_COL_MAX_SIL_CAPT = IDX_EXPORT_COL_RRF_OBT + 1;
    private static final int IDX_EXPORT_COL_MAX_SIL_ACTI = IDX_EXPORT_COL_MAX_SIL_CAPT + 1;
    private static final int IDX_EXPORT_COL_SIL_REAL = IDX_EXPORT_COL_MAX_SIL_ACTI + 1;
    private static final int IDX_EXPORT_COL_SIL0 = IDX_EXPORT_COL_SIL_REAL + 1;
    private static final int IDX_EXPORT_COL_SIL1 = IDX_EXPORT_COL_SIL0 + 1;
    private static final int IDX_EXPORT_COL_SIL2 = IDX_EXPORT_COL_SIL1 + 1;
    private static final int IDX_EXPORT_COL_SIL3 = IDX_EXPORT_COL_SIL2 + 1;
    private static final int IDX_EXPORT_COL_SIL4 = IDX_EXPORT_COL_SIL3 + 1;

    /**
     * Accepts entries whose absolute path ends with the lowercase .sil suffix; the test is
     * case-sensitive, so a name ending in .SIL is not listed.
     */
    private static final FileFilter FILTER_SIL_FILE =
            pathName -> pathName.getAbsolutePath().endsWith(".sil");

    private static final List<Object> LIST_HEADERS;
    static {
        // Headers are added in the same order as the column indices, so header n sits above the
        // cell createExportLine writes at index n.
        LIST_HEADERS = new ArrayList<>();
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_NAME_FILE"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_NAME_SIF"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_YEARS"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_PFDAVG"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_PFHAVG"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_REQUIRED"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_COMPUTED"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_RRF_REQUIRED"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_RRF_COMPUTED"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_MAX_SIL_CAPTORS"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_MAX_SIL_ACTION"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_REALISED"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_0_PERCENT"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_1_PERCENT"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_2_PERCENT"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_3_PERCENT"));
        LIST_HEADERS.add(ResSIL.getString("EXPORT_FROM_FILE_SIL_4_PERCENT"));
    }

    public CmdComputeFromFolder(Appl appl) {
        // Null folders make firstdo ask for source and destination through the dialog.
        this(appl, null, null);
    }

    public CmdComputeFromFolder(Appl appl, File fSrc, File fDst) {
        _appl = appl;
        _fileSrc = fSrc;
        _fileDst = fDst;
    }

    /**
     * Runs the whole export; it returns without output when the dialog is cancelled, and shows an
     * error instead of writing when no row was produced.
     */
    public void firstdo() {
        // Comparison is only set on the dialog path; when folders come from the constructor,
        // willBeCompared stays false and no comparison is done.
        boolean willBeCompared = false;
        File fileToCompare = null;
        // Récuprer chemin du projet
        if (_fileSrc == null) {
            DefaultBoxDialogEx box = getDlg();
            if (!box.DoModal()) {
                // Echec
                return;
            }
            // Source, destination, comparison workbook and compare flag are all read from the same
            // SPanelExportResults panel of the dialog that was just confirmed.
            _fileSrc = new File(((SPanelExportResults) box.getPanel()).getSource());
            _fileDst = new File(((SPanelExportResults) box.getPanel()).getDest());
            fileToCompare = new File(((SPanelExportResults) box.getPanel()).getSrcCompare());
            willBeCompared = ((SPanelExportResults) box.getPanel()).getCompare();
        }
        // Parcourir les fichiers
        List<List<Object>> data = new ArrayList<>();
        // Only direct children of the source folder are listed, so .sil files in subfolders are
        // not processed.
        File[] silFiles = _fileSrc.listFiles(FILTER_SIL_FILE);
        // Répertoire absent ou illisible : aucun fichier
        if (silFiles == null) {
            silFiles = new File[0];
        }
        for (File f : silFiles) {
            // Ouvrir
            boolean success = _appl.selectedOpen(f, "", false);
            if (success && _appl.getDocument() != null) {
                Document doc = _appl.getDocument();
                // Calculer tous les SIF
                for (Iterator ite = doc.getLogicalManager().iterator(501); ite.hasNext(); ) {
                    // The cast assumes every element yielded by iterator(501) is a WithReportProp;
                    // each gets its own command run with blocking set and error display off, and
                    // its row is built right after that command's firstdo returns.
                    WithReportProp elem = (WithReportProp) ite.next();
                    SCmdCompute cmd = new SCmdCompute(doc, elem);
                    cmd.setDisplayError(false);
                    cmd.setBlocking(true);
                    cmd.firstdo();
                    // Construction de la ligne
                    List<Object> lineToExport = createExportLine(doc, elem, f.getName());
                    // createExportLine returns an empty list for elements that are not SSIF and
                    // when results are missing, so those elements add no row.
                    if (lineToExport != null && !lineToExport.isEmpty()) { // Ajout si au moins une case renseignée
                        data.add(lineToExport);
                    }
                }
                // Fermer le fichier sans enregistrer
                doc.setModified(false);
                _appl.selectedClose();
            }
        }

        // The empty case covers a missing or unreadable folder, a folder without .sil files, and
        // files where no element produced a row.
        if (data == null || data.isEmpty()) {
            CvtOptionPane.showErrorDialog(_appl.getFrame(), ResSIL.msgFormat("EXPORT_FROM_FILE_ERROR_NO_FILES_FOUND", _fileSrc));
            return;
        }
        // Export
        CvtDefaultTableModel model = new CvtDefaultTableModel(data, LIST_HEADERS);
        CvtJXTable table = new CvtJXTable(model);
        XlsWriter.exportTable(table
                , Appl.getAppl().getFrame()
                , EXPORT_SHEETNAME_RESULT
                , null
                , 0
                , 0
                , _fileDst);

        // Comparaison avec le fichier de référence si demandée
        if (willBeCompared) {
            // A missing reference workbook skips the comparison without a message; otherwise both
            // workbooks are compared on their Result sheets, showing the collected errors on
            // mismatch or a single info message on success.
            if (fileToCompare != null && fileToCompare.exists()) {
                CompareXLSX compareResults = new CompareXLSX(_fileDst, fileToCompare, CmdComputeFromFolder.EXPORT_SHEETNAME_RESULT, CmdComputeFromFolder.EXPORT_SHEETNAME_RESULT);
                if (!compareResults.compare()) {
                    GRIFMessagesBox.showMessages(_appl.getFrame(), compareResults.getErrors());
                }
                else {
                    GRIFMessages msgs = new GRIFMessages();
                    msgs.addInfo(ResSIL.getString("EXPORT_FROM_FILE_NO_ERROR_MSGS"));
                    GRIFMessagesBox.showMessages(_appl.getFrame(), msgs);
                }
            } // Fin de si fileToCompare existe pas
        } // Fin de si willBeCompared
    } // Fin firstdo

    /**
     * Builds the row for one SIF from the document's last computing case analysis; any other
     * element, a missing analysis, or no PR or UFI result for the SIF's mode gives an empty list.
     */
    private static List<Object> createExportLine(final Document doc, final WithReportProp elem, final String nameFile) {
        if (elem instanceof SSIF) {
            SSIF sif = (SSIF) elem;
            List<Object> lineOfData = new ArrayList<>();
            // The cast assumes the bank's last analysis is a BDDDefaultCaseAnalysis; it is read
            // right after the SIF's own computation, so it holds that run's results.
            BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getLastComputingCaseAnalysis();
            if (ca == null) {
                // Résultat invalide
                return lineOfData;
            }
            // Résultat
            Collection<BDDCAResult<CAPoint>> qResult = ca.getCAResults(BDDComputeTypes.PR);
            Collection<BDDCAResult<CAPoint>> wResult = ca.getCAResults(BDDComputeTypes.UFI);
            // This test returns only when both collections are empty; the branch below also
            // returns when only the other mode has results, for example a PFD SIF with no PR
            // result but some UFI results.
            if (qResult == null || qResult.isEmpty()) {
                if (wResult == null || wResult.isEmpty()) {
                    return lineOfData;
                }
            }
            BDDCAResult<CAPoint> result = null;
            // PFD SIFs take the first PR result and other SIFs the first UFI result; that single
            // result feeds the five SIL interval columns.
            if (sif.isPFD() && qResult != null && !qResult.isEmpty()) {
                result = qResult.iterator().next();
            }
            else if (!sif.isPFD() && wResult != null && !wResult.isEmpty()) {
                result = wResult.iterator().next();
            }
            else {
                return lineOfData;
            }
            // Temps
            double timesInHour = AraliaOptions.getMaxProbaTime(doc.getDocOptions());
            double years = TimeUnit.YEAR.fromStandardValue(timesInHour);
            boolean withSpuriousTrip = doc.getDocOptions().isProperty("Bool", "SpuriousComp");
            // Si PFH alors PFD existe càd PFH pas forcément calculé
            boolean withQResult = withSpuriousTrip ? true : !(sif.isPFD() == false); // == cond d'existence
            // Si PFD alors PFH existe càd PFD pas forcément calculé
            boolean withWResult = withSpuriousTrip ? true : !(sif.isPFD()); // == cond d'existence
            // add(index, value) on a list filled from empty in ascending index order acts as an
            // append; writing an index past the current size would throw
            // IndexOutOfBoundsException.
            lineOfData.add(IDX_EXPORT_COL_NAME_FILE, nameFile);
            lineOfData.add(IDX_EXPORT_COL_NAME_SIF, sif.getVariableName());
            lineOfData.add(IDX_EXPORT_COL_TIME, years);
            lineOfData.add(IDX_EXPORT_COL_PFDAVG, withQResult ? SILComputationUtils.getPFD(doc, sif) : Double.NaN);
            lineOfData.add(IDX_EXPORT_COL_PFHAVG, withWResult ? SILComputationUtils.getPFH(doc, sif) : Double.NaN);
            lineOfData.add(IDX_EXPORT_COL_SIL_REQ, sif.getSRS().getProperty("expvalue"));
            lineOfData.add(IDX_EXPORT_COL_SIL_OBT, sif.getComputedSil());
            lineOfData.add(IDX_EXPORT_COL_RRF_REQ, sif.getSRS().getProperty("exprrf"));
            // The computed RRF is exported only for PFD SIFs; other SIFs get NaN in that column.
            lineOfData.add(IDX_EXPORT_COL_RRF_OBT, sif.isPFD() ? sif.getComputedRRF() : Double.NaN);
            // Both the sensor and the actuator parts are expected to exist on the SIF, since their
            // architecture text is read without a null check.
            lineOfData.add(IDX_EXPORT_COL_MAX_SIL_CAPT, sif.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt());
            lineOfData.add(IDX_EXPORT_COL_MAX_SIL_ACTI, sif.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt());
            lineOfData.add(IDX_EXPORT_COL_SIL_REAL, sif.getAchievedSIL());
            // Interval indices run opposite to the columns: interval 4 fills the SIL 0 column and
            // interval 0 fills SIL 4, each cell holding that interval's duration.
            lineOfData.add(IDX_EXPORT_COL_SIL0, result.getInterval(4).getDuration());
            lineOfData.add(IDX_EXPORT_COL_SIL1, result.getInterval(3).getDuration());
            lineOfData.add(IDX_EXPORT_COL_SIL2, result.getInterval(2).getDuration());
            lineOfData.add(IDX_EXPORT_COL_SIL3, result.getInterval(1).getDuration());
            lineOfData.add(IDX_EXPORT_COL_SIL4, result.getInterval(0).getDuration());
            return lineOfData;
        }
        // Rien n'a été fait
        return new ArrayList<>();
    }
}
