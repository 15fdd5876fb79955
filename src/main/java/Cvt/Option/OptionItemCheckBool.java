/*
 * Shows one boolean option as a single check box, optionally indented under the items before it.
 * initPanel builds the box through createComponent, then getComponentValue and setComponentValue
 * read and write its selected state.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;

/**
 * Boolean option edited by a check box.
 */
public class OptionItemCheckBool extends OptionItem {

	/** True if the check box is indented, as a detail of the items above it */
	private final boolean _indent;

	public OptionItemCheckBool(String ongletName, int optionType, String labelName, String key, String id) {
		this(ongletName, optionType, labelName, key, id, false);
	}

	public OptionItemCheckBool(String ongletName, int optionType, String labelName, String key, String id, boolean indent) {
		super(ongletName, optionType, labelName, key, id);
		_indent = indent;
	}

	/** Creates the check box in _optionComponent. */
	protected void createComponent() {
		// A null label name gives a box with no text instead of a resource lookup; an override of
		// createComponent must still put a JCheckBox here, since both value methods cast to it.
		_optionComponent = new CvtCheckBox(getLabelName() == null ? "" : ResCvt.getString(getLabelName()));
	}

	@Override
	public void initPanel() {
		createComponent();
		_panel = new CvtJPanel();
		_panel.add(_optionComponent, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(100, 0).setInsets(0, _indent ? 20 : 0, 0, 0));
	}

	@Override
	public Object getComponentValue() {
		return Boolean.valueOf(((JCheckBox) _optionComponent).isSelected());
	}

	/**
	 * Only Boolean.TRUE checks the box; null, Boolean.FALSE or any other object leaves it
	 * unchecked.
	 */
	@Override
	protected void setComponentValue(Object val) {
		((JCheckBox) _optionComponent).setSelected(Boolean.TRUE.equals(val));
	}
}
