/*
 * Edits a cell as text in a CvtJTextField, with the whole text selected once editing starts, so
 * typing replaces it.
 */
package Cvt.Util.Swing.table.editor;

import Util.Swing.CvtJTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Text cell editor selecting the whole text when the edition starts.
 */
public class CvtStringCellEditorWithSelection extends DefaultCellEditor {

	public CvtStringCellEditorWithSelection() {
		super(new CvtJTextField());
		// A double click is needed to start editing.
		setClickCountToStart(2);
	}

	public CvtJTextField getJTextField() {
		return (CvtJTextField) getComponent();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Deferred until the pending events have run, after the field is shown with the cell
		// value, so the selection covers that text.
		SwingUtilities.invokeLater(() -> getJTextField().selectAll());
		return comp;
	}
}
