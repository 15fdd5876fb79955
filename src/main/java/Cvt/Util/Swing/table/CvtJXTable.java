/*
 * JTable for the workshop that builds its own columns and sorter. setModel installs a
 * CvtJXTableRowSorter, reapplies the row filters and calls createColumns, which keeps the model
 * columns that the column filter selects and the model marks visible, and applies the model's
 * width limits. Rows pass a program filter and a user filter, combined in updateRowFilter.
 * Renderers and editors come first from a TableModelWithColumnDefines. The table also copies
 * selections as HTML and text, pastes HTML tables from the clipboard, exports to files and
 * converts cell values to and from text.
 */
package Cvt.Util.Swing.table;

import Cvt.Export.Csv.CsvUtils;
import Cvt.Export.Pdf.PDFPrinterJob;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Filters;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.JTableHTMLImportable;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Table of the workshop: sorted, with a column filter (the model columns shown), a row filter
 * set by the code (dev) and one set by the user, read-only mode and paste of HTML tables.
 * Renderers and editors come from the model when it is a logical table model.
 */
public class CvtJXTable extends JTable implements JTableHTMLImportable {

	/**
	 * When false, no cell can be edited, whatever the model says.
	 */
	private boolean _editable = true;
	/**
	 * Chooses which model columns get a view column; null shows all. setModel clears it and
	 * getColumnFilter creates it on demand.
	 */
	private CvtJXTableColumnFilter _columnFilter;
	/** number of model columns the column filter knows */
	private int _filterColumnCount;
	/**
	 * Rows this filter rejects are hidden before the user filter is asked.
	 */
	private RowFilter _devRowFilter;
	/**
	 * Applied only while isUseFull is true.
	 */
	private Filters _userRowFilter;

	public CvtJXTable() {
		this(null);
	}

	public CvtJXTable(TableModel model) {
		super();
		// Columns come only from createColumns and the sorter only from setModel, so the JTable
		// defaults are turned off.
		setAutoCreateColumnsFromModel(false);
		setAutoCreateRowSorter(false);
		// A null model is replaced by an empty DefaultTableModel.
		setModel(model == null ? new javax.swing.table.DefaultTableModel() : model);
		// Transfer handler that only offers copying, with data from createSelectionTransferable.
		setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				return createSelectionTransferable();
			}
		});
	}

	/**
	 * Copy of the selected cells, as an HTML table and as a tab separated text.
	 */
	protected Transferable createSelectionTransferable() {
		int[] rows = getSelectedRows();
		// Selected columns are used only when column selection is allowed and some are selected;
		// otherwise every view column of the selected rows is copied.
		int[] cols = getColumnSelectionAllowed() ? getSelectedColumns() : null;
		if (cols == null || cols.length == 0) {
			cols = new int[getColumnCount()];
			for (int i = 0; i < cols.length; i++)
				cols[i] = i;
		}
		StringBuilder html = new StringBuilder("<html><body><table>");
		StringBuilder txt = new StringBuilder();
		for (int row : rows) {
			html.append("<tr>");
			for (int i = 0; i < cols.length; i++) {
				// Rows and columns are view indexes, so the copy follows the sorted, filtered and
				// reordered view.
				String cell = convertModelObjectToString(getValueAt(row, cols[i]), true);
				// '&' is escaped first so the entities added next are not escaped twice: 'a<b'
				// becomes 'a&lt;b'. The text flavor keeps the raw cell, tab-separated with one
				// line per row.
				html.append("<td>").append(cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</td>");
				txt.append(i > 0 ? "\t" : "").append(cell);
			}
			html.append("</tr>");
			txt.append('\n');
		}
		html.append("</table></body></html>");
		return new CvtJXTableTransferable(html.toString(), txt.toString());
	}

	/**
	 * Sorter of the workshop: the columns the model says not sortable are not, the others are
	 * compared by their natural order when comparable, by their text otherwise.
	 */
	public static class CvtJXTableRowSorter<M extends TableModel> extends TableRowSorter<M> {
		public CvtJXTableRowSorter(M model) {
			super(model);
		}

		@Override
		public boolean isSortable(int column) {
			// A logical table model decides which columns can be sorted; other models use the
			// default rule.
			M model = getModel();
			if (model instanceof ModelTableLogDelegateInterface)
				return ((ModelTableLogDelegateInterface) model).isSortable(column);
			return super.isSortable(column);
		}

		@Override
		public Comparator<?> getComparator(int column) {
			Class<?> cls = getModel().getColumnClass(column);
			// Comparable classes keep the default comparator, and the others are compared by their
			// cell text, so logicals sort by their export text.
			if (Comparable.class.isAssignableFrom(cls))
				return super.getComparator(column);
			return Comparator.comparing((Object o) -> convertModelObjectToString(o, true));
		}

		@Override
		protected boolean useToString(int column) {
			// False makes the sorter give the comparator the cell objects rather than their
			// toString.
			return false;
		}
	}

	/**
	 * @param col view column
	 * @return the tooltip of the header of a column: the model's one
	 */
	public String getColumnToolTipHeader(int col) {
		TableModel model = getModel();
		// The model is asked with the model index, because view columns may be hidden or moved.
		int modelCol = convertColumnIndexToModel(col);
		if (model instanceof ModelTableLogDelegateInterface)
			return ((ModelTableLogDelegateInterface) model).getHeaderToolTip(modelCol);
		if (model instanceof CvtDefaultTableModel)
			return ((CvtDefaultTableModel) model).getHeaderToolTip(modelCol);
		// Models without header tooltips give the column name.
		return getColumnName(col);
	}

	@Override
	protected CvtJTableHeader createDefaultTableHeader() {
		// Built with the table so its tooltips can call getColumnToolTipHeader.
		return new CvtJTableHeader(getColumnModel(), this);
	}

	@Override
	public CvtJTableHeader getTableHeader() {
		// The header must be a CvtJTableHeader, as createDefaultTableHeader builds.
		return (CvtJTableHeader) super.getTableHeader();
	}

	/**
	 * Creates the sorter of a model (for subclasses to change).
	 */
	public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
		return new CvtJXTableRowSorter<TableModel>(model);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		// The old column filter is dropped because its indexes belong to the previous model.
		_columnFilter = null;
		// The sorter is installed before updateRowFilter, which sets the filters on it;
		// createColumns then builds the columns for the new model.
		setRowSorter(createDefaultRowSorter(model));
		updateRowFilter();
		createColumns();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// A null event or one on the header row means the structure changed, and since automatic
		// column creation is off, the columns are rebuilt here.
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
			createColumns();
	}

	/**
	 * Builds the view columns from the model columns kept by the column filter.
	 */
	protected void createColumns() {
		// Returns while the table or the model is not ready yet.
		if (columnModel == null || getModel() == null)
			return;
		// Every view column is removed, then rebuilt from the model.
		while (columnModel.getColumnCount() > 0)
			columnModel.removeColumn(columnModel.getColumn(0));
		TableModel model = getModel();
		// Columns added to the model since the filter last counted are shown when the model's
		// default columns include them, or all of them when the model has no such list. Example:
		// the filter knew 5 columns, the model has 7 and the defaults are {0, 2, 6}, so column 6
		// is shown and column 5 is left to the filter.
		if (_columnFilter != null && model.getColumnCount() > _filterColumnCount) {
			// columns added to the model are shown when the model shows them by default
			int[] defaults = model instanceof ModelTableLogDelegateInterface ? ((ModelTableLogDelegateInterface) model).getDefaultCols() : null;
			for (int i = _filterColumnCount; i < model.getColumnCount(); i++) {
				boolean show = defaults == null;
				for (int j = 0; defaults != null && j < defaults.length; j++)
					show |= defaults[j] == i;
				if (show)
					_columnFilter.showCol(i);
			}
		}
		// Counted now so the next rebuild treats these columns as known.
		_filterColumnCount = model.getColumnCount();
		for (int i = 0; i < model.getColumnCount(); i++) {
			// Skipped when the filter hides the column or the logical model marks it invisible.
			if (_columnFilter != null && !_columnFilter.isSelected(i))
				continue;
			if (model instanceof ModelTableLogDelegateInterface && !((ModelTableLogDelegateInterface) model).isVisible(i))
				continue;
			// The view column keeps model index i, through which its values, renderers and editors
			// are found.
			TableColumn col = new TableColumn(i);
			col.setHeaderValue(model.getColumnName(i));
			if (model instanceof TableModelWithColumnDefines) {
				TableModelWithColumnDefines defines = (TableModelWithColumnDefines) model;
				// Only positive sizes are applied; 0 or less keeps Swing's default.
				if (defines.getColPreferedSize(i) > 0)
					col.setPreferredWidth(defines.getColPreferedSize(i));
				if (defines.getColMinSize(i) > 0)
					col.setMinWidth(defines.getColMinSize(i));
				if (defines.getColMaxSize(i) > 0)
					col.setMaxWidth(defines.getColMaxSize(i));
			}
			addColumn(col);
		}
	}

	/**
	 * Renderer of a view column: the model's one (null for the default of its class).
	 */
	public TableCellRenderer getColumnCellRenderer(int col) {
		TableModel model = getModel();
		// The model is asked with the model column index; other models give null.
		if (model instanceof TableModelWithColumnDefines)
			return ((TableModelWithColumnDefines) model).getColumnCellRenderer(convertColumnIndexToModel(col));
		return null;
	}

	/**
	 * Editor of a view column: the model's one (null for the default of its class).
	 */
	public TableCellEditor getColumnCellEditor(int col) {
		TableModel model = getModel();
		if (model instanceof TableModelWithColumnDefines)
			return ((TableModelWithColumnDefines) model).getColumnCellEditor(convertColumnIndexToModel(col));
		return null;
	}

	/**
	 * Renderer of a cell: the column's one, else the model's one for the cell, else the
	 * table's default.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Order: the model's renderer for the column, then the model's renderer for the cell, then
		// the TableColumn's own renderer.
		TableCellRenderer rend = getColumnCellRenderer(column);
		if (rend == null && getModel() instanceof TableModelWithColumnDefines)
			rend = ((TableModelWithColumnDefines) getModel()).getCellRenderer(convertRowIndexToModel(row), convertColumnIndexToModel(column));
		if (rend == null)
			rend = getColumnModel().getColumn(column).getCellRenderer();
		if (rend != null)
			return rend;
		// Without any of those, Boolean and Icon columns keep JTable's check box and icon
		// renderers, and every other class gets a new CvtTableCellRenderer on each call.
		Class<?> cls = getColumnClass(column);
		if (Boolean.class.equals(cls) || Icon.class.isAssignableFrom(cls))
			return super.getCellRenderer(row, column);
		return new CvtTableCellRenderer();
	}

	/**
	 * Editor of a cell: the column's one, else the model's one for the cell, else the table's
	 * default.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Same order as for renderers; when the model gives neither, JTable picks the column's or
		// the class's editor.
		TableCellEditor ed = getColumnCellEditor(column);
		if (ed == null && getModel() instanceof TableModelWithColumnDefines)
			ed = ((TableModelWithColumnDefines) getModel()).getCellEditor(convertRowIndexToModel(row), convertColumnIndexToModel(column));
		return ed != null ? ed : super.getCellEditor(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Both the table flag and the model must allow editing.
		return _editable && super.isCellEditable(row, column);
	}

	public boolean isEditable() {
		return _editable;
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	/**
	 * Ends the edition of the current cell, keeping the value typed.
	 */
	public void fireEditingStopped() {
		// stopCellEditing may reject the typed value and leave the editor open.
		if (isEditing())
			getCellEditor().stopCellEditing();
	}

	/**
	 * Asks the renderers again (after a change of the formats).
	 */
	public void updateRenderer() {
		// Repainting makes the renderers run again; the header is repainted too, for its titles.
		repaint();
		if (getTableHeader() != null)
			getTableHeader().repaint();
	}

	/**
	 * Heights of the rows from the preferred height of their cells.
	 */
	public void updateRowHeights() {
		for (int row = 0; row < getRowCount(); row++) {
			// Each row starts from the table's default height, so no row goes below it.
			int height = getRowHeight();
			for (int col = 0; col < getColumnCount(); col++) {
				// prepareRenderer fills the renderer with the cell's value, so its preferred size
				// fits that content.
				Component comp = prepareRenderer(getCellRenderer(row, col), row, col);
				height = Math.max(height, comp.getPreferredSize().height);
			}
			// Only a different height is set, so a row can also shrink back: a row at 32 whose
			// cells now want 20, with a default of 16, becomes 20.
			if (height != getRowHeight(row))
				setRowHeight(row, height);
		}
	}

	public CvtJXTableColumnFilter getColumnFilter() {
		// Created from the current model on first use; setModel clears it.
		if (_columnFilter == null)
			_columnFilter = new CvtJXTableColumnFilter(getModel());
		return _columnFilter;
	}

	public void setColumnFilter(CvtJXTableColumnFilter filter) {
		_columnFilter = filter;
		// All current columns count as known, so createColumns shows only what the filter selects.
		_filterColumnCount = getModel().getColumnCount();
		createColumns();
	}

	public RowFilter getDevRowFilter() {
		return _devRowFilter;
	}

	/**
	 * Row filter set by the program (rows never shown in this table).
	 */
	public void setDevRowFilter(RowFilter filter) {
		_devRowFilter = filter;
		// Reapplied on the sorter at once.
		updateRowFilter();
	}

	public Filters getUserRowFilter() {
		return _userRowFilter;
	}

	/**
	 * Row filter chosen by the user; its filters get the model row index.
	 */
	public void setUserRowFilter(Filters filter) {
		_userRowFilter = filter;
		updateRowFilter();
	}

	@SuppressWarnings("unchecked")
	private void updateRowFilter() {
		// Filtering needs a TableRowSorter; with any other sorter the filters are kept but not
		// applied.
		if (!(getRowSorter() instanceof TableRowSorter))
			return;
		// Copied into locals so the filter object uses the filters of this call; a later change
		// takes effect through the next call.
		final RowFilter dev = _devRowFilter;
		final Filters user = _userRowFilter;
		RowFilter<TableModel, Integer> filter = null;
		// With no active filter the sorter gets null and shows every row.
		if (dev != null || (user != null && user.isUseFull())) {
			filter = new RowFilter<TableModel, Integer>() {
				@Override
				public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
					if (dev != null && !dev.include(entry))
						return false;
					// For a TableRowSorter the entry identifier is the model row index, which the
					// user filters receive.
					return user == null || !user.isUseFull() || user.matchFilter(entry.getIdentifier());
				}
			};
		}
		((TableRowSorter<TableModel>) getRowSorter()).setRowFilter(filter);
	}

	/**
	 * Selects a view row and shows it.
	 */
	public void setSelectedIdx(int row) {
		// Out-of-range view rows, including -1, are ignored.
		if (row < 0 || row >= getRowCount())
			return;
		getSelectionModel().setSelectionInterval(row, row);
		// Scrolls to the row's first cell, spacing included.
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	/**
	 * @return the model index of the selected row, -1 if none
	 */
	public int getSelectedRowInModel() {
		int row = getSelectedRow();
		// getSelectedRow gives the lowest selected view row; -1 stays -1.
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}

	/**
	 * @return the model indexes of the selected rows, in increasing order
	 */
	public static int[] getSelectedRowsInModel(JTable table) {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		// Sorted because view order differs from model order once the rows are sorted.
		java.util.Arrays.sort(rows);
		return rows;
	}

	/**
	 * Ctrl+V pastes the HTML or text table of the clipboard from the selected cell.
	 */
	public void activateClipboardPaste() {
		// Uses the platform's menu shortcut key, Ctrl or Command, while the table has focus.
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "CvtPaste");
		getActionMap().put("CvtPaste", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pasteClipboard();
			}
		});
	}

	/**
	 * Pastes the clipboard table at the selected cell (the first one if none).
	 */
	public void pasteClipboard() {
		StringBuilder html = new StringBuilder();
		// Nothing happens unless the clipboard holds an HTML table.
		if (!HtmlTableUtilities.getSystemClipboardHTMLTable(html))
			return;
		// Starts at the selected view cell, or at 0, 0 when nothing is selected (-1).
		int row = Math.max(0, getSelectedRow());
		int col = Math.max(0, getSelectedColumn());
		try {
			HtmlTableHandlerForTableModel handler = getHtmlTableHandlerForTableModel(this, getModel(), row, col);
			// The HTML is cleaned and made valid XML so a SAX parser can read it, and the handler
			// writes the cells into the table while parsing.
			String table = HtmlTableUtilities.createXMLValideTable(HtmlTableUtilities.cleanHtml(new StringReader(html.toString())));
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(table)), handler);
		}
		catch (Exception e) {
			// A failed paste is only logged, and the table repaints either way.
			Loggeur.log(e);
		}
		repaint();
	}

	/**
	 * Reader of a pasted HTML table writing its cells into this table.
	 */
	public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(JTableHTMLImportable table, TableModel tableModel, int startingRow, int startingCol) {
		// Subclasses can supply another handler; this one writes into the given table from the
		// start cell.
		return new HtmlTableHandlerForTableModel(table, startingRow, startingCol, true);
	}

	/**
	 * Shows under a component the menu exporting the table to a CSV, Excel, PDF or HTML file.
	 * @param title title of the sheet of the Excel file
	 */
	public void showExportMenu(Component invoker, String title) {
		JPopupMenu menu = new JPopupMenu();
		// CSV and Excel exports are delegated with this table; title names the Excel sheet.
		addExportItem(menu, "DLG_PANEL_SAVE_AS_CSV", () -> CsvUtils.exportCsv(this, this));
		addExportItem(menu, "DLG_PANEL_SAVE_AS_XLSX", () -> XlsWriter.exportTable(this, this, title, null));
		addExportItem(menu, "DLG_PANEL_SAVE_AS_PDF", () -> {
			// A cancelled chooser (null) exports nothing, and a written PDF is opened at once.
			File file = FileChooserUtility.chooserSaveAsFile(this, "pdf", null);
			if (file != null) {
				PDFPrinterJob.exportTable(this, file);
				FileUtility.open(file);
			}
		});
		addExportItem(menu, "DLG_PANEL_SAVE_AS_HTML", () -> {
			File file = FileChooserUtility.chooserSaveAsFile(this, "html", null);
			if (file != null)
				Files.write(file.toPath(), HtmlTableUtilities.toHtmlTable(getModel(), true).getBytes(StandardCharsets.UTF_8));
		});
		// Shown at the invoker's right edge, level with its top.
		menu.show(invoker, invoker.getWidth(), 0);
	}

	/** job of an export item */
	private interface ExportJob {
		/**
		 * Lets the jobs throw checked exceptions, which addExportItem catches.
		 */
		void run() throws Exception;
	}

	private void addExportItem(JPopupMenu menu, String key, ExportJob job) {
		JMenuItem item = new JMenuItem(ResCvt.getString(key));
		// Any exception from a job is logged and its message shown to the user.
		item.addActionListener(e -> {
			try {
				job.run();
			}
			catch (Exception ex) {
				Loggeur.log(ex);
				CvtOptionPane.showMessageDialog(this, ex.getMessage());
			}
		});
		menu.add(item);
	}

	/**
	 * Converts a text to a value of a class (paste, import).
	 */
	public static Object convertStringToModelObject(String value, Class expectedClass) throws GrifException {
		// Null, no target class, String or Object give the text back unchanged and untrimmed.
		if (value == null || expectedClass == null || expectedClass == String.class || expectedClass == Object.class)
			return value;
		// Other classes are parsed from the trimmed text: Integer from '12 ' gives 12, while 'x'
		// throws GrifException.
		String txt = value.trim();
		try {
			if (expectedClass == Boolean.class || expectedClass == boolean.class)
				return new CvtBool(txt).Bool();
			if (expectedClass == CvtBool.class)
				return new CvtBool(txt);
			if (expectedClass == Integer.class || expectedClass == int.class)
				return Integer.valueOf(txt);
			if (expectedClass == Long.class || expectedClass == long.class)
				return Long.valueOf(txt);
			if (expectedClass == CvtLong.class)
				return new CvtLong(txt);
			if (expectedClass == Double.class || expectedClass == double.class)
				return Double.valueOf(txt);
			if (CvtNumber.class.isAssignableFrom(expectedClass))
				return CvtNumber.createNumber(txt);
			// Enums match by constant name or by toString; no match throws GrifException.
			if (expectedClass.isEnum()) {
				for (Object e : expectedClass.getEnumConstants())
					if (((Enum) e).name().equals(txt) || e.toString().equals(txt))
						return e;
				throw new GrifException(txt);
			}
		}
		catch (NumberFormatException e) {
			throw new GrifException(e.getMessage());
		}
		// Classes not listed keep the original text.
		return value;
	}

	/**
	 * Text of a cell value (copy, export); a logical gives its name.
	 */
	public static String convertModelObjectToString(Object value, boolean unHtml) {
		if (value == null)
			return "";
		// A logical gives its export text, and unHtml removes HTML through TextWrapper.
		String txt = value instanceof Logical ? ((Logical) value).getExport() : value.toString();
		return unHtml ? TextWrapper.unHtml(txt) : txt;
	}
}
