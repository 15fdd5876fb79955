/*
 * Converts between cell names and zero-based {column, row} pairs with POI's CellReference: "B3"
 * gives {1, 2}, and {1, 2} gives back "B3".
 */
package Util.Export.Excel;

import org.apache.poi.ss.util.CellReference;

/**
 * Conversions between spreadsheet cell names ("B3") and positions {column, row} counted from 0.
 */
public final class XlsUtils {
	private XlsUtils() {
	}

	/** @return the position of the cell name, null for no name (a profile named by its sheet has none) */
	public static int[] getXYFromA1(String a1) {
		if (a1 == null)
			return null;
		// Spaces around the name are dropped before parsing.
		CellReference ref = new CellReference(a1.trim());
		return new int[] { ref.getCol(), ref.getRow() };
	}

	public static String getA1FromXY(int[] xy) {
		return new CellReference(xy[1], xy[0]).formatAsString();
	}
}
