/*
 * Writes every specification of the document into an iText PDF document: for each one, a title
 * with its readable name, then a two-column table that pairs the localized label of each non-empty
 * text property with its value.
 */
package Bool.SRS;

import Bool.Res.ResAralia;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.Logical;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * The printing of the safety requirement specifications (print option "PrintSRS"): a title and a
 * table of the texts of each specification.
 */
public class OptionPrintSRS {

	public void print(Cvt.Document doc, Document itextDoc) throws DocumentException {
		// The cast below needs every logical of type 55 to be a LogSRS, or it throws
		// ClassCastException.
		for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(55); it.hasNext();) {
			LogSRS srs = (LogSRS) it.next();
			DocExport.addTitle(srs.getUserUnderstandableName(), itextDoc);
			PdfPTable table = new PdfPTable(2);
			for (String key : srs.getPropertiesKeys()) {
				Object val = srs.getProperty(key);
				// Only non-empty strings are printed, so enums and empty texts are skipped, and a
				// specification with no text gets a table with no cells.
				if (val instanceof String && !((String) val).isEmpty()) {
					// The label key is the upper-cased property key, so "loc" reads
					// "SRS_PROP_LOC".
					table.addCell(ResAralia.getString("SRS_PROP_" + key.toUpperCase()));
					table.addCell((String) val);
				}
			}
			itextDoc.add(table);
		}
	}
}
