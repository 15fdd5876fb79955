/*
 * Orders OModelVar items alphabetically, ignoring case, by the same description OModelVarRenderer
 * shows, taken for the logical selected in a combo box.
 */
package Petro.Box;

import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;

import java.util.Comparator;

import javax.swing.JComboBox;

//----------------------------------------------------------------------------
/**
 * Sorts the variables of the model of the component selected in a combo box by their labels.
 */
public class OModelVarSorter implements Comparator<OModelVar>
{
	private final JComboBox _logCombo;

	//------------------------------------------------------------------------
	public OModelVarSorter(JComboBox logCombo)
	{
		_logCombo = logCombo;
	}

	//------------------------------------------------------------------------
	@Override
	public int compare(OModelVar v1, OModelVar v2)
	{
		// The selection is read on every compare, so it must not change while a sort runs. A
		// selection that is not a Logical passes null to getDesc.
		Object o = _logCombo.getSelectedItem();
		Logical log = o instanceof Logical ? (Logical) o : null;
		return v1.getDesc(log).compareToIgnoreCase(v2.getDesc(log));
	}
}
//----------------------------------------------------------------------------
