/*
 * Dialog box holding a panel of result tabs that the subclass builds. doCreate creates that panel,
 * and the box then hands copying to and from the controls, and the closing, over to it; so the
 * panel exists only once doCreate has run. The caller sets the type and whether the other button
 * shows before the buttons are made, since addButtons reads both. Boxes of one class are
 * staggered: setLocationRelativeToOthers counts the ones already showing, and centerBox moves the
 * box by 25 pixels per box on both axes.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JButton;

/**
 * Box showing the results of a case analysis in the result tabs of its engine. Type 0 shows the
 * results of a case of the bank; type 2 the results of a computation just ended, kept in the case
 * of the save location, with a second button ("other") to go on once the action is finished.
 */
public abstract class CAResultBox extends BoxDialogEX {
	public static final int TYPE_DISPLAY = 0;
	public static final int TYPE_COMPUTED = 2;

	protected final Document _doc;
	protected final CaseAnalysis _ca;
	protected int _type = TYPE_DISPLAY;
	/**
	 * Null until setSaveLocation is called; once set, the title becomes the computed case's name,
	 * a dash, then this case's name.
	 */
	protected CaseAnalysis _saveLocation;
	private boolean _showOther = false;
	/**
	 * Set only by the other button, which also marks the box as accepted; after the box closes,
	 * callers test this to tell that button apart from OK.
	 */
	private boolean _otherChosen = false;
	private CAResultTabsPanel _panel;
	/** shift from the centre, past the other boxes shown */
	private int _shift = 0;

	public CAResultBox(Window parent, Document doc, CaseAnalysis ca) {
		super(parent);
		_doc = doc;
		_ca = ca;
		setTitle(ca.getName());
	}

	/** @return the result tabs of the case */
	protected abstract CAResultTabsPanel createPanel();

	public void setType(int type) {
		_type = type;
	}

	/** @param ca the case of the bank that keeps the results shown */
	public void setSaveLocation(CaseAnalysis ca) {
		_saveLocation = ca;
		if (ca != null)
			setTitle(_ca.getName() + " - " + ca.getName());
	}

	public CaseAnalysis getSaveLocation() {
		return _saveLocation;
	}

	public void showOtherButton(boolean show) {
		_showOther = show;
	}

	/** @return true when the box was closed by its other button */
	public boolean isOtherChosen() {
		return _otherChosen;
	}

	@Override
	protected void doCreate() {
		_panel = createPanel();
		_panel.doCreate();
		classicInit(_panel);
	}

	@Override
	protected void addButtons() {
		// The middle flag is true only for a computed box; the OK button must exist at this point,
		// since the other button is added to its parent.
		addButtons(true, _type == TYPE_COMPUTED, true);
		if (_type == TYPE_COMPUTED && _showOther) {
			JButton other = new JButton(ResCvt.getString("DLG_CASEANALYSIS_RESULTBOX_OTHER"));
			other.addActionListener(e -> {
				_otherChosen = true;
				_isOK = true;
				close();
			});
			// Inserted at index 1 of the OK button's container, so it sits second in that row of
			// buttons.
			_buttonOK.getParent().add(other, 1);
		}
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_panel.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_panel.copyFromCtrl();
	}

	@Override
	protected void onClosing() {
		super.onClosing();
		_panel.onClosing();
	}

	/** Places the box down and right of the boxes of that class already shown, not on them. */
	public void setLocationRelativeToOthers(Class<?> boxClass) {
		// Reset first so that a second call does not add to an old shift; for example, two such
		// boxes already showing give a shift of 50.
		_shift = 0;
		for (Window w : Window.getWindows())
			if (w != this && w.isShowing() && boxClass.isInstance(w))
				_shift += 25;
	}

	@Override
	protected void centerBox() {
		super.centerBox();
		// Applied after centring, so each box lands down and to the right of the centre by its
		// shift.
		setLocation(getX() + _shift, getY() + _shift);
	}
}
