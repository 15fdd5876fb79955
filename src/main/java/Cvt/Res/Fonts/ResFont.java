/*
 * Builds the standard Helvetica base font, plain or bold, in CP1252 encoding for PDF output.
 */
package Cvt.Res.Fonts;

import Util.Logging.Loggeur;

import com.lowagie.text.pdf.BaseFont;

/**
 * Fonts of the PDF exports.
 */
public class ResFont {

	private ResFont() {
	}

	/**
	 * @param bold true for the bold face
	 * @return the base font of the PDF exports (Helvetica, not embedded), null if it cannot be made
	 */
	public static BaseFont getFontPDF(boolean bold) {
		try {
			return BaseFont.createFont(bold ? BaseFont.HELVETICA_BOLD : BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		}
		catch (Exception e) {
			// On failure it logs and returns null, so callers must handle a missing font.
			Loggeur.log(e);
			return null;
		}
	}
}
