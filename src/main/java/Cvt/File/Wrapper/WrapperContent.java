/*
 * Wrapper that writes a fixed iText element instead of a file's content, then ends the page so
 * whatever follows begins on a new page.
 */
package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Writes a given element (a title for instance) on a page of its own.
 */
public class WrapperContent extends WrapperFile {

	private final Element _content;

	public WrapperContent(Element content) {
		_content = content;
	}

	@Override
	public void exportPDF(PdfWriter writer, Document pdfDoc, LogFile log) throws DocumentException {
		pdfDoc.add(_content);
		pdfDoc.newPage();
	}
}
