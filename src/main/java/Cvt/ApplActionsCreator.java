/*
 * Registers the framework's menu actions in a shared GrifActionMap, each under a string key, as
 * anonymous subclasses whose actionPerformed hands the work to the Appl held by the creator. Plain
 * GrifAbstractAction subclasses override actionPerformed(ActionEvent), while DocGrifAbstractAction
 * subclasses override a variant that also receives a Document. Some actions override getHelpId to
 * point at a help topic. createApplActions registers the file, edit, view, tools and help groups.
 * createActionMenuToolsGraphicsRmk must be called separately; its remark dimension actions pass
 * through run, so each command is applied once and then recorded for undo.
 */
package Cvt;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Box.BoxAbout;
import Cvt.Box.DocInfo.GeneralInfoBox;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdEditRmkDimensionAutoMax;
import Cvt.Cmd.Command;
import Cvt.Export.Img.EMFFreeHepExport;
import Cvt.Help.CvtHelpAction;
import Cvt.Help.CvtHelpID;
import Cvt.Launcher.GRIFLicenceConfigPanelAction;
import Cvt.Res.ResIcon;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Creates the actions of the framework in the action map of an application: documents, undo,
 * view, options, help, and the dimensions of the remarks.
 */
public class ApplActionsCreator {

	/**
	 * Application that every anonymous action calls back into through the enclosing instance.
	 */
	private final Appl _appl;

	/**
	 * Map that receives every action; the string keys given to addAction are the names the actions
	 * are registered under.
	 */
	private final GrifActionMap _actionMap;

	public ApplActionsCreator(Appl appl, GrifActionMap actionMap) {
		_appl = appl;
		_actionMap = actionMap;
	}

	/** Creates the actions of the menus of the framework. */
	public void createApplActions() {
		// Each group adds to the same map; the remark dimension actions are not included here and
		// need their own call.
		createActionsFile();
		createActionsEdit();
		createActionsView();
		createActionsTools();
		createActionsHelp();
	}

	private void createActionsFile() {
		// Built from a menu text key, an icon and a shortcut string; KeyStroke.getKeyStroke
		// returns null for a string it cannot parse, which would leave the action without a
		// shortcut.
		_actionMap.addAction("new", new GrifAbstractAction("MENU_FILE_NEW", ResIcon.getIcon("NEW"), KeyStroke.getKeyStroke("ctrl N")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.selectedNew();
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.ENREGISTRER;
			}
		});
		_actionMap.addAction("open", new GrifAbstractAction("MENU_FILE_OPEN", ResIcon.getIcon("OPEN"), KeyStroke.getKeyStroke("ctrl O")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.selectedOpen();
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.ENREGISTRER;
			}
		});
		// The Document argument goes unused here: saving is left to the application's
		// selectedSave.
		_actionMap.addAction("save", new DocGrifAbstractAction("MENU_FILE_SAVE", ResIcon.getIcon("SAVE"), KeyStroke.getKeyStroke("ctrl S")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				_appl.selectedSave();
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.ENREGISTRER;
			}
		});
		_actionMap.addAction("saveAs", new DocGrifAbstractAction("MENU_FILE_SAVE_AS") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				_appl.selectedSaveAs();
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.ENREGISTRER;
			}
		});
		// A null icon gives a menu entry without an image that still has the ctrl W shortcut.
		_actionMap.addAction("close", new DocGrifAbstractAction("MENU_FILE_CLOSE", null, KeyStroke.getKeyStroke("ctrl W")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				_appl.selectedClose();
			}
		});
		_actionMap.addAction("docProperties", new DocGrifAbstractAction("MENU_FILE_PROPERTIES_DOC") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				editProperties(doc);
			}
		});
		_actionMap.addAction("statistics", new DocGrifAbstractAction("MENU_FILE_STATISTICS") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The dialog shows the file name on the first line and the document's statistics
				// below it.
				CvtOptionPane.showMessageDialog(_appl.getFrame(), doc.getFileName() + "\n" + doc.getStatistics());
			}
		});
		_actionMap.addAction("exportEMF", new DocGrifAbstractAction("MENU_FILE_EXPORT_EMF") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// A new exporter is built on every invocation, so no export state carries over
				// between runs.
				new EMFFreeHepExport(doc).export(_appl.getFrame());
			}
		});
		_actionMap.addAction("exit", new GrifAbstractAction("MENU_FILE_EXIT", null, KeyStroke.getKeyStroke("ctrl Q")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.exit();
			}
		});
	}

	/** Edits the general information of the document. */
	private void editProperties(Document doc) {
		GenInfo info = doc.getGenInfo();
		GeneralInfoBox box = new GeneralInfoBox(_appl.getFrame());
		// A document with no file yet, for example one that has never been saved, shows its file
		// name instead of an absolute path.
		box.file = doc.getFile() == null ? doc.getFileName() : doc.getFile().getAbsolutePath();
		box.name = info._name;
		box.version = info._version;
		box.pid = info._pid;
		box.date = info._date;
		box.author = info._author;
		box.comment = info._comment;
		// The modifications and images are handed to the box but are not copied back below; only
		// the six text fields are written to the document.
		box.modifs = info.getModifs();
		box._imageList = info.getImages();
		// When DoModal returns false, the GenInfo stays untouched and the document is not flagged
		// as modified.
		if (!box.DoModal())
			return;
		info._name = box.name;
		info._version = box.version;
		info._pid = box.pid;
		info._date = box.date;
		info._author = box.author;
		info._comment = box.comment;
		// Set whenever the box is confirmed, even if no field changed, because the values are
		// copied back without being compared.
		doc.setModified(true);
	}

	private void createActionsEdit() {
		_actionMap.addAction("undo", new DocGrifAbstractAction("MENU_EDIT_UNDO", ResIcon.getIcon("UNDO"), KeyStroke.getKeyStroke("ctrl Z")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.undo();
				// Every view is refreshed, since the undone command may have changed data shown
				// anywhere.
				_appl.updateAllView();
			}
		});
		_actionMap.addAction("redo", new DocGrifAbstractAction("MENU_EDIT_REDO", ResIcon.getIcon("REDO"), KeyStroke.getKeyStroke("ctrl Y")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.redo();
				_appl.updateAllView();
			}
		});
	}

	private void createActionsView() {
		_actionMap.addAction("previousDoc", new GrifAbstractAction("MENU_VIEW_PREVIOUS_DOC", null, KeyStroke.getKeyStroke("ctrl PAGE_UP")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// false steps to the previous document and true, in nextDoc, steps to the next
				// one.
				_appl.getCurrentDocs().selectedNavigateDoc(false);
			}
		});
		_actionMap.addAction("nextDoc", new GrifAbstractAction("MENU_VIEW_NEXT_DOC", null, KeyStroke.getKeyStroke("ctrl PAGE_DOWN")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.getCurrentDocs().selectedNavigateDoc(true);
			}
		});
		_actionMap.addAction("allData", new GrifAbstractAction("MENU_VIEW_ALL_DATA", ResIcon.getIcon("TABLE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.displayFrame("DLG_ALL_DATA");
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.RESEAU_TABLEAU;
			}
		});
	}

	private void createActionsTools() {
		_actionMap.addAction("options", new GrifAbstractAction("MENU_TOOLS_OPTIONS", ResIcon.getIcon("OPTIONS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				_appl.editOptions();
			}

			@Override
			public String getHelpId() {
				return CvtHelpID.OPTIONS;
			}
		});
	}

	private void createActionsHelp() {
		_actionMap.addAction("help", new CvtHelpAction(null));
		_actionMap.addAction("licence", new GrifAbstractAction("MENU_HELP_LICENSE_CONF") {
			@Override
			public void actionPerformed(ActionEvent e) {
				GRIFLicenceConfigPanelAction.changeConfigRestart(_appl, false);
			}
		});
		_actionMap.addAction("about", new GrifAbstractAction("MENU_HELP_ABOUT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				new BoxAbout(_appl.getFrame(), _appl.getID()).setVisible(true);
			}
		});
	}

	/**
	 * Creates the actions setting the dimensions of the remarks of the selected graphs.
	 */
	public void createActionMenuToolsGraphicsRmk() {
		_actionMap.addAction("rmkDimension", new DocGrifAbstractAction("MENU_EDIT_RMK_DIMENSION") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// A new command bound to the current document is created on each invocation.
				run(doc, new CmdEditRmkDimension(doc));
			}
		});
		_actionMap.addAction("rmkDimensionAuto", new DocGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_AUTO") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				run(doc, new CmdEditRmkDimensionAuto(doc));
			}
		});
		_actionMap.addAction("rmkDimensionAutoMax", new DocGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_AUTO_MAX") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				run(doc, new CmdEditRmkDimensionAutoMax(doc));
			}
		});
	}

	/** Runs a command and records it in the history of the document. */
	private static void run(Document doc, Command cmd) {
		// firstdo runs before the command enters the history, so the history only holds commands
		// that have already been applied. If firstdo throws, nothing is recorded.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}
}
