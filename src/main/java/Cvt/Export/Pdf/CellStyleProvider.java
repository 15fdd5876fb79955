/*
 * Supplies the fonts, the number, percent and date formatters, and the cell padding and alignment
 * used when writing tables to PDF. It also turns a table value into something a PDF cell can hold.
 * formatValue asks the JTable's renderer first. An exportable renderer may return a ready object,
 * HTML text, a nested table or a component that is drawn into a PDF template. Otherwise the text
 * of a JLabel renderer is used, and failing that the raw value is formatted by its type.
 * DEFAULT_STYLE_PROVIDER is a shared instance that is built once the default digit formatter has
 * been set up.
 */
package Cvt.Export.Pdf;

import Cvt.Appl;
import Cvt.Res.Fonts.ResFont;

import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Export.Pdf.PdfTableWriter;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;
import Util.Txt.TextWrapper;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellStyleProvider {

    public static final BaseFont FONT_DEFAULT = ResFont.getFontPDF(false);

    public static final Font FONT_CELL = new Font(CellStyleProvider.FONT_DEFAULT, 7);

    public static final Font FONT_CELL_TITLE = new Font(CellStyleProvider.FONT_DEFAULT, 9, Font.BOLD);

    // Par defaut formatter entre 1/100 et 1000 evite de produire 1E-2
    private static final DigitsFormater FORMATTER_DIGIT_DEFAULT = new DigitsFormater(0.01, 1000);

    /**
     * Assigned in the static block rather than at its declaration, so it is created only after the
     * default digit formatter has been configured.
     */
    public static CellStyleProvider DEFAULT_STYLE_PROVIDER;

    static {
        // Allows up to 16 digits after the separator but makes them optional. These settings come
        // before reconstructDF and before the default provider takes this same formatter instance.
        FORMATTER_DIGIT_DEFAULT.setDigitsAfterSeparator(16);
        FORMATTER_DIGIT_DEFAULT.setDigitsAfterSeparatorOptional(true);
        FORMATTER_DIGIT_DEFAULT.reconstructDF();
        DEFAULT_STYLE_PROVIDER = new CellStyleProvider();
    }

    private final NumberFormat FORMATTER_DIGIT;
    private final NumberFormat FORMATTER_PERCENT;
    private final DateFormat FORMATTER_DATE;

    public CellStyleProvider() {
        this(FORMATTER_DIGIT_DEFAULT);
    }

    /**
     * The digit formatter is stored as given, not copied, so every provider built with the
     * no-argument constructor shares one formatter.
     */
    public CellStyleProvider(DigitsFormater df) {
        FORMATTER_DIGIT = df;
        // Percent values use US formatting with 0 to 2 fraction digits. For example, 0.1234 gives
        // "12.34%" and 0.5 gives "50%".
        NumberFormat pformat = NumberFormat.getPercentInstance(Locale.US);
        pformat.setMinimumFractionDigits(0);
        pformat.setMaximumFractionDigits(2);
        FORMATTER_PERCENT = pformat;

        Locale loc = Locale.getDefault();
        // In console mode the JVM default locale decides the date pattern; otherwise the
        // application's locale does.
        if (!CvtDesktop.isConsoleMode()) {
            loc = Appl.getAppl().getLocale();
        }
        // A French locale, with or without a country, gives day-first dates; any other gets month-first.
        SimpleDateFormat sdf = new SimpleDateFormat(Locale.FRENCH.getLanguage().equals(loc.getLanguage()) ? "dd/MM/yyyy" : "MM/dd/yyyy");
        FORMATTER_DATE = sdf;
    }

    public Font getFontCell() {
        return FONT_CELL;
    }

    public Font getFontCellTitle() {
        return FONT_CELL_TITLE;
    }

    public NumberFormat getDigitFormatter() {
        return FORMATTER_DIGIT;
    }

    public NumberFormat getPercentFormatter() {
        return FORMATTER_PERCENT;
    }

    public DateFormat getDateFormat() {
        return FORMATTER_DATE;
    }

    /**
     * Returns a String, a Chunk, a PdfPTable or an ImgTemplate for the cell. The renderer's answer
     * comes first, and the value's own type is used only when the renderer yields nothing usable
     * or when there is no table.
     */
    public Object formatValue(final PdfWriter writer, final JTable jTable, final int tableRow, final int tableCol, final Object value) {
        if (jTable != null) {
            TableCellRenderer renderer = jTable.getCellRenderer(tableRow, tableCol);
            if (renderer instanceof CvtTableCellRendererExportable) {
                CvtTableCellRendererExportable rendererExportable = (CvtTableCellRendererExportable) renderer;
                // A ready-made export object takes priority over the renderer's text.
                Object o = rendererExportable.getUsableObjectExportPdf(jTable, value, tableRow, tableCol);
                if (o != null) {
                    return o;
                }
                o = rendererExportable.getTextExportPdf(jTable, value, tableRow, tableCol);
                if (o != null) {
                    if (o instanceof String) {
                        // Text from the renderer is treated as HTML and converted using the cell
                        // font.
                        return PDFPrinterJob.convertHTMLToPdf((String) o, getFontCell());
                    } else if (o instanceof JComponent) {
                        if (o instanceof JTable) {
                            // A nested JTable is exported with this same provider, so its cells
                            // are formatted by the same rules.
                            PdfPTable innerTable = PdfTableWriter.exportTable(writer, (JTable) o, this);
                            return innerTable;
                        } else {
                            JComponent component = (JComponent) o;
                            // Conversion en image
                            PdfContentByte canvas = writer.getDirectContent();
                            canvas.saveState();
                            // The component is printed at its current width and height into a PDF
                            // template. The canvas state is saved and restored around this, so the
                            // drawing does not leak into the page's graphics state.
                            Rectangle2D area = new Rectangle2D.Double(0, 0, component.getWidth(), component.getHeight());
                            PdfTemplate template = canvas.createTemplate((float) area.getWidth(), (float) area.getHeight());
                            Graphics2D g2 = template.createGraphics((float) area.getWidth(), (float) area.getHeight(), new DefaultFontMapper());
                            Graphics2D g2d = g2;
                            component.print(g2d);
                            g2.dispose();
                            canvas.restoreState();
                            ImgTemplate imgToolTemplate = null;
                            try {
                                imgToolTemplate = new ImgTemplate(template);
                            } catch (BadElementException exc) {
                            }
                            // If the template cannot be wrapped as an image, the cell gets an
                            // empty string.
                            return imgToolTemplate == null ? "" : imgToolTemplate;
                        }
                    }
                }
            }
            // The fallback asks for the renderer component as not selected and not focused. Only a
            // JLabel's text is used, and any other component falls through to formatting by type.
            Component component = renderer.getTableCellRendererComponent(jTable, value, false, false, tableRow, tableCol);
            if (component instanceof JLabel) {
                JLabel lbl = (JLabel) component;
                return lbl.getText();
            }
        }

        if (value instanceof Chunk) {
            return value;
        }
        if (value instanceof Number) {
            Number val = (Number) value;
            // Every number goes through doubleValue before the digit formatter, so a value below
            // 0.01 such as 0.001 is still written without exponent notation.
            return getDigitFormatter().format(val.doubleValue());
        }
        if (value instanceof Calendar) {
            Calendar date = (Calendar) value;
            // Dates use the day-first or month-first pattern chosen in the constructor.
            return getDateFormat().format(date.getTime());
        }
        if (value instanceof Boolean) {
            Boolean val = (Boolean) value;
            Locale locale = Appl.getAppl().getLocale();
            // The locale is compared by reference with Locale.FRENCH. That instance gives O/N, and
            // any other locale object gives Y/N.
            if (locale == Locale.FRENCH) {
                return val ? "O" : "N";
            } else {
                return val ? "Y" : "N";
            }
        }
        if (value != null) {
            String strVal = value.toString();
            // Any other non-null value becomes its toString with HTML stripped.
            return TextWrapper.unHtml(strVal);
        }
        // Only a null value reaches here. The assertion fails when assertions are enabled;
        // otherwise the cell gets an empty string.
        assert (false);
        return "";
    }

    /**
     * Title cells get 4 points of bottom padding and are centred in both directions.
     */
    public void configureCellTitle(PdfPCell cell) {
        cell.setPaddingBottom(4);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    }

    /**
     * Data cells get 2 points of padding above and below and are centred in both directions.
     */
    public void configureCell(PdfPCell cell) {
        cell.setPaddingTop(2);
        cell.setPaddingBottom(2);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    }
}
