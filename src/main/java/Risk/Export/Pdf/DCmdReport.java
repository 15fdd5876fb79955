/*
 * Asks for a target PDF, fills it through a private DocExport subclass with titled tables of the
 * study, then opens the file; any failure is shown in a message box instead of being thrown.
 * Titles come from the risk bundle in the chosen language, with the application's usual lookup as
 * fallback. Each table is built from a table model loaded from the document before being written,
 * and numbers use the document's digit settings. Rating tables are added per phase only when a
 * print option asks for them and the last computation is a risk-matrix case analysis.
 */
package Risk.Export.Pdf;

import Bool.Computation.BDDCAResult;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.HeaderFooterListener;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import ETree.Box.Result.EPanelResultsMatrice;
import ETree.Cmd.ECmdShowSynthesisResults;
import ETree.Tables.EModelTableConsequence;

import Risk.Computation.CATargetWithPhase;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableBarrierNormal;
import Risk.Tables.DModelTableLopa;
import Risk.Tables.DModelTableStates;

import Util.Export.Pdf.PdfTableWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * Writes the report of the risk study in a PDF chosen by the user, in a language: the risk events,
 * the barriers, the protection scenarios, the consequences and, as the print options ask, the
 * rating of the consequences in the risk matrices of the last computation. The document is not
 * changed.
 */
public class DCmdReport extends Command {

	/**
	 * English is used until setLanguage is called; the language must be set before firstdo to
	 * affect the titles.
	 */
	private String _language = "en";

	public DCmdReport(Document doc) {
		super(doc);
	}

	/** @param language "fr" or "en": the language of the titles of the report */
	public void setLanguage(String language) {
		_language = language;
	}

	/** @return the title of a part of the report in its language */
	private String getTitle(String key) {
		try {
			// The bundle is looked up for the chosen locale; when the key is absent there, the
			// application-wide string for the key is used instead, so a missing translation does
			// not stop the report.
			return ResourceBundle.getBundle(ResRisk.RESOURCES, new Locale(_language)).getString(key);
		}
		catch (MissingResourceException e) {
			return ResRisk.getString(key);
		}
	}

	@Override
	public void firstdo() {
		// Only a file is written, so the command is marked as having no effect on the document.
		withoutEffect = true;
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getFrame(), "pdf", _doc.getAppl().getCurrentPath());
		// A cancelled file chooser ends the command silently.
		if (file == null)
			return;
		try {
			Report report = new Report();
			report.init(_doc, file, false, null, null);
			report.export();
			// The PDF is opened only after the export has returned without throwing.
			FileUtility.open(file);
		}
		catch (Exception e) {
			// Any exception from exporting or opening is collected and shown to the user rather
			// than propagated.
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
		}
	}

	/** The PDF of the report. */
	private class Report extends DocExport {

		@Override
		protected HeaderFooterListener createHeaderFooterListener() {
			return new HeaderFooterListener(getDoc().getPrintOptions());
		}

		private void addTable(String titleKey, TableModel model) throws DocumentException {
			addTitledTable(getTitle(titleKey), model);
		}

		/** Adds a title and its table, numbers written with the digits of the document. */
		private void addTitledTable(String title, TableModel model) throws DocumentException {
			addTitle(title, getItextDoc());
			CvtJXTableDigits table = new CvtJXTableDigits(model);
			table.setDigitsFormater(getDoc().getDocOptions().getFormater());
			getItextDoc().add(PdfTableWriter.exportTable(getPdfWriter(), table, new CellStyleProvider(getDoc().getDocOptions().getFormater())));
		}

		private void addTable(String titleKey, ModelTableLogDocListener model) throws DocumentException {
			// The model is initialised and filled from the report's document before its rows are
			// read for the PDF.
			model.init();
			model.refreshDoc(getDoc());
			addTable(titleKey, (TableModel) model);
		}

		@Override
		protected boolean exportContent() throws DocumentException, IOException {
			addTitle(getTitle("REPORT_TITLE") + " - " + getDoc().getFileName(), getItextDoc());
			addTable("GLOBAL_RISK_STATE_INTERN", new DModelTableStates(getDoc().getAppl()));
			addTable("GLOBAL_BARRIER", new DModelTableBarrierNormal(getDoc().getAppl()));
			addTable("GLOBAL_LOPA", new DModelTableLopa(getDoc().getAppl()));
			addTable("GLOBAL_RISK_CONSEQUENCE", new EModelTableConsequence(getDoc().getAppl()));
			// Either print option is enough to add the rating tables.
			boolean results = getDoc().getDocOptions().isProperty("Print", "PrintRiskResults")
					|| getDoc().getDocOptions().isProperty("Print", "PrintRiskMatrix");
			// Works on the last computation found for the document; anything other than a
			// risk-matrix case analysis gives no rating tables.
			Object ca = ECmdShowSynthesisResults.findCase(getDoc());
			// One table per phase: phase 0 gets the bare title, any other phase gets its display
			// name appended, e.g. key 2 gives the title, a space and the name of phase 2.
			if (results && ca instanceof CaseAnalysisRiskMatrix)
				for (Map.Entry<Integer, List<BDDCAResult>> phase : EPanelResultsMatrice.getRiskResultsByPhase((CaseAnalysisRiskMatrix) ca).entrySet())
					addTitledTable(getTitle("REPORT_RISK_RESULTS")
							+ (phase.getKey() == 0 ? "" : " " + CATargetWithPhase.getPhaseDisplayName(phase.getKey(), true)),
							EPanelResultsMatrice.createRiskTableModel((CaseAnalysisRiskMatrix) ca, phase.getValue()));
			return true;
		}

		@Override
		protected void exportSummary(int tocPages) throws DocumentException {
		}
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		// The report leaves the document unchanged, so undo and redo have nothing to do.
		return false;
	}
}
