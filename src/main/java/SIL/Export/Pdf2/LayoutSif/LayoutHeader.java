/*
 * Builds the one-row header table of a SIF sheet: the study's file name, then the date and
 * revision read from the SIF's SRS, each value after its bold title. The table is wrapped in a
 * paragraph so that 10 points of space follow it on the page.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.SRS.LogSRS;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Header of the sheet of a SIF in the internal reports: the study (the file of the document) and
 * the date and revision of the SIF's requirements.
 */
public class LayoutHeader {

	private LayoutHeader() {
	}

	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		LogSRS srs = sif.getSRS();
		PdfPTable table = new PdfPTable(6);
		table.setWidthPercentage(100f);
		// These relative widths sum to 160, so the file name gets 60/160, or 37.5 % of the page
		// width; each title and each date or revision value gets much less.
		table.setWidths(new int[] { 20, 60, 15, 25, 15, 25 });
		table.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
		table.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
		table.getDefaultCell().setPaddingBottom(5f);
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("EXPORT_PDF_HEADER_STUDY")));
		table.addCell(LayoutDesc.formatCellValue(exporter.getExporter().getCvtDoc().getFileName()));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("EXPORT_PDF_TOC_DATE")));
		// When the SIF has no SRS, the date and revision cells are left empty instead of failing.
		table.addCell(LayoutDesc.formatCellValue(srs == null ? "" : String.valueOf(srs.getProperty("date"))));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("EXPORT_PDF_TOC_REV")));
		table.addCell(LayoutDesc.formatCellValue(srs == null ? "" : String.valueOf(srs.getProperty("rev"))));
		Paragraph p = new Paragraph();
		p.add(table);
		p.setSpacingAfter(10f);
		return p;
	}
}
