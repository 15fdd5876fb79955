/*
 * Base for PDF report exports built on iText. init opens an output stream and a PdfWriter for a
 * document. export then runs the subclass's content step, optionally a summary of contents, and
 * page footers, and last may append the document's attached files as annexes. Subclasses supply
 * the header/footer listener, the content and the summary. When the document option Export/Summary
 * is set, the PDF is buffered in memory so the summary can be written twice and the pages then
 * filtered and numbered; otherwise it streams straight to the destination file. init must run
 * before export.
 */
package Cvt.Export.Pdf;

import Cvt.Export.PrintOptions;
import Cvt.File.LogFile;
import Cvt.File.Wrapper.WrapperContent;
import Cvt.File.Wrapper.WrapperFile;
import Cvt.Option.OptionsTools;
import Cvt.Res.Fonts.ResFont;
import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DocExport {

    private static final boolean __addPaginationOnSummary = true;

    protected Document _docIText;
    protected PdfWriter _pdfWriter;

    protected OutputStream _pdfOs;

    protected File _dstFile;

    protected boolean _externReport;

    protected Cvt.Document _doc;
    protected PrintOptions _printOptions;
    protected PageFormat _pageFormat;
    protected boolean _withPagination = false;

    protected boolean _withSummary = false;
    protected boolean _twoPassNecessary = false;

    public static final Color BLUE_DARK = new Color(31, 73, 125);
    public static final Color BLUE_BORDER = new Color(79, 129, 189);
    public static final Color BLUE_LIGHT = new Color(219, 229, 241);
    public static final Color BLUE_LIGHT_2 = new Color(237, 242, 248);

    public static final Color LIGHT_GRAY = Color.LIGHT_GRAY;
    public static final Color VERY_LIGHT_GRAY = new Color(220, 220, 220);
    private DigitsFormater _dFormater;
    private NumberFormat _pFormater;

    private static BaseFont FONT_DEFAULT = null;

    /**
     * Loads the PDF base font on the first call and returns the cached instance after that.
     */
    public static BaseFont getBaseFont() {
        if (FONT_DEFAULT == null) {
            FONT_DEFAULT = ResFont.getFontPDF(false);
        }
        return FONT_DEFAULT;
    }


    /**
     * A null document is rejected. A null page format falls back to the document's first page
     * format, and null print options fall back to the document's own.
     */
    public void init(Cvt.Document doc, File dstFile, boolean externReport, PageFormat pageFormat, PrintOptions printOptions) throws Exception {
        if (doc == null) {
            throw new IllegalArgumentException("The document can not be null.");
        }
        _doc = doc;
        _dstFile = dstFile;
        _externReport = externReport;
        _pageFormat = pageFormat != null ? pageFormat : doc.getPageFormat(0);

        _printOptions = printOptions != null ? printOptions : doc.getPrintOptions();

        _withSummary = doc.getDocOptions().isProperty("Export", "Summary");
        // Pagination is on when page numbers are requested or when a summary is wanted, since the
        // summary needs page numbers.
        _withPagination = _printOptions.getDisplayNumPage() || _withSummary;
        _twoPassNecessary = _withSummary;

        // In two-pass mode the bytes must stay in memory, because they are reread later by a
        // PdfReader and only then stamped into the destination file.
        if (_twoPassNecessary) {
            _pdfOs = new ByteArrayOutputStream();
        } else {
            _pdfOs = new FileOutputStream(dstFile);
        }

        // Creation du document
        _docIText = PDFPrinterJob.createNewDocument(_pageFormat);
        _pdfWriter = PdfWriter.getInstance(_docIText, _pdfOs);
        // Numbers are shown with exactly 2 digits after the separator, within a 0.1 to 1,000,000
        // range.
        _dFormater = new DigitsFormater(0.1, 1000000);
        _dFormater.setDigitsAfterSeparator(2);
        _dFormater.setDigitsAfterSeparatorOptional(false);
        _dFormater.reconstructDF();

        _pFormater = NumberFormat.getPercentInstance(Locale.US);
        _pFormater.setMinimumFractionDigits(0);
        _pFormater.setMaximumFractionDigits(2);
    }

    protected abstract HeaderFooterListener createHeaderFooterListener();

    protected abstract boolean exportContent() throws DocumentException, IOException;


    public void export() throws DocumentException, IOException {
        // HeaderFooterListener
        HeaderFooterListener listener = createHeaderFooterListener();
        // In two-pass mode the listener does not paginate, because page numbers are stamped onto
        // the final file afterwards.
        listener.setWithPagination(_withPagination && !_twoPassNecessary);// Si rendu à deux passe, on attend l'export summary pour ajouter la pagination
        _pdfWriter.setPageEvent(listener);

        // CONTENU:
        _docIText.open();
        _pdfWriter.setLinearPageMode();

        // If the content step fails, the document is closed and the summary, footers and annexes
        // are all skipped.
        boolean ok = exportContent();
        if (!ok) {
            if (_docIText != null && _docIText.isOpen()) {
                _docIText.close();
            }
            return;
        }
        try {
            if (_withSummary) {

                if (!_twoPassNecessary) {
                    // reorder the pages so the TOC comes first
                    _pdfWriter.setPageEvent(null); // now, no footers wanted for the summary pages
                    // The page count before the summary is where the summary starts, and the pages
                    // before it are the content used as the footer total.
                    int tocStartPage = _pdfWriter.getPageNumber();
                    exportSummary(-1);
                    int total = _pdfWriter.reorderPages(null);
                    // now process footer for all pages
                    listener.setTotalPageCount(tocStartPage - 1);
                    _pdfWriter.setPageEvent(listener);
                    // Rotates the pages so the summary comes first. For example, with 10 content
                    // pages and 2 summary pages, tocStartPage is 11 and the order becomes 11, 12,
                    // 1 through 10.
                    int[] order = new int[total];
                    for (int i = 0; i < total; i++) {
                        order[i] = tocStartPage + i;
                        if (order[i] > total) {
                            order[i] -= total;
                        }
                    }
                    _pdfWriter.reorderPages(order);
                    _docIText.close();
                } else {
                    // First pass measures the summary size, second pass writes it with the right page numbers
                    int tocStartPage = _pdfWriter.reorderPages(null);
                    exportSummary(-1);
                    int total = _pdfWriter.reorderPages(null);
                    int tocSize = total - tocStartPage;
                    exportSummary(tocSize);
                    int total2 = _pdfWriter.reorderPages(null);
                    _pdfWriter.setPageEvent(listener);
                    _docIText.close();
                    List<Integer> pageToKeep = new ArrayList<Integer>();
                    // Keeps the last tocSize pages, which is the second summary, ahead of the
                    // content pages. With the numbers above that is 13, 14, then 1 through 10, so
                    // the first summary is dropped.
                    for (int i = total2 - tocSize; i < total2; i++) {
                        pageToKeep.add(i + 1);
                    }
                    for (int i = 0; i < tocStartPage; i++) {
                        pageToKeep.add(i + 1);
                    }
                    PdfReader reader = new PdfReader(((ByteArrayOutputStream) _pdfOs).toByteArray());
                    reader.selectPages(pageToKeep);
                    PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(_dstFile));
                    int n = reader.getNumberOfPages();
                    TextPaintConfiguration footerConf = _printOptions.getFooterTxtConf();
                    // Numbering starts from the configured start page. For example, with a start
                    // of 1 and 12 kept pages, page i reads as page i of 12.
                    int firstPage = _printOptions.getNumPageStart() - 1;
                    com.lowagie.text.Font footerFont = HeaderFooterListener.getFont(footerConf);
                    Rectangle2D footer = HeaderFooterListener.getFooterRect(_docIText, HeaderFooterListener.getMarginIn());
                    // The footer text is right-aligned at the right edge and bottom of the footer
                    // rectangle.
                    float x = (float) footer.getMaxX();
                    float y = (float) footer.getMinY();
                    for (int i = 1; i <= n; i++) {
                        String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF",(firstPage + i)) + " " +(firstPage+n);
                        ColumnText.showTextAligned(stamper.getOverContent(i), Element.ALIGN_RIGHT, new Phrase(text, footerFont), x, y, 0);
                    }
                    stamper.close();
                    reader.close();
                }
            } else {
                // Without a summary, the listener is detached while the pages are counted and then
                // reattached with the total.
                _pdfWriter.setPageEvent(null); // no footers while counting the pages
                int total = _pdfWriter.reorderPages(null);
                listener.setTotalPageCount(total);
                _pdfWriter.setPageEvent(listener);
            }

        } finally {
            // The document is closed even when the summary or stamping step throws.
            if (_docIText != null && _docIText.isOpen()) {
                _docIText.close();
            }
        }

        // Annexes are appended only after the main PDF is closed, and only when the
        // Export/ExportDocFiles option is set.
        if (getOptions().isProperty("Export", "ExportDocFiles")) {
            exportFile();
        }
    }

    protected abstract void exportSummary(int tocPages) throws DocumentException;

    /**
     * Appends an annex title and then the content of each log file that has a wrapper; files
     * without one are skipped. An error on one file is logged and the loop continues with the
     * next.
     */
    private final void exportFile() throws DocumentException, IOException {
        Paragraph title = createTitlePhrase(ResCvt.getString("DLG_ANNEXES"));
        new WrapperContent(title).appendToPDF(_dstFile, _pageFormat, null);

        Iterator<LogFile> it = (Iterator<LogFile>) _doc.getLogicalManager().iterator(109);
        while (it.hasNext()) {
            LogFile logFile = it.next();
            WrapperFile wrapper = logFile.getWrapper();
            if (wrapper == null)
                continue;
            try {
                logFile.waitImport(10);
                wrapper.appendToPDF(_dstFile, _pageFormat, logFile);
            } catch (Exception e) {
                Loggeur.log(e);
            }
        }
    }


    /**
     * Building this constant runs getBaseFont during class initialization, so the base font is
     * loaded when the class is first used.
     */
    private static final Font CHAPTER_TITLE_FONT = new Font(getBaseFont(), 16, Font.NORMAL, DocExport.BLUE_DARK);

    public static void addTitle(String title, Document iTextDoc) throws DocumentException {
        iTextDoc.add(createTitlePhrase(title));
    }

    /**
     * Builds the title text with a blue rule offset 5 points downward and a following line break.
     */
    public static Paragraph createTitlePhrase(String title) {
        Phrase f = new Phrase(title, CHAPTER_TITLE_FONT);
        LineSeparator sep = new LineSeparator();
        sep.setLineColor(DocExport.BLUE_BORDER);
        sep.setOffset(-5);

        Paragraph p = new Paragraph();
        p.add(f);
        p.add(sep);
        p.add(Chunk.NEWLINE);
        return p;
    }

    public com.lowagie.text.Document getItextDoc() {
        return _docIText;
    }

    public PdfWriter getPdfWriter() {
        return _pdfWriter;
    }

    public Cvt.Document getCvtDoc() {
        return _doc;
    }

    public boolean isReportExtern() {
        return _externReport;
    }


    public NumberFormat getFormatPrct() {
        return _pFormater;
    }

    public DigitsFormater getFormatDigits() {
        return _dFormater;
    }

    public OptionsTools getOptions() {
        return _doc.getDocOptions();
    }
}
