/*
 * Builds a spreadsheet in memory and saves it. startWorkbook comes first; startWorkSheet or
 * writeTable then choose the current worksheet, which addTable, setCell and addChart fill, and
 * write saves and closes the workbook. Numbers and booleans keep their type, and everything else
 * is written as text. The static exportTable and exportTables run the whole sequence for tables
 * shown on screen and report a failure to save in an error box.
 */
package Util.Export.Excel;

import Util.Export.TableWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.JFreeChart;

/**
 * Writes tables and charts into an Excel workbook: .xls for a file so named, .xlsx else. The
 * workbook is built in memory and written to the file by write.
 */
public class XlsWriter implements TableWriter {
	private final File _file;
	/**
	 * Null until startWorkbook; write closes it, and startWorkbook must then be called again.
	 */
	private Workbook _workbook;
	/**
	 * Reset to null by startWorkbook, so the next writeTable always starts a new worksheet.
	 */
	private Sheet _sheet;

	public XlsWriter(File file) {
		_file = file;
	}

	public void startWorkbook() {
		_workbook = _file.getName().toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		_sheet = null;
	}

	/**
	 * Adds a worksheet named after the title (made valid and unique) and makes it current.
	 */
	public void startWorkSheet(String title) {
		// A null or empty title gives "Sheet". createSafeSheetName replaces characters a sheet
		// name may not hold and cuts the name to 31 characters.
		String name = WorkbookUtil.createSafeSheetName(title == null || title.isEmpty() ? "Sheet" : title);
		String unique = name;
		// A duplicate gets a counter, "Data" then "Data (2)", "Data (3)". The base is shortened so
		// that name and suffix together stay within 31 characters.
		for (int i = 2; _workbook.getSheet(unique) != null; i++) {
			String suffix = " (" + i + ")";
			unique = name.substring(0, Math.min(name.length(), 31 - suffix.length())) + suffix;
		}
		_sheet = _workbook.createSheet(unique);
	}

	public Sheet getCurrentSheet() {
		return _sheet;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean append) {
		if (!append || _sheet == null)
			startWorkSheet(title);
		// A new table starts two rows below the last used row, leaving one empty row: with last
		// row index 5, the column names go on row 7.
		int row = _sheet.getPhysicalNumberOfRows() == 0 ? 0 : _sheet.getLastRowNum() + 2;
		addTable(model, 0, row);
	}

	/**
	 * Writes what the table shows (its columns in their order, its rows as sorted).
	 */
	public void writeTable(String title, JTable table, boolean append) {
		if (!append || _sheet == null)
			startWorkSheet(title);
		int row = _sheet.getPhysicalNumberOfRows() == 0 ? 0 : _sheet.getLastRowNum() + 2;
		addTable(table, 0, row);
	}

	/**
	 * Writes the table, column names first, with its top left corner at the cell (col, row) of the
	 * current worksheet.
	 */
	public void addTable(JTable table, int col, int row) {
		// Works column by column, the name first and then each row's value below it. Rows that
		// already hold cells are kept and filled at these columns.
		for (int c = 0; c < table.getColumnCount(); c++) {
			setCell(row, col + c, table.getColumnName(c));
			for (int r = 0; r < table.getRowCount(); r++)
				setCell(row + 1 + r, col + c, table.getValueAt(r, c));
		}
	}

	private void addTable(TableModel model, int col, int row) {
		for (int c = 0; c < model.getColumnCount(); c++) {
			setCell(row, col + c, model.getColumnName(c));
			for (int r = 0; r < model.getRowCount(); r++)
				setCell(row + 1 + r, col + c, model.getValueAt(r, c));
		}
	}

	private void setCell(int rowIdx, int colIdx, Object value) {
		// Existing rows are reused, so a title or an earlier table sharing the row keeps its other
		// cells.
		Row row = _sheet.getRow(rowIdx);
		if (row == null)
			row = _sheet.createRow(rowIdx);
		// The cell is created even for a null value, which leaves a blank cell.
		Cell cell = row.createCell(colIdx);
		// Only finite numbers are stored as numbers. NaN and infinities fall through to the text
		// branch and are written as "NaN" or "Infinity".
		if (value instanceof Number && Double.isFinite(((Number) value).doubleValue()))
			cell.setCellValue(((Number) value).doubleValue());
		else if (value instanceof Boolean)
			cell.setCellValue((Boolean) value);
		else if (value != null)
			cell.setCellValue(toText(value));
	}

	/**
	 * The text of a cell value, HTML removed.
	 */
	static String toText(Object value) {
		if (value == null)
			return "";
		String txt = value.toString();
		// Only a value starting with "<html>", in any case, goes through TextWrapper.unHtml.
		return txt.regionMatches(true, 0, "<html>", 0, 6) ? TextWrapper.unHtml(txt) : txt;
	}

	/**
	 * Draws the chart in an image of the clip's size, put with its top left corner at the cell
	 * (col, row) of the current worksheet.
	 */
	public Picture addChart(JFreeChart chart, int col, int row, Rectangle2D clip) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			// The image takes the clip's width and height, cut to whole pixels.
			ImageIO.write(chart.createBufferedImage((int) clip.getWidth(), (int) clip.getHeight()), "png", png);
		}
		catch (IOException e) {
			// The IOException is rethrown unchecked, so this method declares none.
			throw new UncheckedIOException(e);
		}
		int idx = _workbook.addPicture(png.toByteArray(), Workbook.PICTURE_TYPE_PNG);
		ClientAnchor anchor = _workbook.getCreationHelper().createClientAnchor();
		anchor.setCol1(col);
		anchor.setRow1(row);
		// resize gives the picture its image's own size from the anchor cell, so only the top left
		// corner needs setting.
		Picture picture = _sheet.createDrawingPatriarch().createPicture(anchor, idx);
		picture.resize();
		return picture;
	}

	/**
	 * Writes the workbook into the file and closes it; with open, the file is then opened.
	 */
	public void write(boolean open) throws IOException {
		try (OutputStream out = new FileOutputStream(_file)) {
			_workbook.write(out);
		}
		// The workbook is closed after the stream, so this writer cannot write again before a new
		// startWorkbook.
		_workbook.close();
		if (open)
			FileUtility.open(_file);
	}

	/**
	 * Asks the file to the user, writes the table into it (under the title when there is one), and
	 * opens it.
	 */
	public static void exportTable(JTable table, Component parent, String sheetName, String title) {
		// With "xlsx" the chosen file always ends in .xlsx, so startWorkbook builds an .xlsx
		// workbook.
		File file = FileChooserUtility.chooserSaveAsFile(parent, "xlsx", null);
		if (file != null)
			exportTable(table, parent, sheetName, title, 0, 0, file, true);
	}

	/**
	 * Writes the table into the file, under the title when there is one, from the cell (startCol,
	 * startRow).
	 */
	public static void exportTable(JTable table, Component parent, String sheetName, String title, int startCol,
			int startRow, File file) {
		exportTable(table, parent, sheetName, title, startCol, startRow, file, false);
	}

	private static void exportTable(JTable table, Component parent, String sheetName, String title, int startCol,
			int startRow, File file, boolean open) {
		XlsWriter writer = new XlsWriter(file);
		writer.startWorkbook();
		writer.startWorkSheet(sheetName);
		int row = startRow;
		if (title != null && !title.isEmpty())
			writer.setCell(row++, startCol, title);
		writer.addTable(table, startCol, row);
		write(writer, parent, open);
	}

	/**
	 * Asks the file to the user, writes each table into a worksheet named by its key, and opens
	 * the file.
	 */
	public static void exportTables(Map<String, JTable> tables, Component parent) {
		File file = FileChooserUtility.chooserSaveAsFile(parent, "xlsx", null);
		if (file == null)
			return;
		XlsWriter writer = new XlsWriter(file);
		writer.startWorkbook();
		// Each table gets its own worksheet named by its key, in the map's iteration order.
		for (Map.Entry<String, JTable> entry : tables.entrySet())
			writer.writeTable(entry.getKey(), entry.getValue(), false);
		write(writer, parent, true);
	}

	/**
	 * Failures are logged and shown over parent, never thrown, so the static exports return
	 * normally.
	 */
	private static void write(XlsWriter writer, Component parent, boolean open) {
		try {
			writer.write(open);
		}
		catch (IOException e) {
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(parent, e.getMessage());
		}
	}
}
