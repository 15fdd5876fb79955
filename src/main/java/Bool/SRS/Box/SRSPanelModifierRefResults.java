/*
 * Edits the optional "resultRef" reference of a logical through a checkbox and a combo box, where
 * the checkbox says whether a reference exists and the combo picks it. copyToCtrl reads the
 * current reference with getRef, rebuilds the combo's filtered and sorted model, and selects that
 * reference. copyFromCtrl turns the control state back into an undoable command, but only when the
 * chosen logical differs from the stored one. doCreate must run first, because both other methods
 * use the controls it builds.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.FilterDataComboBoxModel;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.CvtComboBox;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Display Ref Results dedicated to a component. The component is extracted from modelled {@link Logical}.
 */
public class SRSPanelModifierRefResults extends PanelLogModifier {

	private JCheckBox _existComponentCheckBox;
	private CvtComboBox _existComponentComboBox;

	/**
	 * Return Logical referenced by the "resultRef" property of the edited logical.
	 * @return referenced logical, or null if none
	 */
	protected Logical getRef() {
		// A missing edited logical and a missing "resultRef" property both mean no reference;
		// otherwise only the first logical held by the property counts.
		if (_log == null) {
			return null;
		} else if (_log.getFLProperty("resultRef") == null) {
			return null;
		} else {
			return _log.getFLProperty("resultRef").getFirstLogical();
		}
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		Logical ref = getRef();
		// The checkbox is ticked exactly when a reference exists, and further down the combo's
		// enabled state is copied from it.
		this._existComponentCheckBox.setSelected(ref != null);

		// The model is rebuilt on every copyToCtrl call, so the list follows the document's
		// current logicals.
		DataComboBoxModel dataBoxModel = new DataComboBoxModelLog(this._mng, 501, 11, 20)
				.setNoValue(null);
		this._existComponentComboBox
				.setModel(new FilterDataComboBoxModel(dataBoxModel, new Filter() {

					@Override
					public boolean matchFilter(Object obj) {
						// Keeps a LogNode only when it has at least one previous node, so a node
						// with a null or empty list is dropped, while any logical that is not a
						// LogNode is always kept.
						Logical log = (Logical) obj;
						if (log instanceof LogNode) {
							LogNode state = (LogNode) log;
							List<LogNode> list = state.getPreviousNodes();
							return list != null && !list.isEmpty();
						} else {
							return true;
						}
					}

					@Override
					public boolean isUseFull() {
						return true;
					}
				}, (obj1, obj2) -> {
					// Sorts entries by their "Name" property ignoring case, so "pump" comes before
					// "Valve"; each listed logical needs a String name for this cast and compare.
					String logName1 = (String) ((Logical) obj1).getProperty("Name");
					String logName2 = (String) ((Logical) obj2).getProperty("Name");
					return logName1.compareToIgnoreCase(logName2);
				}));
		// The reference is selected only after the new model is installed, so the selection is
		// made among the filtered entries.
		this._existComponentComboBox.setSelectedItemCvt(ref);
		this._existComponentComboBox.setEnabled(this._existComponentCheckBox.isSelected());
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// An unticked checkbox means "no reference" whatever the combo still shows.
		Logical ref = null;
		if (this._existComponentCheckBox.isSelected()) {
			ref = (Logical) this._existComponentComboBox.getSelectedItem();
		}
		Logical oldRef = getRef();
		// Compares by identity: when the reference is unchanged, for example both null, no command
		// is built and nothing goes onto the undo stack.
		if (ref == oldRef) {
			return;
		}

		Document doc = _mng.getDoc();
		// Clearing passes null as the new property value; otherwise the chosen logical is wrapped
		// in unattached FormatLogicals bound to the edited logical.
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc,
				_log,
				"resultRef",
				ref == null ? null : FormatLogicals.createUnAttachedFormatLogicals(ref, _log));

		// The command is applied once here and then registered under the "resultRef" key so that
		// it can be undone.
		cmd.firstdo();
		_cmdRegister.addCommandUndo(doc, cmd, "resultRef");
	}

	@Override
	public void doCreate() {

		this._existComponentCheckBox = new JCheckBox(ResAralia.getString("SRS_RES_REF_MODEL"));
		// Unticking disables the combo and also clears its selection, so a stale choice is not
		// kept; the state is then saved at once.
		this._existComponentCheckBox.addActionListener(e -> {
			this._existComponentComboBox.setEnabled(this._existComponentCheckBox.isSelected());
			if (!this._existComponentCheckBox.isSelected()) {
				this._existComponentComboBox.setSelectedItemCvt(null);
			}
			saveToLogical();
		});

		// Keeps the default preferred width but fixes the height at 20 pixels.
		this._existComponentComboBox = new CvtComboBox() {

			@Override
			public Dimension getPreferredSize() {
				Dimension dim = super.getPreferredSize();
				dim.height = 20;
				return dim;
			}
		};
		this._existComponentComboBox.addUserActionListener(e -> saveToLogical());

		// Checkbox and combo share row 0 in columns 1 and 2; only the combo has horizontal weight,
		// so it takes the extra width.
		this.add(this._existComponentCheckBox,
				new GBC(1, 0).setAnchor(17).setFill(2).setInsets(0, 5, 0, 10).setWeight(0, 0));

		this.add(this._existComponentComboBox,
				new GBC(2, 0).setAnchor(17).setFill(2).setInsets(0, 10, 0, 10).setWeight(100, 0));

		// Starts unticked and disabled until copyToCtrl loads the edited logical.
		this._existComponentCheckBox.setSelected(false);
		this._existComponentComboBox.setEnabled(false);

	}

	@Override
	public boolean focusLossImplemented() {
		return true;
	}
}
