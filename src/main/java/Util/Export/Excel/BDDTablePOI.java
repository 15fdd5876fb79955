/*
 * Reads and rewrites one table of one worksheet of a spreadsheet file through Apache POI. connect
 * must run before populate and write, and the title mark must be set before either, since both
 * locate the table by comparing first cells with it. populate turns the rows into a
 * DefaultTableModel. write replaces the title row and everything below it, then saves the whole
 * workbook.
 */
package Util.Export.Excel;

import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A table of a worksheet of an Excel file used as a database: the table starts at its title row
 * (the row whose first cell holds the title mark), whose cells name the columns, and goes on until
 * the first row with an empty first cell. Rows above the title row are kept when the table is
 * written.
 */
public class BDDTablePOI {
	private final File _file;
	private final String _sheetName;
	/**
	 * Compared with equals, so the first cell must hold exactly this text.
	 */
	private String _rowTitleMark;
	private Workbook _workbook;

	public BDDTablePOI(File file, String sheetName) {
		_file = file;
		_sheetName = sheetName;
	}

	public void setRowTitleMark(String mark) {
		_rowTitleMark = mark;
	}

	/**
	 * Opens the file, or starts a new workbook when it does not exist yet.
	 */
	public void connect() throws IOException {
		// A missing file gets an empty workbook in memory only, and nothing reaches the disk until
		// write. A name ending in .xls gives the old binary format; any other name gives .xlsx.
		if (_file.exists()) {
			try (InputStream in = new FileInputStream(_file)) {
				// WorkbookFactory picks the .xls or .xlsx reader from the file's content, not from
				// its name.
				_workbook = WorkbookFactory.create(in);
			}
		}
		else
			_workbook = _file.getName().toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
	}

	/**
	 * The table read: numbers as Double, booleans as Boolean, texts as String, empty cells as null.
	 * A missing sheet or title row is an error in msgs, and gives null.
	 */
	public TableModel populate(GRIFMessages msgs) {
		Sheet sheet = _workbook.getSheet(_sheetName);
		int titleRow = sheet == null ? -1 : findTitleRow(sheet);
		if (titleRow < 0) {
			msgs.addError(_file.getAbsolutePath() + " : no table \"" + _rowTitleMark + "\" in the sheet " + _sheetName);
			return null;
		}
		Row title = sheet.getRow(titleRow);
		List<String> names = new ArrayList<String>();
		// Column names stop at the first absent or empty cell: with the mark "Id", title cells
		// "Id", "Name", empty, "Note" give two columns, and "Note" is ignored. A number cell gives
		// its Double text, such as "3.0".
		for (int c = 0; c < title.getLastCellNum() && readCell(title.getCell(c)) != null; c++)
			names.add(readCell(title.getCell(c)).toString());
		DefaultTableModel model = new DefaultTableModel(names.toArray(), 0);
		for (int r = titleRow + 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			// The table ends at the first missing row, or the first row with an empty first cell,
			// even when more rows follow. Cells past the named columns are not read.
			if (row == null || readCell(row.getCell(0)) == null)
				break;
			Object[] values = new Object[names.size()];
			for (int c = 0; c < values.length; c++)
				values[c] = readCell(row.getCell(c));
			model.addRow(values);
		}
		return model;
	}

	/**
	 * Writes the model (column names, then rows) in place of the table of the sheet, which is
	 * created when missing, and saves the file; texts that are numbers are written as numbers. A
	 * failure to save is an error in msgs.
	 */
	public void write(TableModel model, GRIFMessages msgs) {
		Sheet sheet = _workbook.getSheet(_sheetName);
		if (sheet == null)
			sheet = _workbook.createSheet(_sheetName);
		// With no title row, the table is written from the sheet's first row. Rows above the title
		// row are left untouched, and every row from it down is removed bottom up, so nothing of a
		// longer old table remains.
		int titleRow = Math.max(0, findTitleRow(sheet));
		for (int r = sheet.getLastRowNum(); r >= titleRow; r--) {
			Row row = sheet.getRow(r);
			if (row != null)
				sheet.removeRow(row);
		}
		// The first column name lands in the first cell, so populate finds this table again only
		// when that name equals the title mark.
		Row title = sheet.createRow(titleRow);
		for (int c = 0; c < model.getColumnCount(); c++)
			title.createCell(c).setCellValue(model.getColumnName(c));
		for (int r = 0; r < model.getRowCount(); r++) {
			Row row = sheet.createRow(titleRow + 1 + r);
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object value = model.getValueAt(r, c);
				// A null value gets no cell and reads back as null. A null in the first column
				// therefore ends the table when it is read again.
				if (value == null)
					continue;
				String txt = value.toString();
				// Numbers are stored as doubles. A text that CvtFloat.NUMBER_PATTERN accepts once
				// trimmed, such as "12", is also stored as the number 12.
				if (value instanceof Number)
					row.createCell(c).setCellValue(((Number) value).doubleValue());
				else if (CvtFloat.NUMBER_PATTERN.matcher(txt.trim()).matches())
					row.createCell(c).setCellValue(Double.parseDouble(txt.trim()));
				else
					row.createCell(c).setCellValue(txt);
			}
		}
		try (OutputStream out = new FileOutputStream(_file)) {
			_workbook.write(out);
		}
		catch (IOException e) {
			msgs.addException(e);
		}
	}

	public void closeConnection() {
		try {
			_workbook.close();
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
	}

	private int findTitleRow(Sheet sheet) {
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row != null && _rowTitleMark.equals(readCell(row.getCell(0))))
				return r;
		}
		return -1;
	}

	private static Object readCell(Cell cell) {
		if (cell == null)
			return null;
		// A formula is read by the type of its cached result, so "=1+1" saved with its result
		// gives 2.0. Blank and error cells fall to null.
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
		case NUMERIC:
			return cell.getNumericCellValue();
		case BOOLEAN:
			return cell.getBooleanCellValue();
		case STRING:
			String txt = cell.getStringCellValue();
			// An empty text counts as no value, so it also ends the scans of title cells and of
			// rows.
			return txt.isEmpty() ? null : txt;
		default:
			return null;
		}
	}
}
