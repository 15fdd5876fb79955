/*
 * Renders dimension cells as the dimension's text followed by its standard unit symbol in
 * parentheses; other values use the inherited text.
 */
package Cvt.TableLog;

import Util.Math.CvtDimension;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;

/**
 * Shows a dimension with the symbol of its standard unit.
 */
public class LogDimensionCellRenderer extends CvtTableCellRenderer {

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (!(value instanceof CvtDimension))
			return super.getText(table, value, isSelected, hasFocus, row, column);
		CvtDimension dim = (CvtDimension) value;
		String symbol = dim.getStandardUnit() == null ? "" : dim.getStandardUnit().getSymbol();
		// No standard unit, or an empty symbol, leaves only the dimension text, without empty
		// parentheses.
		return symbol == null || symbol.isEmpty() ? dim.toString() : dim + " (" + symbol + ")";
	}
}
