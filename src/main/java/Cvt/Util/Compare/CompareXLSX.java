/*
 * Opens two workbooks read-only, finds the named sheet in each and compares the formatted text of
 * every cell up to the furthest row and column used in either. Each difference, a missing sheet or
 * a read failure is recorded in a message list that the caller reads through getErrors after
 * compare.
 */
package Cvt.Util.Compare;

import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Compares, cell by cell, a sheet of an Excel file with a sheet of a reference file.
 */
public class CompareXLSX {

	private final File _file;
	private final File _refFile;
	private final String _sheet;
	private final String _refSheet;
	private final GRIFMessages _errors = new GRIFMessages();

	/**
	 * @param file file compared
	 * @param refFile reference file
	 * @param sheet sheet of file
	 * @param refSheet sheet of refFile
	 */
	public CompareXLSX(File file, File refFile, String sheet, String refSheet) {
		_file = file;
		_refFile = refFile;
		_sheet = sheet;
		_refSheet = refSheet;
	}

	/**
	 * @return true if the two sheets hold the same texts; the differences go to getErrors
	 */
	public boolean compare() {
		// Both workbooks are opened read-only with no password, and try-with-resources closes them
		// even after an early return.
		try (Workbook wb = WorkbookFactory.create(_file, null, true); Workbook refWb = WorkbookFactory.create(_refFile, null, true)) {
			Sheet sheet = wb.getSheet(_sheet);
			Sheet refSheet = refWb.getSheet(_refSheet);
			// When both sheets are missing, only the compared file's sheet is reported.
			if (sheet == null || refSheet == null) {
				_errors.addError(ResCvt.msgFormat("DLG_COMPARE_NO_SHEET", sheet == null ? _sheet : _refSheet));
				return false;
			}
			DataFormatter fmt = new DataFormatter();
			// The larger last row of the two sheets, so rows only one sheet has are compared
			// against empty text.
			int last = Math.max(sheet.getLastRowNum(), refSheet.getLastRowNum());
			for (int r = 0; r <= last; r++) {
				Row row = sheet.getRow(r);
				Row refRow = refSheet.getRow(r);
				// getLastCellNum is one past the last cell index, and the bound is exclusive; a
				// missing row counts as 0.
				int lastCol = Math.max(row == null ? 0 : row.getLastCellNum(), refRow == null ? 0 : refRow.getLastCellNum());
				for (int c = 0; c < lastCol; c++) {
					// A missing row or cell reads as empty text, so it matches an empty cell;
					// DataFormatter compares cells as displayed, not by raw value.
					String txt = text(fmt, row, c);
					String refTxt = text(fmt, refRow, c);
					if (!txt.equals(refTxt))
						_errors.addError(ResCvt.msgFormat("DLG_COMPARE_CELL_DIFF", new org.apache.poi.ss.util.CellReference(r, c).formatAsString(), txt, refTxt));
				}
			}
		}
		catch (IOException e) {
			_errors.addException(e);
		}
		// Messages are never cleared, so a second call also reports the first call's differences.
		return _errors.isEmpty();
	}

	private static String text(DataFormatter fmt, Row row, int col) {
		Cell cell = row == null ? null : row.getCell(col);
		return cell == null ? "" : fmt.formatCellValue(cell);
	}

	public GRIFMessages getErrors() {
		return _errors;
	}
}
