/*
 * Table cell editor that, each time editing starts, tells a combo model implementing
 * ComboWithDataManager that it has been modified. The model then refreshes its whole list before
 * the editor component is returned.
 */
package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditorLog extends ComboBoxCellEditor {

	public ComboBoxCellEditorLog(ComboBoxModel model) {
		super(model);
	}

	public ComboBoxCellEditorLog(JComboBox combo) {
		super(combo);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		refreshModel();

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	private void refreshModel() {
		ComboBoxModel model = _editor.getModel();

		// Other model types are left untouched.
		if (model != null && model instanceof ComboWithDataManager) {
			ComboWithDataManager filterdModel = (ComboWithDataManager) model;
			filterdModel.modified();
		}
	}

}
