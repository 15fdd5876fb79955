/*
 * Runs the PDF report as a command that cannot be undone. It refuses a document without SIFs, can
 * run a blocking compute first, asks for a file, then exports with the default locale switched to
 * the report language. The file is opened only when the export succeeds. If the compute step
 * changed anything, it is pushed on the undo stack on its own, while this command stays marked
 * without effect.
 */
package SIL.Export.Pdf2;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdCompute;
import SIL.Res.ResSIL;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.Locale;

/**
 * Writes the PDF report of the SIFs of a document into a file chosen by the user, in a language,
 * then opens it. With verify and compute, the SIFs without up-to-date results are checked and
 * computed first. The report itself leaves the document unchanged.
 */
public class SCmdReportPDFSil extends Command {

	private String _language = "en";
	private boolean _verifyAndCompute = true;
	private boolean _reportExtern = false;

	public SCmdReportPDFSil(Document doc) {
		super(doc);
	}

	/** @param language "fr" or "en": the language of the texts of the report */
	public void setLanguage(String language) {
		_language = language;
	}

	/** @param verifyAndCompute true to check the document and compute its SIFs first */
	public void setVerifyAndCompute(boolean verifyAndCompute) {
		_verifyAndCompute = verifyAndCompute;
	}

	/** @param reportExtern true for the report given outside (without the study's header) */
	public void setReportExtern(boolean reportExtern) {
		_reportExtern = reportExtern;
	}

	@Override
	public void firstdo() {
		// Marked without effect, so the report itself never enters the undo stack.
		withoutEffect = true;
		// With no logical of type 501 there is no SIF sheet to write; the user gets an error and
		// no file dialog.
		if (_doc.getLogicalManager().isEmpty(501)) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addError(ResSIL.getString("EXPORT_PDF_NO_SIF"));
			GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
			return;
		}
		if (_verifyAndCompute) {
			// the SIFs are checked, then those without up-to-date results computed
			SCmdCompute compute = new SCmdCompute(_doc, true);
			// The compute blocks so that the results exist before the export reads them.
			compute.setBlocking(true);
			compute.firstdo();
			// Only a compute that changed the document is added to the undo stack.
			if (!compute.noEffect())
				_doc.addCommandUndo(compute);
		}
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getFrame(), "pdf", _doc.getAppl().getCurrentPath());
		// When the dialog is cancelled, nothing is written.
		if (file == null)
			return;
		// The default locale is global, so it is saved here and the finally block restores it even
		// when the export throws.
		Locale old = Locale.getDefault();
		try {
			setLocale(new Locale(_language));
			SDocExport report = new SDocExport();
			report.init(_doc, file, _reportExtern, null, null);
			report.export();
		}
		catch (Exception e) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
			// On failure the file is not opened.
			return;
		}
		finally {
			setLocale(old);
		}
		FileUtility.open(file);
	}

	/** The texts are read in the language of the locale. */
	private static void setLocale(Locale locale) {
		// Both the JVM default and the resource locale are changed, because the texts are read
		// through the resources.
		Locale.setDefault(locale);
		ResCvt.updateLocale(locale);
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
