/*
 * Renders OModelVar items by the description they give for the logical currently selected in a
 * companion combo box. The selection is read at each paint, so labels follow the other combo
 * without the list being rebuilt.
 */
package Petro.Box;

import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

//----------------------------------------------------------------------------
/**
 * Shows the variables of the model of the component selected in another combo box by their labels.
 */
public class OModelVarRenderer extends DefaultListCellRenderer
{
	private final JComboBox _logCombo;

	//------------------------------------------------------------------------
	public OModelVarRenderer(JComboBox logCombo)
	{
		_logCombo = logCombo;
	}

	//------------------------------------------------------------------------
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Object text = value;
		if (value instanceof OModelVar)
		{
			// A typed string or an empty selection in the other combo passes null to getDesc.
			// Items that are not OModelVar are drawn as they are.
			Object log = _logCombo.getSelectedItem();
			text = ((OModelVar) value).getDesc(log instanceof Logical ? (Logical) log : null);
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
//----------------------------------------------------------------------------
