/*
 * Makes a combo box whose items are law IDs and whose renderer shows each ID as its manager's
 * label, then hands it to the combo cell editor. The table cell's value therefore stays the
 * Integer ID while the user reads labels.
 */
package Cvt.Law;

import Cvt.Ctrl.ComboBoxCellEditor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Table cell editor choosing a law among the IDs given, shown by their labels.
 */
public class JComboxLawEditor extends ComboBoxCellEditor
{
	public JComboxLawEditor(final LawManager mng, int[] lawIDs)
	{
		super(createCombo(mng, lawIDs));
	}

	private static JComboBox createCombo(final LawManager mng, int[] lawIDs)
	{
		JComboBox<Integer> combo = new JComboBox<Integer>();
		for (int id : lawIDs)
			combo.addItem(Integer.valueOf(id));
		combo.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
			{
				// A null value, as when nothing is selected, shows an empty label. The label is
				// looked up on every paint, so it always follows the manager.
				String label = value == null ? "" : mng.getLawLabel(((Integer) value).intValue());
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		});
		return combo;
	}
}
