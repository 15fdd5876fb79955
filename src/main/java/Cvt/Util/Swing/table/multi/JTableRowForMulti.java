/*
 * Displays the columns of an inner table as the rows of this table, and model column 0 holds the
 * row labels. initFromTableLog records the inner table. For a reference row, it also wraps that
 * table's per-column editors and renderers into two maps keyed by the inner table's view column
 * index. getCellEditor and getCellRenderer turn a row of this table into that key, and fall back
 * to choices based on the delegate model's column class. setSelectedRowTableIdx must run before
 * initFromTableLog, or the wrapped editors and renderers receive null.
 */
package Cvt.Util.Swing.table.multi;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Util.Swing.Table.Editor.CvtStringCellEditor;
import Util.Swing.Table.Editor.DialogTableCellComponent;
import Util.Swing.Table.UnHtmlTableCellRender;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class JTableRowForMulti extends JTable
{
    /**
     * Handed by reference to every wrapped editor or renderer that implements
     * WithMultiEditSpecialBehavior; null until setSelectedRowTableIdx is called.
     */
    private List<Integer> _selectedRowsTableIdx;

    /**
     * Editors keyed by the inner table's view column index, filled by initFromTableLog and
     * extended lazily by getCellEditor.
     */
    protected HashMap<Integer, TableCellEditor> _rem;

    /**
     * Renderers keyed the same way as _rem, but fallback renderers are never stored here.
     */
    protected HashMap<Integer, TableCellRenderer> _rrm;

    /**
     * Its column order turns a row of this table into a key of _rem and _rrm, so cell lookups need
     * initFromTableLog to have run first.
     */
    private JTable _innerTable;

    public JTableRowForMulti(CvtJXTableModelMulti dm)
    {
        super(dm);
    }

    /**
     * The list only reaches editors and renderers wrapped after this call, so it must come before
     * initFromTableLog.
     */
    public void setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx)
    {
        _selectedRowsTableIdx = selectedRowsTableIdx;
    }

    /**
     * The base renderer draws first through TableCellRendererForTableRow, then BackGroundModifier
     * overwrites the colors it set.
     */
    public TableCellRenderer makeRendererFromBaseRenderer(JTable innerTable, TableCellRenderer baseRenderer, int rowReference)
    {
        if (baseRenderer instanceof WithMultiEditSpecialBehavior)
        {
            ((WithMultiEditSpecialBehavior)baseRenderer).setSelectedRowTableIdx(_selectedRowsTableIdx);
        }

        return new BackGroundModifier(new TableCellRendererForTableRow(innerTable, baseRenderer, rowReference));
    }

    /**
     * Unlike renderers, editors get no background wrapper.
     */
    public TableCellEditor makeEditorFromBaseEditor(JTable innerTable, TableCellEditor baseEditor, int tableRowReference)
    {
        if (baseEditor instanceof WithMultiEditSpecialBehavior)
        {
            ((WithMultiEditSpecialBehavior)baseEditor).setSelectedRowTableIdx(_selectedRowsTableIdx);
        }

        return new TableCellEditorForTableRow(innerTable, baseEditor, tableRowReference);
    }

    /**
     * Callers pass a row index of this table; it becomes a model row, which is used as the
     * delegate model's column index because delegate columns appear here as rows.
     */
    public Class<?> getRealModelColumnClass(int column)
    {
        CvtJXTableModelMulti model = (CvtJXTableModelMulti)getModel();
        return model.getDelegateModel().getColumnClass(convertRowIndexToModel(column));
    }

    public JTableRowForMulti initFromTableLog(CvtJXTable table, boolean filtered, int tableRowReference)
    {
        // Only the filtered setup exists: false trips this assertion when assertions are enabled
        // and is otherwise ignored.
        assert (filtered);

        _innerTable = table;
        initFromTableLog_Filtered(table, tableRowReference);
        return this;
    }

    /**
     * With a negative tableRowReference both maps stay empty, so every lookup goes to the
     * class-based fallbacks.
     */
    private void initFromTableLog_Filtered(CvtJXTable table, int tableRowReference)
    {
        // cell editor
        _rem = new HashMap<Integer, TableCellEditor>();

        // In the middle of a cell selection/edition
        if (tableRowReference >= 0)
        {
            for (int i = 0; i < table.getColumnCount(); i++)
            {
                // Keys are inner view column indices, matching the lookups in getCellEditor and
                // getCellRenderer.
                TableCellEditor ed = table.getCellEditor(tableRowReference, i);
                if (ed != null)
                {
                    _rem.put(i, makeEditorFromBaseEditor(table, ed, tableRowReference));
                }
            }
        }

        // cell renderer
        _rrm = new HashMap<Integer, TableCellRenderer>();

        // In the middle of a cell selection/edition
        if (tableRowReference >= 0)
        {
            for (int i = 0; i < table.getColumnCount(); i++)
            {
                TableCellRenderer rend = table.getCellRenderer(tableRowReference, i);
                if (rend != null)
                {
                    _rrm.put(i, makeRendererFromBaseRenderer(table, rend, tableRowReference));
                }
            }
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
        super.setValueAt(aValue, row, column);
        // Redraws the whole table, not only the edited cell, so every background computed by the
        // model is refreshed.
        repaint();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col)
    {
        // Model column 0 holds the row labels and is always edited as plain text.
        if (convertColumnIndexToModel(col) == 0)
        {
            // Header
            return getDefaultEditor(String.class);
        }

        assert (_rem != null);

        // Conversion entre la table filtrée horizontalement et la table non-filtrée
        int verticalTableRowIdx = row;
        // Example: view row 3 sorted to model row 5 means inner model column 5; if the inner table
        // shows that column at view index 2, the editor comes from _rem.get(2).
        int verticalModelRowIdx = convertRowIndexToModel(verticalTableRowIdx);

        int horizontalModelColIdx = verticalModelRowIdx;

        // Récupération de l'indice de la cellule dans la table initiale
        int horizontalTableColIdx = _innerTable.convertColumnIndexToView(horizontalModelColIdx);

        // Recherche de l'editeur dans la table initiale
        TableCellEditor tmpEditor = _rem.get(horizontalTableColIdx);
        if (tmpEditor != null)
        {
            return tmpEditor;
        }

        // No recorded editor: String columns get a fresh CvtStringCellEditor on each call and are
        // not cached.
        Class clazz = getRealModelColumnClass(row);

        if (clazz.equals(String.class))
        {
            return new CvtStringCellEditor();
        }
        else
        {
            tmpEditor = getDefaultEditor(getRealModelColumnClass(row));
            if (tmpEditor instanceof DefaultCellEditor)
            {
                DefaultCellEditor defEditor = (DefaultCellEditor)tmpEditor;
                Component c = defEditor.getComponent();
                // A text-field default editor is replaced by TextEditorAdapter, which converts the
                // typed text to the real column class.
                if (c instanceof JTextField)
                {
                    tmpEditor = new TextEditorAdapter((JTextField)c);
                }
            }

            // Cached, so later calls for the same inner column return this same instance.
            _rem.put(horizontalTableColIdx, tmpEditor);
            return tmpEditor;
        }
    }

    @Override
    public final TableCellRenderer getCellRenderer(int row, int column)
    {
        if (convertColumnIndexToModel(column) == 0)
        {
            // Header
            return new UnHtmlTableCellRender();
        }

        assert (_rrm != null);

        // Conversion entre la table filtrée horizontalement et la table non-filtrée
        int verticalTableRowIdx = row;
        int verticalModelRowIdx = convertRowIndexToModel(verticalTableRowIdx);

        int horizontalModelColIdx = verticalModelRowIdx;

        // Récupération de l'indice de la cellule dans la table initiale
        int horizontalTableColIdx = _innerTable.convertColumnIndexToView(horizontalModelColIdx);

        // Recherche du renderer dans la table initiale
        TableCellRenderer tmpRenderer = _rrm.get(horizontalTableColIdx);
        if (tmpRenderer != null)
        {
            return tmpRenderer;
        }

        // The fallback is looked up on every call and is not stored in _rrm.
        return CvtJXTableUtils.getColumnCellRenderer(this.dataModel, getRealModelColumnClass(row));
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
        boolean edit = super.editCellAt(row, column, e);

        if (edit)
        {
            Component component = getEditorComponent();
            if (component instanceof DialogTableCellComponent)
            {
                // Dialog-based editor components take keyboard focus as soon as editing starts.
                component.requestFocusInWindow();
            }
        }

        return edit;
    }

    /**
     * Each cell's background comes from the model and its text is always black, whatever the base
     * renderer set.
     */
    class BackGroundModifier implements TableCellRenderer
    {
        TableCellRenderer _baseRender;

        public BackGroundModifier(TableCellRenderer baseRender)
        {
            _baseRender = baseRender;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowTable, int columnTable)
        {
            Component comp = _baseRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowTable, columnTable);
            // Colors are looked up with model indices, so sorting or moving columns keeps each
            // color on its cell.
            int modelRow = table.convertRowIndexToModel(rowTable);
            int modelCol = table.convertColumnIndexToModel(columnTable);
            Color color = ((CvtJXTableModelMulti)JTableRowForMulti.this.getModel()).computeBackGroundColor(modelRow, modelCol);
            comp.setBackground(color);
            comp.setForeground(Color.black);
            return comp;
        }
    }

    /**
     * Turns typed text into the real column class through that class's public constructor taking
     * one String; both constructors ignore their argument and build a fresh component.
     */
    private class TextEditorAdapter extends DefaultCellEditor
    {
        Class[] argTypes = new Class[]{String.class};
        Constructor constructor;
        Object value;

        public TextEditorAdapter(JComboBox comboBox)
        {
            super(new JComboBox());
            getComponent().setName("Table.editor");
        }

        public TextEditorAdapter(JTextField textField)
        {
            super(new JTextField());
            getComponent().setName("Table.editor");
        }

        @Override
        public Object getCellEditorValue()
        {
            return value;
        }

        @Override
        public boolean stopCellEditing()
        {
            // Example: for an Integer column, "12" becomes Integer 12; "abc" makes the constructor
            // throw, the border turns red, and returning false keeps the editor open.
            String s = (String)super.getCellEditorValue();
            // Here we are dealing with JComboBox, JTextField
            try
            {
                // Empty text is committed without conversion: a String column gets "", and any
                // other type keeps the null set in getTableCellEditorComponent.
                if ("".equals(s))
                {
                    if (constructor.getDeclaringClass() == String.class)
                    {
                        value = s;
                    }
                    return super.stopCellEditing();
                }
                value = constructor.newInstance(s);
            }
            catch (Exception e)
            {
                ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
                return false;
            }
            return super.stopCellEditing();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // Clears the previous edit's converted value and any red error border.
            this.value = null;
            ((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
            try
            {
                Class<?> type = ((JTableRowForMulti)table).getRealModelColumnClass(row);
                // Object columns are edited as plain strings.
                if (type == Object.class)
                {
                    type = String.class;
                }
                constructor = type.getConstructor(argTypes);
            }
            catch (Exception e)
            {
                // A type without a public String constructor gets no editor component.
                return null;
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

}
