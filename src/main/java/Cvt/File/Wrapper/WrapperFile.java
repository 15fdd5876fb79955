/*
 * Base of the exporters of attached files into PDF. appendToPDF rebuilds the target PDF in a
 * temporary file, copying every existing page at its own size and orientation. It then switches
 * back to the given page format on a new page and lets the subclass's exportPDF write the content.
 * Finally it moves the temporary file over the original.
 */
package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import Util.File.TemporaryFileCreator;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes the content of an attached file into a PDF, after the pages the PDF already has.
 */
public abstract class WrapperFile {

	/** Writes the content of the attached file from the current page of the PDF on. */
	public abstract void exportPDF(PdfWriter writer, Document pdfDoc, LogFile log) throws DocumentException, IOException;

	/**
	 * Rewrites the PDF with its pages followed by the content, on pages of the given format.
	 */
	public void appendToPDF(File pdfFile, PageFormat format, LogFile log) throws DocumentException, IOException {
		// Page size and margins come from the page format, the same way as in
		// PDFPrinterJob.createNewDocument.
		Rectangle size = new Rectangle((float) format.getWidth(), (float) format.getHeight());
		float left = (float) format.getImageableX();
		float top = (float) format.getImageableY();
		float right = (float) (format.getWidth() - format.getImageableX() - format.getImageableWidth());
		float bottom = (float) (format.getHeight() - format.getImageableY() - format.getImageableHeight());
		File tmp = TemporaryFileCreator.createTempFile("annex", ".pdf");
		Document pdfDoc = new Document(size, left, right, top, bottom);
		try (OutputStream out = new FileOutputStream(tmp)) {
			PdfWriter writer = PdfWriter.getInstance(pdfDoc, out);
			pdfDoc.open();
			// A missing or empty target has no pages to copy, so the result holds only the
			// content.
			if (pdfFile.exists() && pdfFile.length() > 0) {
				PdfReader reader = new PdfReader(pdfFile.getAbsolutePath());
				PdfContentByte cb = writer.getDirectContent();
				for (int i = 1; i <= reader.getNumberOfPages(); i++) {
					Rectangle rotated = reader.getPageSizeWithRotation(i);
					// Each copied page takes its own size, with width and height swapped for
					// rotated pages.
					pdfDoc.setPageSize(rotated);
					pdfDoc.newPage();
					PdfImportedPage page = writer.getImportedPage(reader, i);
					// The matrix turns the imported page back by its rotation so it is drawn
					// upright; at 90 the page is rotated and shifted up by the page height.
					switch (reader.getPageRotation(i)) {
					case 90:
						cb.addTemplate(page, 0, -1f, 1f, 0, 0, rotated.getHeight());
						break;
					case 180:
						cb.addTemplate(page, -1f, 0, 0, -1f, rotated.getWidth(), rotated.getHeight());
						break;
					case 270:
						cb.addTemplate(page, 0, 1f, -1f, 0, rotated.getWidth(), 0);
						break;
					default:
						cb.addTemplate(page, 0, 0);
					}
				}
				// The given format applies to the page that newPage opens, where the content
				// begins.
				pdfDoc.setPageSize(size);
				pdfDoc.newPage();
			}
			exportPDF(writer, pdfDoc, log);
			pdfDoc.close();
		}
		// The original is replaced only after the new PDF is closed, so an exception before this
		// point leaves it unchanged.
		Files.move(tmp.toPath(), pdfFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
