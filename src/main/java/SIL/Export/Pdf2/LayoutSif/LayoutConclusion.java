/*
 * Builds a four-column table of label and value pairs, two per row, from the results SSIF holds,
 * followed by a conclusion row. Values that need a computation are left blank while the PFD or PFH
 * is NaN, but the architectural maximum and the required SIL are always printed.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Results of a SIF: its computed average PFD (or PFH) and risk reduction factor, the SIL they
 * reach, the highest SIL of its architecture, the SIL achieved and required, and the conclusion.
 */
public class LayoutConclusion {

	private LayoutConclusion() {
	}

	public static Element createLayout(SifExport exporter) {
		SSIF sif = exporter.getSif();
		DigitsFormater df = exporter.getExporter().getFormatDigits();
		// getPFDorPFH of the SIF itself gives its whole value; NaN means no computation yet.
		double value = sif.getPFDorPFH(sif);
		boolean computed = !Double.isNaN(value);
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100f);
		table.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
		table.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
		table.getDefaultCell().setPaddingBottom(5f);
		// The placeholder of the message is filled with an empty string.
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.msgFormat(sif.isPFD() ? "DLG_REPORT_PFD_MF" : "DLG_REPORT_PFH_MF", "")));
		table.addCell(LayoutDesc.formatCellValue(computed ? df.format(value) : ""));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.msgFormat("DLG_REPORT_RRF_MF", "")));
		// The RRF is printed only for a PFD SIF; a PFH SIF leaves it blank.
		table.addCell(LayoutDesc.formatCellValue(computed && sif.isPFD() ? df.format(sif.getComputedRRF()) : ""));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_REPORT_SIL")));
		table.addCell(LayoutDesc.formatCellValue(computed ? String.valueOf(sif.getComputedSil()) : ""));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_MAX_SIL_ARCHI")));
		table.addCell(LayoutDesc.formatCellValue(String.valueOf(sif.getMaxSILOfArchitecture())));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE")));
		table.addCell(LayoutDesc.formatCellValue(computed ? String.valueOf(sif.getAchievedSIL()) : ""));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("EXPORT_PDF_TOC_REQUIRED")));
		table.addCell(LayoutDesc.formatCellValue(String.valueOf(sif.getRequiredSIL())));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_CONCLUSION")));
		// Six pairs fill three rows of four cells; the conclusion title plus this cell spanning
		// three columns makes a full fourth row, in white bold on dark blue.
		PdfPCell conclusion = new PdfPCell(new Phrase(sif.getConclusion(), new Font(SDocExport.getBaseFont(), 12f, Font.BOLD,
			Color.WHITE)));
		conclusion.setColspan(3);
		conclusion.setBackgroundColor(SDocExport.BLUE_DARK);
		conclusion.setHorizontalAlignment(Element.ALIGN_CENTER);
		conclusion.setPaddingBottom(5f);
		table.addCell(conclusion);
		Paragraph p = new Paragraph();
		p.add(table);
		p.setSpacingAfter(10f);
		return p;
	}
}
