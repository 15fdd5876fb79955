/*
 * Edits a law option as a combo of law IDs plus a text field of parameter values. Choosing a law
 * fills the field with that law's defaults. getComponentValue rebuilds a Law from the combo and
 * the field, and setComponentValue writes a Law back into both. initPanel must run first, since it
 * creates the combo and the field the other methods read.
 */
package Bool;

import Bool.Law.ArlLawManager;

import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Option.OptionItem;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Option holding a law of the boolean engine: its kind chosen in a combo, its parameters typed
 * in a field (separated by ";", numbers or expressions of the parameters of the model).
 */
public class OptionItemLawAlbizia extends OptionItem {

	private JComboBox<Integer> _lawCombo;

	public OptionItemLawAlbizia(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel() {
		final ArlLawManager mng = ArlLawManager.getInstance();
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		// The combo lists the manager's offered law IDs as Integers, and the renderer below shows
		// each one as its label.
		Integer[] ids = mng.getAvailableLaws().length == 0 ? new Integer[0]
			: java.util.Arrays.stream(mng.getAvailableLaws()).boxed().toArray(Integer[]::new);
		_lawCombo = new JComboBox<>(ids);
		_lawCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(list, value == null ? "" : mng.getLawLabel((Integer) value), index, selected, focus);
			}
		});
		_optionComponent = new CvtJTextField(20);
		// Every action on the combo, a programmatic selection included, replaces the field's text
		// with the defaults of the selected law.
		_lawCombo.addActionListener(e -> setComponentValue(mng.createLaw((Integer) _lawCombo.getSelectedItem())));
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setInsets(0, 0, 0, 5));
		_panel.add(_lawCombo, new GBC(1, 0).setAnchor(17).setInsets(0, 0, 0, 5));
		_panel.add(_optionComponent, new GBC(2, 0).setAnchor(17).setFill(2).setWeight(100, 0));
	}

	@Override
	public Object getComponentValue() {
		ArlLawManager mng = ArlLawManager.getInstance();
		Law law = mng.createLaw((Integer) _lawCombo.getSelectedItem());
		String[] values = ((CvtJTextField) _optionComponent).getText().split(";");
		// Field i sets the law's i-th parameter, missing or empty fields keep the default, and
		// extra fields are ignored. Example with glm and "0; x": GAMMA becomes 0, LAMBDA becomes
		// the named parameter x, and MU stays 0.1.
		for (int i = 0; i < law.getNbrParam() && i < values.length; i++) {
			Param old = law.getParamAt(i);
			String txt = values[i].trim();
			try {
				law.setParamWithID(old.getID(), new ParamValue(old.getID(), mng, Double.parseDouble(txt)));
			} catch (NumberFormatException e) {
				if (!txt.isEmpty())
					law.setParamWithID(old.getID(), new ParamNamed(old.getID(), mng, txt));
			}
		}
		return law;
	}

	@Override
	protected void setComponentValue(Object val) {
		if (!(val instanceof Law))
			return;
		Law law = (Law) val;
		// The law is selected first because the selection's listener writes the defaults into the
		// field; the text built below then replaces them.
		if (!Integer.valueOf(law.getID()).equals(_lawCombo.getSelectedItem()))
			_lawCombo.setSelectedItem(law.getID());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < law.getNbrParam(); i++)
			sb.append(i > 0 ? "; " : "").append(law.getParamAt(i));
		((CvtJTextField) _optionComponent).setText(sb.toString());
	}

	@Override
	public void verify() throws DialogException {
		// A null selection, possible when no law is offered, is reported against the combo.
		if (_lawCombo.getSelectedItem() == null)
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _lawCombo);
	}
}
