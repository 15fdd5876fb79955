/*
 * Static helpers for PDF export: a document shaped like a printer page format, a table written to
 * a landscape PDF file, and cell HTML turned into an iText phrase.
 */
package Cvt.Export.Pdf;

import Util.Export.Pdf.PdfTableWriter;
import Util.Txt.TextWrapper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTable;

/**
 * PDF documents of the size of a printed page, and texts of table cells.
 */
public final class PDFPrinterJob {

	private PDFPrinterJob() {
	}

	/**
	 * @return a PDF document of the size and margins of a page format (both in points)
	 */
	public static Document createNewDocument(PageFormat pf) {
		// PageFormat gives the imageable area, so the right and bottom margins are what remains
		// past it: a width of 595 with imageable X 72 and imageable width 451 leaves a right
		// margin of 72.
		float left = (float) pf.getImageableX();
		float top = (float) pf.getImageableY();
		float right = (float) (pf.getWidth() - pf.getImageableX() - pf.getImageableWidth());
		float bottom = (float) (pf.getHeight() - pf.getImageableY() - pf.getImageableHeight());
		// The iText constructor takes the margins in the order left, right, top, bottom.
		return new Document(new Rectangle((float) pf.getWidth(), (float) pf.getHeight()), left, right, top, bottom);
	}

	/**
	 * Writes the rows and columns shown by a table in a PDF file (landscape A4).
	 */
	public static void exportTable(JTable table, File file) throws IOException, DocumentException {
		Document doc = new Document(PageSize.A4.rotate());
		try (FileOutputStream out = new FileOutputStream(file)) {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			// The writer must be attached before open. close finishes the PDF before the try block
			// closes the stream itself.
			doc.open();
			doc.add(PdfTableWriter.exportTable(writer, table, new CellStyleProvider()));
			doc.close();
		}
	}

	/**
	 * @return the text of an HTML cell (line breaks kept) in a font
	 */
	public static Phrase convertHTMLToPdf(String html, Font font) {
		// Matches <br>, <BR/> and <br /> alike. They become line breaks before unHtml removes the
		// remaining tags, so the breaks survive.
		String txt = html.replaceAll("(?i)<br\\s*/?>", "\n");
		return new Phrase(TextWrapper.unHtml(txt), font);
	}
}
