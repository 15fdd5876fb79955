/*
 * Dialog editing a TextPaintConfiguration: font family, size, bold, italic and color, with a label
 * previewing the text in the chosen font. doCreate builds the controls and hooks every one of them
 * to updatePreview. copyToCtrl loads the controls from the configuration set with
 * setConfiguration, and copyFromCtrl stores a clone holding a new font built from the controls.
 * Instances come from createBoxPaintConfig.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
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
 * Dialog editing a text configuration: font, size, style and color.
 */
public class BoxPaintConfig extends BoxDialogEX {

	private TextPaintConfiguration _config;
	private JComboBox<String> _fontCtrl;
	private JSpinner _sizeCtrl;
	private JCheckBox _boldCtrl;
	private JCheckBox _italicCtrl;
	private JButton _colorCtrl;
	/**
	 * Text of the preview label; a new text from setPreviewText shows at the next updatePreview.
	 */
	private String _previewText = "AaBbCc 123";
	private JLabel _previewCtrl;

	protected BoxPaintConfig(Window parent) {
		super(parent);
	}

	public static BoxPaintConfig createBoxPaintConfig(Window parent) {
		return new BoxPaintConfig(parent);
	}

	/**
	 * Text shown in the chosen font.
	 */
	public void setPreviewText(String text) {
		_previewText = text;
	}

	public void setConfiguration(TextPaintConfiguration config) {
		_config = config;
	}

	public TextPaintConfiguration getConfiguration() {
		return _config;
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_TEXT_CONFIG"));
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		// Offers every font family of the local graphics environment.
		_fontCtrl = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// Size starts at 10 and ranges from 4 to 96 points.
		_sizeCtrl = new JSpinner(new SpinnerNumberModel(10, 4, 96, 1));
		_boldCtrl = new JCheckBox(ResCvt.getString("GLOBAL_BOLD"));
		_italicCtrl = new JCheckBox(ResCvt.getString("GLOBAL_ITALIC"));
		_colorCtrl = BoxShapePaintConfig.createColorButton("GLOBAL_COLOR");
		panel.add(new JLabel(ResCvt.getString("GLOBAL_FONT")));
		panel.add(_fontCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_SIZE")));
		panel.add(_sizeCtrl);
		panel.add(_boldCtrl);
		panel.add(_italicCtrl);
		panel.add(new JLabel(ResCvt.getString("GLOBAL_COLOR")));
		panel.add(_colorCtrl);
		_previewCtrl = new JLabel();
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.add(panel, BorderLayout.CENTER);
		content.add(_previewCtrl, BorderLayout.SOUTH);
		_fontCtrl.addActionListener(e -> updatePreview());
		_sizeCtrl.addChangeListener(e -> updatePreview());
		_boldCtrl.addActionListener(e -> updatePreview());
		_italicCtrl.addActionListener(e -> updatePreview());
		// The color button changes its background when a color is chosen, and setBackground fires
		// a 'background' property change, so the preview follows the color too.
		_colorCtrl.addPropertyChangeListener("background", e -> updatePreview());
		classicInit(content);
	}

	/** @return the font chosen */
	private Font getChosenFont() {
		// Combines the style flags: both boxes checked give Font.BOLD | Font.ITALIC, and neither
		// gives plain (0).
		int style = (_boldCtrl.isSelected() ? Font.BOLD : 0) | (_italicCtrl.isSelected() ? Font.ITALIC : 0);
		// The font is rebuilt from family, style and size alone, so other attributes of the
		// configured font are not carried into the result.
		return new Font((String) _fontCtrl.getSelectedItem(), style, (Integer) _sizeCtrl.getValue());
	}

	private void updatePreview() {
		// Called by every control listener and at the end of copyToCtrl; the swatch color becomes
		// the text color.
		_previewCtrl.setText(_previewText);
		_previewCtrl.setFont(getChosenFont());
		_previewCtrl.setForeground(_colorCtrl.getBackground());
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// Only the family, size, bold and italic of the configured font are loaded into the
		// controls.
		Font font = _config.getFont();
		_fontCtrl.setSelectedItem(font.getFamily());
		_sizeCtrl.setValue(font.getSize());
		_boldCtrl.setSelected(font.isBold());
		_italicCtrl.setSelected(font.isItalic());
		_colorCtrl.setBackground(_config.getColor());
		// Refreshes the preview explicitly, because the setters above may leave every control
		// unchanged and then fire no listener.
		updatePreview();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Edits a copy so the object passed to setConfiguration stays unchanged.
		_config = _config.clone();
		_config.setFont(getChosenFont());
		_config.setColor(_colorCtrl.getBackground());
	}
}
