/*
 * Panel with a check box and a combo box that edits a variable's "Boolref" property through an
 * undoable command. setVariable fills the combo with candidate references and selects the current
 * one. During that refresh a flag is set, so the listeners it fires send no change. After that,
 * user actions call change, which sets the property to the chosen reference or clears it.
 */
package SIL.Ihm.SArch;

import Bool.BooleanReference;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.SLogWithSons;
import SIL.Res.ResSIL;

import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;

/**
 * Reference of a part, channel or group to an existing architecture (its property "Boolref"): a
 * variable of the same kind of another SIF, whose failure the variable takes. Shown with the
 * option "Display"/"ExistingArch".
 */
public class ExistingChanelPanel extends CvtJPanel {

	private final JCheckBox _existing = new JCheckBox(ResSIL.getString("DLG_ARCH_CFG_EXISTING"));
	private final CvtComboBox<Object> _refs = new CvtComboBox<Object>();
	private SLogWithSons _var;
	private Document _doc;
	/**
	 * True while setVariable fills the widgets, so the events this causes are ignored.
	 */
	private boolean _refreshing = false;

	public ExistingChanelPanel() {
		_existing.setToolTipText(ResSIL.getString("DLG_ARCH_CFG_EXISTING_TOOLTIP"));
		add(_existing, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		add(_refs, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		// Unchecking sends null, which clears the reference; checking takes the combo's current
		// item.
		_existing.addActionListener(e -> change(_existing.isSelected() ? _refs.getSelectedItem() : null));
		_refs.addUserActionListener(e -> {
			if (_existing.isSelected())
				change(_refs.getSelectedItem());
		});
	}

	/** Shows the reference of a variable. */
	public void setVariable(SLogWithSons var, Document doc) {
		_var = var;
		_doc = doc;
		_refreshing = true;
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		if (var != null) {
			for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(var.getDataType()); it.hasNext();) {
				Logical log = it.next();
				// A candidate has the variable's data type, is not the variable itself, accepts
				// the variable as a reference and belongs to another SIF.
				if (log != var && ((BooleanReference) log).canBeRef(var) && ((SLogWithSons) log).getSif() != var.getSif())
					model.addElement(log);
			}
			model.setSelectedItem(var.getBooleanReference());
		}
		_refs.setModel(model);
		_existing.setSelected(var != null && var.getBooleanReference() != null);
		_refs.setEnabled(_existing.isSelected());
		setVisible(var != null && doc.getDocOptions().isProperty("Display", "ExistingArch"));
		_refreshing = false;
	}

	private void change(Object ref) {
		if (_var == null || _refreshing)
			return;
		List<Logical> logs = new ArrayList<Logical>();
		// A null or non-logical item gives an empty list, so the reference is removed.
		if (ref instanceof Logical)
			logs.add((Logical) ref);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _var, "Boolref",
			FormatLogicals.createUnAttachedFormatLogicals(logs, _var));
		cmd.firstdo();
		// Only a command that changed something goes on the undo stack.
		if (!cmd.noEffect())
			_doc.addCommandUndo(cmd);
		_refs.setEnabled(_existing.isSelected());
	}
}
