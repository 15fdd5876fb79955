/*
 * Copies the spurious-trip table model of a SIF into a PDF table with the same columns, headers
 * and cell order, under a bold title. Numbers go through the report's digit formatter, so they are
 * printed like the rest of the report.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Export.Pdf2.SDocExport;
import SIL.Ihm.SReport.SpuriousTableModel;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Spurious trips of a SIF (the table of the report panel): for each part and for the SIF the
 * expected number of spurious trips over the computed time and per year.
 */
public class LayoutSpurious {

	private LayoutSpurious() {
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

	public static Element createLayout(SifExport exporter) {
		SpuriousTableModel model = new SpuriousTableModel(exporter.getSif());
		DigitsFormater df = exporter.getExporter().getFormatDigits();
		// The column count is read from the model, so the PDF table follows any change to the
		// model's columns.
		PdfPTable table = new PdfPTable(model.getColumnCount());
		table.setWidthPercentage(100f);
		for (int col = 0; col < model.getColumnCount(); col++)
			table.addCell(cell(model.getColumnName(col), true));
		for (int row = 0; row < model.getRowCount(); row++)
			for (int col = 0; col < model.getColumnCount(); col++) {
				Object val = model.getValueAt(row, col);
				// Doubles are formatted, and a NaN double becomes an empty cell; any other value
				// is printed with String.valueOf.
				boolean number = val instanceof Double;
				table.addCell(cell(!number ? String.valueOf(val) : ((Double) val).isNaN() ? "" : df.format(val), false));
			}
		Paragraph p = new Paragraph();
		p.add(new Phrase(ResSIL.getString("DLG_SIF_SPURIOUS"), new Font(SDocExport.getBaseFont(), 12f, Font.BOLD,
			SDocExport.BLUE_DARK)));
		p.add(table);
		p.setSpacingAfter(10f);
		return p;
	}
}
