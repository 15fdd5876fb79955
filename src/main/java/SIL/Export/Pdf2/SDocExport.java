/*
 * exportContent builds the list of sheets, writes each one on a new page and records the writer's
 * page number for the SIF and system sheets. exportSummary turns those numbers into page numbers
 * of the final file, with the table of contents placed in front, and passes them to LayoutTOC.
 * Both methods share _sheets and _firstPages, so exportContent must run before exportSummary.
 */
package SIL.Export.Pdf2;

import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.HeaderFooterListener;
import Cvt.Logical.Logical;
import Cvt.Logical.LogComparator.LogComparatorName;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.LayoutSif.SifExport;
import SIL.Export.Pdf2.LayoutSys.SysExport;
import SIL.Export.Pdf2.Misc.LayoutPeriodTests;
import SIL.Export.Pdf2.Misc.LayoutTOC;

import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PDF report of a SIL document: a sheet for each SIF (by name), then, as the options "Export" of
 * the document ask, a sheet for each system of SIFs and the test periods of the components; the
 * table of contents ("Summary") is put in front. Each sheet starts on a new page, and the content
 * and the table of contents end with their last page.
 */
public class SDocExport extends DocExport {

	/**
	 * Filled anew by each exportContent call; its order is the order of the sheets in the file.
	 */
	private final List<SDocPDFSheet> _sheets = new ArrayList<SDocPDFSheet>();

	/** first page (in the content) of each SIF and system sheet */
	private final Map<SDocPDFSheet, Integer> _firstPages = new LinkedHashMap<SDocPDFSheet, Integer>();

	@Override
	protected HeaderFooterListener createHeaderFooterListener() {
		return new HeaderFooterListener(_printOptions);
	}

	/** @return the sheets of the report, in their order */
	public List<SDocPDFSheet> getSheets() {
		return _sheets;
	}

	/** @return true when each SIF sheet begins with the header of the study (internal reports) */
	public boolean exportSifHeader() {
		return !isReportExtern();
	}

	/** @return the logicals of a type, sorted by name */
	@SuppressWarnings("unchecked")
	private <T extends Logical> List<T> getSorted(int type) {
		List<T> logs = new ArrayList<T>();
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(type); it.hasNext();)
			logs.add((T) it.next());
		Collections.sort(logs, new LogComparatorName());
		return logs;
	}

	@Override
	protected boolean exportContent() throws DocumentException, IOException {
		// Cleared so that a second export does not repeat sheets or pages.
		_sheets.clear();
		_firstPages.clear();
		// Logicals of type 501 are sorted by name and each one gets a SIF sheet; type 505 gives
		// the system sheets below.
		for (SSIF sif : this.<SSIF> getSorted(501))
			_sheets.add(new SifExport(this, sif));
		if (getOptions().isProperty("Export", "Systems"))
			for (SLogSys sys : this.<SLogSys> getSorted(505))
				_sheets.add(new SysExport(this, sys));
		if (getOptions().isProperty("Export", "TestPeriods"))
			_sheets.add(new LayoutPeriodTests(this));
		for (SDocPDFSheet sheet : _sheets) {
			// Each sheet starts on a new page. iText ignores newPage on an empty page, so a sheet
			// that writes nothing shares its page number with the next sheet.
			_docIText.newPage();
			// Only sheets of a SIF or a system get an entry in the table of contents.
			if (sheet instanceof SDocPDFSheetWithReportProp)
				_firstPages.put(sheet, _pdfWriter.getPageNumber());
			sheet.export();
		}
		// the last page is ended, so that the pages counted are all the pages of the content
		_docIText.newPage();
		// Returns false when there is nothing to report.
		return !_sheets.isEmpty();
	}

	/**
	 * The table of contents, on pages of its own; the pages it shows are those of the report once
	 * the table of contents (tocPages long, -1 while unknown) is put in front.
	 */
	@Override
	protected void exportSummary(int tocPages) throws DocumentException {
		_docIText.newPage();
		Map<Integer, SDocPDFSheet> pageToSheets = new LinkedHashMap<Integer, SDocPDFSheet>();
		for (Map.Entry<SDocPDFSheet, Integer> entry : _firstPages.entrySet()) {
			// The content page is shifted by the length of the table of contents and by the first
			// page number. For example, content page 3 with a 2-page table of contents and
			// numbering from 1 gives 3 + 2 + 1 - 1 = 5. While tocPages is -1, no shift is added.
			int page = entry.getValue() + Math.max(tocPages, 0) + _printOptions.getNumPageStart() - 1;
			// two sheets on one page: the first one is listed
			if (!pageToSheets.containsKey(page))
				pageToSheets.put(page, entry.getKey());
		}
		new LayoutTOC(this, pageToSheets).export();
		_docIText.newPage();
	}
}
