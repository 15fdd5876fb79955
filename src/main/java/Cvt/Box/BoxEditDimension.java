/*
 * Dialog asking for a width and a height. The caller sets the starting values and copyToCtrl shows
 * them. copyFromCtrl parses both fields and stores them only when both are valid, and the getters
 * then give the result.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * Asks a width and a height (in pixels).
 */
public class BoxEditDimension extends BoxDialogEX {
	private int _width;
	private int _height;
	private CvtJTextField _widthCtrl;
	private CvtJTextField _heightCtrl;

	protected BoxEditDimension(Window parent) {
		super(parent);
		setTitle(ResCvt.getString("DLG_DIM_DIMENSION"));
	}

	public static BoxEditDimension create(Window parent) {
		return new BoxEditDimension(parent);
	}

	public void setUserWidth(int width) {
		_width = width;
	}

	public void setUserHeight(int height) {
		_height = height;
	}

	public int getUserWidth() {
		return _width;
	}

	public int getUserHeight() {
		return _height;
	}

	@Override
	protected void doCreate() {
		_widthCtrl = new CvtJTextField(8);
		_heightCtrl = new CvtJTextField(8);
		CvtJPanel panel = new CvtJPanel();
		panel.add(new JLabel(ResCvt.getString("DLG_DIM_WIDTH")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_widthCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("DLG_DIM_HEIGHT")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_heightCtrl, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_widthCtrl.setText(String.valueOf(_width));
		_heightCtrl.setText(String.valueOf(_height));
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Both values are parsed before either is stored, so a bad height also leaves the stored
		// width unchanged.
		int width = readSize(_widthCtrl);
		int height = readSize(_heightCtrl);
		_width = width;
		_height = height;
	}

	private static int readSize(CvtJTextField ctrl) throws DialogException {
		try {
			// Accepts only whole numbers above zero after trimming: " 12 " gives 12, while "0",
			// "-3", "1.5" or an empty field raise a DialogException on that field.
			int size = Integer.parseInt(ctrl.getText().trim());
			if (size > 0) {
				return size;
			}
		}
		catch (NumberFormatException e) {
			// reported below
		}
		// Reached both for text that does not parse and for a value of zero or less.
		throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), ctrl);
	}
}
