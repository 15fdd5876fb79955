/*
 * Exports the rows of the edit panel's table model to a CSV file. It first checks that the model
 * can be exported and has rows. It then takes the destination from the constructor or from a save
 * dialog, lets the user edit the CSV options in a modal dialog, writes the file and opens it. An
 * IOException is shown in a message dialog, and the command cannot be undone.
 */
package Plugins.DBCst.Cmd;

import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.BDDExportableTableModel;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Plugins.DBCst.Box.ConnCSVPanel;
import Plugins.DBCst.DBPluginOptionsCreator;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class DBCmdSaveAsCSVDatabase extends Command {

	private final PanelEditLog  _panelEdit;
	/**
	 * Null until it is given or chosen; once set it is kept, so a later call to firstdo reuses it
	 * without asking again.
	 */
	private File _destFile;

	//#############################################
	/** Constructeur avec demande d'un nom de fichier CSV . */
	//#############################################
	public DBCmdSaveAsCSVDatabase(Document doc, PanelEditLog panelEdit) {
		super(doc);
		_panelEdit = panelEdit;
	}
	public DBCmdSaveAsCSVDatabase(Document doc, PanelEditLog panelEdit, File destFile) {
		this(doc, panelEdit);
		_destFile = destFile;
	}

	//#############################################
	//#
	//#############################################
   @Override
   public void firstdo() {

      ModelTableLogDocListener model = _panelEdit.getModel();
      // A model that cannot export, or has no rows, gives only a beep and nothing is written.
      if (! (model instanceof BDDExportableTableModel)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
      BDDExportableTableModel bddModel = (BDDExportableTableModel)model;
      if (model.getRowCount() == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Selectionne un fichier par une 'boite' "Fichier a sauvegarder"
		if (_destFile == null) {
			_destFile = FileChooserUtility.chooserSaveAsFile(_panelEdit.getTable(), "csv", null);
		}
		// The user cancelled the file chooser.
		if (_destFile == null) {
			return;
		}
		// Edititer les options
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		ConnCSVPanel panel = new ConnCSVPanel(null, false);
		panel.properties = props;
		// The file panel and test button are hidden because the destination file is already fixed.
		panel.setFilePanelVisible(false);
		panel.setTestBtnVisible(false);
		ApplFrame frame = getDoc().getAppl().getFrame();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(frame, panel);
		// Cancelling the options dialog ends the command without writing.
		if (!box.DoModal()) {
			return;
		}
		props = panel.properties;
		// Applied after the dialog, so the options always point at the chosen destination.
		DBPluginOptionsCreator.changeCSVFile(props, _destFile);

		// Tenter de sauvegarder le fichier
		try {
			DBPluginOptionsCreator.exportToCSVFile(frame, bddModel, props, _destFile);
		} catch (IOException ex) {
			StringBuilder sb = new StringBuilder(128);
			sb.append(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
			sb.append("\nMess : ");
			sb.append(ex.getMessage());
			CvtOptionPane.showMessageDialog(_panelEdit.getTable(), sb.toString(), ResCvt.getString("GLOBAL_ERROR"), 0);
		}

		// Ouvrir le fichier exporte
		FileUtility.open(_destFile);

	}
	@Override
   public void undo() {
	}
	@Override
	public void redo() {
	}
	@Override
	public boolean isUndoable() {
		// undo and redo are empty because the command is declared not undoable.
		return false;
	}

}
