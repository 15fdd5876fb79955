/*
 * Text exporter: appendToPDF loads the whole attached file into one Courier 9 paragraph of a
 * ColumnText. exportPDF then lays that column out page after page until all the text is placed.
 */
package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import Util.File.FileCopyUtility;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

/**
 * Writes text attached files to a PDF, flowing the text over as many pages as needed.
 */
public class WrapperTxt extends WrapperFile {

	@Override
	public void exportPDF(PdfWriter writer, Document pdfDoc, LogFile log) throws DocumentException, IOException {
		ColumnText ct = new ColumnText(writer.getDirectContent());
		appendToPDF(ct, pdfDoc, log);
		while (true) {
			// The column is reset to the page margins on each page, since go() uses up the area it
			// was given.
			ct.setSimpleColumn(pdfDoc.left(), pdfDoc.bottom(), pdfDoc.right(), pdfDoc.top());
			// go() places as much text as fits; when text remains, a new page is opened and the
			// loop goes on.
			if (!ColumnText.hasMoreText(ct.go()))
				break;
			pdfDoc.newPage();
		}
		// Ends the last page so the next attached file starts on a fresh one.
		pdfDoc.newPage();
	}

	/** Adds the content of the file to the column. */
	protected void appendToPDF(ColumnText ct, Document bounds, LogFile log) throws DocumentException, IOException {
		StringBuffer sb = new StringBuffer();
		// Reads getFile, so the copy when there is one, otherwise the source.
		FileCopyUtility.readTextFile(log.getFile(), sb);
		ct.addElement(new Paragraph(sb.toString(), FontFactory.getFont(FontFactory.COURIER, 9, Font.NORMAL)));
	}

	/** Shrinks the image to the page area when it is larger. */
	protected static void scaleToFit(Document bounds, Image img) {
		float width = bounds.right() - bounds.left();
		float height = bounds.top() - bounds.bottom();
		if (img.getScaledWidth() > width || img.getScaledHeight() > height)
			img.scaleToFit(width, height);
	}
}
