/*
 * Declares the print-related document options with their defaults when constructed, then reads
 * them on demand from the document options. The getters therefore always reflect what the document
 * currently holds. The three check boxes are registered as settings through PrintableOptions.
 */
package Cvt.Export;

import Cvt.Document;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;

import Util.Graphics.TextPaintConfiguration;

/**
 * Print settings of a document, kept in its options: page numbering (shown or not, first
 * number), font of the footers, and the printable items chosen by the user.
 */
public class PrintOptions {

	private final Document _doc;
	private final PrintableOptions _printables;

	public PrintOptions(Document doc) {
		_doc = doc;
		OptionsTools opts = doc.getDocOptions();
		// Stored as a long; getNumPageStart narrows it to int.
		opts.defineProperty("Print", "NumPageStart", 1L);
		opts.defineProperty("Print", "FooterFont", new TextPaintConfiguration());
		_printables = new PrintableOptions(doc);
		// None of the three items has a printer object; the last argument is the default, so only
		// the page index is on by default.
		_printables.defineProperty(new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_TRACK_MODIF", "Print", "TrackModif", true), null, Boolean.FALSE);
		_printables.defineProperty(new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_PAGE_INDEX", "Print", "PageIndex", true), null, Boolean.TRUE);
		_printables.defineProperty(new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_TOC", "Print", "TOC", true), null, Boolean.FALSE);
	}

	/** @return true if the pages are numbered */
	public boolean getDisplayNumPage() {
		// Reads the PageIndex check box, which decides whether footers number the pages.
		return _doc.getDocOptions().isProperty("Print", "PageIndex");
	}

	/** @return number of the first page */
	public int getNumPageStart() {
		return (int) _doc.getDocOptions().getLongProperty("Print", "NumPageStart");
	}

	/** @return font and color of the footers */
	public TextPaintConfiguration getFooterTxtConf() {
		Object conf = _doc.getDocOptions().getProperty("Print", "FooterFont");
		// Falls back to a default configuration when the stored value is not a
		// TextPaintConfiguration.
		return conf instanceof TextPaintConfiguration ? (TextPaintConfiguration) conf : new TextPaintConfiguration();
	}

	/** @return the items that may be printed */
	public PrintableOptions getOptionPrintables() {
		return _printables;
	}
}
