package SIL.Export.Pdf2;

import com.lowagie.text.DocumentException;

/**
 * A part of the PDF report of a SIL document (a SIF, a system, the table of contents, the test
 * periods), written from the current page of the report.
 */
public interface SDocPDFSheet {

	/** Writes the sheet into the report. */
	public void export() throws DocumentException;
}
