/*
 * Table panel for file-based log entries, built on PanelEditLogWithUsers by overriding its hooks
 * for the model, actions, toolbar, popup and enablement. Add, remove, change-file and drop each
 * run a command at once. The command is then recorded in the CmdArray set by setCmdArray or, when
 * there is none, in the document's undo history. The reload actions keep the _cmds value present
 * when createActions runs, while the other actions read _cmds each time they fire.
 */
package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Document;
import Cvt.File.Utils.FileCommonActions;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.File.FileChooserUtility;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PanelEditLogFile extends PanelEditLogWithUsers
{
	// Liste des actions
	private static final String ACTION_RELOAD_ALL      = "reloadAll";
	private static final String ACTION_RELOAD_SEL      = "reloadSel";

	protected static final String ACTION_OPEN_FILE     = "openFile";
	protected static final String ACTION_OPEN_DIR      = "openDir";

	protected static final String ACTION_CHANGE_FILE   = "changeFile";

	private Document _doc;
	private CmdArray _cmds;

	public PanelEditLogFile(Appl appl)
	{
		super(appl, true, false, false);
		
		_icon = ResIcon.getIcon("FILES_16");
		// Kept from construction for the drop handler; the actions fetch the document again each
		// time they run.
		_doc  = appl.getDocument();
	}
	
	public void doCreate()
	{
		super.doCreate();

		MyFileDropHandler dropHandler = new MyFileDropHandler();
		_rootPanel.setTransferHandler(dropHandler);
		getTable().setTransferHandler(dropHandler);
		
	}
	
	public ModelTableLogFile getModelLog()
	{
		// This cast relies on createModelLog building a ModelTableLogFile.
		return((ModelTableLogFile)m_modelLog);
	}

	public void setCmdArray(CmdArray cmds)
	{
		_cmds = cmds;
	}
	
	//Création du model
	protected void createModelLog()
	{
		m_modelLog = new ModelTableLogFile(m_appl);
	}

	// Actions
	protected void createActions()
	{
		super.createActions();

		FileCommonActions actions = new FileCommonActions(m_appl, _rootPanel, getTable());
		
		// The reload actions receive the value _cmds holds now, so a later setCmdArray does not
		// reach them.
		_actionsMap.put(ACTION_RELOAD_ALL, 		actions.createActionReload(true, _cmds));
		_actionsMap.put(ACTION_RELOAD_SEL, 		actions.createActionReload(false, _cmds));
		_actionsMap.put(ACTION_OPEN_FILE, 		actions.createActionOpenFile());
		_actionsMap.put(ACTION_OPEN_DIR, 		actions.createActionOpenDir());
		_actionsMap.put(ACTION_CHANGE_FILE, 	createActionChangeFile());
	}
	
	protected void addMidActions(JToolBar but)
	{
		but.add(createButton(ACTION_RELOAD_ALL));
		but.add(createButton(ACTION_OPEN_FILE));
		but.add(createButton(ACTION_OPEN_DIR));
	};
	
	//  Création du popup.
	protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu)
	{
		if (iPopupMenu != null)
		{
			// These items are added before whatever the base class adds.
			iPopupMenu.add(new JMenuItem(_actionsMap.get(ACTION_RELOAD_SEL)));
			iPopupMenu.add(new JMenuItem(_actionsMap.get(ACTION_OPEN_FILE)));
			iPopupMenu.add(new JMenuItem(_actionsMap.get(ACTION_OPEN_DIR)));
			iPopupMenu.add(new JMenuItem(_actionsMap.get(ACTION_CHANGE_FILE)));
		}

		return(super.fillPopUp(iPopupMenu));
	}
	
	//Définit l'enablement de chaque bouton suivant la sélection
	public void updateActions()
	{
		super.updateActions();
		// Reload needs one or more selected rows, while open and change-file need exactly one;
		// with three rows selected, only reload of the selection is enabled.
		int nbOfRow = getTable().getSelectedRows().length;

		_actionsMap.get(ACTION_RELOAD_SEL).setEnabled(nbOfRow >= 1); // Peut utiliser reload
		_actionsMap.get(ACTION_OPEN_FILE).setEnabled(nbOfRow == 1); // Peut ouvrir un fichier
		_actionsMap.get(ACTION_OPEN_DIR).setEnabled(nbOfRow == 1); // Peut ouvrir un répertoire

		_actionsMap.get(ACTION_CHANGE_FILE).setEnabled(nbOfRow == 1); // Peut changer le fichier du log
	}

	//Définit les actions de chaque bouton
	protected GrifAbstractAction createAddAction()
	{
		return (new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"))
		{
			public void actionPerformed(ActionEvent e)
			{
				Document doc = m_appl.getDocument();
				if (doc == null)
					return;

				CmdCreateLogFile cmd = new CmdCreateLogFile(doc);
				cmd.firstdo();
				
				// Without a CmdArray, the command goes to the document's undo history instead.
				if(_cmds != null)
					_cmds.add(cmd);
				else
					doc.addCommandUndo(cmd);
			}
		});
	}
	
	protected GrifAbstractAction createDelAction()
	{
		return (new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"))
		{
			public void actionPerformed(ActionEvent e)
			{
				Document doc = m_appl.getDocument();
				if (doc == null)
					return;

				List<Logical> logs = getSelectedLogs();

				// Nothing happens unless rows are selected and the user confirms.
				if ((logs.isEmpty() == false) && confirmDelete())
				{		
					// Each deletion runs as soon as it is built and goes into one CmdArray, so the
					// deletions are recorded together.
					CmdArray cmds = new CmdArray(doc);
					for (Logical log : logs)
					{
						CmdLogDataDel cmd = new CmdLogDataDel(doc, doc.getLogicalManager(), log);
						cmd.firstdo();
						cmds.add(cmd);
					}
					
					if(_cmds != null)
						_cmds.addAll(cmds);
					else
						doc.addCommandUndo(cmds);
				}
			}
		});
	}
	
	protected GrifAbstractAction createActionChangeFile()
	{
		return (new GrifAbstractAction("ACTION_CHANGE_FILE", ResIcon.getIcon("FILES_CHANGE_16"))
		{
			public void actionPerformed(ActionEvent e)
			{
				//On récupère le document puis le log de type fichier sélectionné
				Document	doc = m_appl.getDocument();
				if (doc == null)
					return;

				// The cast assumes the selected row is a LogFile; with no selection the action
				// returns early.
				LogFile log = (LogFile)getSelectedLog();
				if (log == null)
					return;

				// Chemin de l'ancien fichier comme emplacement par défaut
				File   oldFile = log.getSrcFile();
				// The old file's path seeds the chooser; a log with no source file opens the
				// chooser with no default.
				String defaultDir = (oldFile == null) ? null : oldFile.getAbsolutePath();
				//On open le chooser de fichier
				File srcFile = FileChooserUtility.chooserOpenFile(_rootPanel, null, defaultDir);
				if (srcFile == null)
					return;

				// A null result means there is nothing to record.
				CmdArray cmds = CmdCreateLogFile.updateFile(log, srcFile);
				if(cmds == null)
					return;

				if(_cmds != null)
					_cmds.addAll(cmds);
				else
					doc.addCommandUndo(cmds);
			}
		});
	}
	
	// Actions non disponibles
	protected GrifAbstractAction createDuplicateAction()
	{
		return(null);
	}

	protected GrifAbstractAction createMultiActionAction()
	{
		return(null);
	}

	protected GrifAbstractAction createFindReplaceAction()
	{
		return(null);
	}

	private class MyFileDropHandler extends FileDropHandler
	{
		protected boolean doCommands(List<File> files)
		{
			// All dropped files go into one command, which is recorded the same way as in the add
			// action.
			CmdCreateLogFile cmd = new CmdCreateLogFile(_doc, files.stream().toArray(File[]::new));
			cmd.firstdo();
			
			if(_cmds != null)
				_cmds.add(cmd);
			else
				_doc.addCommandUndo(cmd);
			
			return (true);
		}
	}
}
