package Util.Export;

import javax.swing.table.TableModel;

/**
 * Writes tables into a spreadsheet file.
 */
public interface TableWriter {
	/**
	 * Writes the model, its column names first: in a new worksheet named after the title, or with
	 * append below what the current worksheet already holds.
	 */
	void writeTable(String title, TableModel model, boolean append) throws Exception;
}
