/*
 * Unit column of the logicals. The value is read through the inherited "Unit" property lookup, and
 * the editor offers only the units possible for the dimension of the edited logical. One combo is
 * made per editor and refilled each time an edit starts, so rows of different dimensions get
 * different lists.
 */
package Cvt.TableLog.Delegates;

import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Swing.JComboBoxForEnum;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Unit column of the logicals, chosen among the units of their dimension.
 */
public class ModelTableLogPropUnit extends ModelTableLogProp {

	public ModelTableLogPropUnit(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_UNIT", "Unit");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return CvtUnit.class;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		final JComboBoxForEnum combo = new JComboBoxForEnum();
		return new DefaultCellEditor(combo) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
				// the units offered are those of the dimension of the edited logical
				Logical log = getLogical(table.convertRowIndexToModel(row));
				// The combo model is replaced before the super call sets the cell value, so
				// DefaultCellEditor selects the current unit within the new list.
				combo.setModel(CvtUnitUtils.getPossibleUnit((CvtDimension) log.getProperty("Dimension")));
				return super.getTableCellEditorComponent(table, value, isSelected, row, col);
			}
		};
	}
}
