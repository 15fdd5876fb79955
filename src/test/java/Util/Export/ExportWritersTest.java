/*
 * Writes one small table through the Excel writers, the XML Spreadsheet 2003 writer and the PDF
 * export, then reads each file back with POI, a DOM parser or an iText text extractor to check
 * sheet names, positions, cell types and values. The model holds an HTML-marked name and a small
 * double, so the checks show that the markup is dropped and that numbers stay numeric. Each test
 * writes into a temporary folder that JUnit provides.
 */
package Util.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Export.Pdf.PDFPrinterJob;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsXML2003Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The table exports: the files written are read back by POI, an XML parser and iText.
 */
class ExportWritersTest {
	/**
	 * A new model on each call: a name wrapped in HTML tags with 1.5E-4, and a plain name with a
	 * long, under the headers Name and Lambda.
	 */
	private static DefaultTableModel model() {
		return new DefaultTableModel(new Object[][] { { "<html><b>pump</b></html>", 1.5E-4 }, { "valve", 2L } },
				new Object[] { "Name", "Lambda" });
	}

	@Test
	void excelWorkbooksReadBack(@TempDir Path dir) throws Exception {
		// WorkbookFactory opens either format, so the same checks cover the .xlsx and the .xls
		// output of XlsWriter.
		for (String name : new String[] { "results.xlsx", "results.xls" }) {
			File file = dir.resolve(name).toFile();
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			writer.writeTable("Results", model(), false);
			// With true the table goes into the previous sheet, so its name is never used; the
			// third call repeats Results and is expected to get the name "Results (2)".
			writer.writeTable("ignored", model(), true);
			writer.writeTable("Results", model(), false);
			// The workbook reaches the file only here, so the read below must come after this
			// call.
			writer.write(false);
			try (Workbook wb = WorkbookFactory.create(file)) {
				assertEquals(2, wb.getNumberOfSheets(), name);
				assertEquals("Results (2)", wb.getSheetName(1));
				Sheet sheet = wb.getSheetAt(0);
				assertEquals("Lambda", sheet.getRow(0).getCell(1).getStringCellValue());
				// The cell holds pump alone, so the HTML tags of the model are not written.
				assertEquals("pump", sheet.getRow(1).getCell(0).getStringCellValue());
				assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(1).getCellType());
				assertEquals(1.5E-4, sheet.getRow(1).getCell(1).getNumericCellValue());
				// the appended table starts after a blank row
				assertEquals("Name", sheet.getRow(4).getCell(0).getStringCellValue());
				assertEquals(2.0, sheet.getRow(6).getCell(1).getNumericCellValue());
			}
		}
		// a table shown, under its title, from a given cell
		File file = dir.resolve("table.xlsx").toFile();
		// The arguments 1 and 2 place the title at column 1, row 2; the header follows at row 3,
		// pump at row 4 and valve at row 5.
		XlsWriter.exportTable(new JTable(model()), null, "Result", "Title", 1, 2, file);
		try (Workbook wb = WorkbookFactory.create(file)) {
			Sheet sheet = wb.getSheet("Result");
			assertEquals("Title", sheet.getRow(2).getCell(1).getStringCellValue());
			assertEquals("valve", sheet.getRow(5).getCell(1).getStringCellValue());
		}
	}

	@Test
	void spreadsheet2003IsWellFormedInTheWritersEncoding(@TempDir Path dir) throws Exception {
		File file = dir.resolve("results.xml").toFile();
		// The writer is given an ISO-8859-1 stream, and the parser decodes the bytes by the
		// encoding the XML declares, so the accented sheet name reads back intact only if the
		// writer declares that encoding.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1)) {
			XlsXML2003Writer writer = new XlsXML2003Writer(out);
			writer.startWorkbook();
			writer.writeTable("Résultats", model(), false);
			// An empty sheet name is expected to become Sheet2, after the sheet's position.
			writer.writeTable("", model(), false);
			writer.endWorkbook();
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		NodeList sheets = root.getElementsByTagName("Worksheet");
		assertEquals(2, sheets.getLength());
		assertEquals("Résultats", ((Element) sheets.item(0)).getAttribute("ss:Name"));
		assertEquals("Sheet2", ((Element) sheets.item(1)).getAttribute("ss:Name"));
		NodeList data = ((Element) sheets.item(0)).getElementsByTagName("Data");
		// Data items 0 and 1 are the two header cells, so item 2 is the first name and item 3 its
		// number, typed as Number.
		assertEquals("pump", data.item(2).getTextContent());
		assertEquals("Number", ((Element) data.item(3)).getAttribute("ss:Type"));
		assertEquals(1.5E-4, Double.parseDouble(data.item(3).getTextContent()));
	}

	@Test
	void pdfTableReadsBack(@TempDir Path dir) throws Exception {
		// the table export of a running module (a table's menu)
		SwingUtilities.invokeAndWait(() -> {
			if (Appl.getAppl() == null)
				new Tree.TAppl().start(new String[0]);
		});
		File file = dir.resolve("table.pdf").toFile();
		PDFPrinterJob.exportTable(new JTable(model()), file);
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		assertTrue(text.contains("Name") && text.contains("Lambda"), text);
		assertTrue(text.contains("pump") && text.contains("valve"), text);
	}
}
