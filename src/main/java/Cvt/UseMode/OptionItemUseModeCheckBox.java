/*
 * Option item that shows a check box to choose between two use modes. Checked selects the specific
 * mode and unchecked selects the empty-default mode, and each mode's configuration panel sits
 * below the box. The delegate builds one panel per mode once per item and keeps them by mode. For
 * whichever mode the box selects, it does the reset, initialization, verification and saving. The
 * stored option value is the chosen mode's option key. getOrderedUseMode sorts a pair of modes
 * into that empty/specific order, or returns null when the pair does not fit.
 */
package Cvt.UseMode;

import Cvt.Appl;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/**
 * Implement a check box to choose between two use modes
 * <ul>
 * <li> one mode must use no value to not change document when changing mode: <code>emptyDefaultMode.getDefaultOptions().isEmpty()</code>
 * <li>one mode must use value to reset them when coming back to specific mode: <code>!specificMode.getDefaultOptions().isEmpty()</code>
 * </ul>
 */
public class OptionItemUseModeCheckBox extends OptionItemCheckBool {
	private final OptionItemUseModeDelegate _del;
	private final UseMode _emptyDefaultMode;
	private final UseMode _specificMode;

	public OptionItemUseModeCheckBox(OptionManager optionManager, int optionType, UseMode emptyDefaultMode, UseMode specificMode) {
		super("OPTION_TAB_004_USEMODE", optionType, null, "UseMode", "UseModeChoice");
		_emptyDefaultMode = emptyDefaultMode;
		_specificMode = specificMode;
		_del = new OptionItemUseModeDelegate(optionManager);
	}

	/**
	 * Ensures the delegate builds the mode panels only once. The check box and the container panel
	 * are still rebuilt on every createPanel call.
	 */
	private boolean created = false;

	@Override
	public void createPanel() {
		if(!created){
			created = true;
			myCreatePanel();
		}
		// Runs after the panels exist, because initPanel adds every delegate panel to the
		// container.
		initPanel();
		refreshToolTip();
		refreshVisibility();
	}

	private void myCreatePanel() {
		_del.createUseModePanel(_emptyDefaultMode, getOptionProvider());
		_del.createUseModePanel(_specificMode, getOptionProvider());
	}

	@Override
	public String getLabelName() {
		return _specificMode.getDescKey();
	}

	// ----------------------------------------------------------
	//
	// set/get values
	//
	// ----------------------------------------------------------

	@Override
	protected void createComponent() {
		_optionComponent = new CvtCheckBox(_specificMode.toString());
		((JCheckBox)_optionComponent).addActionListener(e -> {
			UseMode mode = ((JCheckBox)_optionComponent).isSelected() ? _specificMode : _emptyDefaultMode;
			UseMode deselectMode = ((JCheckBox)_optionComponent).isSelected() ? _emptyDefaultMode : _specificMode;
			_del.resetMode(deselectMode);
			_del.initForMode(getAppl(), getOptionsTools(), mode);
			// refresh displayed mode panel
			_del.getConfigComponents().values().forEach(p-> p.setVisible(false));
			JComponent component = (JComponent) _del.getConfigComponents().get(mode);
			component.setVisible(true);
			_panel.revalidate();
		});
	}

	@Override
	public void initPanel() {
		createComponent();

		// A new container replaces the one from the previous call, so panels and check box are
		// added again to a fresh layout.
		_panel = new CvtJPanel(new GridBagLayout());
		_panel.setBorder(new EmptyBorder(1,1,1,1));

		_panel.add(_optionComponent, new GBC(0, 0));
		// all modes components must be accessible
		// otherwise default mode value can be in incorrect state
		_del.getConfigComponents().values().forEach(p -> {
			p.setVisible(false);
			_panel.add(p, new GBC(0, 1).setAnchor(17).setFill(1).setWeight(100, 100));
		});
	}

	@Override
	public OptionsToolsInterface getOptionsTools() {
		OptionsToolsInterface opts = super.getOptionsTools();
		// Without item-level options, the application options are used, both to initialize the
		// delegate and to save.
		if (opts == null) {
			opts = Appl.getAppl().getApplOptions();
		}
		return opts;
	}

	@Override
	protected void setComponentValue(Object val) {
		JCheckBox box = (JCheckBox) _optionComponent;
		// Only the specific mode's key checks the box; any other value, null included, selects the
		// empty-default mode and its panel.
		UseMode mode = _specificMode.getOptKey().equals(val) ? _specificMode : _emptyDefaultMode;
		box.setSelected(_specificMode.getOptKey().equals(val));
		_del.initForMode(getAppl(), getOptionsTools(), mode);

		// refresh displayed mode panel
		JComponent component = (JComponent) _del.getConfigComponents().get(mode);
		component.setVisible(true);
		_panel.revalidate();
	}

	@Override
	public Object getComponentValue() {
		JCheckBox box = (JCheckBox) _optionComponent;
		// The stored value is always one of the two modes' option keys.
		return box.isSelected() ? _specificMode.getOptKey() : _emptyDefaultMode.getOptKey();
	}

	@Override
	public void verify() throws DialogException {
		super.verify();
		UseMode mode = ((JCheckBox) _optionComponent).isSelected() ? _specificMode : _emptyDefaultMode;
		_del.verify(getAppl(), mode);
	}

	@Override
	public boolean saveProperty() {
		// After the base save, the mode-specific values are saved through the delegate for the
		// mode the box currently selects; the method reports true.
		super.saveProperty();
		UseMode mode = ((JCheckBox) _optionComponent).isSelected() ? _specificMode : _emptyDefaultMode;
		_del.saveProperty(getOptionsTools(), mode);
		return true;
	}

	/**
	 * Returns ordered use mode<br>
	 * [0] is no value, [1] value is set
	 */
	public static UseMode[] getOrderedUseMode(UseMode[] possibleModes) {
		// Example: for {A, B}, where A has no default options and B has some, the result is {A, B}
		// in either input order. Two modes with empty defaults, two with non-empty defaults, or a
		// length other than 2 give null.
		if (possibleModes.length != 2) {
			return null;
		}
		UseMode[] orderedModes = new UseMode[2];
		for (UseMode mode : possibleModes) {
			if (mode.getDefaultOptions().isEmpty()) {
				if (orderedModes[0] != null) {
					return null;
				}
				orderedModes[0] = mode;
			} else {
				if (orderedModes[1] != null) {
					return null;
				}
				orderedModes[1] = mode;
			}
		}
		return orderedModes;
	}
}
