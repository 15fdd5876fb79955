/*
 * Writes a configuration section: a title, then for each part present, in the order of the part
 * ids, a heading with its architecture. Under it comes a nine-column table with one row per
 * component found recursively in the part. Each row must add exactly one cell per column, so
 * solver rows pad the fraction columns, and empty text stands for values that are NaN or of an
 * unexpected type. Component names carry a local destination named after their export name, so
 * links elsewhere in the PDF can jump to the row.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Option.OptionsTools;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Math.TimeUnit;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Configuration of a SIF: for each part its architecture (k out of n, common cause failures),
 * then its components (the destinations of the links of the test periods) with their channel,
 * type, law, failure rate (or PFD / PFH of a solver), dangerous and detected fractions, test
 * period and repair time.
 */
public class LayoutConfiguration {

	/**
	 * Resource keys of the column titles; their count fixes the table width and the number of
	 * cells each row must add.
	 */
	private static final String[] COLS = { "EXPORT_PDF_CONFIG_CHANEL", "EXPORT_PDF_TEST_REPERE", "EXPORT_PDF_TEST_TYPE",
		"EXPORT_PDF_CONFIG_LAW", "EXPORT_PDF_CONFIG_LAMBDA", "EXPORT_PDF_CONFIG_DFF", "EXPORT_PDF_CONFIG_DC", "EXPORT_PDF_CONFIG_T1",
		"EXPORT_PDF_CONFIG_MTTR" };

	private LayoutConfiguration() {
	}

	private static PdfPCell cell(Phrase phrase, boolean title) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		if (title)
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingBottom(4f);
		return cell;
	}

	private static PdfPCell cell(String txt, boolean title) {
		return cell(new Phrase(txt, new Font(SDocExport.getBaseFont(), 8f, title ? Font.BOLD : Font.NORMAL)), title);
	}

	/** @return the architecture of a variable: k out of n and its betas when its CCFs are on */
	private static String getArchitecture(SLogWithSons var) {
		// For example, 2 out of 3 with common cause failures on and a beta of 10 prints "2oo3  β =
		// 10 %".
		String txt = var.getK() + "oo" + var.getTrueSonsCount();
		if (var.getBoolProperty("ccfactivate"))
			txt += "  \u03b2 = " + var.getProperty("beta") + " %";
		return txt;
	}

	/** @return a duration with its unit */
	private static String getTime(SLogComponent comp, DigitsFormater df, String key, String unitKey) {
		double val = comp.getNumericValue(key);
		Object unit = comp.getTrueProperty(unitKey);
		// A NaN value prints nothing; a unit that is not a TimeUnit prints the value with no
		// symbol.
		return Double.isNaN(val) ? "" : df.format(val) + " " + ((unit instanceof TimeUnit) ? ((TimeUnit) unit).getSymbol() : "");
	}

	private static String format(DigitsFormater df, double val) {
		return Double.isNaN(val) ? "" : df.format(val);
	}

	public static Element createLayout(SifExport exporter, OptionsTools options) throws DocumentException {
		SSIF sif = exporter.getSif();
		DigitsFormater df = options.getFormater();
		Paragraph p = new Paragraph();
		p.add(new Phrase(ResSIL.getString("EXPORT_PDF_CONFIG_TITLE"), new Font(SDocExport.getBaseFont(), 16f, Font.NORMAL,
			SDocExport.BLUE_DARK)));
		p.add(Chunk.NEWLINE);
		for (SPart.PartID id : SPart.PartID.values()) {
			SPart part = sif.getPart(id);
			// A part not built yet is left out, heading and table both.
			if (part == null)
				continue;
			p.add(new Phrase(id.getDesc() + " : " + getArchitecture(part), new Font(SDocExport.getBaseFont(), 11f, Font.BOLD,
				SDocExport.BLUE_DARK)));
			PdfPTable table = new PdfPTable(COLS.length);
			table.setWidthPercentage(100f);
			table.setSpacingBefore(4f);
			table.setSpacingAfter(10f);
			for (String key : COLS)
				table.addCell(cell(ResSIL.getString(key), true));
			for (SLogComponent comp : part.getAllComponentsRec(true)) {
				SLogWithSons chanel = comp.getParent();
				// A component without a parent prints an empty channel cell; otherwise the cell
				// holds the channel name and architecture.
				table.addCell(cell(chanel == null ? "" : chanel.getUserUnderstandableName() + " (" + getArchitecture(chanel) + ")",
					false));
				Chunk name = new Chunk(comp.getExportName(), new Font(SDocExport.getBaseFont(), 8f));
				name.setLocalDestination(comp.getExportName());
				table.addCell(cell(new Phrase(name), false));
				EnumWithDesc type = comp.getTypeInstru();
				table.addCell(cell(type == null ? "" : type.getDesc(), false));
				Object law = comp.getTrueProperty("LawType");
				table.addCell(cell(law instanceof EnumWithDesc ? ((EnumWithDesc) law).getDesc() : "", false));
				if (comp instanceof SLogComponentSolver) {
					String key = sif.isPFD() ? "SolverPFD" : "SolverPFH";
					// Cutting the first six characters keeps only the measure: "SolverPFD" gives
					// "PFD".
					table.addCell(cell(key.substring(6) + " = " + format(df, comp.getNumericValue(key)), false));
					// Two empty cells stand for the fraction columns, so the row keeps its nine
					// cells.
					table.addCell(cell("", false));
					table.addCell(cell("", false));
				}
				else {
					table.addCell(cell(format(df, comp.getNumericValue("Lambda")), false));
					table.addCell(cell(format(df, comp.getNumericValue("Dff")), false));
					table.addCell(cell(format(df, comp.getNumericValue("DC")), false));
				}
				table.addCell(cell(getTime(comp, df, "T1", "T1Unit"), false));
				table.addCell(cell(getTime(comp, df, "MTTR", "MTTRUnit"), false));
			}
			p.add(table);
		}
		return p;
	}
}
