/*
 * Edits the name, ID and automatic-name flag of a Logical. Typing in the ID field or toggling the
 * check box calls updateName, which disables the name field while the flag is set and refills it
 * from the logical's base name and the trimmed ID. copyFromCtrl parses and checks the ID and the
 * name before saving any of the three properties, so a rejected value leaves them all unchanged.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Name and ID of a logical; with the automatic name, the name is the logical's base name followed
 * by its ID.
 */
public class PanelLogModifierNameID extends PanelLogModifier {
	protected JCheckBox _ctrlAutomaticName;
	protected CvtJTextField _ctrlName;
	protected CvtJTextField _ctrlID;

	@Override
	public void doCreate() {
		_ctrlAutomaticName = new JCheckBox(ResCvt.getString("GLOBAL_AUTOMATIC"));
		_ctrlName = new CvtJTextField(20);
		_ctrlID = new CvtJTextField(6);
		_ctrlAutomaticName.addActionListener(e -> updateName());
		// Each insert or removal in the ID rebuilds the name, so with base name "Var" typing 1
		// then 2 gives "Var1" then "Var12".
		_ctrlID.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateName();
			}

			// Left empty: it reports attribute changes, which don't change the ID text.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		add(new JLabel(ResCvt.getString("GLOBAL_NAME")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		add(_ctrlName, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		add(_ctrlAutomaticName, new GBC(2, 0).setAnchor(GBC.WEST).setInsets(2));
		add(new JLabel(ResCvt.getString("GLOBAL_ID")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(2));
		add(_ctrlID, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
	}

	/** With the automatic name, rebuilds the name from the ID typed. */
	protected void updateName() {
		_ctrlName.setEnabled(!_ctrlAutomaticName.isSelected());
		if (_ctrlAutomaticName.isSelected() && _log != null) {
			_ctrlName.setText(_log.getBaseName() + _ctrlID.getText().trim());
		}
	}

	@Override
	public void copyToCtrl() {
		_ctrlAutomaticName.setSelected(_log.getBoolProperty("AutoName"));
		_ctrlID.setText(String.valueOf(_log.getProperty("ID")));
		_ctrlName.setText((String) _log.getProperty("Name"));
		// With the flag set, this replaces the stored name just written with base name plus ID; it
		// also sets the name field's enabled state, which setSelected doesn't do since it fires no
		// action event.
		updateName();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		long id;
		try {
			// Trimmed so surrounding spaces don't fail the parse; empty text, a non-number or a
			// value outside the long range is reported on the ID field.
			id = Long.parseLong(_ctrlID.getText().trim());
		}
		catch (NumberFormatException e) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
		}
		String name = _ctrlName.getText().trim();
		// The uniqueness checks need the data manager; without one, any parsable ID and any name
		// are saved.
		if (_mng != null) {
			int type = _log.getDataType();
			Logical other = _mng.findByIdspace(type, new CvtLong(id));
			// The ID must be positive and not held by another logical of the same data type;
			// finding the edited logical itself is allowed, so re-saving its current ID passes.
			if (id <= 0 || (other != null && other != _log)) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
			}
			// The name must pass both the manager's check for the data type and the logical's own
			// isNameFree test.
			if (!_mng.verifyName(type, name) || !_log.isNameFree(name)) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _ctrlName);
			}
		}
		// Each property goes through saveValue separately, so each changed one becomes its own
		// command.
		saveValue("AutoName", new CvtBool(_ctrlAutomaticName.isSelected()));
		saveValue("ID", new CvtLong(id));
		saveValue("Name", name);
	}
}
