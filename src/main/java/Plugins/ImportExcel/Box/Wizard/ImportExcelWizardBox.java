/*
 * Edits one Excel configuration held in an ApplProperties. copyToCtrl fills the four step tabs
 * from the properties and loads the workbook. copyFromCtrl checks every field and replaces the
 * properties' content only when all checks pass. The workbook is read into one TableModel per
 * sheet, kept in _tables, which feeds the sheet combos, the sheet editor of the flows table and
 * the preview. The preview is rebuilt after each change that affects it, and a click on one of its
 * cells writes that cell into the component that the focus listeners recorded in _target.
 */
package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CellStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.util.CellReference;

/**
 * The wizard of an Excel configuration, step by step: the workbook, where the names of the
 * profiles are, where their times are, and where each flow is. Below, the sheet chosen is shown
 * with the first cells given coloured; a click on a cell gives it to the last cell field used.
 */
public class ImportExcelWizardBox extends BoxDialogEX {
	/**
	 * Colours of the first cell of the profiles, of the times and of each flow in the preview. All
	 * flows share one colour.
	 */
	private static final CellStyle STYLE_PROFILE = new CellStyle(new Color(255, 200, 120), Color.BLACK);
	private static final CellStyle STYLE_TIME = new CellStyle(new Color(150, 200, 255), Color.BLACK);
	private static final CellStyle STYLE_FLOW = new CellStyle(new Color(170, 230, 150), Color.BLACK);

	private final Document _doc;
	private final ApplProperties _properties;
	/**
	 * Empty until a workbook is read, and set back to empty when reading fails, so lookups never
	 * meet null.
	 */
	private Map<String, TableModel> _tables = Collections.emptyMap();

	private final JTextField _pathCtrl = new JTextField(30);
	private final JTextField _nameCtrl = new JTextField(20);
	private final JComboBox<String> _profSheet = new JComboBox<String>();
	/**
	 * These combos hold resource keys as their items, and copyFromCtrl stores the keys as they
	 * are. keyCombo only changes how the items are drawn.
	 */
	private final JComboBox<String> _profType = keyCombo(false, "OPT_PROFILE_TYPE_CELL_GIVEN", "OPT_PROFILE_TYPE_FROM_ONGL");
	private final JTextField _profCell = new JTextField(6);
	private final JTextField _profCount = new JTextField(6);
	private final JComboBox<String> _offsetType = keyCombo(false, "OFFSET_TYPE_LIGNE", "OFFSET_TYPE_COLONNE", "OFFSET_TYPE_ONGLET");
	private final JTextField _offsetValue = new JTextField(6);
	private final JCheckBox _suffix = new JCheckBox(ResImportExcel.getString("IMPORT_EXCEL_SUFFIX"));
	private final JTextField _suffixValue = new JTextField(10);
	private final JCheckBox _commonTimes = new JCheckBox(ResImportExcel.getString("IMPORT_EXCEL_COMMON_TIMES"));
	private final JCheckBox _timeVertical = new JCheckBox(ResImportExcel.getString("IMPORT_EXCEL_VERTICAL"));
	private final JComboBox<String> _timeSheet = new JComboBox<String>();
	private final JTextField _timeCell = new JTextField(6);
	private final JComboBox<String> _timeType = keyCombo(false, "TYPE_TIME_DURATION", "TYPE_TIME_DATE");
	/**
	 * Editable, so another unit or date pattern can be typed. Items that are not keys, such as the
	 * two date patterns, are shown as written.
	 */
	private final JComboBox<String> _timeUnit = keyCombo(true, "UNIT_TIME_HOUR", "UNIT_TIME_MONTH", "UNIT_TIME_YEAR", "dd/MM/yyyy", "yyyy");
	private final JComboBox<String> _dateT0 = keyCombo(false, "DATE_T0_VALUE_FIRST", "DATE_T0_VALUE_DOC");
	private final JCheckBox _flowVertical = new JCheckBox(ResImportExcel.getString("IMPORT_EXCEL_VERTICAL"));
	/**
	 * Flow rows hold the flow name, sheet, first cell and factor, which copyFromCtrl turns into
	 * the numbered flow keys.
	 */
	private final CvtDefaultTableModel _flowsModel = new CvtDefaultTableModel();
	private final JTable _flowsTable = new JTable(_flowsModel);
	private final JComboBox<String> _previewSheet = new JComboBox<String>();
	private final JScrollPane _previewScroll = new JScrollPane();
	/** The cell field (or the flows table) that a click in the sheet fills */
	private JComponent _target = _profCell;

	public ImportExcelWizardBox(Window parent, Document doc, ApplProperties properties) {
		super(parent);
		_doc = doc;
		_properties = properties;
		setTitle(ResImportExcel.getString("IMPORT_EXCEL_WIZARD_TITLE"));
	}

	/** @return the sheets of the workbook read, by name */
	public Map<String, TableModel> getTablesFile() {
		return _tables;
	}

	/** @return a combo of keys shown by their texts (other values as they are) */
	private static JComboBox<String> keyCombo(boolean editable, String... keys) {
		JComboBox<String> combo = new JComboBox<String>(keys);
		combo.setEditable(editable);
		combo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// findStringRes is used because the renderer treats its null result as no text
				// found. An item that finds no text, such as a typed pattern, is then drawn as it
				// is.
				String text = value == null ? null : ResImportExcel.getInstance().findStringRes(value.toString());
				return super.getListCellRendererComponent(list, text != null ? text : value, index, isSelected, cellHasFocus);
			}
		});
		return combo;
	}

	private static void addRow(CvtJPanel panel, int y, String key, JComponent comp) {
		// A null key leaves column 0 empty, which suits checkboxes that carry their own label.
		if (key != null)
			panel.add(new JLabel(ResImportExcel.getString(key)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(3));
		panel.add(comp, new GBC(1, y).setAnchor(GBC.WEST).setInsets(3));
	}

	@Override
	protected void doCreate() {
		JButton browse = new JButton("...");
		// After a file is chosen, its name fills an empty configuration name. The workbook is read
		// at once so the sheet combos are filled.
		browse.addActionListener(e -> {
			File file = FileChooserUtility.chooserOpenFile(this, "xlsx", null);
			if (file != null) {
				_pathCtrl.setText(file.getAbsolutePath());
				if (_nameCtrl.getText().trim().isEmpty())
					_nameCtrl.setText(file.getName());
				loadWorkbook();
			}
		});
		CvtJPanel file = new CvtJPanel();
		addRow(file, 0, "IMPORT_EXCEL_CONFIG_FILE", _pathCtrl);
		file.add(browse, new GBC(2, 0).setInsets(3));
		addRow(file, 1, "IMPORT_EXCEL_CONFIG_NAME", _nameCtrl);
		CvtJPanel profiles = new CvtJPanel();
		addRow(profiles, 0, "IMPORT_EXCEL_SHEET", _profSheet);
		addRow(profiles, 1, "IMPORT_EXCEL_PROFILE_TYPE", _profType);
		addRow(profiles, 2, "IMPORT_EXCEL_FIRST_CELL", _profCell);
		addRow(profiles, 3, "IMPORT_EXCEL_NBR_PROF", _profCount);
		addRow(profiles, 4, "IMPORT_EXCEL_OFFSET_TYPE", _offsetType);
		addRow(profiles, 5, "IMPORT_EXCEL_OFFSET_VALUE", _offsetValue);
		addRow(profiles, 6, null, _suffix);
		profiles.add(_suffixValue, new GBC(2, 6).setInsets(3));
		CvtJPanel times = new CvtJPanel();
		addRow(times, 0, null, _commonTimes);
		addRow(times, 1, null, _timeVertical);
		addRow(times, 2, "IMPORT_EXCEL_SHEET", _timeSheet);
		addRow(times, 3, "IMPORT_EXCEL_FIRST_CELL", _timeCell);
		addRow(times, 4, "IMPORT_EXCEL_TYPE_TIME", _timeType);
		addRow(times, 5, "IMPORT_EXCEL_UNIT_TIME", _timeUnit);
		addRow(times, 6, "IMPORT_EXCEL_DATE_T0", _dateT0);
		_flowsModel.setColumn(0, ResImportExcel.getString("IMPORT_EXCEL_FLOW"), null);
		_flowsModel.setColumn(1, ResImportExcel.getString("IMPORT_EXCEL_SHEET"), null);
		_flowsModel.setColumn(2, ResImportExcel.getString("IMPORT_EXCEL_FIRST_CELL"), null);
		_flowsModel.setColumn(3, ResImportExcel.getString("IMPORT_EXCEL_FACTOR"), null);
		JButton addFlow = new JButton(ResCvt.getString("GLOBAL_ADD"));
		// A new flow starts on the previewed sheet with no name, no cell and factor 1.
		// copyFromCtrl rejects it until it is completed.
		addFlow.addActionListener(e -> _flowsModel.addRow("", _previewSheet.getSelectedItem(), "", "1"));
		JButton removeFlow = new JButton(ResCvt.getString("GLOBAL_REMOVE"));
		removeFlow.addActionListener(e -> {
			// A pending edit is cancelled first, so it is not written into a row that the removal
			// shifts.
			if (_flowsTable.isEditing())
				_flowsTable.getCellEditor().cancelCellEditing();
			_flowsModel.removeRows(_flowsTable.getSelectedRows());
		});
		_flowsTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
		CvtJPanel flows = new CvtJPanel();
		flows.add(_flowVertical, new GBC(0, 0, 3, 1).setAnchor(GBC.WEST).setInsets(3));
		flows.add(new JScrollPane(_flowsTable), new GBC(0, 1, 3, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(3));
		flows.add(addFlow, new GBC(0, 2).setInsets(3));
		flows.add(removeFlow, new GBC(1, 2).setAnchor(GBC.WEST).setInsets(3));

		JTabbedPane steps = new JTabbedPane();
		steps.addTab(ResImportExcel.getString("IMPORT_EXCEL_WIZARD_FILE"), file);
		steps.addTab(ResImportExcel.getString("IMPORT_EXCEL_WIZARD_PROFILES"), profiles);
		steps.addTab(ResImportExcel.getString("IMPORT_EXCEL_WIZARD_TIMES"), times);
		steps.addTab(ResImportExcel.getString("IMPORT_EXCEL_WIZARD_FLOWS"), flows);
		// Focus decides where a preview click goes: the last of these three components to gain
		// focus becomes _target.
		for (JComponent cell : new JComponent[] { _profCell, _timeCell, _flowsTable })
			cell.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					_target = cell;
				}
			});
		_previewSheet.addActionListener(e -> refreshPreview());
		CvtJPanel preview = new CvtJPanel();
		preview.add(new JLabel(ResImportExcel.getString("IMPORT_EXCEL_SHEET")), new GBC(0, 0).setInsets(3));
		preview.add(_previewSheet, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(3));
		_previewScroll.setPreferredSize(new Dimension(600, 250));
		preview.add(_previewScroll, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
		classicInit(new JSplitPane(JSplitPane.VERTICAL_SPLIT, steps, preview));
	}

	/** Reads the workbook of the path given and offers its sheets. */
	private void loadWorkbook() {
		try {
			// readWorkbook gives the sheets by name. Any failure, checked or runtime, leaves no
			// sheets and shows the message.
			_tables = ImportExcelPlugin.readWorkbook(new File(_pathCtrl.getText().trim()));
		}
		catch (IOException | RuntimeException e) {
			_tables = Collections.emptyMap();
			CvtOptionPane.showErrorDialog(this, e.getMessage());
		}
		String[] sheets = _tables.keySet().toArray(new String[0]);
		// Each combo keeps its selection when the new workbook has a sheet of that name. Otherwise
		// the new DefaultComboBoxModel selects its first sheet, or none if there is no sheet.
		for (JComboBox<String> combo : List.of(_profSheet, _timeSheet, _previewSheet)) {
			Object selected = combo.getSelectedItem();
			combo.setModel(new DefaultComboBoxModel<String>(sheets));
			if (selected != null && _tables.containsKey(selected))
				combo.setSelectedItem(selected);
		}
		// The sheet column of the flows is edited with a fresh combo of the new sheets, so only
		// sheets of this workbook are offered.
		_flowsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(sheets)));
		refreshPreview();
	}

	/** Shows the sheet chosen, with a row of column names and a column of row numbers. */
	private void refreshPreview() {
		// With no workbook or no selected sheet, the preview is left empty.
		TableModel sheet = _tables.get(_previewSheet.getSelectedItem());
		if (sheet == null) {
			_previewScroll.setViewportView(null);
			return;
		}
		// The wrapper shifts the sheet by one row and one column: row 0 holds the column letters
		// and column 0 the row numbers, so preview cell (r, c) is sheet cell (r-1, c-1). Example:
		// preview (1, 1) shows A1, with 1 to its left and A above it.
		ImportExcelWizardTable table = new ImportExcelWizardTable(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return sheet.getRowCount() + 1;
			}

			@Override
			public int getColumnCount() {
				return sheet.getColumnCount() + 1;
			}

			@Override
			public Object getValueAt(int row, int col) {
				if (row == 0)
					return col == 0 ? "" : CellReference.convertNumToColString(col - 1);
				return col == 0 ? (Object) row : sheet.getValueAt(row - 1, col - 1);
			}
		});
		// The header is removed because row 0 already shows the letters. Widths are fixed so that
		// wide sheets scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setTableHeader(null);
		String name = (String) _previewSheet.getSelectedItem();
		// Only the first cell of each block is coloured, and only when its sheet is the one
		// previewed.
		colour(table, name, _profSheet.getSelectedItem(), _profCell.getText(), STYLE_PROFILE);
		colour(table, name, _timeSheet.getSelectedItem(), _timeCell.getText(), STYLE_TIME);
		for (int row = 0; row < _flowsModel.getRowCount(); row++)
			colour(table, name, _flowsModel.getValueAt(row, 1), String.valueOf(_flowsModel.getValueAt(row, 2)), STYLE_FLOW);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				// Clicks on the letter row or the number column are ignored. Other clicks are
				// shifted back and passed as column then row. Example: preview row 3, column 2
				// gives {1, 2}, that is B3.
				if (row > 0 && col > 0)
					setTargetCell(XlsUtils.getA1FromXY(new int[] { col - 1, row - 1 }), name);
			}
		});
		_previewScroll.setViewportView(table);
	}

	private static void colour(ImportExcelWizardTable table, String shown, Object sheet, String cell, CellStyle style) {
		// equals is called on the shown name, so a null sheet from a combo or a flow row simply
		// gives no colour. getXYFromA1 gives the column then the row, which are shifted by one to
		// match the preview.
		if (shown.equals(sheet) && isCell(cell)) {
			int[] xy = XlsUtils.getXYFromA1(cell);
			table.setCellStyle(xy[1] + 1, xy[0] + 1, style);
		}
	}

	private static boolean isCell(String cell) {
		// One to three letters, then one to seven digits, with surrounding blanks allowed.
		// Example: " b12 " passes, but "B" and "12" do not.
		return cell != null && cell.trim().matches("[A-Za-z]{1,3}[0-9]{1,7}");
	}

	/** Gives the cell of the sheet to the last cell field used (and its sheet to its step). */
	private void setTargetCell(String cell, String sheet) {
		// For the flows table, the selected row gets both the sheet and the cell, and with no
		// selected row the click does nothing. For the two text fields, the sheet combo of the
		// same step follows the click.
		if (_target == _flowsTable) {
			int row = _flowsTable.getSelectedRow();
			if (row < 0)
				return;
			_flowsModel.setValueAt(sheet, row, 1);
			_flowsModel.setValueAt(cell, row, 2);
		} else {
			((JTextField) _target).setText(cell);
			(_target == _profCell ? _profSheet : _timeSheet).setSelectedItem(sheet);
		}
		// The preview is rebuilt so the new first cell is coloured at once.
		refreshPreview();
	}

	private String get(String key, String defaultValue) {
		return _properties.getProperty(key, defaultValue);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_pathCtrl.setText(get("FILE_PATH", ""));
		_nameCtrl.setText(get("FILE_NAME", ""));
		// The flows of an earlier call are cleared. The workbook is read before the sheet combos
		// are set, because setSelectedItem on a non-editable combo ignores an item that is not in
		// its list.
		_flowsModel.clearRows();
		if (!_pathCtrl.getText().isEmpty())
			loadWorkbook();
		_profSheet.setSelectedItem(get("PROFILE_TABLE", null));
		_profType.setSelectedItem(get("PROFILE_TYPE", "OPT_PROFILE_TYPE_CELL_GIVEN"));
		// Missing keys fall back to defaults, for example A1 for the first profile cell, A2 for
		// the first time cell and one profile.
		_profCell.setText(get("FIRST_POS_PROF", "A1"));
		_profCount.setText(get("NBR_PROF", "1"));
		_offsetType.setSelectedItem(get("OFFSET_TYPE", "OFFSET_TYPE_COLONNE"));
		_offsetValue.setText(get("OFFSET_VALUE", "1"));
		_suffix.setSelected(Boolean.parseBoolean(get("PROFILE_SUFF", "false")));
		_suffixValue.setText(get("PROFILE_SUFF_VAL", ""));
		_commonTimes.setSelected(Boolean.parseBoolean(get("COMMON_TIMES", "true")));
		_timeVertical.setSelected(Boolean.parseBoolean(get("VERTICAL_WAY_TIMES", "true")));
		_timeSheet.setSelectedItem(get("TIME_TABLE", null));
		_timeCell.setText(get("FIRST_POS_TIME", "A2"));
		_timeType.setSelectedItem(get("TYPE_TIME", "TYPE_TIME_DURATION"));
		_timeUnit.setSelectedItem(get("UNIT_TIME", "UNIT_TIME_HOUR"));
		_dateT0.setSelectedItem(get("DATE_T0_VALUE", "DATE_T0_VALUE_FIRST"));
		_flowVertical.setSelected(Boolean.parseBoolean(get("VERTICAL_WAY_FLOW", "true")));
		// Flows are numbered from 1 to NUMBER_FLOW, each with four keys carrying that number. A
		// missing count gives no flows, while a non-numeric count throws NumberFormatException.
		int count = Integer.parseInt(get("NUMBER_FLOW", "0"));
		for (int id = 1; id <= count; id++)
			_flowsModel.addRow(get("TYPE_FLOW_N" + id, ""), get("FLOW_TABLE_N" + id, ""), get("FIRST_POS_FLOW_N" + id, ""), get("FACT_FLOW_N" + id, "1"));
		List<String> names = new ArrayList<String>();
		// The flow name column offers the Name of each logical that the logical manager returns
		// for this call. The combo stays editable, so any name can be typed.
		for (Object flow : _doc.getLogicalManager().logicals(89))
			names.add(String.valueOf(((Logical) flow).getProperty("Name")));
		JComboBox<String> flowNames = new JComboBox<String>(names.toArray(new String[0]));
		flowNames.setEditable(true);
		_flowsTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(flowNames));
		refreshPreview();
	}

	/**
	 * Only integers above zero are accepted after trimming. Example: 0, -2 or 1.5 make the field
	 * be reported.
	 */
	private static int readPositive(JTextField ctrl) throws DialogException {
		try {
			int value = Integer.parseInt(ctrl.getText().trim());
			if (value > 0)
				return value;
		}
		catch (NumberFormatException e) {
			// reported below
		}
		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), ctrl);
	}

	private static String readCell(JTextField ctrl) throws DialogException {
		if (!isCell(ctrl.getText()))
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), ctrl);
		// Stored upper-case, so " b12 " is kept as B12.
		return ctrl.getText().trim().toUpperCase();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// A cell still being edited is committed first, so its value is in the model before the
		// checks.
		if (_flowsTable.isEditing())
			_flowsTable.getCellEditor().stopCellEditing();
		if (!new File(_pathCtrl.getText().trim()).isFile() || _tables.isEmpty())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _pathCtrl);
		if (_nameCtrl.getText().trim().isEmpty())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _nameCtrl);
		if (_profSheet.getSelectedItem() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _profSheet);
		if (_timeSheet.getSelectedItem() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _timeSheet);
		// Values go into a new object first, so a failed check from readCell, readPositive or the
		// flow loop leaves _properties unchanged.
		ApplProperties props = new ApplProperties();
		props.setProperty("FILE_PATH", _pathCtrl.getText().trim());
		props.setProperty("FILE_NAME", _nameCtrl.getText().trim());
		props.setProperty("PROFILE_TABLE", (String) _profSheet.getSelectedItem());
		props.setProperty("PROFILE_TYPE", (String) _profType.getSelectedItem());
		props.setProperty("FIRST_POS_PROF", readCell(_profCell));
		props.setProperty("NBR_PROF", String.valueOf(readPositive(_profCount)));
		props.setProperty("OFFSET_TYPE", (String) _offsetType.getSelectedItem());
		props.setProperty("OFFSET_VALUE", String.valueOf(readPositive(_offsetValue)));
		props.setProperty("PROFILE_SUFF", String.valueOf(_suffix.isSelected()));
		props.setProperty("PROFILE_SUFF_VAL", _suffixValue.getText());
		props.setProperty("COMMON_TIMES", String.valueOf(_commonTimes.isSelected()));
		props.setProperty("VERTICAL_WAY_TIMES", String.valueOf(_timeVertical.isSelected()));
		props.setProperty("TIME_TABLE", (String) _timeSheet.getSelectedItem());
		props.setProperty("FIRST_POS_TIME", readCell(_timeCell));
		props.setProperty("TYPE_TIME", (String) _timeType.getSelectedItem());
		// String.valueOf is used here because this combo is editable.
		props.setProperty("UNIT_TIME", String.valueOf(_timeUnit.getSelectedItem()));
		props.setProperty("DATE_T0_VALUE", (String) _dateT0.getSelectedItem());
		props.setProperty("VERTICAL_WAY_FLOW", String.valueOf(_flowVertical.isSelected()));
		props.setProperty("NUMBER_FLOW", String.valueOf(_flowsModel.getRowCount()));
		for (int row = 0; row < _flowsModel.getRowCount(); row++) {
			// Flows are written with ids from 1, matching what copyToCtrl reads.
			String id = String.valueOf(row + 1);
			String flow = String.valueOf(_flowsModel.getValueAt(row, 0)).trim();
			String cell = String.valueOf(_flowsModel.getValueAt(row, 2)).trim();
			String factor = String.valueOf(_flowsModel.getValueAt(row, 3)).trim();
			// A flow needs a name, a sheet of the workbook, a valid first cell and a decimal
			// factor such as 2, -0.5, .5 or 1e3; 1. and an empty factor fail. The first bad row is
			// reported by its flow name.
			if (flow.isEmpty() || !_tables.containsKey(_flowsModel.getValueAt(row, 1)) || !isCell(cell) || !factor.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?"))
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " (" + flow + ")", _flowsTable);
			props.setProperty("TYPE_FLOW_N" + id, flow);
			props.setProperty("FLOW_TABLE_N" + id, (String) _flowsModel.getValueAt(row, 1));
			props.setProperty("FIRST_POS_FLOW_N" + id, cell.toUpperCase());
			props.setProperty("FACT_FLOW_N" + id, factor);
		}
		// The object is cleared and then filled, so keys of removed flows do not remain and the
		// caller keeps the same object.
		_properties.clear();
		_properties.putAll(props);
	}
}
