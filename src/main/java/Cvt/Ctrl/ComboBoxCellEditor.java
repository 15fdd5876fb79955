/*
 * DefaultCellEditor around a JComboBox that is kept in _editor, so the editability and the model
 * of the combo can be changed after the editor is built.
 */
package Cvt.Ctrl;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Table cell editor choosing the value in a combo box.
 */
public class ComboBoxCellEditor extends DefaultCellEditor
{
	static final long serialVersionUID = 1L;

	/** The combo box of the editor */
	protected JComboBox _editor;

	public ComboBoxCellEditor(ComboBoxModel model)
	{
		this(new JComboBox(model));
	}

	public ComboBoxCellEditor(JComboBox combo)
	{
		super(combo);
		// The same combo is passed to super and stored here, so setEditable and setModel act on
		// the component that actually edits.
		_editor = combo;
	}

	public void setEditable(boolean editable)
	{
		_editor.setEditable(editable);
	}

	public void setModel(ComboBoxModel model)
	{
		_editor.setModel(model);
	}
}
