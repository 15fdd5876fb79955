/*
 * Asks for a kind of objects, a text to find and its replacement. The caller registers the kinds
 * with addType before the box is built, sets the public fields, shows the box and reads the same
 * fields back. The combo shows each kind by the name it gives for the document passed in.
 * copyFromCtrl refuses an empty search text but accepts an empty replacement. It checks before
 * writing any field, so a refusal leaves all three fields unchanged.
 */
package Cvt.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Global action box: the kind of objects (added by the document, see addType) and the text to
 * find in their names with the text replacing it.
 */
public class BoxGlobalAction extends BoxDialogEX {
	/**
	 * Only used to ask each kind for its display name.
	 */
	private final Document _doc;
	/**
	 * Read once by doCreate; kinds added later never reach the combo.
	 */
	private final List<GlobalActionType> _types = new ArrayList<>();
	private JComboBox<GlobalActionType> _typeCtrl;
	private CvtJTextField _findCtrl;
	private CvtJTextField _replaceCtrl;

	/** The kind of objects chosen. */
	public GlobalActionType _type;
	/** The text to find. */
	public String _find = "";
	/** The text replacing it. */
	public String _replace = "";

	public BoxGlobalAction(Window parent, Document doc) {
		super(parent);
		_doc = doc;
		setTitle(ResCvt.getString("GLOBAL_ACTIONS"));
	}

	/** Adds a kind of objects the actions may work on. */
	public void addType(GlobalActionType type) {
		_types.add(type);
	}

	@Override
	protected void doCreate() {
		_typeCtrl = new JComboBox<>(_types.toArray(new GlobalActionType[0]));
		_typeCtrl.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// A null entry, which the combo may pass when nothing is selected, is drawn as
				// empty text.
				String name = value == null ? "" : ((GlobalActionType) value).getTypeName(_doc);
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
		_findCtrl = new CvtJTextField(20);
		_replaceCtrl = new CvtJTextField(20);
		CvtJPanel panel = new CvtJPanel();
		int y = 0;
		panel.add(new JLabel(ResCvt.getString("GLOBAL_TYPE")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_typeCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_FIND")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_findCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_REPLACE")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		// The last row does not advance y.
		panel.add(_replaceCtrl, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		if (_type != null) {
			_typeCtrl.setSelectedItem(_type);
		}
		_findCtrl.setText(_find);
		_replaceCtrl.setText(_replace);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Tested before any field is updated, so the box stays open on the find field with the
		// previous values intact.
		if (_findCtrl.getText().isEmpty()) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _findCtrl);
		}
		_type = (GlobalActionType) _typeCtrl.getSelectedItem();
		_find = _findCtrl.getText();
		_replace = _replaceCtrl.getText();
	}
}
