/*
 * Combo box model presenting the rows of a ModelTableLogDocListener in sorted order. The model is
 * wrapped in a private JTable with a row sorter, so combo index i is view row i. getElementAt maps
 * that index back to the model row and returns its Logical. The selection is stored only locally
 * and is never checked against the list.
 */
package Cvt.Ctrl;

import Cvt.TableLog.ModelTableLogDocListener;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class DataComboBoxModelFromTable
    extends AbstractListModel
    implements ComboBoxModel {

    private JTable _table;

    public DataComboBoxModelFromTable(ModelTableLogDocListener data) {

        _table = new JTable(data);
        TableRowSorter sorter = new TableRowSorter<TableModel>(data) {
            // Columns whose class is not Comparable are sorted by their toString text.
            @Override
            protected boolean useToString(int column) {
                return !Comparable.class
                    .isAssignableFrom(((TableModel) getModel()).
                        getColumnClass(column));
            }

            @Override
            public Comparator<?> getComparator(int column) {
                // String columns use AlphaNumComparator; other columns keep the sorter's default
                // comparator.
                if (((TableModel) getModel()).getColumnClass(column) == String.class) {
                    return AlphaNumComparator.getInstance(true);
                }
                return super.getComparator(column);
            }
        };
        _table.setRowSorter(sorter);

        // The model's default column is sorted once, ascending, if it is within the column range.
        int col = data.getDefaultColSorted();
        int colCount = data.getColumnCount();
        if (colCount > 0
                && col >= 0
                 && col < colCount) {
            _table.getRowSorter().toggleSortOrder(col);
        }
    }

    Object _current = null;

    @Override
    public void setSelectedItem(Object anItem) {
        _current = anItem;
    }

    @Override
    public Object getSelectedItem() {
        return _current;
    }

    @Override
    public int getSize() {
        return _table.getRowCount();
    }

    @Override
    public Object getElementAt(int index) {
        // Converts the sorted view position to the underlying model row before fetching the
        // Logical.
        int modelIdx = _table.convertRowIndexToModel(index);
        return ((ModelTableLogDocListener)_table.getModel()).getLogical(modelIdx);
    }

}
