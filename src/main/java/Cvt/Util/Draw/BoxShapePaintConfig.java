/*
 * Dialog editing a ShapePaintConfiguration: background color with a transparent option, border
 * color, border width and rounded corners, which setCanUseRoundRect can turn off. setConfiguration
 * stores a copy, copyToCtrl loads it into the controls built by doCreate, and copyFromCtrl writes
 * the controls into a fresh clone read back with getConfiguration. createColorButton is also used
 * by the line and text dialogs.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog editing a shape configuration.
 */
public class BoxShapePaintConfig extends BoxDialogEX {

	/**
	 * Starts as a default configuration, so the controls can be loaded even without
	 * setConfiguration.
	 */
	private ShapePaintConfiguration _config = new ShapePaintConfiguration();
	/**
	 * When false, the rounded box is disabled and copyFromCtrl always stores square corners; it
	 * must be set before the controls are loaded.
	 */
	private boolean _canUseRoundRect = true;
	private JButton _backgroundCtrl;
	private JCheckBox _noBackgroundCtrl;
	private JButton _borderCtrl;
	private JSpinner _widthCtrl;
	private JCheckBox _roundCtrl;

	public BoxShapePaintConfig(Window parent) {
		super(parent);
	}

	public void setConfiguration(ShapePaintConfiguration config) {
		_config = config.clone();
	}

	public ShapePaintConfiguration getConfiguration() {
		return _config;
	}

	public void setCanUseRoundRect(boolean canUseRoundRect) {
		_canUseRoundRect = canUseRoundRect;
	}

	/**
	 * Button showing a color and choosing another one.
	 */
	static JButton createColorButton(final String titleKey) {
		// The button's background is the color it shows and holds; a click opens a color chooser
		// started on that color, and cancelling returns null, which keeps the color.
		final JButton but = new JButton("   ");
		but.addActionListener(e -> {
			Color color = JColorChooser.showDialog(but, ResCvt.getString(titleKey), but.getBackground());
			if (color != null)
				but.setBackground(color);
		});
		return but;
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_SHAPE_CONFIG"));
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		_backgroundCtrl = createColorButton("GLOBAL_BACKGROUND_COLOR");
		_noBackgroundCtrl = new JCheckBox(ResCvt.getString("GLOBAL_TRANSPARENT"));
		_borderCtrl = createColorButton("GLOBAL_BORDER_COLOR");
		// Width starts at 1 and ranges from 0 to 20 pixels.
		_widthCtrl = new JSpinner(new SpinnerNumberModel(1, 0, 20, 1));
		_roundCtrl = new JCheckBox(ResCvt.getString("GLOBAL_ROUNDED"));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_BACKGROUND_COLOR")));
		panel.add(_backgroundCtrl);
		// Empty labels fill the left grid cell so each check box sits in the right column.
		panel.add(new JLabel());
		panel.add(_noBackgroundCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_BORDER_COLOR")));
		panel.add(_borderCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_WIDTH")));
		panel.add(_widthCtrl);
		panel.add(new JLabel());
		panel.add(_roundCtrl);
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// A null background means transparent: the box is checked and the swatch shows white,
		// which becomes the color if the user unchecks it.
		_noBackgroundCtrl.setSelected(_config.getBackgroundColor() == null);
		_backgroundCtrl.setBackground(_config.getBackgroundColor() == null ? Color.WHITE : _config.getBackgroundColor());
		// A null border shows black, and since copyFromCtrl always stores the swatch color, saving
		// turns a null border into black.
		_borderCtrl.setBackground(_config.getBorderColor() == null ? Color.BLACK : _config.getBorderColor());
		_widthCtrl.setValue(_config.getBorderWidth());
		_roundCtrl.setSelected(_config.getRoundedRect());
		_roundCtrl.setEnabled(_canUseRoundRect);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_config = _config.clone();
		// The transparent box wins over the swatch: when it is checked, null is stored.
		_config.setBackgroundColor(_noBackgroundCtrl.isSelected() ? null : _backgroundCtrl.getBackground());
		_config.setBorderColor(_borderCtrl.getBackground());
		_config.setBorderWidth((Integer) _widthCtrl.getValue());
		// Rounded corners are stored only when they are both allowed and checked.
		_config.setRoundedRect(_canUseRoundRect && _roundCtrl.isSelected());
	}
}
