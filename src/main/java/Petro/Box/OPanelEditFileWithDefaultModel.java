/*
 * Edits the model file of a component through a default checkbox, a path field and a browse
 * button. `_currentFile` holds the user's path, or empty for the default model. `setCurrentFile`
 * loads it and `getCurrentFile` reads it back. Each user action (checkbox, Enter in the field,
 * file chosen) ends in `copyFromCtrl`. Subclasses only supply the path of the default model.
 */
package Petro.Box;

import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File of the model (Petri net) of a component: the default model of its kind, or a file of the
 * user. Each change of the choice calls copyFromCtrl.
 */
public abstract class OPanelEditFileWithDefaultModel extends CvtJPanel
{
	protected final JCheckBox _defaultCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_FILE_DEFAULT_MODEL"));
	protected final CvtJTextField _fileCtrl = new CvtJTextField(20);
	private final JButton _browseCtrl = new JButton("...");
	/** The file of the user, empty for the default model */
	private String _currentFile = "";

	public OPanelEditFileWithDefaultModel()
	{
		OPanelEditTab.row(this, 0, "TABLEMODEL_ROTATINGMACHINE_FILE", _defaultCtrl, _fileCtrl, _browseCtrl);
		_defaultCtrl.addActionListener(e -> updateFileCtrl());
		// Pressing Enter in the field commits the typed path.
		_fileCtrl.addActionListener(e -> copyFromCtrl());
		_browseCtrl.addActionListener(e -> {
			// Starts in the folder of the path shown; for an empty text the parent is null and the
			// chooser opens in its default directory.
			JFileChooser chooser = new JFileChooser(new File(getPathFromFileCtrl()).getParentFile());
			chooser.setFileFilter(new FileNameExtensionFilter("Petri12", "jpp"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				_fileCtrl.setText(chooser.getSelectedFile().getPath());
				copyFromCtrl();
			}
		});
	}

	/** @return the file of the default model */
	protected abstract String getDefaultPetriFilePath();

	public void setCurrentFile(String path)
	{
		// Null and blank paths both mean the default model; other paths are trimmed.
		_currentFile = path == null ? "" : path.trim();
		_defaultCtrl.setSelected(_currentFile.isEmpty());
		// When empty, the field displays the default path while `_currentFile` stays empty.
		_fileCtrl.setText(_currentFile.isEmpty() ? getDefaultPetriFilePath() : _currentFile);
	}

	/** @return the file of the user, empty for the default model */
	public String getCurrentFile()
	{
		return _currentFile;
	}

	protected String getPathFromFileCtrl()
	{
		return _fileCtrl.getText().trim();
	}

	/** Shows the default model, or lets the file be chosen, then takes the choice. */
	public void updateFileCtrl()
	{
		boolean byDefault = _defaultCtrl.isSelected();
		_fileCtrl.setEnabled(!byDefault);
		_browseCtrl.setEnabled(!byDefault);
		if (byDefault)
			_fileCtrl.setText(getDefaultPetriFilePath());
		copyFromCtrl();
	}

	/** Takes the file chosen. */
	public void copyFromCtrl()
	{
		// Relies on the enabled state set by `updateFileCtrl`: a disabled field means the default
		// is chosen. `updateFileCtrl` must therefore have run after `setCurrentFile` for this to
		// reflect the checkbox.
		_currentFile = _fileCtrl.isEnabled() ? getPathFromFileCtrl() : "";
	}
}
