/*
 * Builds a read-only table from a map of column titles to cell texts. Each text that parses as a
 * double is reformatted with the document's DigitsFormater, and any other text is kept as written.
 */
package Plugins.ImportExcel.Box.Table;

import Cvt.Document;

import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of a profile: a column by title (the times, then each flow), the numbers shown with
 * the format of the document.
 */
public class ListTabProfilesValuesTableModel extends CvtDefaultTableModel {

	/** @param tabProfil the columns of the profile by title, null for an empty table */
	public ListTabProfilesValuesTableModel(Map<String, List<String>> tabProfil, Document doc) {
		if (tabProfil == null)
			return;
		DigitsFormater format = doc.getDocOptions().getFormater();
		int col = 0;
		// Columns are numbered from 0 in the map's iteration order, so a map without a fixed order
		// gives columns in no fixed order.
		for (Map.Entry<String, List<String>> column : tabProfil.entrySet()) {
			List<Object> values = new ArrayList<Object>();
			for (String value : column.getValue()) {
				try {
					values.add(format.format(Double.parseDouble(value)));
				}
				catch (NumberFormatException e) {
					values.add(value);
				}
			}
			setColumn(col++, column.getKey(), values);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
