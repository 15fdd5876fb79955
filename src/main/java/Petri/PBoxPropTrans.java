/*
 * Dialog for a transition's name, delay law with up to two parameters, predicate (MsgIn),
 * assignments (MsgOut), priority and equiprobability group. doCreate builds the controls from the
 * "MoK10" law manager, and copyToCtrl loads the public fields. copyFromCtrl checks each code field
 * with the simulator's syntax checker, builds a new Law, then writes the fields back. setLogical
 * must be called before validation, because the name check uses that logical.
 */
package Petri;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MoK10LawManager;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Box editing a transition: its name, its delay law and parameters (numbers or expressions), the
 * predicate that must hold for it to fire, the assignments made when it fires, its priority and
 * its equiprobability group.
 */
public class PBoxPropTrans extends BoxDialogEX {
	public String _name, _msgIn, _msgOut, _prio, _equi;
	public Law _law;

	private CvtJTextField _nameTF, _msgInTF, _msgOutTF, _prioTF, _equiTF;
	private final CvtJTextField[] _paramTF = { new CvtJTextField(10), new CvtJTextField(10) };
	private final JLabel[] _paramLbl = { new JLabel(), new JLabel() };
	private JComboBox<String> _lawCB;
	private MoK10LawManager _mng;
	private Logical _log;

	public PBoxPropTrans(Window parent) {
		super(parent);
		setTitle(ResPetri.getString("DLG_PROP_TRANS_TITLE"));
	}

	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	protected void doCreate() {
		// Combo entries are added in law index order, so a selected index is also the index passed
		// to createLaw.
		_mng = (MoK10LawManager) LawManager.getManager("MoK10");
		CvtJPanel panel = new CvtJPanel();
		_nameTF = new CvtJTextField(20);
		_lawCB = new JComboBox<String>();
		for (int i = 0; i < _mng.getLawCount(); i++)
			_lawCB.addItem(_mng.getLawLabel(i));
		// Changing the law shows the default parameters of a fresh law of that kind, replacing
		// whatever was typed.
		_lawCB.addActionListener(e -> updateParams(null));
		_msgInTF = new CvtJTextField(30);
		_msgOutTF = new CvtJTextField(30);
		_prioTF = new CvtJTextField(8);
		_equiTF = new CvtJTextField(8);
		int y = 0;
		y = row(panel, y, ResCvt.getString("GLOBAL_NAME"), _nameTF);
		y = row(panel, y, ResPetri.getString("DLG_PROP_TRANS_LAW"), _lawCB);
		// There are two fixed parameter rows; updateParams hides those the current law does not
		// use.
		for (int i = 0; i < 2; i++) {
			panel.add(_paramLbl[i], new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
			panel.add(_paramTF[i], new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		}
		y = row(panel, y, ResPetri.getString("DLG_PROP_TRANS_MSGIN"), _msgInTF);
		y = row(panel, y, ResPetri.getString("DLG_PROP_TRANS_MSGOUT"), _msgOutTF);
		y = row(panel, y, ResPetri.getString("DLG_PROP_TRANS_PRIO"), _prioTF);
		row(panel, y, ResPetri.getString("DLG_PROP_TRANS_EQUI"), _equiTF);
		classicInit(panel);
	}

	/**
	 * Puts a label in column 0 and the component, stretched horizontally, in column 1 of row y,
	 * then returns the next free row.
	 */
	private static int row(CvtJPanel panel, int y, String label, java.awt.Component c) {
		panel.add(new JLabel(label), new GBC(0, y).setAnchor(GBC.WEST).setInsets(5));
		panel.add(c, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		return y + 1;
	}

	/** Shows the parameters of the law chosen, with the values of law when it is of that kind. */
	private void updateParams(Law law) {
		// With no law given, a fresh law of the combo's kind supplies default parameters.
		Law shown = law != null ? law : _mng.createLaw(_lawCB.getSelectedIndex());
		for (int i = 0; i < 2; i++) {
			boolean used = i < shown.getNbrParam();
			_paramLbl[i].setVisible(used);
			_paramTF[i].setVisible(used);
			if (used) {
				Param p = shown.getParamAt(i);
				_paramLbl[i].setText(_mng.getParamMathType(p.getID()).getName());
				// A named parameter shows its formatted expression text; any other parameter shows
				// its toString.
				_paramTF[i].setText(p instanceof ParamNamed ? ((ParamNamed) p).getFormatLogicals().getFormatedText() : p.toString());
			}
		}
		// Packing resizes the dialog to the rows now visible.
		pack();
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_nameTF.setText(_name);
		// Selecting by _law.getID() relies on law IDs following the combo order. The selection
		// fires the combo listener, which shows default parameters, so updateParams(_law) must
		// come after it to show the real values.
		_lawCB.setSelectedIndex(_law.getID());
		updateParams(_law);
		_msgInTF.setText(_msgIn);
		_msgOutTF.setText(_msgOut);
		_prioTF.setText(_prio);
		_equiTF.setText(_equi);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		String name = _nameTF.getText().trim();
		if (!_log.isNameFree(name))
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameTF);
		int lawID = _lawCB.getSelectedIndex();
		Law law = _mng.createLaw(lawID);
		// Each used parameter is first checked as an expression. It is stored as a ParamValue when
		// it parses as a double (for example "2.5") and otherwise as a ParamNamed holding the text
		// (for example "lambda*2"). An empty field passes the syntax check, fails parseDouble and
		// becomes a ParamNamed with empty text.
		for (int i = 0; i < law.getNbrParam(); i++) {
			int paramID = law.getParamAt(i).getID();
			String txt = _paramTF[i].getText().trim();
			verify(_paramTF[i], txt, MoK12HelpVerifySyntax.TARGET_EXPRESSION);
			try {
				law.setParamWithID(paramID, new ParamValue(paramID, _mng, Double.parseDouble(txt)));
			} catch (NumberFormatException e) {
				law.setParamWithID(paramID, new ParamNamed(paramID, _mng, txt));
			}
		}
		verify(_msgInTF, _msgInTF.getText(), MoK12HelpVerifySyntax.TARGET_EXPRESSION);
		// MsgOut is checked as statements, MsgIn and priority as expressions. The equiprobability
		// group is not checked.
		verify(_msgOutTF, _msgOutTF.getText(), MoK12HelpVerifySyntax.TARGET_STATEMENTS);
		verify(_prioTF, _prioTF.getText(), MoK12HelpVerifySyntax.TARGET_EXPRESSION);
		_law = law;
		_name = name;
		_msgIn = _msgInTF.getText().trim();
		_msgOut = _msgOutTF.getText().trim();
		// A blank priority is stored as "0".
		_prio = _prioTF.getText().trim().isEmpty() ? "0" : _prioTF.getText().trim();
		_equi = _equiTF.getText().trim();
	}

	/** The syntax of the code of a field, in the engine's language. */
	private static void verify(CvtJTextField field, String code, int target) throws DialogException {
		// Blank code is accepted without calling the checker.
		if (code.trim().isEmpty())
			return;
		MoK12HelpVerifySyntax helper = new MoK12HelpVerifySyntax();
		helper.setTarget(target);
		helper.setCode(code);
		try {
			// A MocaException from the checker becomes a DialogException carrying its message and
			// naming the field.
			MoKSimulator.verifyCode(helper);
		} catch (MocaException e) {
			throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + " : " + e.getMessage(), field);
		}
	}
}
