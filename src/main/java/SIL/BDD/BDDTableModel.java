package SIL.BDD;

import javax.swing.table.TableModel;

/**
 * Table of components exchanged with the components database (an XLSX workbook): each column has a
 * code, the title of its column in the sheet.
 */
public interface BDDTableModel extends TableModel {

	/** @return the code of the column in the database, null when the column is not in it */
	String getColumnCode(int col);

	/** @return the column of a code, -1 when none */
	int getColumnIndex(String code);

	/** @return the codes of the columns, in the order of the database */
	String[] getColumnSetOrder();

	/** @return true when the column is written in the database */
	boolean isColumnBDD(int col);

	/** @return true when the row is written in the database */
	boolean isRowBDD(int row);

	/** @return the text of a value as written in the database */
	String convertModelObjectToString(Object value, int row, int col);
}
