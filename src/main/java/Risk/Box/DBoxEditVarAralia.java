/*
 * Dialog that edits a variable's law and attribute values alongside the name, ID and description
 * handled by its base class. The law can be typed in two linked editions: choosing a kind in the
 * detailed one rebuilds its parameter fields and copies the law into the simplified one, recording
 * the text shown there. On validation the simplified value is used only when its text differs from
 * that recorded one; otherwise the law is built from the kind and the parameter texts. Attribute
 * values are edited in a PanelEditAttValues that shares _innerCmds, so the commands it runs while
 * checking can be undone with the edit.
 */
package Risk.Box;

import Bool.Law.ArlLawManager;

import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Att.Attribut;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit box of a variable with a law and attributes: name, ID, description, the law in a
 * simplified edition (one value) or a detailed one (kind and parameters), the attribute values.
 */
public class DBoxEditVarAralia extends BoxEditLogNameIDDesc {

	/** Edited values. */
	public Law _law;
	/**
	 * Null means no values yet, and an empty set is edited in its place.
	 */
	public AssocValues _atts;

	/** Commands run while checking the values (constants created...). */
	protected CmdArray _innerCmds;

	protected JComponent _lawPanel;
	protected JComponent _attributsPanel;
	protected JComponent _lawDetailedCtrl;
	protected PanelEditLawSimplified _lawSimplifiedCtrl;

	private JComboBox<String> _lawTypes;
	/**
	 * Law IDs in the order of the combo box items, so a selected index maps straight to its ID.
	 */
	private int[] _lawIDs;
	private JPanel _paramsPanel;
	private final List<CvtJTextField> _paramCtrls = new ArrayList<CvtJTextField>();
	private PanelEditAttValues _attValues;
	/** text put in the simplified edition from the detailed one: another text was typed there */
	private String _shownSimple = "";

	public DBoxEditVarAralia(Window parent) {
		super(parent);
	}

	/** @return the panel of the description */
	protected JComponent createInfoPanel() {
		return createDescPanel();
	}

	/**
	 * Subclasses can return a simplified panel for another kind of law.
	 */
	protected PanelEditLawSimplified createSimpliedLawPanel() {
		return new PanelEditLawSimplified();
	}

	/** Builds the law panel (_lawPanel): the simplified edition above the detailed one. */
	protected void createLawPanel() {
		ArlLawManager mng = ArlLawManager.getInstance();
		_lawIDs = mng.getAvailableLaws();
		_lawTypes = new JComboBox<String>();
		for (int id : _lawIDs)
			_lawTypes.addItem(mng.getLawLabel(id));
		// Changing the kind shows the parameters of a fresh law, replacing those typed; Math.max
		// turns the index -1 of an empty selection into the first law.
		_lawTypes.addActionListener(e -> showParams(mng.createLaw(_lawIDs[Math.max(0, _lawTypes.getSelectedIndex())])));
		_paramsPanel = new CvtJPanel();
		// Disabling this panel also disables its combo box and parameter fields, which a plain
		// Swing container would leave enabled.
		JPanel detailed = new CvtJPanel() {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				_lawTypes.setEnabled(enabled);
				for (CvtJTextField ctrl : _paramCtrls)
					ctrl.setEnabled(enabled);
			}
		};
		detailed.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_LAW")));
		detailed.add(_lawTypes, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		detailed.add(_paramsPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
		_lawDetailedCtrl = detailed;
		_lawSimplifiedCtrl = createSimpliedLawPanel();
		JPanel law = new JPanel(new BorderLayout());
		law.add(_lawSimplifiedCtrl, BorderLayout.NORTH);
		law.add(_lawDetailedCtrl, BorderLayout.CENTER);
		_lawPanel = law;
	}

	/** Builds the tab of the attribute values (_attributsPanel). */
	protected void createAttributTab() {
		_attValues = new PanelEditAttValues();
		_attValues.doCreate();
		_attributsPanel = _attValues;
	}

	private void showParams(Law law) {
		_paramsPanel.removeAll();
		_paramCtrls.clear();
		// Numeric parameters show their number and named ones their text; each row is labelled
		// with the parameter's math type from the law manager.
		for (int i = 0; i < law.getNbrParam(); i++) {
			Param param = law.getParamAt(i);
			CvtJTextField ctrl = new CvtJTextField(12);
			ctrl.setText(param instanceof ParamValue ? String.valueOf(param.getDoubleValue(null)) : param.toString());
			_paramCtrls.add(ctrl);
			_paramsPanel.add(new JLabel(String.valueOf(law.getManager().getParamMathType(param.getID()))),
					new GBC(0, i).setAnchor(GBC.WEST).setInsets(2));
			_paramsPanel.add(ctrl, new GBC(1, i).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}
		// revalidate lays out the new fields; the simplified edition is then synced with the law
		// they describe.
		_paramsPanel.revalidate();
		updateSrcJTF();
	}

	/** Shows in the simplified edition the law of the detailed one. */
	protected void updateSrcJTF() {
		try {
			_lawSimplifiedCtrl.setLaw(getDetailedLaw());
		}
		catch (DialogException e) {
			_lawSimplifiedCtrl.setLaw(null);
		}
		// This text marks the simplified field as untouched; copyFromCtrl uses that field only
		// when the user typed something else in it.
		_shownSimple = _lawSimplifiedCtrl._value.getText();
	}

	/** @return the commands run while checking the values, to undo with the edition */
	public CmdArray getInnerCmds() {
		return _innerCmds;
	}

	/** @return the texts of the parameters being edited */
	public List<String> getCurrentParams() {
		List<String> params = new ArrayList<String>();
		for (CvtJTextField ctrl : _paramCtrls)
			params.add(ctrl.getText());
		return params;
	}

	private Law getDetailedLaw() throws DialogException {
		ArlLawManager mng = ArlLawManager.getInstance();
		Law law = mng.createLaw(_lawIDs[Math.max(0, _lawTypes.getSelectedIndex())]);
		// Stops at the shorter of the field list and the law's parameters; parameters without a
		// field keep the values createLaw gave them.
		for (int i = 0; i < _paramCtrls.size() && i < law.getNbrParam(); i++) {
			int id = law.getParamAt(i).getID();
			String text = _paramCtrls.get(i).getText().trim();
			if (text.isEmpty())
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _paramCtrls.get(i));
			try {
				// A number such as 2.5E-4 gives a value parameter; any other text, such as
				// lambda1, becomes a named parameter instead of being refused.
				law.setParamWithID(id, new ParamValue(id, mng, Double.parseDouble(text)));
			}
			catch (NumberFormatException e) {
				law.setParamWithID(id, new ParamNamed(id, mng, text));
			}
		}
		return law;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// A fresh command list for each opening, handed to the attribute panel below.
		_innerCmds = new CmdArray(_mng.getDoc());
		// Selecting the index fires the combo listener, which shows a fresh law; the showParams
		// call after it then replaces that law with the parameters of _law, which must not be
		// null.
		for (int i = 0; i < _lawIDs.length; i++)
			if (_lawIDs[i] == _law.getID())
				_lawTypes.setSelectedIndex(i);
		showParams(_law);
		List<Attribut> atts = new ArrayList<Attribut>();
		// Every logical of type 56 in the manager is offered as an attribute; the cast assumes
		// each one is an Attribut.
		for (Iterator<? extends Logical> it = _mng.iterator(56); it.hasNext();)
			atts.add((Attribut) it.next());
		_attValues.init(_mng, _innerCmds, atts, _atts == null ? new AssocValues() : _atts);
		_attValues.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// A simplified text still equal to the one copied from the detailed edition means the
		// detailed one was edited; an emptied simplified field gives null and also falls back to
		// the detailed law.
		Law simple = _lawSimplifiedCtrl._value.getText().equals(_shownSimple) ? null : _lawSimplifiedCtrl.getLaw();
		_law = simple != null ? simple : getDetailedLaw();
		_attValues.copyFromCtrl();
		_atts = _attValues.getValues();
	}
}
