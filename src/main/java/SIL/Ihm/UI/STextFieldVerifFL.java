/*
 * Numeric formula field. commit first runs verify, which evaluates the text with the evaluate
 * helper of a manager and rejects NaN, values outside the interval and, when asked, non-integers.
 * A passing value restores the normal background and is written by the parent commit. A failing
 * one turns the field pink and leaves the property unchanged. The optional unit component copies
 * the field's enabled and visible state.
 */
package SIL.Ihm.UI;

import Cvt.Logical.DataManager;

import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Math.Interval;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Field editing a formula property (a number or an expression of the parameters): its value must
 * be in the interval given (an integer when asked), else the field turns red and the formula is
 * not kept. The component of its unit is shown and enabled with it.
 */
public class STextFieldVerifFL extends STextFieldVerifString {

	private final Interval _interval;
	private final CvtDimension _dimension;
	/**
	 * False by default, so fractional values pass until setVerifyIntegerValue(true) is called.
	 */
	private boolean _verifyInteger = false;
	/**
	 * May stay null; enabling and visibility then affect the field alone.
	 */
	private JComponent _unit;

	public STextFieldVerifFL(String propKey, String tooltipKey, Interval interval, CvtDimension dimension) {
		super(propKey, tooltipKey);
		_interval = interval;
		_dimension = dimension;
	}

	public void setUnitComponent(JComponent unit) {
		_unit = unit;
	}

	public void setVerifyIntegerValue(boolean verify) {
		_verifyInteger = verify;
	}

	/** @return the dimension of the value */
	public CvtDimension getDimension() {
		return _dimension;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The null check covers fields never given a unit and calls made before setUnitComponent.
		if (_unit != null)
			_unit.setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (_unit != null)
			_unit.setVisible(visible);
	}

	@Override
	protected void commit() {
		try {
			verify();
			// Restoring the look-and-feel colour clears the pink left by an earlier failure once
			// the text is valid.
			setBackground(UIManager.getColor("TextField.background"));
			super.commit();
		}
		catch (DialogException e) {
			// The exception stops here: the text stays as typed, shown in pink, and the property
			// keeps its old value.
			setBackground(Color.PINK);
		}
	}

	@Override
	public void verify() throws DialogException {
		// The manager of the logical's document is preferred; the control's own _mng is used only
		// when there is no logical or no document.
		DataManager mng = (_ctrl._log == null || _ctrl._log.getDoc() == null) ? _ctrl._mng
			: _ctrl._log.getDoc().getLogicalManager();
		// Without a manager nothing can be evaluated, and a disabled field is never checked, so
		// both cases pass; forceValidation on a locked panel therefore accepts any text.
		if (mng == null || !isEnabled())
			return;
		double val;
		try {
			val = mng.getEvaluateHelper().evaluate(getText());
		}
		catch (GrifException | RuntimeException e) {
			throw new DialogException(ResSIL.msgFormat("VERIFY_SIL_VALUE_INVALID_MF", getText()), this);
		}
		StringBuilder err = new StringBuilder();
		// err collects whatever Interval.verify writes and ends the message. Example: with integer
		// checking on, text evaluating to 2.5 fails because Math.rint gives 2.0, while 3.0 passes.
		if (Double.isNaN(val) || (_interval != null && !_interval.verify(val, err)) || (_verifyInteger && val != Math.rint(val)))
			throw new DialogException(ResSIL.msgFormat("VERIFY_SIL_VALUE_INVALID_MF", getText()) + err, this);
	}
}
