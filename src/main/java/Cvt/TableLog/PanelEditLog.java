/*
 * Builds a Swing panel around a ModelTableLogDocListener. init creates the model through the
 * subclass, then the CvtJXTableLog, the actions and the tool bar, and then starts following the
 * application's document. Actions live in _actionsMap by key. A null entry gives no button, no
 * menu item and no enabling, and updateActions enables the rest from the selected row count and
 * the presence of a document with a data manager. Deleting and find/replace run each command with
 * firstdo, gather the commands in a CmdArray and push it with addCommandUndo, so they undo as one
 * step. View rows differ from model rows under sorting and filtering, so indexes are converted
 * before reaching the model.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;
import Cvt.Util.Swing.table.multi.JTableRowForMulti;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Filters;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Panel editing the logicals of a table model: the table, a tool bar and a contextual menu of
 * actions. Every change goes through a command pushed on the document's undo list. The panel
 * follows the application's current document.
 */
public abstract class PanelEditLog extends BoxDialogEXPanel implements ICvtTabbedablePanel {

	/**
	 * These keys index _actionsMap and are also passed to ResCvt.getString for some dialog titles.
	 */
	protected static final String ACTION_ADD = "GLOBAL_ADD";
	protected static final String ACTION_DEL = "GLOBAL_REMOVE";
	protected static final String ACTION_EDIT = "GLOBAL_EDIT";
	protected static final String ACTION_DUPLICATE = "GLOBAL_DUPLICATE";
	protected static final String ACTION_SWITCH = "ACTION_SWITCH";
	protected static final String ACTION_MULTI_ACTION = "ACTION_MULTI_ACTION";
	protected static final String ACTION_FIND_REPLACE = "ACTION_FIND_REPLACE";
	protected static final String ACTION_FILTER = "ACTION_FILTER";
	protected static final String ACTION_COLS_FILTER = "ACTION_COLS_FILTER";
	protected static final String ACTION_AUTO_HIDE_COLUMN = "ACTION_AUTO_HIDE_COLUMN";
	protected static final String ACTION_SELECT = "ACTION_SELECT_IN_VIEW";
	protected static final String ACTION_RESULT_COL_EDIT = "ACTION_RESULT_COL_EDIT";
	protected static final String ACTION_EXPORT = "GLOBAL_EXPORT";

	protected Appl m_appl;
	protected ModelTableLogDocListener m_modelLog;
	protected Icon _icon;
	protected String _keyTitle;
	protected JPanel _rootPanel;
	/**
	 * Insertion order follows createActions, and refreshUI walks it.
	 */
	protected final Map<String, GrifAbstractAction> _actionsMap = new LinkedHashMap<String, GrifAbstractAction>();

	private final boolean _withButtons;
	private final boolean _displaySelectionButton;
	private final boolean _withColsFilter;
	/**
	 * Null until createCtrlLog, which is why updateActions checks it.
	 */
	private CvtJXTableLog _table;
	private boolean _sortAndFilter = true;

	public PanelEditLog(Appl appl) {
		// By default the tool bar, the selection action and the column actions are all present.
		this(appl, true, true, true);
	}

	/**
	 * @param appl application
	 * @param withButtons with the tool bar
	 * @param displaySelectionButton with the action showing the selection in the view
	 * @param withColsFilter with the actions choosing the columns shown
	 */
	public PanelEditLog(Appl appl, boolean withButtons, boolean displaySelectionButton, boolean withColsFilter) {
		super(new BorderLayout());
		m_appl = appl;
		_withButtons = withButtons;
		_displaySelectionButton = displaySelectionButton;
		_withColsFilter = withColsFilter;
	}

	/**
	 * Builds the model, the table and the actions, then shows the current document.
	 */
	public void init() {
		// The order matters: the model must exist and be initialized before the table is built on
		// it, the actions must exist before the tool bar takes them, and the document is followed
		// last so the first refreshDoc finds the table and the actions.
		createModelLog();
		m_modelLog.init();
		createCtrlLog();
		createActions();
		_rootPanel = new JPanel(new BorderLayout());
		if (_withButtons) {
			JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			addActions(bar);
			_rootPanel.add(bar, BorderLayout.NORTH);
		}
		_rootPanel.add(new JScrollPane(_table), BorderLayout.CENTER);
		add(_rootPanel, BorderLayout.CENTER);
		// doCreate runs before any document is shown.
		doCreate();
		setDocListener();
	}

	/** creates m_modelLog */
	protected abstract void createModelLog();

	/**
	 * Creation of the panel's content once the table and the actions exist.
	 */
	public void doCreate() {
		updateActions();
	}

	/**
	 * Creates the table of the model.
	 */
	protected void createCtrlLog() {
		_table = createTable(m_modelLog);
		_table.setColumnFilter(new CvtJXTableColumnFilter(m_modelLog));
		_table.activateClipboardPaste();
		// Every selection change enables the actions again from the new row count.
		_table.getSelectionModel().addListSelectionListener(e -> updateActions());
		_table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				GrifAbstractAction edit = _actionsMap.get(ACTION_EDIT);
				// A double click opens the edit action only on a cell that can't be edited, so on
				// an editable cell it starts cell editing instead.
				if (e.getClickCount() == 2 && edit != null && edit.isEnabled() && !_table.isCellEditable(_table.rowAtPoint(e.getPoint()), _table.columnAtPoint(e.getPoint())))
					edit.actionPerformed(new ActionEvent(_table, ActionEvent.ACTION_PERFORMED, ACTION_EDIT));
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Both press and release are checked because isPopupTrigger is true on one or the
				// other depending on the platform.
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		JPopupMenu menu = fillPopUp(new JPopupMenu());
		// An empty menu is not shown.
		if (menu != null && menu.getComponentCount() > 0)
			menu.show(_table, e.getX(), e.getY());
	}

	protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
		return new CvtJXTableLog(model);
	}

	public CvtJXTableLog getTable() {
		return _table;
	}

	public ModelTableLogDocListener getModel() {
		return m_modelLog;
	}

	/**
	 * Document shown: the application's current one.
	 */
	public Document getDocument() {
		return m_appl.getDocument();
	}

	/**
	 * Shows the current document of the application, and follows it.
	 */
	protected void setDocListener() {
		// The listener reads getDocument again at each change. The direct call shows the current
		// document at once.
		m_appl.getDoc().addChangeListener(e -> refreshDoc(getDocument()));
		refreshDoc(getDocument());
	}

	/**
	 * Shows the logicals of a document (none if null), with its saved filters.
	 */
	protected void refreshDoc(Document doc) {
		// The model is refreshed first so the table has the new rows and columns before it reads
		// the saved properties. Those are read only when there is a document.
		m_modelLog.refreshDoc(doc);
		if (doc != null)
			_table.readProperties();
		updateActions();
	}

	// ~ Actions ----------------------------------------------------------------------------------

	/**
	 * Fills _actionsMap; a null action gives no button.
	 */
	protected void createActions() {
		_actionsMap.put(ACTION_ADD, createAddAction());
		_actionsMap.put(ACTION_DEL, createDelAction());
		_actionsMap.put(ACTION_EDIT, createEditAction());
		_actionsMap.put(ACTION_DUPLICATE, createDuplicateAction());
		_actionsMap.put(ACTION_SWITCH, createSwitchAction());
		_actionsMap.put(ACTION_MULTI_ACTION, createMultiActionAction());
		_actionsMap.put(ACTION_FIND_REPLACE, createFindReplaceAction());
		_actionsMap.put(ACTION_FILTER, createFilterAction());
		_actionsMap.put(ACTION_RESULT_COL_EDIT, createResultColEditAction());
		// A false constructor flag stores null, so that action gets no button and is skipped when
		// actions are enabled.
		_actionsMap.put(ACTION_COLS_FILTER, _withColsFilter ? createColsFilterAction() : null);
		_actionsMap.put(ACTION_AUTO_HIDE_COLUMN, createAutoHideColumnAction());
		_actionsMap.put(ACTION_SELECT, _displaySelectionButton ? createSelectAction() : null);
		_actionsMap.put(ACTION_EXPORT, createExportAction());
	}

	/** @return the button of an action, null if the action is null */
	protected AbstractButton createButton(String key) {
		GrifAbstractAction action = _actionsMap.get(key);
		if (action == null)
			return null;
		AbstractButton but = action.createButton();
		// Tool bar buttons show only the icon.
		but.setHideActionText(true);
		return but;
	}

	/** @return a toggle button of an action, null if the action is null */
	protected JToggleButton createToggleButton(String key) {
		GrifAbstractAction action = _actionsMap.get(key);
		if (action == null)
			return null;
		JToggleButton but = new JToggleButton(action);
		but.setHideActionText(true);
		return but;
	}

	private void addButtons(JToolBar but, String... keys) {
		for (String key : keys) {
			AbstractButton button = createButton(key);
			if (button != null)
				but.add(button);
		}
	}

	protected void addActions(JToolBar but) {
		addLeftActions(but);
		addMidActions(but);
		// The glue pushes the export and plugin buttons to the far end of the bar.
		but.add(Box.createHorizontalGlue());
		addRightActions(but);
	}

	protected void addLeftActions(JToolBar but) {
		addButtons(but, ACTION_ADD, ACTION_DEL, ACTION_EDIT, ACTION_DUPLICATE, ACTION_SWITCH, ACTION_MULTI_ACTION);
	}

	protected void addMidActions(JToolBar but) {
		addButtons(but, ACTION_FIND_REPLACE, ACTION_FILTER, ACTION_COLS_FILTER, ACTION_SELECT, ACTION_RESULT_COL_EDIT);
	}

	protected void addRightActions(JToolBar but) {
		addButtons(but, ACTION_EXPORT);
		// Each LogicalDefinePlugin adds its tool bar buttons after export, read once when the bar
		// is built.
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
			if (plugin instanceof LogicalDefinePlugin)
				for (GrifPluginAction action : ((LogicalDefinePlugin) plugin).getTableToolBarActions(this))
					but.add(action.createButton());
	}

	/**
	 * Contextual menu of the table.
	 */
	protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu) {
		if (iPopupMenu == null)
			return null;
		// A new menu is filled at each popup trigger, so the plugins' context actions are asked
		// for the current table each time.
		for (String key : new String[] { ACTION_EDIT, ACTION_DUPLICATE, ACTION_DEL, ACTION_SELECT }) {
			GrifAbstractAction action = _actionsMap.get(key);
			if (action != null)
				iPopupMenu.add(new JMenuItem(action));
		}
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
			if (plugin instanceof LogicalDefinePlugin)
				for (GrifPluginAction action : ((LogicalDefinePlugin) plugin).getTableCtxActions(_table))
					iPopupMenu.add(new JMenuItem(action));
		return iPopupMenu;
	}

	/**
	 * Enables the actions from the selection and the document.
	 */
	public void updateActions() {
		if (_table == null)
			return;
		// Both the document and the model's manager are needed. Examples: with 1 row selected,
		// edit and switch are on and multi is off; with 3 rows, delete, duplicate, select and
		// multi are on and edit is off.
		boolean withDoc = getDocument() != null && m_modelLog.getDataManager() != null;
		int nb = _table.getSelectedRowCount();
		enable(ACTION_ADD, withDoc);
		enable(ACTION_DEL, withDoc && nb > 0);
		enable(ACTION_EDIT, withDoc && nb == 1);
		enable(ACTION_DUPLICATE, withDoc && nb > 0);
		enable(ACTION_SWITCH, withDoc && nb == 1);
		enable(ACTION_MULTI_ACTION, withDoc && nb > 1);
		enable(ACTION_SELECT, withDoc && nb > 0);
		enable(ACTION_FIND_REPLACE, withDoc);
	}

	private void enable(String key, boolean enabled) {
		GrifAbstractAction action = _actionsMap.get(key);
		if (action != null)
			action.setEnabled(enabled);
	}

	protected GrifAbstractAction createAddAction() {
		return null;
	}

	protected GrifAbstractAction createDuplicateAction() {
		return null;
	}

	protected GrifAbstractAction createSwitchAction() {
		return null;
	}

	/** @return the action editing the selected rows together, null if the table has none */
	public GrifAbstractAction getMultiEditAction() {
		return _actionsMap.get(ACTION_MULTI_ACTION);
	}

	/**
	 * Edits the selected logicals together: one row a column, a value set goes to each logical.
	 */
	protected GrifAbstractAction createMultiActionAction() {
		return new GrifAbstractAction(ACTION_MULTI_ACTION, ResIcon.getIcon("MULTI_EDIT")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] rows = _table.getSelectedRows();
				// Editing together needs at least two rows; otherwise it beeps.
				if (rows.length < 2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// View indexes drive the multi editor's selection, while model indexes pick the
				// rows of the multi model. The first selected view row seeds initFromTableLog.
				List<Integer> viewRows = new ArrayList<Integer>();
				List<Integer> modelRows = new ArrayList<Integer>();
				for (int row : rows) {
					viewRows.add(row);
					modelRows.add(_table.convertRowIndexToModel(row));
				}
				JTableRowForMulti multi = new JTableRowForMulti(new CvtJXTableModelMulti(m_modelLog, modelRows));
				multi.setSelectedRowTableIdx(viewRows);
				multi.initFromTableLog(_table, true, rows[0]);
				// The dialog is modal. A cell still being edited when it closes is stopped so its
				// value is not left pending.
				JOptionPane.showMessageDialog(_table, new JScrollPane(multi), ResCvt.getString(ACTION_MULTI_ACTION), JOptionPane.PLAIN_MESSAGE);
				if (multi.isEditing())
					multi.getCellEditor().stopCellEditing();
			}
		};
	}

	protected GrifAbstractAction createResultColEditAction() {
		return null;
	}

	/**
	 * Removes the selected logicals, after confirmation, in one undoable command.
	 */
	protected GrifAbstractAction createDelAction() {
		return new GrifAbstractAction(ACTION_DEL, ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				List<Logical> logs = getSelectedLogs();
				// Nothing happens without a document, a selection or the user's confirmation.
				if (doc == null || logs.isEmpty() || !confirmDelete())
					return;
				CmdArray cmds = new CmdArray(doc);
				// The logicals are collected before any deletion runs, so the loop doesn't depend
				// on row indexes that may change. Each deletion is done as it is built, and all
				// are pushed as one undo entry.
				for (Logical log : logs) {
					CmdLogDataDel cmd = new CmdLogDataDel(doc, doc.getLogicalManager(), log);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		};
	}

	/**
	 * Opens the property box of the graphic of the selected logical.
	 */
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction(ACTION_EDIT, ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				Logical log = getSelectedLog();
				// No document, no single selection or no graph in the mediator all end in a beep.
				ToolGraph graph = (doc == null || log == null) ? null : doc.getMediator().getGraph(log);
				if (graph == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				graph.setProperties();
			}
		};
	}

	/**
	 * Replaces a text by another in the text cells of the selected rows (all rows if none).
	 */
	protected GrifAbstractAction createFindReplaceAction() {
		return new GrifAbstractAction(ACTION_FIND_REPLACE, ResIcon.getIcon("FIND_REPLACE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				doFindReplace();
			}
		};
	}

	private void doFindReplace() {
		Document doc = getDocument();
		if (doc == null)
			return;
		JTextField find = new JTextField(20);
		JTextField replace = new JTextField(20);
		Object[] msg = { ResCvt.getString("GLOBAL_FIND"), find, ResCvt.getString("GLOBAL_REPLACE"), replace };
		// A cancelled dialog or empty find text stops here.
		if (JOptionPane.showConfirmDialog(_table, msg, ResCvt.getString(ACTION_FIND_REPLACE), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
				|| find.getText().isEmpty())
			return;
		// Uses the model rows of the selection, or, when none is selected, every row shown in the
		// view converted to model rows.
		int[] rows = CvtJXTableLog.getSelectedRowsInModel(_table);
		if (rows.length == 0) {
			rows = new int[_table.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = _table.convertRowIndexToModel(i);
		}
		CmdArray cmds = new CmdArray(doc);
		try {
			for (int row : rows) {
				for (int col = 0; col < m_modelLog.getColumnCount(); col++) {
					// Only find/replace columns with editable cells are touched.
					if (!m_modelLog.isFindReplaceColumn(col) || !m_modelLog.isCellEditable(row, col))
						continue;
					String txt = m_modelLog.convertModelObjectToString(m_modelLog.getValueAt(row, col), row, col);
					if (!txt.contains(find.getText()))
						continue;
					// String.replace changes every occurrence, so "Pump_A1" with "A" replaced by
					// "B" gives "Pump_B1". The text is converted back to the column's class before
					// the command is asked for, and a null command means no change.
					Object value = m_modelLog.convertStringToModelObject(txt.replace(find.getText(), replace.getText()), m_modelLog.getColumnClass(col), row, col);
					CmdLogModifier cmd = m_modelLog.getModificationCommand(value, m_modelLog.getLogical(row), col);
					if (cmd != null) {
						cmd.firstdo();
						cmds.add(cmd);
					}
				}
			}
		}
		catch (GrifException ex) {
			// A refused value ends the loop. Cells already changed keep their change and are still
			// pushed below.
			CvtOptionPane.showMessageDialog(_table, ex.getMessage());
		}
		// No undo entry is added when nothing changed.
		if (!cmds.noEffect())
			doc.addCommandUndo(cmds);
	}

	/**
	 * Keeps the rows containing a text (empty text: every row).
	 */
	protected GrifAbstractAction createFilterAction() {
		return new GrifAbstractAction(ACTION_FILTER, ResIcon.getIcon("FILTER")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				String txt = JOptionPane.showInputDialog(_table, ResCvt.getString(ACTION_FILTER));
				if (txt == null)
					return;
				Filters filters = null;
				// Blank text passes null, which removes the user filter. Otherwise there is one
				// string filter per searchable column, joined by setAssociation(1).
				if (!txt.trim().isEmpty()) {
					filters = new Filters();
					filters.setAssociation(1);
					for (int col = 0; col < m_modelLog.getColumnCount(); col++)
						if (m_modelLog.isColumnSearchable(col))
							filters.addFilter(new Cvt.Util.Swing.table.filter.ColumnFilterString(m_modelLog, col, 0, txt.trim()));
				}
				// Applies the filter and saves it with the table options.
				setRowFilterUser(filters);
			}
		};
	}

	/**
	 * Chooses the columns shown.
	 */
	protected GrifAbstractAction createColsFilterAction() {
		return new GrifAbstractAction(ACTION_COLS_FILTER, ResIcon.getIcon("COLS_FILTER")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtJXTableColumnFilter filter = _table.getColumnFilter();
				List<JCheckBox> boxes = new ArrayList<JCheckBox>();
				for (int col = 0; col < m_modelLog.getColumnCount(); col++) {
					// One check box per model column, checked as in the current filter and
					// disabled where the column can't be changed.
					JCheckBox box = new JCheckBox(m_modelLog.getColumnName(col), filter.isSelected(col));
					box.setEnabled(filter.isModifiable(col));
					boxes.add(box);
				}
				if (JOptionPane.showConfirmDialog(_table, boxes.toArray(), ResCvt.getString(ACTION_COLS_FILTER), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					return;
				// Only checked columns go to showCol, and the new filter starts with an empty list
				// of unmodifiable columns.
				CvtJXTableColumnFilter newFilter = new CvtJXTableColumnFilter();
				newFilter.setUnmodifiableColumns(new ArrayList<Integer>());
				for (int col = 0; col < boxes.size(); col++)
					if (boxes.get(col).isSelected())
						newFilter.showCol(col);
				setColFilter(newFilter);
			}
		};
	}

	/**
	 * Hides the columns whose shown cells are all empty.
	 */
	protected GrifAbstractAction createAutoHideColumnAction() {
		return new GrifAbstractAction(ACTION_AUTO_HIDE_COLUMN, ResIcon.getIcon("AUTO_HIDE_COLUMN")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtJXTableColumnFilter filter = _table.getColumnFilter();
				for (int col = 0; col < m_modelLog.getColumnCount(); col++) {
					boolean empty = true;
					// Scans only the rows shown in the view and stops at the first non-empty cell;
					// null or an empty toString counts as empty. With no row shown, every
					// modifiable column is hidden.
					for (int row = 0; row < _table.getRowCount() && empty; row++) {
						Object value = m_modelLog.getValueAt(_table.convertRowIndexToModel(row), col);
						empty = value == null || value.toString().isEmpty();
					}
					if (empty && filter.isModifiable(col))
						filter.hideCol(col);
				}
				// The current filter was changed in place; this applies it and saves it.
				setColFilter(filter);
			}
		};
	}

	/**
	 * Shows the selected logicals in the view.
	 */
	protected GrifAbstractAction createSelectAction() {
		return new GrifAbstractAction(ACTION_SELECT, ResIcon.getIcon("SELECT")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Logical log : getSelectedLogs())
					m_appl.displayLogical(log);
			}
		};
	}

	/**
	 * Exports the rows and columns shown to a CSV, Excel, PDF or HTML file.
	 */
	protected GrifAbstractAction createExportAction() {
		return new GrifAbstractAction(ACTION_EXPORT, ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is placed on the event's source, which must be a Component. Without
				// _keyTitle the title is "Table".
				_table.showExportMenu((java.awt.Component) e.getSource(), _keyTitle == null ? "Table" : ResCvt.getString(_keyTitle));
			}
		};
	}

	protected boolean confirmDelete() {
		return m_appl.confirmDelete(_table);
	}

	// ~ Selection and filters --------------------------------------------------------------------

	/** @return the selected logicals */
	public List<Logical> getSelectedLogs() {
		List<Logical> logs = new ArrayList<Logical>();
		// The view selection is converted to model rows and then mapped to logicals.
		for (int row : CvtJXTableLog.getSelectedRowsInModel(_table))
			logs.add(m_modelLog.getLogical(row));
		return logs;
	}

	/** @return the selected logical, null unless one row is selected */
	public Logical getSelectedLog() {
		List<Logical> logs = getSelectedLogs();
		// Zero or several selected rows give null.
		return logs.size() == 1 ? logs.get(0) : null;
	}

	/**
	 * Selects the rows of logicals.
	 * @return false if one of them is not shown
	 */
	public boolean select(List<Logical> logs) {
		_table.clearSelection();
		boolean all = true;
		for (Logical log : logs) {
			int modelRow = m_modelLog.indexOf(log);
			// -1 when the model doesn't list the logical or the view filters its row out; such a
			// logical makes the result false.
			int row = modelRow < 0 ? -1 : _table.convertRowIndexToView(modelRow);
			if (row < 0) {
				all = false;
				continue;
			}
			_table.addRowSelectionInterval(row, row);
			// Each selected row is scrolled into view in turn, so the last one found stays
			// visible.
			_table.scrollRectToVisible(_table.getCellRect(row, 0, true));
		}
		return all;
	}

	/**
	 * Sets the row filter of the user and saves it.
	 */
	public void setRowFilterUser(Filters filters) {
		_table.setUserRowFilter(filters);
		_table.writeOptionUserRowFilter();
	}

	/**
	 * Sets the columns shown and saves them.
	 */
	public void setColFilter(CvtJXTableColumnFilter filter) {
		_table.setColumnFilter(filter);
		_table.writeOptionColsFilter();
	}

	/**
	 * Allows or not sorting and filtering (off while the rows must keep the model order).
	 */
	public void setSortAndFilter(boolean sort) {
		_sortAndFilter = sort;
		// Turning sorting off clears the sort keys so the view returns to model order.
		// updateActions never touches the filter action, so its state stays as set here.
		if (!sort && _table.getRowSorter() != null)
			_table.getRowSorter().setSortKeys(null);
		enable(ACTION_FILTER, sort);
	}

	public boolean isSortAndFilter() {
		return _sortAndFilter;
	}

	// ~ Types and keys ---------------------------------------------------------------------------

	/** @return true if the logicals of this type are listed here */
	public boolean isTypeForMe(int dataType) {
		return m_modelLog.isTypeForMe(dataType);
	}

	/** @return true if this panel is the one of this data type */
	public boolean isTypeForOnlyMe(int dataType) {
		int[] types = m_modelLog.getDataTypes();
		// True only when the model lists exactly this one type.
		return types.length == 1 && types[0] == dataType;
	}

	/** key of the options of this panel */
	public String getOptionPropertyKey() {
		return m_modelLog.getFullSavingProperty();
	}

	/** key of one option of this panel */
	public String getFullSavingProperty(String prop) {
		// Example: the model key "Tables.X" with prop "Cols" gives "Tables.X.Cols".
		return getOptionPropertyKey() + "." + prop;
	}

	/**
	 * Updates the texts after a change of language.
	 */
	public void refreshUI() {
		for (GrifAbstractAction action : _actionsMap.values())
			if (action != null)
				action.refreshUI();
		// A structure change makes the table read the column names again in the new language.
		m_modelLog.fireTableStructureChanged();
	}

	// ~ IBoxDialogEXPanel (the panel shown in a box) ----------------------------------------------

	/**
	 * Shows the current document when the box opens.
	 */
	@Override
	public void copyToCtrl() {
		Document doc = getDocument();
		// With no document the panel keeps what it showed.
		if (doc != null)
			refreshDoc(doc);
	}

	/**
	 * Ends the edition of a cell in progress when the box is validated.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		_table.fireEditingStopped();
	}

	// ~ ICvtTabbedablePanel ----------------------------------------------------------------------

	@Override
	public String getKeyTitle() {
		return _keyTitle;
	}

	@Override
	public void setKeyTitle(String s) {
		_keyTitle = s;
	}

	@Override
	public Icon getIcon() {
		return _icon;
	}

	@Override
	public void setIcon(Icon c) {
		_icon = c;
	}

	@Override
	public boolean containsData() {
		// False before init and when the model has no rows.
		return m_modelLog != null && m_modelLog.getRowCount() > 0;
	}
}
