/*
 * Edits a BlocTypeWithIcon cell with a combo box. Each time editing starts, the list is refilled
 * with the values offered by the cell's current value. A custom renderer draws each entry with its
 * localized name and its icon.
 */
package Petro.Tables.Editors;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Res.ResPetro;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Choice of the kind (and icon) of a bloc among the kinds of its family.
 */
public class IconTypeCellEditor extends DefaultCellEditor
{
	/**
	 * The renderer is set once on the editor's own combo box and stays in place across the model
	 * swaps made for each edit.
	 */
	@SuppressWarnings("unchecked")
	public IconTypeCellEditor(TableModel model, int type)
	{
		super(new JComboBox<BlocTypeWithIcon>());
		((JComboBox<BlocTypeWithIcon>) getComponent()).setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Other values, such as null for an empty selection, keep the default label.
				if (value instanceof BlocTypeWithIcon)
				{
					lbl.setText(ResPetro.getString(((BlocTypeWithIcon) value).getKeyName()));
					lbl.setIcon(((BlocTypeWithIcon) value).createIcon());
				}
				return lbl;
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		JComboBox<BlocTypeWithIcon> combo = (JComboBox<BlocTypeWithIcon>) getComponent();
		// The model is rebuilt on every edit because the choices depend on the cell's own value; a
		// value that is not a BlocTypeWithIcon gets an empty list. The model is set before calling
		// super, because DefaultCellEditor's delegate then selects the current value in the new
		// list.
		combo.setModel(value instanceof BlocTypeWithIcon ? new DefaultComboBoxModel<BlocTypeWithIcon>(((BlocTypeWithIcon) value).getValues())
				: new DefaultComboBoxModel<BlocTypeWithIcon>());
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
