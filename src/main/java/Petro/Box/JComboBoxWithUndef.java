/*
 * Sets up an editable combo box whose list renderer shows FormatLogicals.UNDEF in place of a null
 * item, so an empty entry can be seen in the drop-down. The model passed in decides what typed
 * text selects.
 */
package Petro.Box;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

//----------------------------------------------------------------------------
/**
 * Editable combo box of logicals: a name may be typed (its model finds the logical), no selection
 * shows "<undef>".
 */
public class JComboBoxWithUndef extends JComboBox
{
	//------------------------------------------------------------------------
	public JComboBoxWithUndef()
	{
		// The default model starts empty, so items must be added to it afterwards.
		this(new DefaultComboBoxModel());
	}

	//------------------------------------------------------------------------
	public JComboBoxWithUndef(ComboBoxModel model)
	{
		super(model);
		setEditable(true);
		// Only the drawn text changes: the item in the model stays null, so getSelectedItem still
		// returns null for that entry.
		setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				return super.getListCellRendererComponent(list, value == null ? FormatLogicals.UNDEF : value, index, isSelected, cellHasFocus);
			}
		});
	}
}
//----------------------------------------------------------------------------
