/*
 * Option item that shows a combo of use modes with the selected mode's configuration panel beneath
 * it, and stores the selected mode's option key. The delegate builds the panels once per item.
 * Each selection change resets the deselected mode, initializes the newly selected one from the
 * current options and shows only its panel. verify and saveProperty run the base class first, then
 * pass the selected mode to the delegate.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/**
 * Implement a combo to choose between use modes
 */
public class OptionItemUseModeCombo extends OptionItemCombo {
	private final OptionItemUseModeDelegate _del;
	private final UseMode[] _possibleModes;

	public OptionItemUseModeCombo(OptionManager optionManager, int optionType, UseMode... possibleModes) {
		super("OPTION_TAB_004_USEMODE", optionType, "OPTION_OPTION_USEMODE", possibleModes, "UseMode", "UseModeChoice");
		_possibleModes = possibleModes;
		_del = new OptionItemUseModeDelegate(optionManager);
	}
	
	/**
	 * Ensures the delegate builds one panel per mode only once, while initPanel still rebuilds the
	 * combo and container on every call.
	 */
	private boolean created = false;
	
	@Override
	public void createPanel() {
		if(!created){
			created = true;
			myCreatePanel();
		}
		initPanel();
		refreshToolTip();
		refreshVisibility();
	}

	private void myCreatePanel() {
		for (UseMode mode : _possibleModes) {
			_del.createUseModePanel(mode, getOptionProvider());
		}
	}

	// ----------------------------------------------------------
	//
	// set/get values
	//
	// ----------------------------------------------------------

	@Override
	protected JComboBox createCombo(Object[] translatedList) {
		// The translated list is not used; the model holds the UseMode objects themselves, so
		// getSelectedItem returns a UseMode, which the casts in getComponentValue, verify and
		// saveProperty rely on.
		CvtComboBox cbo = new CvtComboBox(new DefaultComboBoxModel(_possibleModes));
		cbo.setEditable(false);
		cbo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie) {
				// A Swing combo fires DESELECTED for the old item before SELECTED for the new one,
				// so the old mode is reset before the new mode is initialized.
				if (ie.getStateChange() == ItemEvent.DESELECTED) {
					UseMode selMode = (UseMode) ie.getItem();
					_del.resetMode(selMode);
				} else if (ie.getStateChange() == ItemEvent.SELECTED) {
					UseMode selMode = (UseMode) ie.getItem();
					_del.initForMode(getAppl(), getOptionsTools(), selMode);

					// refresh displayed mode panel
					_del.getConfigComponents().values().forEach(p-> p.setVisible(false));
					JComponent component = (JComponent) _del.getConfigComponents().get(selMode);
					component.setVisible(true);
					_panel.revalidate();
				}
			}
		});
		return cbo;
	}

	@Override
	public void initPanel() {
		// The base initPanel creates _optionComponent through createCombo; the container and label
		// built afterwards replace the base ones.
		super.initPanel(); // to initialize vars and create _optionComponent

		_panel = new CvtJPanel();
		_panel.setBorder(new EmptyBorder(1,1,1,1));
		_nameLbl = new CvtJLabel(ResCvt.getString(_labelName));

		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(13).setFill(0).setWeight(100, 0).setInsets(10));
		_panel.add(_optionComponent, new GBC(1, 0).setAnchor(17).setFill(0).setWeight(100, 0).setInsets(10));
		// all modes components must be accessible
		// otherwise default mode value can be in incorrect state
		_del.getConfigComponents().values().forEach(p -> {
			p.setVisible(false);
			// Grid width 2 lets each mode panel span both the label column and the combo column.
			_panel.add(p, new GBC(0, 1, 2, 1).setAnchor(17).setFill(1).setWeight(100, 100));
		});
	}

	@Override
	public OptionsToolsInterface getOptionsTools() {
		OptionsToolsInterface opts = super.getOptionsTools();
		if (opts == null) {
			opts = Appl.getAppl().getApplOptions();
		}
		return opts;
	}

	@Override
	protected void setComponentValue(Object val) {
		UseMode selMode = _possibleModes[0];
		// Picks the first UseMode in the list whose option key equals the value; other entries are
		// skipped. A value that matches none, null included, selects the first mode, the default.
		for (Object m : _comboList) {
			if (m == null || !(m instanceof UseMode)) {
				continue;
			}
			if (((UseMode)m).getOptKey().equals(val)) {
				selMode = (UseMode)m;
				break;
			}
		}
		CvtComboBox cbo = (CvtComboBox) _optionComponent;
		cbo.setSelectedItemCvt(selMode);
		// Initializes the delegate for the chosen mode from the current options before its panel
		// is shown.
		_del.initForMode(getAppl(), getOptionsTools(), selMode);

		// refresh displayed mode panel
		JComponent component = (JComponent) _del.getConfigComponents().get(selMode);
		component.setVisible(true);
		_panel.revalidate();
	}

	@Override
	public Object getComponentValue() {
		JComboBox cbo = (JComboBox) _optionComponent;
		UseMode selMode = (UseMode)cbo.getSelectedItem();
		// The stored value is the selected mode's option key, which setComponentValue matches
		// against the same modes when reading it back.
		return selMode.getOptKey();
	}

	@Override
	public void verify() throws DialogException {
		super.verify();
		JComboBox cbo = (JComboBox) _optionComponent;
		UseMode selMode = (UseMode) cbo.getSelectedItem();
		_del.verify(getAppl(), selMode);
	}

	@Override
	public boolean saveProperty() {
		super.saveProperty();
		JComboBox cbo = (JComboBox) _optionComponent;
		UseMode selMode = (UseMode) cbo.getSelectedItem();
		_del.saveProperty(getOptionsTools(), selMode);
		return true;
	}
}
