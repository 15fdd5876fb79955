/*
 * Builds the sojourn-time table of a SIF: a row of years and a row of percentages for SIL 0 to 4.
 * The data is the PR result of a PFD SIF, or the UFI result otherwise, read from the document's
 * result bank by the SIF's variable name. The method returns null when the result is not a BDD
 * result with exactly five intervals, or when those intervals add up to no time.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;

import Computation.Case.CAResult;

import Cvt.Document;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.DigitsFormater;
import Util.Math.TimeUnit;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Time the PFD (or PFH) of a SIF spends at each SIL over the computed times: band i of its result
 * is SIL 4 - i. Nothing when the SIF has no such result.
 */
public class LayoutSojournTime {

	private LayoutSojournTime() {
	}

	/**
	 * Bold title cells get the second light-blue background; value cells keep the default
	 * background.
	 */
	private static PdfPCell cell(String txt, boolean title) {
		PdfPCell cell = new PdfPCell(new Phrase(txt, new Font(SDocExport.getBaseFont(), 9f, title ? Font.BOLD : Font.NORMAL)));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		if (title)
			cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPaddingBottom(4f);
		return cell;
	}

	/** @return the table of the time spent at each SIL, null when the SIF has no result */
	public static Element createLayout(SifExport exporter) {
		SSIF sif = exporter.getSif();
		Document doc = sif.getDoc();
		CAResult result = SILComputationUtils.getResult(doc, doc.getResultBank().getCaseAnalysis(sif.getVariableName()),
			sif.getVariableName(), sif.isPFD() ? BDDComputeTypes.PR : BDDComputeTypes.UFI);
		// One interval is needed per SIL from 4 down to 0, so any other count leaves the column
		// mapping below without meaning and the layout is skipped.
		if (!(result instanceof BDDCAResult) || ((BDDCAResult<?>) result).getIntervalCount() != 5)
			return null;
		BDDCAResult<?> bands = (BDDCAResult<?>) result;
		double total = 0.;
		for (int i = 0; i < 5; i++)
			total += bands.getInterval(i).getDuration();
		// A zero total would make the percentage row divide by zero.
		if (total <= 0.)
			return null;
		DigitsFormater df = exporter.getExporter().getFormatDigits();
		PdfPTable table = new PdfPTable(6);
		table.setWidthPercentage(100f);
		table.addCell(cell("", true));
		for (int sil = 0; sil <= 4; sil++)
			table.addCell(cell("SIL " + sil, true));
		table.addCell(cell(ResSIL.getString("EXPORT_PDF_SOJOURN_YEARS"), true));
		// Columns run from SIL 0 to SIL 4, while interval i is SIL 4 - i, so the index is
		// reversed: the SIL 0 column reads interval 4.
		for (int sil = 0; sil <= 4; sil++)
			table.addCell(cell(df.format(TimeUnit.YEAR.fromStandardValue(bands.getInterval(4 - sil).getDuration())), false));
		table.addCell(cell(ResSIL.getString("EXPORT_PDF_SOJOURN_PERCENT"), true));
		// Each value is a share of the total time: durations 2, 3 and 5 for intervals 0 to 2 give
		// SIL 4 = 20 %, SIL 3 = 30 % and SIL 2 = 50 %.
		for (int sil = 0; sil <= 4; sil++)
			table.addCell(cell(df.format(100. * bands.getInterval(4 - sil).getDuration() / total) + " %", false));
		Paragraph p = new Paragraph();
		p.add(new Phrase(ResSIL.getString("EXPORT_PDF_SOJOURN_TITLE"), new Font(SDocExport.getBaseFont(), 12f, Font.BOLD,
			SDocExport.BLUE_DARK)));
		p.add(table);
		p.setSpacingAfter(10f);
		return p;
	}
}
