/*
 * Turns a JTable into an iText PdfPTable from the view's column names and values, so the PDF
 * follows the table as displayed. The CellStyleProvider supplies fonts, cell settings and value
 * formatting, and createCell wraps whatever the formatting returns in a cell suited to its type.
 */
package Util.Export.Pdf;

import Cvt.Export.Pdf.CellStyleProvider;

import javax.swing.JTable;

import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Writes what a table shows into a PDF table: the column names as a header row repeated on each
 * page, then the cells formatted by the style provider.
 */
public final class PdfTableWriter {
	private PdfTableWriter() {
	}

	public static PdfPTable exportTable(PdfWriter writer, JTable table, CellStyleProvider style) {
		PdfPTable pdfTable = new PdfPTable(table.getColumnCount());
		pdfTable.setWidthPercentage(100);
		// The first row is the header, repeated at the top of each page when the table breaks
		// across pages. The table spans the full width.
		pdfTable.setHeaderRows(1);
		for (int col = 0; col < table.getColumnCount(); col++) {
			PdfPCell cell = new PdfPCell(new Phrase(String.valueOf(table.getColumnName(col)), style.getFontCellTitle()));
			style.configureCellTitle(cell);
			pdfTable.addCell(cell);
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				// Values are read through the view, so rows come in their sorted order, and
				// formatValue decides what each one becomes.
				PdfPCell cell = createCell(style.formatValue(writer, table, row, col, table.getValueAt(row, col)), style);
				style.configureCell(cell);
				pdfTable.addCell(cell);
			}
		}
		return pdfTable;
	}

	/**
	 * The cell of a formatted value: a text, a phrase, a chunk, an image or an inner table.
	 */
	private static PdfPCell createCell(Object value, CellStyleProvider style) {
		// An image is scaled to fit its cell. Anything not matched below becomes its text in the
		// provider's cell font.
		if (value instanceof PdfPTable)
			return new PdfPCell((PdfPTable) value);
		if (value instanceof Image)
			return new PdfPCell((Image) value, true);
		if (value instanceof Phrase)
			return new PdfPCell((Phrase) value);
		if (value instanceof Chunk)
			return new PdfPCell(new Phrase((Chunk) value));
		return new PdfPCell(new Phrase(String.valueOf(value), style.getFontCell()));
	}
}
