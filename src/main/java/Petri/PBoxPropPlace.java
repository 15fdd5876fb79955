/*
 * Dialog for a place's name, automatic-name flag, ID and initial token count. The caller fills the
 * public fields and calls setLogical and setDataManager before the dialog is validated. copyToCtrl
 * loads the fields into the controls. copyFromCtrl checks the controls and writes the fields back
 * only after every check passes, so a rejected entry leaves the public fields as they were.
 */
package Petri;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogPlace;
import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Box editing a place: its name (or automatic name), its ID and its initial marking.
 */
public class PBoxPropPlace extends BoxDialogEX {
	public String _name;
	public long _ID;
	public long jets;
	public boolean _autoName;

	private PLogPlace _log;
	private DataManager _mng;
	private CvtJTextField _nameTF, _idTF, _jetsTF;
	private JCheckBox _autoNameCB;

	public PBoxPropPlace(Window parent) {
		super(parent);
		setTitle(ResPetri.getString("DLG_PROP_PLACE_TITLE"));
	}

	public void setLogical(PLogPlace log) {
		_log = log;
	}

	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	@Override
	protected void doCreate() {
		CvtJPanel panel = new CvtJPanel();
		_nameTF = new CvtJTextField(20);
		_autoNameCB = new JCheckBox(ResCvt.getString("GLOBAL_AUTONAME"));
		// Ticking the box disables the name field. copyToCtrl sets the same enabled state from
		// _autoName itself, because setSelected fires no ActionEvent and so does not reach this
		// listener.
		_autoNameCB.addActionListener(e -> _nameTF.setEnabled(!_autoNameCB.isSelected()));
		_idTF = new CvtJTextField(8);
		_jetsTF = new CvtJTextField(8);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_NAME")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_nameTF, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(_autoNameCB, new GBC(2, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_ID")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_idTF, new GBC(1, 1).setAnchor(GBC.WEST).setInsets(5));
		panel.add(new JLabel(ResPetri.getString("DLG_PROP_PLACE_TOKENS")), new GBC(0, 2).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_jetsTF, new GBC(1, 2).setAnchor(GBC.WEST).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_nameTF.setText(_name);
		_autoNameCB.setSelected(_autoName);
		_nameTF.setEnabled(!_autoName);
		_idTF.setText(String.valueOf(_ID));
		_jetsTF.setText(String.valueOf(jets));
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		boolean autoName = _autoNameCB.isSelected();
		String name = _nameTF.getText().trim();
		// The ID must parse as a long of at least 0. It is checked before the name, so an ID error
		// is the one reported.
		long id = readLong(_idTF, 0);
		// An ID already held by another logical in this ID space is refused. Finding the edited
		// place itself is accepted, so keeping the current ID passes.
		Logical other = _mng.findByIdspace(3, new CvtLong(id));
		if (other != null && other != _log)
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + id, _idTF);
		GRIFMessages mess = new GRIFMessages();
		// The manager's name rules run only for a typed name that differs from the current Name
		// property, so an unchanged name is not rechecked here. The messages it collects become
		// the error text.
		if (!autoName && !name.equals(_log.getProperty("Name")) && !_mng.verifyName(mess, _log, name))
			throw new DialogException(mess.toString(), _nameTF);
		// an automatic name is empty: the name typed when it is unticked is checked too
		if (!autoName && !_log.isNameFree(name))
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameTF);
		// The token count is read last: if it is bad, the call throws before any public field is
		// assigned.
		jets = readLong(_jetsTF, 0);
		_autoName = autoName;
		_name = name;
		_ID = id;
	}

	/**
	 * Parses the trimmed text as a long of at least min. For example " 12 " gives 12, while "-1"
	 * or "abc" with min 0 throw a DialogException that quotes the raw text and names the field.
	 */
	static long readLong(CvtJTextField field, long min) throws DialogException {
		try {
			long value = Long.parseLong(field.getText().trim());
			if (value >= min)
				return value;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + field.getText(), field);
	}
}
