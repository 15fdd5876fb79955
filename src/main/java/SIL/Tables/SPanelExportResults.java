/*
 * Dialog panel with three lines, each a label or checkbox, a text field and a "..." browse button:
 * the source folder, the destination XLSX file and an optional reference file. The browse buttons
 * only write the chosen path into their field, so a path may also be typed. copyFromCtrl checks
 * the typed values when the box is validated, and the caller reads them back through the getters.
 */
package SIL.Tables;

import Cvt.Box.BoxDialogEXPanel;

import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.GBC;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Choice of the folder of the SIL documents to compute, of the XLSX file of their results, and of
 * a reference results file to compare them with.
 */
public class SPanelExportResults extends BoxDialogEXPanel {

	/**
	 * Every field holds a path as typed or browsed; nothing is stored in any other place.
	 */
	private final JTextField _source = new JTextField(30);
	private final JTextField _dest = new JTextField(30);
	private final JCheckBox _compare = new JCheckBox(ResSIL.getString("EXPORT_FROM_FILE_COMPARE"));
	private final JTextField _srcCompare = new JTextField(30);

	@Override
	public void doCreate() {
		// Grid row; it moves down after each full line, so the three lines stack in rows 0, 1 and
		// 2.
		int y = 0;
		add(new JLabel(ResSIL.getString("EXPORT_FROM_FILE_SOURCE")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_source, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		// The source is chosen as a folder, with no extension filter.
		add(browse(_source, true, null), new GBC(2, y++).setInsets(2));
		add(new JLabel(ResSIL.getString("EXPORT_FROM_FILE_DEST")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_dest, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		// Passing an extension opens a save dialog, so the destination may be a file that does not
		// exist yet.
		add(browse(_dest, false, "xlsx"), new GBC(2, y++).setInsets(2));
		add(_compare, new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_srcCompare, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		// Null extension with folder false opens a file dialog filtered on ".xlsx" instead.
		add(browse(_srcCompare, false, null), new GBC(2, y).setInsets(2));
		// Keeps the reference field enabled only while the box is ticked; copyToCtrl sets the same
		// state when the box opens.
		_compare.addActionListener(e -> _srcCompare.setEnabled(_compare.isSelected()));
	}

	private JButton browse(JTextField field, boolean folder, String extension) {
		JButton button = new JButton("...");
		button.addActionListener(e -> {
			File file;
			if (folder) {
				// The dialog starts from the path already in the field.
				JFileChooser chooser = new JFileChooser(field.getText());
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// A cancelled dialog gives null, so the field is left unchanged.
				file = chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
			}
			else if (extension != null)
				file = FileChooserUtility.chooserSaveAsFile(this, extension, field.getText());
			else
				file = FileChooserUtility.chooserOpenFile(this, ".xlsx", field.getText());
			if (file != null)
				field.setText(file.getAbsolutePath());
		});
		return button;
	}

	@Override
	public void copyToCtrl() {
		_srcCompare.setEnabled(_compare.isSelected());
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// The source must be an existing directory; a blank or missing path fails here and the
		// error points to the source field.
		if (!new File(getSource()).isDirectory())
			throw new DialogException(ResSIL.getString("EXPORT_FROM_FILE_ERROR_SOURCE"), _source);
		// The destination only has to be non-blank, since the file may be created later.
		if (getDest().trim().isEmpty())
			throw new DialogException(ResSIL.getString("EXPORT_FROM_FILE_ERROR_DEST"), _dest);
	}

	@Override
	public String getTitle() {
		return ResSIL.getString("MENU_FILE_GENERATE_REPORT_FROM_FILE");
	}

	/** @return the folder of the documents */
	public String getSource() {
		return _source.getText();
	}

	/** @return the results file */
	public String getDest() {
		return _dest.getText();
	}

	/** @return the reference results file */
	public String getSrcCompare() {
		return _srcCompare.getText();
	}

	/** @return true to compare the results with the reference file */
	public boolean getCompare() {
		return _compare.isSelected();
	}
}
