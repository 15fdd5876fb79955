/*
 * Prints the synthesis table model of the SIF as a PDF table, then the pie of contributions for a
 * PFD SIF with computed results. The columns chosen, the formatting of each cell by column and
 * type, and the pie all come from the same model classes as the report panel.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.PieExportUtils;
import SIL.Export.Pdf2.SDocExport;
import SIL.Ihm.SReport.SynthesisPieDataset;
import SIL.Ihm.SReport.SynthesisTableModel;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.io.IOException;

/**
 * Contributions of the parts of a SIF (the synthesis of the report panel): for each part and for
 * the SIF its value, RRF, SIL and share, and, for a PFD, the pie of the shares.
 */
public class LayoutContributions {

	private LayoutContributions() {
	}

	private static PdfPCell cell(String txt, boolean title) {
		PdfPCell cell = new PdfPCell(new Phrase(txt, new Font(SDocExport.getBaseFont(), 9f, title ? Font.BOLD : Font.NORMAL)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		if (title)
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPaddingBottom(4f);
		return cell;
	}

	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		DigitsFormater df = exporter.getExporter().getFormatDigits();
		SynthesisTableModel model = new SynthesisTableModel(sif);
		// the RRF and the shares only mean something for a PFD
		int[] cols = sif.isPFD() ? new int[] { 0, 1, 2, 3, 4 } : new int[] { 0, 1, 3 };
		PdfPTable table = new PdfPTable(cols.length);
		table.setWidthPercentage(100f);
		for (int col : cols)
			table.addCell(cell(model.getColumnName(col), true));
		for (int row = 0; row < model.getRowCount(); row++) {
			for (int col : cols) {
				Object val = model.getValueAt(row, col);
				String txt;
				// Non-numbers print as text and NaN as empty. The contribution column prints as a
				// percentage, the SIL column as a whole number (a SIL of 3.0 prints "3"), and
				// other numbers use the digit format.
				if (!(val instanceof Double))
					txt = String.valueOf(val);
				else if (((Double) val).isNaN())
					txt = "";
				else if (col == SynthesisTableModel.IDX_CONTRIB)
					txt = exporter.getExporter().getFormatPrct().format(val);
				else if (col == SynthesisTableModel.IDX_SIL)
					txt = String.valueOf(((Double) val).intValue());
				else
					txt = df.format(val);
				table.addCell(cell(txt, false));
			}
		}
		Paragraph p = new Paragraph();
		p.add(new Phrase(ResSIL.getString("DLG_SIF_RESULTS_SYNTHESIS"), new Font(SDocExport.getBaseFont(), 12f, Font.BOLD,
			SDocExport.BLUE_DARK)));
		p.add(table);
		// Results are judged present from the value of the sensors part rather than from the SIF's
		// own value.
		boolean computed = !Double.isNaN(sif.getPFDorPFH(sif.getPart(SPart.PartID.SENSORS)));
		if (sif.isPFD() && computed) {
			try {
				// The chart is drawn at 400 by 250 pixels and then scaled to fit 300 by 190
				// points, keeping its ratio.
				Image pie = Image.getInstance(PieExportUtils.createChart(new SynthesisPieDataset(sif),
					ResSIL.getString("DLG_REPORT_CONTRIBUTION_CHART_TITLE")).createBufferedImage(400, 250), null);
				pie.scaleToFit(300, 190);
				pie.setAlignment(Image.MIDDLE);
				p.add(pie);
			}
			catch (IOException e) {
				// An image failure becomes a DocumentException, the only checked exception this
				// method declares.
				throw new DocumentException(e);
			}
		}
		p.setSpacingAfter(10f);
		return p;
	}
}
