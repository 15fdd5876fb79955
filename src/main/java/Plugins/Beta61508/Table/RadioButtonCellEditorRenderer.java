/*
 * A single panel of two grouped radio buttons is both the renderer and the editor of Boolean
 * cells. show resets the selection and colours on every call, so the same components serve every
 * cell. A click on either button ends the edit at once, and getCellEditorValue reports whether yes
 * is selected.
 */
package Plugins.Beta61508.Table;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits a Boolean cell as a pair of radio buttons, yes and no; a click on either ends
 * the edition with its value.
 */
public class RadioButtonCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{
	/**
	 * One shared panel that each call reconfigures, so nothing is kept per row.
	 */
	private final JPanel _panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	private final JRadioButton _yes = new JRadioButton(UIManager.getString("OptionPane.yesButtonText"));
	private final JRadioButton _no = new JRadioButton(UIManager.getString("OptionPane.noButtonText"));

	public RadioButtonCellEditorRenderer()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(_yes);
		group.add(_no);
		_panel.add(_yes);
		_panel.add(_no);
		// Ending the edit on the click means there is no separate confirm step; the table then
		// reads getCellEditorValue.
		_yes.addActionListener(e -> stopCellEditing());
		_no.addActionListener(e -> stopCellEditing());
	}

	private Component show(JTable table, Object value, boolean isSelected)
	{
		_yes.setSelected(Boolean.TRUE.equals(value));
		// Any value other than Boolean.TRUE, null included, shows as no.
		_no.setSelected(!Boolean.TRUE.equals(value));
		_panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		_yes.setBackground(_panel.getBackground());
		_no.setBackground(_panel.getBackground());
		return _panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		return show(table, value, isSelected);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The edited cell is always drawn with the selection background, whatever isSelected says.
		return show(table, value, true);
	}

	@Override
	public Object getCellEditorValue()
	{
		return _yes.isSelected();
	}
}
