/*
 * Lets the user mark a component as identical to another one of the same class in the document.
 * The check-box state and the combo selection become a command on property "IdenticalTo".
 * updateFromLog lists the candidates again and sets the visible state. After each change the root
 * panel is asked to update from the component. Commands go to the register given by
 * setCmdRegister, or to the document's register by default.
 */
package SIL.Ihm.SComp;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.CmdRegister;
import SIL.Ihm.UI.SComponentForSILPanel;
import SIL.Ihm.UI.WithUpdateLog;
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
 * Choice of the component a component is identical to (property "IdenticalTo"): a component of
 * the same kind of the document, not identical to another itself. The check box, placed by the
 * panel holding this one, says whether the component is identical to another one.
 */
public class IdenticalToCompPanel extends CvtJPanel implements SComponentForSILPanel {

	/**
	 * Public because the holding panel places it in its own layout.
	 */
	public final JCheckBox _identicalToCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_IDENTICAL_TO"));

	private final CvtComboBox<Object> _combo = new CvtComboBox<Object>();
	private final WithUpdateLog _rootPanel;
	private SLogComponent _comp;
	private CmdRegister _register = CmdRegister.DOC_REGISTER;

	public IdenticalToCompPanel(WithUpdateLog rootPanel) {
		_rootPanel = rootPanel;
		_identicalToCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_IDENTICAL_TO_TOOLTIP"));
		add(_combo, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		// Checking uses the current combo choice; unchecking passes null, which clears the
		// property.
		_identicalToCheckBox.addActionListener(e -> change(_identicalToCheckBox.isSelected() ? _combo.getSelectedItem() : null));
		_combo.addUserActionListener(e -> {
			// Picking another item has effect only while the box is checked.
			if (_identicalToCheckBox.isSelected())
				change(_combo.getSelectedItem());
		});
	}

	private void change(Object target) {
		Document doc = (_comp == null) ? null : _comp.getDoc();
		if (doc == null)
			return;
		List<Logical> logs = new ArrayList<Logical>();
		// Anything other than a component, null included, leaves the list empty, so the property
		// is cleared.
		if (target instanceof SLogComponent)
			logs.add((Logical) target);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, _comp, "IdenticalTo",
			FormatLogicals.createUnAttachedFormatLogicals(logs, _comp));
		cmd.firstdo();
		// Registered under the key "IdenticalTo" only when the command changed something.
		if (!cmd.noEffect())
			_register.addCommandUndo(doc, cmd, "IdenticalTo");
		// The root panel is refreshed even when nothing changed, so the controls return to the
		// stored state.
		_rootPanel.updateFromLog();
	}

	/** Lists again the components this one may be identical to. */
	public void refreshComboItems() {
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		if (_comp != null && _comp.getDoc() != null) {
			for (Iterator<? extends Logical> it = _comp.getDoc().getLogicalManager().iterator(500); it.hasNext();) {
				Logical log = it.next();
				// Candidates have exactly the component's class, are not the component itself and
				// are not identical to another one, so no chain of identities can be chosen.
				if (log != _comp && log.getClass() == _comp.getClass() && ((SLogComponent) log).getIdenticalTo() == null)
					model.addElement(log);
			}
			// Preselects the current target; it is null when the component is identical to none.
			model.setSelectedItem(_comp.getIdenticalTo());
		}
		_combo.setModel(model);
	}

	public void updateVisibleState() {
		boolean identical = _comp != null && _comp.getIdenticalTo() != null;
		_identicalToCheckBox.setSelected(identical);
		// The combo stays shown when the component is identical or when candidates exist.
		_combo.setVisible(identical || _combo.getItemCount() > 0);
	}

	public void updateEnableState() {
		// The combo is editable only when the panel is enabled and the box is checked.
		_combo.setEnabled(isEnabled() && _identicalToCheckBox.isSelected());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_identicalToCheckBox.setEnabled(enabled);
		_combo.setEnabled(enabled && _identicalToCheckBox.isSelected());
	}

	@Override
	public void setLogical(Logical log) {
		// Anything that is not a component clears the panel.
		_comp = (log instanceof SLogComponent) ? (SLogComponent) log : null;
		updateFromLog();
	}

	@Override
	public void setLogicalManager(DataManager mng) {
	}

	@Override
	public void setCmdRegister(CmdRegister register) {
		_register = register;
	}

	@Override
	public String getPropertyKey() {
		return "IdenticalTo";
	}

	@Override
	public void updateFromLog() {
		// Items are listed first because updateVisibleState reads the item count.
		refreshComboItems();
		updateVisibleState();
	}
}
