/*
 * Plug-in that reads Excel workbooks with Apache POI and turns the profiles chosen in them into
 * logicals of type 107, whose "Args" property is defined by an ImportExcelLogProps. It keeps two
 * caches built at first use: the configurations, loaded from a properties file in the plug-in's
 * user folder and written back by saveOptions, and the sheets of each workbook read, by path. The
 * import action opens the edit panel in its import mode, then hands the selected rows as Profile
 * objects to a command that is added to the document's undo list.
 */
package Plugins.ImportExcel;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Plugins.PanelLogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Util.File.GrifDirectories;

import Plugins.ImportExcel.Box.ImportExcelLogPropsEditPanel;
import Plugins.ImportExcel.Cmd.ImportExcelCmdImportLogsFromDefines;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.xml.sax.SAXParseException;

/**
 * Imports tables of profiles of flows (logicals of type 107, property "Args") from Excel
 * workbooks. Each workbook is read through a configuration (where the names of the profiles,
 * their times and their flows are), made with the wizard and kept in the plug-in's user folder.
 */
public class ImportExcelPlugin extends PanelLogicalDefinePlugin {
	public static final String VERSION = "1.0.0.0";
	public static final String PLUGIN_ID = "import-excel";
	private static final String OPTIONS_FILE = "configurations.properties";

	/**
	 * Set by every constructor call, so getInstance gives the last plug-in built.
	 */
	private static ImportExcelPlugin __instance = null;

	private ApplProperties _options = null;
	/** The sheets of each workbook read, by path */
	private final Map<String, Map<String, TableModel>> _tables = new HashMap<String, Map<String, TableModel>>();
	/**
	 * Built once by getActions and then reused, so the same action objects are returned on every
	 * call.
	 */
	private List<GrifPluginAction> _actions = null;

	public ImportExcelPlugin() {
		super(PLUGIN_ID, VERSION);
		__instance = this;
	}

	/** @return the plug-in loaded, a new one when none is */
	public static ImportExcelPlugin getInstance() {
		// A plug-in built here also becomes __instance through its constructor, so later calls get
		// that same object.
		return __instance != null ? __instance : new ImportExcelPlugin();
	}

	/** The profiles of flows are those of the production modules. */
	@Override
	public boolean isCompatible(int softYear, String moduleID) {
		return QuabeVan_2.PETRO_MODULE.equals(moduleID) || QuabeVan_2.FLEX_MODULE.equals(moduleID);
	}

	@Override
	public ResPlugin getResources() {
		return ResImportExcel.getInstance();
	}

	@Override
	public String getPluginName() {
		return ResImportExcel.getString("IMPORT_EXCEL_PLUGIN_NAME");
	}

	@Override
	public void loadConfigAndInit() throws GrifException {
		super.loadConfigAndInit();
		Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + "=" + VERSION);
	}

	/** @return the Excel configurations (see ImportExcelOptionsCreator), read at first use */
	public ApplProperties getOptions() {
		// The file is read only once; later changes stay in memory until saveOptions writes them.
		if (_options == null) {
			_options = new ApplProperties();
			_options.load(new File(GrifDirectories.getPluginUserDir(PLUGIN_ID), OPTIONS_FILE));
			// A missing count is stored as "0", so the set always holds the key the configurations
			// are counted by.
			if (_options.getProperty(ImportExcelOptionsCreator.COUNT) == null)
				_options.setProperty(ImportExcelOptionsCreator.COUNT, "0");
		}
		return _options;
	}

	public void saveOptions() {
		// A write error is only logged; the options in memory are left as they are.
		try {
			getOptions().save(new File(GrifDirectories.getPluginUserDir(PLUGIN_ID), OPTIONS_FILE));
		}
		catch (IOException e) {
			Loggeur.log(e);
		}
	}

	/** @return the sheets of the workbook by name, read at first use; none if it can not be read */
	public Map<String, TableModel> getTableByName(String path) {
		Map<String, TableModel> tables = _tables.get(path);
		// Only successful reads are cached: after a failure the empty map is returned without
		// being stored, so the next call tries the file again.
		if (tables == null) {
			try {
				tables = readWorkbook(new File(path));
				_tables.put(path, tables);
			}
			catch (IOException | RuntimeException e) {
				Loggeur.log(e);
				return Collections.emptyMap();
			}
		}
		return tables;
	}

	/** Keeps the sheets of a workbook read elsewhere (by the wizard). */
	public void addData(String path, Map<String, TableModel> tables) {
		_tables.put(path, tables);
	}

	/**
	 * @return the sheets of the workbook in their order, each as a table of its cells from A1:
	 *         numbers as Double, dates as dd/MM/yyyy texts, texts, booleans; empty cells null
	 */
	public static Map<String, TableModel> readWorkbook(File file) throws IOException {
		Map<String, TableModel> tables = new LinkedHashMap<String, TableModel>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// The workbook is opened read-only with no password and closed on leaving the block; the
		// tables keep only the values copied out of it.
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			for (Sheet sheet : workbook) {
				// The table width is the longest row: getLastCellNum is one past the last cell
				// index, so a row ending at column C gives 3 columns.
				int cols = 0;
				for (Row row : sheet)
					cols = Math.max(cols, row.getLastCellNum());
				// getLastRowNum is the 0-based index of the last row, so a sheet ending at row 10
				// gives 10 rows; rows and cells absent from the sheet stay null.
				DefaultTableModel model = new DefaultTableModel(sheet.getLastRowNum() + 1, cols);
				for (Row row : sheet) {
					for (Cell cell : row) {
						// For a formula the cached result type is used, so the value last computed
						// by Excel is read without evaluating the formula.
						CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
						// Blank cells, error cells and empty strings all stay null, so every empty
						// cell looks the same to readers of the table.
						Object value = null;
						if (type == CellType.NUMERIC)
							value = DateUtil.isCellDateFormatted(cell) ? dateFormat.format(cell.getDateCellValue()) : (Object) cell.getNumericCellValue();
						else if (type == CellType.STRING && !cell.getStringCellValue().isEmpty())
							value = cell.getStringCellValue();
						else if (type == CellType.BOOLEAN)
							value = cell.getBooleanCellValue();
						// Each cell goes at its own row and column index, so the gaps left by
						// absent rows or cells keep their place.
						model.setValueAt(value, row.getRowNum(), cell.getColumnIndex());
					}
				}
				tables.put(sheet.getSheetName(), model);
			}
		}
		return tables;
	}

	/** Imports the profiles chosen in the workbooks as new tables of profiles. */
	@Override
	public List<GrifPluginAction> getActions() {
		if (_actions == null) {
			_actions = new ArrayList<GrifPluginAction>();
			_actions.add(new PluginAction("IMPORT_EXCEL_ACTION_IMPORT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					Document doc = Appl.getAppl().getDocument();
					// Without an open document the action only beeps.
					if (doc == null) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					ImportExcelLogPropsEditPanel panel = new ImportExcelLogPropsEditPanel(doc, true);
					boolean ok = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel, ResImportExcel.getString(_key)).DoModal();
					// The options are saved even when the dialog is cancelled, so configurations
					// made in the wizard are kept either way.
					saveOptions();
					if (!ok)
						return;
					JTable table = panel.getTableProfiles();
					List<Profile> profiles = new ArrayList<Profile>();
					// Column 0 of the profiles table holds the Profile objects; they are imported
					// in the order of the selected rows.
					for (int row : table.getSelectedRows())
						profiles.add((Profile) table.getValueAt(row, 0));
					ImportExcelUtils.checkForFlowsProfiles(doc, profiles);
					ImportExcelCmdImportLogsFromDefines cmd = new ImportExcelCmdImportLogsFromDefines(doc);
					cmd.setSelectedProfiles(profiles);
					// The command is run once here and kept for undo only if it changed the
					// document.
					cmd.firstdo();
					if (!cmd.noEffect())
						doc.addCommandUndo(cmd);
				}
			});
		}
		return _actions;
	}

	@Override
	public GrifPluginDefineAction getDefineAction(Logical log, String propName) {
		return getDefineAction("IMPORT_EXCEL_ACTION_DEFINE", log, propName);
	}

	/** The profile is chosen in the panel of getPanelEditLogPropsValue. */
	@Override
	protected IPluginLogPropsValueEditPanel getDefinePanel(Logical log, Object value) {
		ImportExcelLogPropsEditPanel panel = new ImportExcelLogPropsEditPanel(log.getDoc());
		// The panel gets a clone of the stored value rather than the value itself; a value of any
		// other kind opens it empty.
		panel.setValue(value instanceof ImportExcelLogProps ? ((ImportExcelLogProps) value).clone() : null);
		return panel;
	}

	@Override
	public boolean manageLogical(int type) {
		// Must agree with getLogPropDefines, which defines the "Args" property for the same type
		// 107.
		return type == 107;
	}

	@Override
	protected Map<Integer, String[][]> getLogPropDefines() {
		return Collections.singletonMap(107, new String[][] { { "Args" } });
	}

	@Override
	public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
		ImportExcelLogProps prop = new ImportExcelLogProps();
		prop.readAttributsXML(attMap, helper);
		return prop;
	}

	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType) {
		// Every data type gets the same empty value, whose blank poscell makes isUsed false.
		return new ImportExcelLogProps();
	}

	@Override
	public IPluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
		return new ImportExcelLogPropsEditPanel(Appl.getAppl().getDocument());
	}
}
