/*
 * A dialog panel that edits the options of a CSV database, held in a Properties object. The
 * constructor fills properties with the defaults, doCreate builds the controls, copyToCtrl shows
 * properties in them, and copyFromCtrl checks a copy read from the controls. Only a copy that
 * passes replaces properties, so a failed check leaves it unchanged. The caller may hide the file
 * row and the Test button; a hidden file row also turns off the check that the file exists.
 */
package Plugins.DBCst.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the options of a CSV database (see DBPluginOptionsCreator): its identifier, its file,
 * the separator of the cells and whether a title line comes first. Test reads the file.
 */
public class ConnCSVPanel extends BoxDialogEXPanel {
	/** The options edited, written back when the box is validated. */
	public Properties properties;

	/**
	 * Fixed at construction, it decides both whether the identifier row is laid out and whether an
	 * empty identifier is rejected.
	 */
	private final boolean _withIdentifier;
	/**
	 * The controls are created in doCreate, so doCreate must run before copyToCtrl, copyFromCtrl
	 * or test.
	 */
	private CvtJTextField _identifierCtrl;
	private CvtJTextField _fileCtrl;
	private CvtJTextField _separatorCtrl;
	private JCheckBox _headerCtrl;
	/** Made with the panel: its caller may hide them before the box is built */
	private final JPanel _filePanel = new CvtJPanel();
	private final JButton _testBtn = new JButton();

	/**
	 * @param identifier the identifier proposed for the database, null to keep the options' one
	 * @param withIdentifier whether the identifier is asked
	 */
	public ConnCSVPanel(String identifier, boolean withIdentifier) {
		_withIdentifier = withIdentifier;
		// Starting from the defaults keeps the keys the panel never shows through readCtrl's copy.
		properties = DBPluginOptionsCreator.createCSVDefaultOptions();
		if (identifier != null)
			properties.setProperty(DBPluginOptionsCreator.PROP_IDENTIFIER, identifier);
	}

	public void setFilePanelVisible(boolean visible) {
		_filePanel.setVisible(visible);
	}

	public void setTestBtnVisible(boolean visible) {
		_testBtn.setVisible(visible);
	}

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_PLUGIN_CSV_TITLE");
	}

	@Override
	public void doCreate() {
		_identifierCtrl = new CvtJTextField(20);
		_fileCtrl = new CvtJTextField(30);
		_separatorCtrl = new CvtJTextField(3);
		_headerCtrl = new JCheckBox(ResDBPlugin.getString("DB_PLUGIN_CSV_HEADER"));
		JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			// A null result from the chooser leaves the field unchanged; otherwise its absolute
			// path is copied into the field.
			File file = FileChooserUtility.chooserOpenFile(this, "csv", null);
			if (file != null)
				_fileCtrl.setText(file.getAbsolutePath());
		});
		_testBtn.setText(ResDBPlugin.getString("DB_PLUGIN_CSV_TEST"));
		_testBtn.addActionListener(e -> test());
		_filePanel.add(new JLabel(ResCvt.getString("GLOBAL_FILE")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		_filePanel.add(_fileCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		_filePanel.add(browse, new GBC(2, 0).setInsets(2));
		// The identifier control is created and filled even when it is not laid out, so readCtrl
		// can always read it.
		if (_withIdentifier) {
			add(new JLabel(ResDBPlugin.getString("DB_PLUGIN_DATABASE")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
			add(_identifierCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		}
		// Grid rows 0 to 4 are fixed; row 0 stays empty when the identifier is not asked.
		add(_filePanel, new GBC(0, 1, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(new JLabel(ResDBPlugin.getString("DB_PLUGIN_CSV_SEPARATOR")), new GBC(0, 2).setAnchor(GBC.WEST).setInsets(5));
		add(_separatorCtrl, new GBC(1, 2).setAnchor(GBC.WEST).setInsets(5));
		add(_headerCtrl, new GBC(0, 3, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		add(_testBtn, new GBC(0, 4, 2, 1).setAnchor(GBC.EAST).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
		_identifierCtrl.setText(properties.getProperty(DBPluginOptionsCreator.PROP_IDENTIFIER));
		_fileCtrl.setText(properties.getProperty(DBPluginOptionsCreator.PROP_FILE));
		_separatorCtrl.setText(properties.getProperty(DBPluginOptionsCreator.PROP_SEPARATOR));
		// parseBoolean shows a missing or non-"true" header property as unchecked.
		_headerCtrl.setSelected(Boolean.parseBoolean(properties.getProperty(DBPluginOptionsCreator.PROP_HEADER)));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		Properties props = readCtrl();
		// An identifier of only spaces is empty after readCtrl's trim, so it is rejected too.
		if (_withIdentifier && props.getProperty(DBPluginOptionsCreator.PROP_IDENTIFIER).isEmpty())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _identifierCtrl);
		// The file is checked only while its row is visible, so a caller that hides the row
		// accepts any file text.
		if (_filePanel.isVisible() && !new File(props.getProperty(DBPluginOptionsCreator.PROP_FILE)).isFile())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _fileCtrl);
		// The separator is not trimmed, so a single space is accepted while an empty field is
		// refused.
		if (props.getProperty(DBPluginOptionsCreator.PROP_SEPARATOR).isEmpty())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _separatorCtrl);
		properties = props;
	}

	private Properties readCtrl() {
		Properties props = new Properties();
		// Copying the current options first keeps the keys the controls don't cover, and
		// properties itself stays untouched.
		props.putAll(properties);
		props.setProperty(DBPluginOptionsCreator.PROP_IDENTIFIER, _identifierCtrl.getText().trim());
		props.setProperty(DBPluginOptionsCreator.PROP_FILE, _fileCtrl.getText().trim());
		props.setProperty(DBPluginOptionsCreator.PROP_SEPARATOR, _separatorCtrl.getText());
		props.setProperty(DBPluginOptionsCreator.PROP_HEADER, String.valueOf(_headerCtrl.isSelected()));
		return props;
	}

	/** Reads the file with the options shown and tells how many records it holds. */
	private void test() {
		try {
			// Reads the controls as they stand, unchecked. RuntimeException is caught along with
			// IOException, so any failure while reading ends in an error dialog instead of
			// propagating.
			int count = DBPluginOptionsCreator.readCSVFile(readCtrl()).size();
			CvtOptionPane.showMessageDialog(this, ResDBPlugin.msgFormat("DB_PLUGIN_CSV_TEST_OK", count));
		}
		catch (IOException | RuntimeException e) {
			CvtOptionPane.showErrorDialog(this, e.getMessage());
		}
	}
}
