/*
 * Builds Petri12 documents through Petri12Session and exports them to PDF, CSV and EMF. Each file
 * is read back with its own library (PdfReader, the file lines, EMFInputStream) and checked for
 * the content the document holds.
 */
package Cvt.Export;

import static Cvt.Petri12Session.appl;
import static Cvt.Petri12Session.call;
import static Cvt.Petri12Session.link;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.run;
import static Cvt.Petri12Session.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Export.Img.EMFFreeHepExport;
import Cvt.Export.Pdf.PDFPrinterJob;
import Cvt.Graphic.ToolNode;
import Cvt.TableLog.PanelEditLog;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

import org.freehep.graphicsio.emf.EMFHeader;
import org.freehep.graphicsio.emf.EMFInputStream;
import org.freehep.util.io.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Files exported from a Petri12 document: its tables to PDF and CSV, its page to EMF.
 */
class ExportTest
{
	/**
	 * JUnit gives each test a fresh temporary folder, so exported files never collide.
	 */
	@TempDir
	File _dir;

	/** @return the table of the places of a new document holding two places */
	private static JTable placesTable()
	{
		Document doc = newDoc();
		tool(doc, "Place", 100, 100);
		// The second place's description holds the CSV separator and quotes, which the CSV test
		// checks are escaped.
		tool(doc, "Place", 200, 100).getLogical().setProperty("Desc", "a; \"quoted\" text");
		// The table is the one shown in the place edit frame, whose content is a PanelEditLog.
		return call(() -> ((PanelEditLog) appl().getFrame("DLG_EDIT_PLACE")._content).getTable());
	}

	@Test
	void pdfExportOfATableParsesBack() throws Exception
	{
		JTable table = placesTable();
		File file = new File(_dir, "places.pdf");
		// The export throws checked exceptions, which a Runnable cannot, so they are wrapped in
		// RuntimeException.
		run(() -> {
			try
			{
				PDFPrinterJob.exportTable(table, file);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// Both place names, P1 and P2, and the second column's header must appear in the extracted
		// text.
		assertTrue(text.contains(table.getColumnName(1)) && text.contains("P1") && text.contains("P2"), text);
	}

	@Test
	void csvExportOfATableQuotesItsSeparator() throws Exception
	{
		JTable table = placesTable();
		File file = new File(_dir, "places.csv");
		run(() -> {
			try
			{
				CsvUtils.exportTable(table, file);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// One header line and one line per place.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith(table.getColumnName(0) + ";" + table.getColumnName(1) + ";"), lines.get(0));
		// A field holding ";" or quotes is quoted and its quotes doubled: a; "quoted" text becomes
		// "a; ""quoted"" text".
		assertTrue(lines.get(2).startsWith("2;P2;\"a; \"\"quoted\"\" text\";"), lines.get(2));
	}

	@Test
	void emfExportOfAPageParsesBack() throws Exception
	{
		Document doc = newDoc();
		ToolNode place = (ToolNode) tool(doc, "Place", 100, 100);
		ToolNode trans = (ToolNode) tool(doc, "Trans", 300, 100);
		link(doc, place, trans);
		File file = new File(_dir, "page.emf");
		Rectangle2D page = call(() -> {
			// The selection is cleared before the page is exported.
			doc.getGraphicManager().clearAllSelection();
			new EMFFreeHepExport(doc, true, 10).export(file);
			return doc.getCurrentPage().getBoundsOfPage(false);
		});
		try (EMFInputStream in = new EMFInputStream(new FileInputStream(file)))
		{
			EMFHeader header = in.readHeader();
			// The EMF width is the page width plus 20, that is the margin of 10 passed to the
			// exporter on each side; a difference of 1 is allowed.
			assertEquals((int) page.getWidth() + 20, header.getBounds().width, 1);
			Set<String> tags = new HashSet<String>();
			// readTag returns null at the end of the stream, which ends the loop.
			for (Tag tag = in.readTag(); tag != null; tag = in.readTag())
				tags.add(tag.getClass().getSimpleName());
			// The file must hold text output, a stroked path and the end record.
			assertTrue(tags.containsAll(List.of("ExtTextOutW", "StrokePath", "EOF")), tags.toString());
		}
	}
}
