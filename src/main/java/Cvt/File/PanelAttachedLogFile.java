/*
 * Swing panel that edits a list of Logical entries shown as file rows in a table, on behalf of one
 * Logical being edited. copyToCtrl loads the list into ModelTableAttachedLogFile, and copyFromCtrl
 * reads it back; in between, toolbar actions, the Delete key and file drops change the table.
 * Actions that create log files run a CmdCreateLogFile and record it in the CmdArray given to
 * init, which onCancel undoes. Removing rows and picking entries from the document only change the
 * table. init must come before any action that reaches _logical or _cmds.
 */
package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.Utils.FileCommonActions;
import Cvt.File.Utils.FilePathCellRender;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class PanelAttachedLogFile extends CvtJXTablePanel
{
	private Appl					_appl;
	private Logical					_logical;
	/**
	 * Commands run while the panel is open are recorded here, and onCancel undoes them, so log
	 * files created during a cancelled session are rolled back.
	 */
	private CmdArray 				_cmds;
	
	private JPanel               	_rootPanel;
	
	private JPanel               	_buts;
	private JToolBar               	_butsToolBar;
	
	private ModelTableAttachedLogFile _modelLog;
	/**
	 * Set by setLogicals and replaced by copyFromCtrl with the table content; copyToCtrl loads it
	 * into the model.
	 */
	private List<Logical>			_listLogs;
	
	// Liste des actions
	private final Map<String, GrifAbstractAction> _actionsMap;
	// Les String identifiants de l'action
	private static final String ACTION_OPEN_FILE			= "openFile";
	private static final String	ACTION_OPEN_DIR				= "openDir";
	private static final String	ACTION_ADD_FROM_LOGFILES	= "ACTION_ADD_FROM_LOGFILES";
	private static final String	ACTION_ADD_FROM_FILES		= "ACTION_ADD_FROM_FILES";
	private static final String ACTION_REMOVE				= "ACTION_REMOVE";
	
	public PanelAttachedLogFile(Appl appl)
	{
		_appl		= appl;
		_actionsMap = new HashMap<String, GrifAbstractAction>();
	}

	/**
	 * Must be called before the actions fire: the add actions read _logical's document, and the
	 * repertory and drop actions record into cmds.
	 */
	public void init(Logical log, CmdArray cmds)
	{
		_logical	= log;
		_cmds		= cmds;
	}
	
	public CmdArray getCmds()
	{
		return(_cmds);
	}
	
	public List<Logical> getLogicals()
	{
		return(_listLogs);
	}
	
	public void setLogicals(List<Logical> logs)
	{
		_listLogs 	= logs;
	}
	
	/**
	 * Order matters: createTable sets the table that setTableListener and createLayout use, and
	 * createLayout fills _actionsMap through addActions, which updateActions reads, so
	 * updateActions must come last.
	 */
	@Override
	public void doCreate()
	{
		createTable();
		setTableListener();

		createLayout();
		super.doCreate();

		// One handler on both the root panel and the table lets files be dropped on either.
		MyFileDropHandler dropHandler = new MyFileDropHandler();
		_rootPanel.setTransferHandler(dropHandler);
		getTable().setTransferHandler(dropHandler);

		updateActions();
		
		refreshUI();
	}

	@Override
	public void copyToCtrl()
	{
		// Clearing first makes the model hold exactly _listLogs rather than a merge with earlier
		// rows.
		getTableModel().clear();
		getTableModel().setLogicals(_listLogs);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		_listLogs 	= getTableModel().getLogicals();
	}

	@Override
	protected boolean withInfoBottom()
	{
		return(false);
	}

	@Override
	public String getJavaHelpID()
	{
		return("Aide.AttachFile");
	}

	@Override
	public void onClosing()
	{
		// Vide
	}

	@Override
	public void onCancel()
	{
		// Undoes the commands recorded in _cmds during the session, such as log files created by
		// the repertory action or by a drop.
		_cmds.undo();
	}

	private void createTable()
	{
		_modelLog					= new ModelTableAttachedLogFile();

		CvtJXTable tableLog 		= new CvtJXTable(_modelLog)
		{
			// Renderer de chemin de fichier pour la première colonne
			public TableCellRenderer getColumnCellRenderer(int column)
			{
				// Column 0 gets a new FilePathCellRender on each call; other columns keep the
				// table's default renderer.
				if (column == 0)
					return (new FilePathCellRender());
				else
					return super.getColumnCellRenderer(column);
			}

		};

		setTable(tableLog);

		// The option is read as a Long; when it is absent the table keeps its own resize mode.
		Long mode = (Long)_appl.getApplOptions().getProperty("Options", "Columns.Resize"); // Mode de resize des colonnes
		if (mode != null)
			tableLog.setAutoResizeMode(mode.intValue());

		tableLog.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Keeps typed keys from opening a cell editor.
		tableLog.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

	}

	private void createLayout()
	{
		_rootPanel 			= new JPanel(new BorderLayout());

		JScrollPane scroll	= new JScrollPane(getTable());
		_rootPanel.add(scroll, BorderLayout.CENTER);

		createButtonsPanel();
		_rootPanel.add(_buts, BorderLayout.NORTH);

		// _y is the next free grid row of this panel, so the table area takes that row and all the
		// extra space.
		add(_rootPanel, new GBC(0, _y++).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));
	}
	
	private final Container createButtonsPanel()
	{
		
		_buts = new JPanel(new GridBagLayout());
		_buts.setBorder(BorderFactory.createEmptyBorder());

		_butsToolBar = new JToolBar()
		{
			public Dimension getMinimumSize()
			{
				// A zero minimum width lets the toolbar shrink horizontally while keeping the
				// button height.
				return (new Dimension(0, ToolBarButtonUtils.getDefaultButtonHeight()));
			}
		};

		_butsToolBar.setFloatable(false);

		addActions(_butsToolBar);
		_buts.add(_butsToolBar, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(2, 0, 0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));

		return(_buts);
	}

	private ModelTableAttachedLogFile getTableModel()
	{
		return(_modelLog);
	}
	
	private void addActions(JToolBar but)
	{
		CvtJXTable	table = getTable();
		
		// The open-file and open-dir actions come from FileCommonActions bound to the table, which
		// needs _rootPanel; createLayout creates it before reaching this point.
		FileCommonActions actions = new FileCommonActions(_appl, _rootPanel, table);

		// Ajout des actions à la table
		_actionsMap.put(ACTION_OPEN_FILE, 			actions.createActionOpenFile());
		_actionsMap.put(ACTION_OPEN_DIR, 			actions.createActionOpenDir());
		_actionsMap.put(ACTION_ADD_FROM_LOGFILES, 	createAddActionFromDoc());
		_actionsMap.put(ACTION_ADD_FROM_FILES, 		createAddActionFromRepertory());
		_actionsMap.put(ACTION_REMOVE, 				createDelAction());

		// The two glues spread the open group and the add/remove group across the toolbar.
		but.add(Box.createGlue());
		but.add(createButton(ACTION_OPEN_FILE));
		but.add(createButton(ACTION_OPEN_DIR));
		
		but.add(Box.createGlue());
		but.add(createButton(ACTION_ADD_FROM_LOGFILES));
		but.add(createButton(ACTION_ADD_FROM_FILES));
		but.add(createButton(ACTION_REMOVE));
	}
	
	protected AbstractButton createButton(String actionkey)
	{
		GrifAbstractAction action = _actionsMap.get(actionkey);

		// A key with no registered action yields null.
		if (action == null)
			return(null);

		AbstractButton	but = action.createButton();
		ToolBarButtonUtils.configureSize(but);

		return(but);
	}
	
	// Définits les actions pour les boutons et le popup
	private GrifAbstractAction createAddActionFromDoc()
	{
		return (new GrifAbstractAction("DLG_FILE_ADD_FROM_DOC", ResIcon.getIcon("FILES_16"))
		{
			public void actionPerformed(ActionEvent e)
			{
				
				// Panel de sortie
				PanelSelectLogicals panel = new PanelSelectLogicals();
				panel.init(_logical.getDoc().getGraphicManager(), _logical.getDoc().getLogicalManager());
				panel.setInTablesDataTypes(_logical.getDoc().getLogicalManager(), 109);
				// On ajoute à la sélection les cohérents déjà présents dans la table
				panel.setSelectedItems(_modelLog.getLogicals());
				
				// Création de la box pour le select d'items
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel);
				
				// Cancelling the dialog leaves the table untouched.
				if(!box.DoModal())
					return;

				// Exec de la commande
				List<Logical> logs = panel.getSelectedItems();
				// Because the selection was seeded with the current rows, clearing and then adding
				// the chosen items replaces the table with exactly what the user left selected, so
				// deselecting an item removes its row. No command is recorded.
				getTableModel().clear();
				getTableModel().addLogicals(logs);
				getTableModel().fireTableDataChanged();
			}
		});
	}
	
	private GrifAbstractAction createAddActionFromRepertory()
	{
		return (new GrifAbstractAction("DLG_FILE_ADD_FROM_REP", ResIcon.getIcon("NEW_FILES_16"))
		{
			public void actionPerformed(ActionEvent e)
			{
				CmdCreateLogFile cmd = new CmdCreateLogFile(_logical.getDoc());
				// The command runs first; if noEffect is true, nothing is recorded or added to the
				// table.
				cmd.firstdo();
				
				// When _cmds is null, the command has already run but is neither recorded nor
				// shown in the table.
				if(_cmds != null && !cmd.noEffect())
				{
					_cmds.add(cmd);
					getTableModel().addLogicals(cmd.getLogicals());
					getTableModel().fireTableDataChanged();
				}
			}
		});
	}
	
	private GrifAbstractAction createDelAction()
	{
		return (new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Requires an open document even though only the table is edited.
				Document doc = _appl.getDocument();
				if (doc == null)
					return;

				// Works on a copy so that setLogicals replaces the model's list in one step.
				List<Logical> tableFiles = new ArrayList<Logical>(getTableModel().getLogicals());

				if ((tableFiles.isEmpty() == false) && (getTable().getSelectedRows().length != 0))
				{
					int[] selectedRows = CvtJXTable.getSelectedRowsInModel(getTable());
					// Going from the last selected index down means each removal shifts only
					// entries after it, leaving the positions still to remove unchanged.
					for (int i = selectedRows.length - 1; i >= 0; i--)
					{
						int rowToDelete = selectedRows[i];
						// rowToDelete is an int, so this calls List.remove(int)
						// and removes by position, not by value. The rows are model indexes in
						// increasing order, as the table may be sorted.
						tableFiles.remove(rowToDelete);
					}
				}
				// Also runs with nothing selected, in which case it just resets the same rows.
				getTableModel().setLogicals(tableFiles);
				getTableModel().fireTableDataChanged();
			}
		});
	}
	
	private class MyFileDropHandler extends FileDropHandler
	{
		protected boolean doCommands(List<File> files)
		{
			// Transfert DnD
			if (files == null)
				return (false);
			
			// Only files that exist and can be read go on; the others are reported.
			List<File> existingFile = new ArrayList<File>();
			for (File f : files)
				if (f.exists() && f.canRead()) // on sécurise le fait de pouvoir accéder au fichier en lecture
					existingFile.add(f);

			// Any rejected file triggers one information dialog and one SEVERE log line listing
			// the rejected names.
			if (existingFile.size() != files.size())
			{
				CvtOptionPane.showMessageDialog(getParentWindow(), ResCvt.getString("DLG_FILE_INFO_BAD_FILE"), ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.INFORMATION_MESSAGE);
				
				// On ne garde que les fichiers inaccessibles
				files.removeAll(existingFile);
				
				// Trace dans la console
				StringBuilder sb = new StringBuilder();
				// At this point files holds only the rejected entries, because the caller's list
				// was changed in place.
				sb.append("Files that can't be read/don't exist : ");
				for (File file : files)
					sb.append(file.getName()).append(", ");
				// Cuts the trailing comma and space left after the last name.
				sb.setLength(sb.length() - 2);
				Loggeur.log(Level.SEVERE, sb.toString());
			}
			
			// If every dropped file was rejected, the drop is refused.
			if (existingFile.isEmpty())
				return (false);
			
			// One CmdCreateLogFile covers all readable files. The new rows come from
			// getAddedAndUpdatedLogicals rather than getLogicals, which the repertory action uses.
			CmdCreateLogFile cmd = new CmdCreateLogFile(_appl.getDocument(), existingFile.stream().toArray(File[]::new));
			cmd.firstdo();

			_cmds.add(cmd);
			getTableModel().addLogicals(cmd.getAddedAndUpdatedLogicals());
			getTableModel().fireTableDataChanged();

			return (true);
		}
	}
	
	@Override
	protected void setTableListener()
	{
		getTable().activateClipboardPaste();

		// Evenements clavier
		getTable().addKeyListener(new java.awt.event.KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
				// Delete builds a fresh delete action, runs it on the current selection, and
				// consumes the event so the table does not also handle the key.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					GrifAbstractAction delAction = createDelAction();
					ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, "DELETE");
					delAction.actionPerformed(ae);
					e.consume();
				}
			}
		});

		// Redessine la table à la perte du focus
		getTable().addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				CvtJXTable table = (CvtJXTable)e.getSource();
				table.repaint();
			}
		});

		// If the table already has a JComponent ancestor when this runs, clicks on that ancestor
		// also refresh the action states.
		JComponent parent = (JComponent)SwingUtilities.getAncestorOfClass(JComponent.class, getTable());
		if (parent != null)
		{
			parent.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					updateActions();
				}
			});
		}
		
		// Evenements souris
		getTable().addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				Point	pt  = new Point(e.getX(), e.getY());
				int		row = getTable().rowAtPoint(pt);
				int		col = getTable().columnAtPoint(pt);

				// Clicks outside any cell are ignored.
				if (row < 0 || col < 0)
					return;

				// Ajout aussi le contrôle suivant les dimensions du modèle pour les problèmes de 'ArrayIndexOutOfBoundsException' 
				if (row >= PanelAttachedLogFile.this.getModel().getRowCount() || col >= PanelAttachedLogFile.this.getModel().getColumnCount())
					return;

				// Sélectionner ligne et colonne
				if (!getTable().isCellSelected(row, col))
				{
					// A click in an unselected cell selects only that cell, while a click inside
					// the current selection keeps it, so a multi-row selection survives.
					getTable().setRowSelectionInterval(row, row);
					getTable().setColumnSelectionInterval(col, col);
				}
				
				updateActions();
			}

			public void mouseReleased(MouseEvent e)
			{
				updateActions();
			}
		});

		// The base class listeners are added after these.
		super.setTableListener();
	}
	
	public void updateActions()
	{
		// Both open actions need exactly one selected row; selecting two rows, for example,
		// disables them. The other actions are not touched here.
		int nbOfRow = getTable().getSelectedRows().length;
		
		_actionsMap.get(ACTION_OPEN_FILE).setEnabled(nbOfRow == 1); // Peut ouvrir un fichier
		_actionsMap.get(ACTION_OPEN_DIR).setEnabled(nbOfRow == 1); // Peut ouvrir un répertoire
	}
	
    public void refreshUI()
    {
      super.refreshUI();
      // After the base refresh, each action is refreshed and then has deleteTextButtons called on
      // it.
      for (Map.Entry<String, GrifAbstractAction> entry : _actionsMap.entrySet())
      {
        GrifAbstractAction action = entry.getValue();
        if (null != action)
        {
          action.refreshUI();
          action.deleteTextButtons();
        }
      }
    }
}
