/*
 * Dialog editing a LinePaintConfiguration. doCreate builds the color button, the style combo, the
 * width spinner and the two arrow check boxes. copyToCtrl loads these controls from the
 * configuration given to setConfiguration, and copyFromCtrl writes them into a clone that
 * getConfiguration then returns. The configuration must be set before the controls are filled, and
 * the object passed in is never changed by this dialog.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog editing a line configuration.
 */
public class BoxLinePaintConfig extends BoxDialogEX {

	/**
	 * Configuration shown; copyFromCtrl replaces it with an edited clone, so callers read the
	 * result back through getConfiguration.
	 */
	private LinePaintConfiguration _config;
	private JButton _colorCtrl;
	private JComboBox<String> _styleCtrl;
	private JSpinner _widthCtrl;
	private JCheckBox _arrowStartCtrl;
	private JCheckBox _arrowEndCtrl;

	public BoxLinePaintConfig(Window parent) {
		super(parent);
	}

	public void setConfiguration(LinePaintConfiguration config) {
		_config = config;
	}

	public LinePaintConfiguration getConfiguration() {
		return _config;
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_LINE_CONFIG"));
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		_colorCtrl = BoxShapePaintConfig.createColorButton("GLOBAL_COLOR");
		// Entries follow the style codes 0 plain, 1 dashed, 2 dotted, so the selected index is
		// stored directly as the style.
		_styleCtrl = new JComboBox<String>(new String[] { ResCvt.getString("GLOBAL_LINE_PLAIN"), ResCvt.getString("GLOBAL_LINE_DASHED"),
				ResCvt.getString("GLOBAL_LINE_DOTTED") });
		// Width starts at 1 and ranges from 1 to 20 pixels in steps of 1.
		_widthCtrl = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
		_arrowStartCtrl = new JCheckBox(ResCvt.getString("GLOBAL_ARROW_START"));
		_arrowEndCtrl = new JCheckBox(ResCvt.getString("GLOBAL_ARROW_END"));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_COLOR")));
		panel.add(_colorCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_STYLE")));
		panel.add(_styleCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_WIDTH")));
		panel.add(_widthCtrl);
		panel.add(_arrowStartCtrl);
		panel.add(_arrowEndCtrl);
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_colorCtrl.setBackground(_config.getColor());
		// Clamps the style into the three combo entries: a stored 5 selects index 2 and -1 selects
		// index 0.
		_styleCtrl.setSelectedIndex(Math.max(0, Math.min(2, _config.getStyle())));
		// Widths below 1, such as 0, are shown as 1, the spinner's minimum.
		_widthCtrl.setValue(Math.max(1, _config.getWidth()));
		_arrowStartCtrl.setSelected(_config.isArrowAtStart());
		_arrowEndCtrl.setSelected(_config.isArrowAtEnd());
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Works on a copy so the object passed to setConfiguration stays as it was; the arrow head
		// length and width, which have no control here, are carried over by the clone.
		_config = _config.clone();
		_config.setColor(_colorCtrl.getBackground());
		_config.setStyle(_styleCtrl.getSelectedIndex());
		_config.setWidth((Integer) _widthCtrl.getValue());
		_config.setArrowAtStart(_arrowStartCtrl.isSelected());
		_config.setArrowAtEnd(_arrowEndCtrl.isSelected());
	}
}
