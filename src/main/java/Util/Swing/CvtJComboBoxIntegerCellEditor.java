/*
 * A table cell editor that stores a combo box index as the cell value. A numeric cell value
 * selects the item at that index. A value that is out of range or not numeric leaves the combo's
 * current selection unchanged. The edited value returned is the selected index.
 */
package Util.Swing;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CvtJComboBoxIntegerCellEditor  extends AbstractCellEditor implements TableCellEditor {
    JComboBox _comboBox;
    public CvtJComboBoxIntegerCellEditor(JComboBox cbx) {
        _comboBox = cbx;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        if (value instanceof Number) {
            int idx = ((Number)value).intValue() ;
            if (idx < _comboBox.getItemCount() && idx>=0) {
                _comboBox.setSelectedIndex( idx);
            }
        }
        return _comboBox;
    }

    public Object getCellEditorValue() {
        // Returns an Integer, which is -1 when nothing is selected.
        return _comboBox.getSelectedIndex();
    }
}
