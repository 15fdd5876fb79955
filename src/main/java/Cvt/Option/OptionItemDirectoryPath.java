/*
 * Edits an option holding a directory path: a text field plus a "..." button that opens a
 * directory chooser and writes the chosen absolute path into the field. The stored value is a
 * String, empty for a blank field.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Option holding the path of a directory: a field and a button to choose the directory.
 */
public class OptionItemDirectoryPath extends OptionItem {

	/** True if the field is indented, as a detail of the items above it */
	private final boolean _indent;

	public OptionItemDirectoryPath(String ongletName, int optionType, String labelName, String key, String id, boolean indent) {
		super(ongletName, optionType, labelName, key, id);
		_indent = indent;
	}

	@Override
	public void initPanel() {
		final CvtJTextField field = new CvtJTextField(25);
		_optionComponent = field;
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		JButton choose = new JButton("...");
		choose.addActionListener(e -> {
			// The chooser starts at the directory typed in the field; the listener reads _panel
			// only when clicked, after initPanel has assigned it.
			JFileChooser chooser = new JFileChooser(field.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(_panel) == JFileChooser.APPROVE_OPTION)
				field.setText(chooser.getSelectedFile().getAbsolutePath());
		});
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(0, 0).setInsets(0, _indent ? 20 : 0, 0, 5));
		_panel.add(field, new GBC(1, 0).setAnchor(17).setFill(2).setWeight(100, 0));
		_panel.add(choose, new GBC(2, 0).setAnchor(13).setFill(0).setWeight(0, 0));
	}

	@Override
	public Object getComponentValue() {
		String path = ((CvtJTextField) _optionComponent).getText().trim();
		// A relative path is resolved against the working directory, so "data" becomes its
		// absolute form; a blank field stays empty instead of resolving to the working directory
		// itself.
		return path.isEmpty() ? "" : new File(path).getAbsolutePath();
	}

	@Override
	protected void setComponentValue(Object val) {
		((CvtJTextField) _optionComponent).setText(val == null ? "" : val.toString());
	}
}
