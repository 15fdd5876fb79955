/*
 * One labelled text field standing for the single parameter of one law kind, given by getLawID and
 * labelled by getLabelKey, both of which subclasses can override. setLaw fills the field only for
 * that kind, and getLaw builds a new law of that kind from the text, or returns null when the
 * field is empty, which callers read as nothing typed here.
 */
package Risk.Box;

import Bool.Law.ArlLawManager;

import Cvt.Law.Law;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simplified edition of a law: one value, the failure rate of an exponential law. A law of another
 * kind is shown empty and left to the detailed edition.
 */
public class PanelEditLawSimplified extends JPanel {

	protected final CvtJTextField _value = new CvtJTextField(15);

	public PanelEditLawSimplified() {
		super(new GridLayout(1, 2));
		add(new JLabel(ResCvt.getString(getLabelKey())));
		add(_value);
	}

	/** @return the resource key of the label of the value */
	protected String getLabelKey() {
		return "GLOBAL_LAMBDA";
	}

	/** @return the law edited here, with its parameter */
	protected int getLawID() {
		return 1;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_value.setEnabled(enabled);
	}

	/** Shows the value of the law when it is of the simplified kind. */
	public void setLaw(Law law) {
		// Shows the first parameter as its toString text; a law of another kind, or null, empties
		// the field.
		_value.setText(law != null && law.getID() == getLawID() ? String.valueOf(law.getParamAt(0)) : "");
	}

	/** @return the law of the value typed, null when nothing is typed */
	public Law getLaw() throws DialogException {
		String text = _value.getText().trim();
		if (text.isEmpty())
			return null;
		ArlLawManager mng = ArlLawManager.getInstance();
		Law law = mng.createLaw(getLawID());
		int id = law.getParamAt(0).getID();
		try {
			// A number such as 0.001 gives a value parameter and any other text a named parameter,
			// so no non-empty text is refused here.
			law.setParamWithID(id, new ParamValue(id, mng, Double.parseDouble(text)));
		}
		catch (NumberFormatException e) {
			law.setParamWithID(id, new ParamNamed(id, mng, text));
		}
		return law;
	}
}
