/*
 * Edits a basic event: the inherited name, ID and description sit above an editor for its law's
 * parameters. createPanel builds the law panel before the header and law component, which both use
 * it. copyToCtrl rebuilds one field per parameter in the law's order. copyFromCtrl reads the
 * fields back by index into a clone of the law and replaces _law only when every field is
 * accepted. A field that parses as a double becomes a ParamValue; any other text becomes a
 * ParamNamed.
 */
package Cvt.Box;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit box of a basic event (a variable with a law): the header (name, ID, description) above
 * the law's parameters. A parameter is a number or an expression of the constants.
 */
public class BoxEditVarAralia extends BoxEditLogNameIDDesc {
	/** The edited law. */
	public Law _law;
	/** The editor of the law's parameters. */
	protected JPanel _ctrlLaw;
	private JLabel _lawLbl;
	/**
	 * Holds the fields in the same order as the law's parameters; copyFromCtrl relies on index i
	 * of this list matching _law.getParamAt(i).
	 */
	private final List<CvtJTextField> _paramCtrls = new ArrayList<>();

	public BoxEditVarAralia(Window parent) {
		super(parent);
	}

	/** @return the header of the box (name, ID, description), null for none. */
	protected JComponent createHeader() {
		JPanel header = new JPanel(new BorderLayout());
		// The parent's panel holds the name and ID; the description goes under it.
		header.add(super.createPanel(), BorderLayout.NORTH);
		header.add(createDescPanel(), BorderLayout.CENTER);
		return header;
	}

	/** @return the component holding the law's editor (_ctrlLaw). */
	protected JComponent createLawComponent() {
		JPanel law = new JPanel(new BorderLayout());
		law.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_LAW")));
		law.add(_ctrlLaw, BorderLayout.CENTER);
		return law;
	}

	@Override
	protected JComponent createPanel() {
		_lawLbl = new JLabel();
		// Setting the panel enabled or disabled passes the state down to every child, so the label
		// and parameter fields follow it.
		_ctrlLaw = new CvtJPanel() {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				for (Component comp : getComponents()) {
					comp.setEnabled(enabled);
				}
			}
		};
		JComponent header = createHeader();
		JPanel panel = new JPanel(new BorderLayout());
		// A subclass may return no header, leaving only the law.
		if (header != null) {
			panel.add(header, BorderLayout.NORTH);
		}
		panel.add(createLawComponent(), BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// The fields are rebuilt on each copy because the law may have a different number of
		// parameters from the one shown before.
		_ctrlLaw.removeAll();
		_paramCtrls.clear();
		LawManager mng = _law.getManager();
		_lawLbl.setText(mng.getLawLabel(_law.getID()));
		// The law's label heads row 0; parameter i then takes row i + 1, with its math type in
		// column 0 and its field in column 1.
		_ctrlLaw.add(_lawLbl, new GBC(0, 0, 2, 1).setAnchor(GBC.WEST).setInsets(2));
		for (int i = 0; i < _law.getNbrParam(); i++) {
			Param param = _law.getParamAt(i);
			CvtJTextField ctrl = new CvtJTextField(12);
			ctrl.setText(param instanceof ParamValue ? String.valueOf(param.getDoubleValue(null)) : param.toString());
			_paramCtrls.add(ctrl);
			_ctrlLaw.add(new JLabel(String.valueOf(mng.getParamMathType(param.getID()))), new GBC(0, i + 1).setAnchor(GBC.WEST).setInsets(2));
			_ctrlLaw.add(ctrl, new GBC(1, i + 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}
		_ctrlLaw.revalidate();
		// Resized because the number of parameter rows may have changed.
		pack();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Changes go into a copy, so an exception on any field leaves _law as it was.
		Law law = _law.clone();
		LawManager mng = law.getManager();
		for (int i = 0; i < _paramCtrls.size(); i++) {
			CvtJTextField ctrl = _paramCtrls.get(i);
			int id = _law.getParamAt(i).getID();
			String text = ctrl.getText().trim();
			if (text.isEmpty()) {
				// A blank parameter is refused instead of being kept as an empty name.
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), ctrl);
			}
			Param param;
			try {
				// "0.5" or "1e-3" becomes a number; text that does not parse as a double, such as
				// a name, is kept as a named parameter.
				param = new ParamValue(id, mng, Double.parseDouble(text));
			}
			catch (NumberFormatException e) {
				param = new ParamNamed(id, mng, text);
			}
			law.setParamWithID(id, param);
		}
		_law = law;
	}
}
