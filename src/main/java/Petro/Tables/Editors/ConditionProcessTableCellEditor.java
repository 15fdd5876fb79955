/*
 * Converts between an OConditionSet and a single line of text in a text field. When editing
 * starts, the set is shown as its formatted text. When editing is committed, the text is wrapped
 * as one FormatLogicals in a new set.
 */
package Petro.Tables.Editors;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.OConditionSet;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * Edits conditions as one condition written with the names of the components
 * ("Pump1§state == 1"); an empty text gives no condition (or, when allowed, keeps none).
 */
public class ConditionProcessTableCellEditor extends DefaultCellEditor
{
	private final boolean _emptyAllowed;

	public ConditionProcessTableCellEditor(TableModel model, boolean emptyAllowed)
	{
		super(new JTextField());
		_emptyAllowed = emptyAllowed;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Any value that is not an OConditionSet, null included, opens as an empty field.
		String txt = (value instanceof OConditionSet) ? ((OConditionSet) value).getFormatedText() : "";
		return super.getTableCellEditorComponent(table, txt, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue()
	{
		// The text is trimmed, so a text made only of spaces counts as empty.
		String txt = String.valueOf(super.getCellEditorValue()).trim();
		OConditionSet set = new OConditionSet();
		// Whatever _emptyAllowed holds, an empty text yields a new set with no arguments; a text
		// such as "a == 1" yields a set holding that one expression.
		if (!txt.isEmpty() || !_emptyAllowed)
			if (!txt.isEmpty())
				set.getArgs().add(new FormatLogicals(txt));
		return set;
	}
}
