/*
 * Writes a log's image file into a PDF built with the com.lowagie library, either as a whole page
 * of its own or as an element appended to a ColumnText, and scales the image to fit the page
 * bounds first.
 */
package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import Util.Logging.Loggeur;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.IOException;

public class WrapperImg extends WrapperTxt {

	@Override
	public void exportPDF(PdfWriter writer, Document pdfDoc, LogFile log)
			throws DocumentException {
		File file = log.getFile();
		// A missing file yields a blank page, and load or add errors are only logged. newPage is
		// called in every case, so each log ends on its own page.
		if (file.exists())
			try {
				Image img = Image.getInstance(file.toURI().toURL());
				scaleToFit(pdfDoc, img);
				pdfDoc.add(img);
			} catch (Exception e) {
				Loggeur.log(e);
			}
		pdfDoc.newPage();
	}

	@Override
	protected void appendToPDF(ColumnText ct, Document bounds, LogFile log)
			throws DocumentException, IOException {
		// This path has no existence check and no catch, so read failures reach the caller as
		// IOException or DocumentException.
		Image img = Image.getInstance(log.getFile().toURI().toURL());
		scaleToFit(bounds, img);
		ct.setExtraParagraphSpace(0);
		ct.addElement(img);
	}

}
