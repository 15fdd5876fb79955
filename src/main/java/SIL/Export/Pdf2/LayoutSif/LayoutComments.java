/*
 * Builds a two-column table with a narrow label column and a wide value column. It holds the SIF's
 * remark, the user's "cmt3" comment and, only when the export option "Export"/"ActionPlan" is on,
 * its "action" text; the table is wrapped in a paragraph to get spacing after it.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Remarks of a SIF: those its results give, the comment of the user and, as the option
 * "Export"/"ActionPlan" asks, the actions to take.
 */
public class LayoutComments {

	private LayoutComments() {
	}

	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100f);
		table.setWidths(new int[] { 40, 152 });
		table.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
		table.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
		table.getDefaultCell().setPaddingBottom(5f);
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_REMARK")));
		table.addCell(LayoutDesc.formatCellValue(sif.getRemark()));
		table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_CMT")));
		// The SIF constructor sets these texts to the empty string, so a SIF never edited prints
		// an empty cell.
		table.addCell(LayoutDesc.formatCellValue(String.valueOf(sif.getProperty("cmt3"))));
		if (exporter.getExporter().getOptions().isProperty("Export", "ActionPlan")) {
			table.addCell(LayoutDesc.formatPhraseTitle(ResSIL.getString("DLG_SIF_ACTION")));
			table.addCell(LayoutDesc.formatCellValue(String.valueOf(sif.getProperty("action"))));
		}
		Paragraph p = new Paragraph();
		p.add(table);
		p.setSpacingAfter(10f);
		return p;
	}
}
