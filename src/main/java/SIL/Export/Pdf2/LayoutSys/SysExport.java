/*
 * Writes the sheet of a system of SIFs straight into the iText document. It first writes a title
 * chunk, which is also the system's table-of-contents destination, followed by the system's K and
 * true son count. Then comes a four-column table with one row per SIF son, and a two-column table
 * of the system's own results. The value heading uses the PFD or the PFH message depending on the
 * system, and NaN values print as empty cells.
 */
package SIL.Export.Pdf2.LayoutSys;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;
import SIL.Res.ResSIL;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Sheet of a system of SIFs: its name and description, its SIFs with their results, then its own
 * results (computed value, SIL achieved and required, conclusion and remark).
 */
public class SysExport implements SDocPDFSheetWithReportProp {

	/**
	 * The report being written; it supplies the iText document and the digit format.
	 */
	private final SDocExport _exporter;
	private final SLogSys _sys;

	public SysExport(SDocExport exporter, SLogSys sys) {
		_exporter = exporter;
		_sys = sys;
	}

	public SLogSys getSys() {
		return _sys;
	}

	@Override
	public WithReportProp getWithReportProp() {
		return _sys;
	}

	@Override
	public SDocExport getExporter() {
		return _exporter;
	}

	/**
	 * Title cells are bold on light blue, and all cells are centred both horizontally and
	 * vertically.
	 */
	private static PdfPCell cell(String txt, boolean title) {
		PdfPCell cell = new PdfPCell(new Phrase(txt, new Font(SDocExport.getBaseFont(), 9f, title ? Font.BOLD : Font.NORMAL)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		if (title)
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
		cell.setPaddingBottom(5f);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return cell;
	}

	/**
	 * NaN marks a value that was not computed; it is shown as an empty cell instead of "NaN".
	 */
	private String format(double val) {
		return Double.isNaN(val) ? "" : _exporter.getFormatDigits().format(val);
	}

	@Override
	public void export() throws DocumentException {
		Document doc = _exporter.getItextDoc();
		String name = _sys.getProperty("Name").toString();
		Chunk title = new Chunk(name + "  " + _sys.getProperty("Desc"), new Font(SDocExport.getBaseFont(), 16f, Font.NORMAL,
			SDocExport.BLUE_DARK));
		// Same destination scheme as the SIF sheets: the system's name.
		title.setLocalDestination(name);
		Paragraph head = new Paragraph(title);
		head.add(Chunk.NEWLINE);
		head.add(new Phrase(ResSIL.msgFormat("EXPORT_PDF_SYS_CONFIG_MF", _sys.getK(), _sys.getTrueSonsCount()), new Font(
			SDocExport.getBaseFont(), 10f)));
		head.setSpacingAfter(10f);
		doc.add(head);

		String valueKey = _sys.isPFD() ? "DLG_REPORT_PFD_MF" : "DLG_REPORT_PFH_MF";
		PdfPTable sifs = new PdfPTable(4);
		sifs.setWidthPercentage(100f);
		sifs.addCell(cell(ResSIL.getString("EXPORT_PDF_TOC_SIF_ID"), true));
		// The message is formatted with an empty argument, so the heading shows the label without
		// a value.
		sifs.addCell(cell(ResSIL.msgFormat(valueKey, ""), true));
		sifs.addCell(cell(ResSIL.getString("DLG_REPORT_SIL"), true));
		sifs.addCell(cell(ResSIL.getString("EXPORT_PDF_TOC_CONCLUSION"), true));
		for (LogSILBDDVariable son : _sys.getSons()) {
			// Sons that are not SIFs get no row.
			if (!(son instanceof SSIF))
				continue;
			SSIF sif = (SSIF) son;
			sifs.addCell(cell(sif.getUserUnderstandableName(), false));
			sifs.addCell(cell(format(sif.getPFDorPFH(sif)), false));
			sifs.addCell(cell(String.valueOf(sif.getAchievedSIL()), false));
			sifs.addCell(cell(sif.getConclusion(), false));
		}
		sifs.setSpacingAfter(10f);
		doc.add(sifs);

		PdfPTable results = new PdfPTable(2);
		results.setWidthPercentage(100f);
		results.addCell(cell(ResSIL.msgFormat(valueKey, ""), true));
		results.addCell(cell(format(_sys.getComputedValue()), false));
		results.addCell(cell(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE"), true));
		results.addCell(cell(String.valueOf(_sys.getAchievedSIL()), false));
		results.addCell(cell(ResSIL.getString("EXPORT_PDF_TOC_REQUIRED"), true));
		// The required level is the raw "expvalue" property, printed as text.
		results.addCell(cell(String.valueOf(_sys.getProperty("expvalue")), false));
		results.addCell(cell(ResSIL.getString("DLG_SIF_CONCLUSION"), true));
		// The conclusion is set apart from the other value cells: bold white text on dark blue.
		PdfPCell conclusion = new PdfPCell(new Phrase(_sys.getConclusion(), new Font(SDocExport.getBaseFont(), 10f, Font.BOLD,
			Color.WHITE)));
		conclusion.setBackgroundColor(SDocExport.BLUE_DARK);
		conclusion.setHorizontalAlignment(Element.ALIGN_CENTER);
		conclusion.setPaddingBottom(5f);
		results.addCell(conclusion);
		results.addCell(cell(ResSIL.getString("DLG_SIF_REMARK"), true));
		results.addCell(cell(_sys.getRemark(), false));
		doc.add(results);
	}
}
