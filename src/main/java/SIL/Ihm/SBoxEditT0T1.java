/*
 * Dialog box that edits one first test (T0) and one test interval (T1), each with a time unit, and
 * a scope choice. The values live in public fields kept between uses. copyToCtrl puts them into
 * the controls and copyFromCtrl reads them back after verifying both expressions. init must supply
 * the data manager and the command batch before the box is validated, because verification uses
 * both.
 */
package SIL.Ihm;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import SIL.Res.ResSIL;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Box giving the same first test (T0) and test interval (T1), with their units, to every
 * component of the SIF of the current page (choice 1) or of all the SIFs (choice 2). The box
 * keeps its values from one use to the next; the parameters an expression names and that are
 * missing are created by commands added to the operation's commands.
 */
public class SBoxEditT0T1 extends BoxDialogEX {
	static final long serialVersionUID = 1L;

	/** 1: the SIF of the current page, 2: all the SIFs */
	public int _choice = 1;

	/** The values typed */
	public final T0T1Panel _t0t1Panel = new T0T1Panel();

	private JRadioButton _currentSif;
	private JRadioButton _allSifs;
	private DataManager _mng;
	private CmdArray _cmds;

	public SBoxEditT0T1(Window parent) {
		super(parent);
	}

	/** The data of the document and the commands of the operation, before each use. */
	public void init(DataManager mng, CmdArray cmds) {
		_mng = mng;
		_cmds = cmds;
	}

	@Override
	protected void doCreate() {
		_currentSif = new JRadioButton(ResSIL.getString("DLG_SIF_T0T1_CURRENT_SIF"));
		_allSifs = new JRadioButton(ResSIL.getString("DLG_SIF_T0T1_ALL_SIFS"));
		ButtonGroup group = new ButtonGroup();
		group.add(_currentSif);
		group.add(_allSifs);
		CvtJPanel panel = new CvtJPanel();
		panel.add(_t0t1Panel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(_currentSif, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
		panel.add(_allSifs, new GBC(0, 2).setAnchor(GBC.WEST).setInsets(2, 5, 5, 5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		_t0t1Panel.copyToCtrl();
		_currentSif.setSelected(_choice == 1);
		_allSifs.setSelected(_choice == 2);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// Both fields are checked before anything is copied, so a rejected entry leaves the stored
		// values untouched. The exception names the faulty field.
		verify(_t0t1Panel._t0Ctrl);
		verify(_t0t1Panel._t1Ctrl);
		_t0t1Panel.copyFromCtrl();
		_choice = _allSifs.isSelected() ? 2 : 1;
	}

	/** Verifies the expression of a field; the missing parameters it names are created. */
	private void verify(CvtJTextField field) throws DialogException {
		String text = field.getText().trim();
		FormatLogsVerifyHelper verifier = _mng.getSyntaxVerifyHelper();
		try {
			// Empty text is always rejected. Parameters created by the verification go into _cmds,
			// which belong to the caller's operation.
			if (!text.isEmpty() && verifier.verifySyntax(_mng, _cmds, true, verifier.getDefaultExpressionTarget(), false, text))
				return;
		}
		catch (GrifException e) {
			// A syntax error from the verifier is reported against the field it came from.
			throw new DialogException(e.getMessage(), field);
		}
		// Reached for empty text or a failed verification; the message quotes the text typed.
		throw new DialogException(ResSIL.msgFormat("VERIFY_SIL_VALUE_INVALID_MF", text), field);
	}

	/** First test and test interval with their units. */
	public static class T0T1Panel extends CvtJPanel {
		static final long serialVersionUID = 1L;

		/**
		 * Both values default to "1" year until the user changes them.
		 */
		public String _t0 = "1";
		public TimeUnit _t0Unit = TimeUnit.YEAR;
		public String _t1 = "1";
		public TimeUnit _t1Unit = TimeUnit.YEAR;

		/**
		 * Package-private so the enclosing box can verify the text fields directly.
		 */
		final CvtJTextField _t0Ctrl = new CvtJTextField(10);
		final CvtComboBox<TimeUnit> _t0UnitCtrl = new CvtComboBox<TimeUnit>(TimeUnit.getUsualUnits());
		final CvtJTextField _t1Ctrl = new CvtJTextField(10);
		final CvtComboBox<TimeUnit> _t1UnitCtrl = new CvtComboBox<TimeUnit>(TimeUnit.getUsualUnits());

		T0T1Panel() {
			add(new CvtJLabel(ResSIL.getString("DLG_SIF_T0")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
			add(_t0Ctrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
			add(_t0UnitCtrl, new GBC(2, 0).setInsets(2));
			add(new CvtJLabel(ResSIL.getString("DLG_SIF_T1")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(2));
			add(_t1Ctrl, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
			add(_t1UnitCtrl, new GBC(2, 1).setInsets(2));
		}

		void copyToCtrl() {
			_t0Ctrl.setText(_t0);
			_t0UnitCtrl.setSelectedItem(_t0Unit);
			_t1Ctrl.setText(_t1);
			_t1UnitCtrl.setSelectedItem(_t1Unit);
		}

		void copyFromCtrl() {
			_t0 = _t0Ctrl.getText().trim();
			_t0Unit = (TimeUnit) _t0UnitCtrl.getSelectedItem();
			_t1 = _t1Ctrl.getText().trim();
			_t1Unit = (TimeUnit) _t1UnitCtrl.getSelectedItem();
		}
	}
}
