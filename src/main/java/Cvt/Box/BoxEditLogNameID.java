/*
 * Dialog editing a logical's name and numeric ID, with a check box that makes the name follow the
 * ID. Typing in the ID field or ticking the box rebuilds the name, and a name change made by the
 * user unticks the box. The caller fills _name, _ID and _autoName, plus the manager and logical
 * for checks, and reads them back once copyFromCtrl accepts. Subclasses may override createPanel
 * and reuse createNameIDPanel with another layout.
 */
package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edit box of a logical's name and ID; with the automatic name, the name follows the ID.
 */
public class BoxEditLogNameID extends BoxDialogEX {
	/** Edited values. */
	public String _name;
	public long _ID;
	public boolean _autoName;

	protected DataManager _mng;
	protected Logical _log;

	protected JTextField _ctrlName;
	protected JTextField _ctrlID;
	protected JCheckBox _ctrlAutomaticName;
	/** False while the name is set by the program, so that it keeps the automatic name. */
	protected boolean _updateDeselectName = true;

	public BoxEditLogNameID(Window parent) {
		super(parent);
	}

	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	public void setLogical(Logical log) {
		_log = log;
	}

	public Window getParentWindow() {
		return getOwner();
	}

	@Override
	protected void doCreate() {
		classicInit(createPanel());
	}

	/** @return the content of the box. */
	protected JComponent createPanel() {
		// Three rows of two cells: the name label and field, the ID label and field, then the
		// check box.
		return createNameIDPanel(new GridLayout(3, 2));
	}

	/** @return the panel of the name, the ID and the automatic name, laid out by the layout. */
	protected JComponent createNameIDPanel(LayoutManager layout) {
		_ctrlName = new CvtJTextField(20);
		_ctrlID = new CvtJTextField(8);
		_ctrlAutomaticName = new JCheckBox(ResCvt.getString("GLOBAL_AUTOMATIC"));
		_ctrlAutomaticName.addActionListener(e -> updateName());
		_ctrlID.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateName();
			}

			// changedUpdate reports attribute changes rather than text changes, so it is ignored.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		_ctrlName.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				deselectAutoName();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				deselectAutoName();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_NAME")));
		panel.add(_ctrlName);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_ID")));
		panel.add(_ctrlID);
		panel.add(_ctrlAutomaticName);
		return panel;
	}

	/** A name typed by the user is no longer the automatic one. */
	private void deselectAutoName() {
		// Program changes clear _updateDeselectName first, so only the user's edits untick the
		// box.
		if (_updateDeselectName && _ctrlAutomaticName.isSelected()) {
			_ctrlAutomaticName.setSelected(false);
		}
	}

	/** @return the automatic name: the logical's base name followed by the ID typed. */
	protected String generateAutoName() {
		// With base name "B" and ID text " 12 ", the name becomes "B12"; without a logical it is
		// only the ID.
		return (_log == null ? "" : _log.getBaseName()) + _ctrlID.getText().trim();
	}

	/** With the automatic name, rebuilds the name. */
	protected void updateName() {
		if (_ctrlAutomaticName.isSelected()) {
			// The flag stays false while setText fires the name listener, so the generated name
			// does not untick the box that asked for it.
			_updateDeselectName = false;
			_ctrlName.setText(generateAutoName());
			_updateDeselectName = true;
		}
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// The controls are null until doCreate has run, so nothing is copied before then.
		if (_ctrlName == null) {
			return;
		}
		_updateDeselectName = false;
		_ctrlName.setText(_name);
		_ctrlID.setText(String.valueOf(_ID));
		_updateDeselectName = true;
		// setSelected fires no action event, so updateName is called explicitly; with _autoName
		// set it replaces _name with the generated name.
		_ctrlAutomaticName.setSelected(_autoName);
		updateName();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		if (_ctrlName == null) {
			return;
		}
		long id;
		try {
			id = Long.parseLong(_ctrlID.getText().trim());
		}
		catch (NumberFormatException e) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
		}
		String name = _ctrlName.getText().trim();
		// The checks run in order: a numeric ID, an ID above zero, a non-empty name that the
		// manager accepts and the logical finds free, then an ID not used by another logical of
		// the same type; the first failure is reported on its field.
		if (id <= 0) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
		}
		if (name.isEmpty() || (_mng != null && _log != null && (!_mng.verifyName(_log.getDataType(), name) || !_log.isNameFree(name)))) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _ctrlName);
		}
		if (_mng != null && _log != null) {
			Logical other = _mng.findByIdspace(_log.getDataType(), new CvtLong(id));
			// Finding the edited logical itself is allowed, so keeping the current ID passes.
			if (other != null && other != _log) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), _ctrlID);
			}
		}
		// The fields are assigned only after every check has passed.
		_ID = id;
		_name = name;
		_autoName = _ctrlAutomaticName.isSelected();
	}
}
