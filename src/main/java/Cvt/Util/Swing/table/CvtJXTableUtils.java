/*
 * Chooses a default renderer from a column's value class and its model: a check box for booleans,
 * the digits renderer for numbers when the model has a data manager, and a plain renderer
 * otherwise.
 */
package Cvt.Util.Swing.table;

import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtFloat;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Default renderers of the tables of the workshop.
 */
public final class CvtJXTableUtils {

	private CvtJXTableUtils() {
	}

	/**
	 * @return the renderer of a class of values: check box for booleans, numbers formatted by the
	 * document of the model when it has one
	 */
	public static TableCellRenderer getColumnCellRenderer(TableModel model, Class<?> cls) {
		if (Boolean.class.equals(cls))
			return new JTable().getDefaultRenderer(Boolean.class);
		// Numbers are formatted with digits only when the model can give them; otherwise they fall
		// through to the plain renderer.
		if ((CvtFloat.class.isAssignableFrom(cls) || Double.class.equals(cls)) && model instanceof TableModelWithDataManager)
			return new CvtDigitsTableCellRenderer((TableModelWithDataManager) model);
		return new CvtTableCellRenderer();
	}
}
