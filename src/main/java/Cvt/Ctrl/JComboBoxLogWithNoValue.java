/*
 * Combo box over a no-value logical model, with a renderer that shows each logical by its
 * displayed name.
 */
package Cvt.Ctrl;

import Cvt.Logical.Logical;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of logicals with a no-value item: the logicals are shown by their displayed name.
 */
public class JComboBoxLogWithNoValue extends JComboBox
{
	static final long serialVersionUID = 1L;

	public JComboBoxLogWithNoValue(DataComboBoxModelLogWithNoValue model)
	{
		super(model);
		setRenderer(new DefaultListCellRenderer() {
			static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Only Logical items are replaced; the no-value item and any other value go to the
				// default renderer unchanged, which shows their string form.
				Object shown = (value instanceof Logical) ? ((Logical) value).getDisplayedName() : value;
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
	}
}
