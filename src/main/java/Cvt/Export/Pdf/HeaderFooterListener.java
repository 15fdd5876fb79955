/*
 * Draws a right-aligned "page n of total" footer at the end of every page of a PDF export.
 * onEndPage writes the page part and places one shared template right after it. onCloseDocument
 * fills that template once with the total, so every page shows the same final count. The first
 * number and the font come from PrintOptions, and getFooterRect gives the strip between the bottom
 * margin and MARGIN_IN.
 */
package Cvt.Export.Pdf;

import Cvt.Export.PrintOptions;
import Cvt.Res.ResCvt;

import Util.Graphics.TextPaintConfiguration;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfPageEventHelper;

import java.awt.geom.Rectangle2D;

/**
 * Writes the footer of the pages of a PDF export: "page n of total" at the bottom right. The total
 * is written when the document closes, in a template that every footer shows.
 */
public class HeaderFooterListener extends PdfPageEventHelper {

	/** distance between the footer and the edge of the page, in points */
	private static final float MARGIN_IN = 20f;

	private final PrintOptions _printOptions;
	private boolean _withPagination = true;
	private int _totalPageCount = -1;
	/**
	 * Created at the first footer and shared by all pages. Because _font is set at the same
	 * moment, a non-null template also means a footer was drawn and the font is known.
	 */
	private PdfTemplate _total;
	private Font _font;

	public HeaderFooterListener(PrintOptions printOptions) {
		_printOptions = printOptions;
	}

	public void setWithPagination(boolean withPagination) {
		_withPagination = withPagination;
	}

	/** total number of pages, -1 while unknown (the pages written when the document closes) */
	public void setTotalPageCount(int total) {
		_totalPageCount = total;
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		if (!_withPagination)
			return;
		// Offset added to the writer's page numbers: with NumPageStart 5, first is 4 and the
		// writer's page 1 shows as 5.
		int first = _printOptions.getNumPageStart() - 1;
		String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF", first + writer.getPageNumber()) + " ";
		PdfContentByte cb = writer.getDirectContent();
		if (_total == null) {
			_font = getFont(_printOptions.getFooterTxtConf());
			// Sized to five digits of the footer font, the room the total gets; its height is the
			// font size.
			_total = cb.createTemplate(_font.getBaseFont().getWidthPoint("00000", _font.getSize()), _font.getSize());
		}
		Rectangle2D footer = getFooterRect(document, getMarginIn());
		// The text is right-aligned so it ends at x, and the template holding the total starts
		// there, so both read as one line ending at the right edge of the footer.
		float x = (float) (footer.getMaxX() - _total.getWidth());
		ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(text, _font), x, (float) footer.getMinY(), 0);
		cb.addTemplate(_total, x, (float) footer.getMinY());
	}

	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// No footer was drawn (pagination off or no page ended), so there is no template to fill.
		if (_total == null)
			return;
		// A count given by setTotalPageCount wins; otherwise the writer's page number at close is
		// one past the last page, hence the minus one.
		int total = _totalPageCount > 0 ? _totalPageCount : writer.getPageNumber() - 1;
		_total.beginText();
		_total.setFontAndSize(_font.getBaseFont(), _font.getSize());
		_total.setColorFill(_font.getColor());
		// Same offset as the footers: 10 pages starting at number 5 show a total of 14.
		_total.showText(String.valueOf(_printOptions.getNumPageStart() - 1 + total));
		_total.endText();
	}

	/**
	 * @return the PDF font of a text configuration
	 */
	public static Font getFont(TextPaintConfiguration conf) {
		java.awt.Font font = conf.getFont();
		// Only bold and italic are taken from the AWT font; the family is always the base font of
		// DocExport.
		int style = (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
		return new Font(DocExport.getBaseFont(), font.getSize(), style, conf.getColor());
	}

	public static float getMarginIn() {
		return MARGIN_IN;
	}

	/**
	 * @return the area of the footer, under the bottom margin of the document (PDF coordinates)
	 */
	public static Rectangle2D getFooterRect(Document doc, float marginIn) {
		// The strip starts MARGIN_IN above the page edge and reaches the bottom margin. With a
		// bottom margin of 36 the height is 16, and a margin smaller than MARGIN_IN gives height 0
		// rather than a negative one.
		return new Rectangle2D.Double(doc.left(), marginIn, doc.right() - doc.left(), Math.max(0, doc.bottom() - marginIn));
	}
}
