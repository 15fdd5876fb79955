package SIL.BDD;

import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.TableLog.TableModelWithLogProp;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.File.GrifDirectories;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Res.ResSIL;
import SIL.Tables.SModelTableActuSensorWithDelegate;
import SIL.Tables.SModelTableActuatorWithDelegate;
import SIL.Tables.SModelTableSensorWithDelegate;
import SIL.Tables.SModelTableSolverWithDelegate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Export.Excel.BDDTablePOI;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.ooxml.POIXMLException;

/**
 * Static class to manage the link with the EXCEL database
 */
public class SManagerBDDConnexion {
	public static final String XLS_SHEET_SENSOR = "SENSORS";
	public static final String XLS_SHEET_ACTUATOR = "ACTUATORS";
	public static final String XLS_SHEET_SOLVER = "SOLVERS";
	public static final String OPTION_BDD_LOADED = "Loaded";

	/**
	 * Special document used to store the content of the BDD
	 */
	private static Document _bddDocument = null;

	/** @return special document to store the logical of the BDD Excel file */
	public static Document getBDDDocument() {
		// The document is created lazily and attached to the three BDD panels once. After
		// trashBDDDocument, the next call builds a fresh one.
		if (_bddDocument == null) {
			_bddDocument = Appl.getAppl().createDocumentTmp();
			_bddDocument.setFlag(1001);
			refreshDoc(_bddDocument);
		}
		return _bddDocument;
	}

	/** Remove the document BDD from System */
	private static void trashBDDDocument() {
		if (_bddDocument != null) {
			_bddDocument.trash();
			_bddDocument = null;
		}
	}

	/** @return true if BDD is loaded */
	public static boolean isLoaded() {
		return (_bddDocument != null) && _bddDocument.getDocOptions().isProperty("BDDComp", "Loaded");
	}

	/**
	 * Add Doc to Sil panel
	 * 
	 * @param doc
	 */
	private static void refreshDoc(Document doc) {
		// With a null doc the panels are updated only while a BDD document exists. A non-null doc is
		// always pushed to all three panels.
		if ((doc != null) || (_bddDocument != null)) {
			Appl.ExternalPane xPane = Appl.getAppl().getFrame("DLG_BDD_SENSORS");
			SPanelBDD panelEditLog = (SPanelBDD) xPane._content;
			panelEditLog.refreshDoc(doc);
			xPane = Appl.getAppl().getFrame("DLG_BDD_ACTUATORS");
			panelEditLog = (SPanelBDD) xPane._content;
			panelEditLog.refreshDoc(doc);
			xPane = Appl.getAppl().getFrame("DLG_BDD_SOLVERS");
			panelEditLog = (SPanelBDD) xPane._content;
			panelEditLog.refreshDoc(doc);
		}
	}

	/**
	 * Refresh Doc and components in the BDD
	 * 
	 * @param parent
	 * @param options
	 * @param msgs
	 */
	public static void updateBDDManager(Component parent, OptionsToolsInterface options, GRIFMessages msgs) {
		File file = getConnexionFile(parent, options, msgs, false);
		if (file == null)
			return;
		// load the components
		Document bddDoc = getBDDDocument();
		DataManager bddManager = bddDoc.getLogicalManager();
		// vire les anciennes composantes du BDD
		Collection<Logical> logs = new ArrayList<>(bddManager.collect(500));
		for (Logical log : logs)
			bddManager.removeLogical(log);
		// Loaded stays false during the reload, so isLoaded() is true only after all three sheets
		// are read without errors.
		bddDoc.getDocOptions().defineProperty("BDDComp", "Loaded", false);
		Appl.ExternalPane xPane = Appl.getAppl().getFrame("DLG_BDD_SENSORS");
		SPanelBDD panelEditLog = (SPanelBDD) xPane._content;
		BDDTableModel model = (BDDTableModel) panelEditLog.getModel();
		read(bddManager, model, SLogComponentSensor.class, file, XLS_SHEET_SENSOR, msgs);
		// if component was created, update the table
		panelEditLog.modelChanged();
		xPane = Appl.getAppl().getFrame("DLG_BDD_ACTUATORS");
		panelEditLog = (SPanelBDD) xPane._content;
		model = (BDDTableModel) panelEditLog.getModel();
		read(bddManager, model, SLogComponentPrimActuator.class, file, XLS_SHEET_ACTUATOR, msgs);
		// if component was created, update the table
		panelEditLog.modelChanged();
		xPane = Appl.getAppl().getFrame("DLG_BDD_SOLVERS");
		panelEditLog = (SPanelBDD) xPane._content;
		model = (BDDTableModel) panelEditLog.getModel();
		read(bddManager, model, SLogComponentSolver.class, file, XLS_SHEET_SOLVER, msgs);
		// if component was created, update the table
		panelEditLog.modelChanged();
		// Any error, including one already in msgs, disconnects: the BDD document is trashed and
		// ConnectedComp is cleared.
		if (msgs.containsErrors()) {
			disconnectBBDManager(parent, options, msgs);
			return;
		}

		options.setProperty("BDDComp", "ConnectedComp", true);
		bddDoc.getDocOptions().defineProperty("BDDComp", "Loaded", true);
	}

	/**
	 * Load all components in the current document
	 * 
	 * @param bddDoc
	 * @param file
	 * @param msgs
	 */
	public static void populate(Document bddDoc, File file, GRIFMessages msgs) {
		DataManager bddManager = bddDoc.getLogicalManager();
		// vire les anciennes composantes du BDD
		Collection<Logical> logs = new ArrayList<>(bddManager.collect(500));
		// Unlike updateBDDManager, this also removes existing attributes, so columns are
		// re-evaluated from the file.
		logs.addAll(bddManager.collectAttributs(108));
		for (Logical log : logs)
			bddManager.removeLogical(log);
		SModelTableActuSensorWithDelegate modelSensor = new SModelTableSensorWithDelegate(bddDoc.getAppl());
		modelSensor.init();
		modelSensor.refreshDoc(bddDoc);
		read(bddManager, modelSensor, SLogComponentSensor.class, file, XLS_SHEET_SENSOR, msgs);
		
		SModelTableActuSensorWithDelegate modelActuator = new SModelTableActuatorWithDelegate(bddDoc.getAppl());
		modelActuator.init();
		modelActuator.refreshDoc(bddDoc);
		read(bddManager, modelActuator, SLogComponentPrimActuator.class, file, XLS_SHEET_ACTUATOR, msgs);
		
		SModelTableSolverWithDelegate modelSolver = new SModelTableSolverWithDelegate(bddDoc.getAppl());
		modelSolver.init();
		modelSolver.refreshDoc(bddDoc);
		read(bddManager, modelSolver, SLogComponentSolver.class, file, XLS_SHEET_SOLVER, msgs);

		// The temporary table models are detached from bddDoc once all three sheets are read.
		modelSensor.refreshDoc(null);
		modelActuator.refreshDoc(null);
		modelSolver.refreshDoc(null);
	}

	/**
	 * Disconnected actual document of BDD
	 * 
	 * @param parent
	 * @param options
	 * @param msgs
	 */
	public static void disconnectBBDManager(Component parent, OptionsToolsInterface options, GRIFMessages msgs) {
		// Panels are detached before the document is trashed, because refreshDoc(null) only acts
		// while _bddDocument is still set.
		refreshDoc(null);
		trashBDDDocument();
		options.setProperty("BDDComp", "ConnectedComp", false);
	}

	/**
	 * This method update the BDD asking for the EXCEL file to be connected
	 * 
	 * @param doc           : current document
	 * @param msgs          : messages storage
	 * @param exportCurrent : export from the current document
	 * @return the path of the saved backup file
	 */
	public static String updateBDD(Document doc, GRIFMessages msgs, boolean exportCurrent) {
		// check for BDD already connected
		Appl appl = doc.getAppl();
		Component parent = appl.getFrame();
		OptionsTools options = appl.getApplOptions();
		File file = getConnexionFile(parent, options, msgs, true);

		return updateBDD(doc, msgs, exportCurrent, file);
	}

	public static String updateBDD(Document doc, GRIFMessages msgs, boolean exportCurrent, File file) {
		if (file == null)
			return null;

		Component parent = doc.getAppl().getFrame();
		OptionsTools options = doc.getAppl().getApplOptions();

		// Make backup
		String fileName = file.getName();
		// The file name must contain a dot. Without one sepIdx is -1 and substring throws. With
		// "Components-DB.xlsx", prefix is "Components-DB" and suffix is "xlsx".
		int sepIdx = fileName.lastIndexOf(".");
		String prefix = fileName.substring(0, sepIdx);
		String suffix = fileName.substring(sepIdx + 1);
		boolean isConnected = options.isProperty("BDDComp", "ConnectedComp");
		File fileSvg = null;
		if (isConnected) {
			if (!isLoaded()) {
				updateBDDManager(parent, options, msgs);
				if (msgs.containsErrors())
					return null;
			}

			// create backup if already connected
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
			String time = format.format(calendar.getTime());
			// The backup sits next to the file and is named prefix_yyyyMMdd-HHmmss.suffix. It is
			// made only when a BDD is already connected.
			fileSvg = new File(file.getParent(), prefix + "_" + time + "." + suffix);
			try {
				FileUtility.copyFile(file, fileSvg);
			} catch (IOException e) {
				msgs.addException(e);
				return null;
			}
		}
		File fileTmp = null;
		try {
			// Only the unique temporary name is wanted: the file is deleted at once, and all three
			// sheets are written there first. The real file is overwritten only once writing ends
			// without errors.
			fileTmp = TemporaryFileCreator.createTempFile(prefix, "." + suffix);
			fileTmp.delete();
		} catch (IOException e) {
			msgs.addException(e);
			return null;
		}
		if ((fileTmp != null) && !fileTmp.exists()) {
			// get SIL Panel Edit Log for all components
			Appl.ExternalPane xPane = doc.getAppl().getFrame(exportCurrent ? "DLG_SIL_SENSORS" : "DLG_BDD_SENSORS");
			PanelEditLog panelEditLog = (PanelEditLog) xPane._content;
			// write the components
			BDDTableModel model = (BDDTableModel) panelEditLog.getModel();
			write(doc, fileTmp, XLS_SHEET_SENSOR, model, msgs);
			xPane = doc.getAppl().getFrame(exportCurrent ? "DLG_SIL_ACTUATORS" : "DLG_BDD_ACTUATORS");
			panelEditLog = (PanelEditLog) xPane._content;
			// write the components
			model = (BDDTableModel) panelEditLog.getModel();
			write(doc, fileTmp, XLS_SHEET_ACTUATOR, model, msgs);
			xPane = doc.getAppl().getFrame(exportCurrent ? "DLG_SIL_SOLVER" : "DLG_BDD_SOLVERS");
			panelEditLog = (PanelEditLog) xPane._content;
			// write the components
			model = (BDDTableModel) panelEditLog.getModel();
			write(doc, fileTmp, XLS_SHEET_SOLVER, model, msgs);

			if (msgs.containsErrors())
				return null;

			// overwrite committed file
			try {
				FileUtility.copyFile(fileTmp, file);
			} catch (IOException e) {
				msgs.addException(e);
			}
			// The file is not opened in TU mode. Opening it is deferred to the event thread.
			if (!CvtDesktop.isTUMode()) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileUtility.open(file);
					}
				});
			}
			// The connected BDD document is re-read so it matches the file just written.
			if (isConnected) {
				// update the document
				updateBDDManager(parent, options, msgs);
			}
		} else {
			msgs.addError("Error while create tempory file :" + prefix + "." + suffix);
			return null;
		}

		// The backup path is returned, or null when no backup was made because no BDD was
		// connected.
		return (fileSvg != null) ? fileSvg.getAbsolutePath() : null;
	}

	/**
	 * Get the current EXCEL file to be connected to BDD
	 * 
	 * @param parent
	 * @param options
	 * @param msgs
	 * @param save
	 */
	private static File getConnexionFile(Component parent, OptionsToolsInterface options, GRIFMessages msgs,
			boolean save) {
		// check for BDD already connected
		boolean isConnected = options.isProperty("BDDComp", "ConnectedComp");
		File file = null;
		if (isConnected) {
			file = new File(getCurrentPath(options));
		}

		// The stored path is used only when connected and the file still exists. Otherwise the
		// user chooses a file, and cancelling returns null.
		if ((file == null) || !file.exists()) {
			// choose the file to connect
			if (save) {
				file = FileChooserUtility.chooserSaveAsFile(parent, "xlsx", getCurrentPath(options));
			} else {
				file = FileChooserUtility.chooserOpenFile(parent, ".xlsx", getCurrentPath(options));
			}
			if (file == null)
				return null;

			// The chosen path is remembered for the next connection.
			setCurrentPath(options, file.getAbsolutePath());
		}

		return file;
	}

	/**
	 * This method read the XLS/XLSX file to create the component SIL
	 * 
	 * @param bddManager
	 * @param model
	 * @param clazz
	 * @param file
	 * @param sheetCode
	 * @param msgs       : message container
	 */
	private static void read(DataManager bddManager, BDDTableModel model, Class<? extends SLogComponent> clazz,
			File file, String sheetCode, GRIFMessages msgs) {
		TableModel modelXLS = readTable(file, sheetCode, msgs);
		if (modelXLS == null)
			return;

		// crée l'ensemble des sensors pour chaque ligne
		List<SLogComponent> components = new ArrayList<>();
		// Exactly one component is created per sheet row, in row order, so components.get(row)
		// below maps back to the same row. Each one is added to the manager before its values are
		// set.
		for (int i = 0; i < modelXLS.getRowCount(); i++) {
			SLogComponent comp = null;
			try {
				comp = clazz.newInstance();
			} catch (Exception e) {
				Loggeur.log(e);
			}
			assert (comp != null);
			if (comp != null) {
				comp.setDoc(bddManager.getDoc());
				components.add(comp);
				bddManager.addLogical(comp);
			}
		}

		// fill the table with the content of the XLS
		ModelTableLogDocListener modelLog = (ModelTableLogDocListener) model;
		String[] orderedCodes = model.getColumnSetOrder();
		Map<String, Integer> mapCodesIndex = new HashMap<>(); // Xls column name with her index
		for (int j = 0; j < modelXLS.getColumnCount(); j++) {
			String colCode = modelXLS.getColumnName(j);
			mapCodesIndex.put(colCode, j);
		}

		Set<String> attributesCols = new HashSet<>(); // List of Xls column names selected attributes
		Map<String, Attribut> mapAttrNameToAttr = new LinkedHashMap<>();
		List<String> grifCols = Arrays.asList(orderedCodes); // Columns names available on the GRIF BDD
		List<String> xlsCols = new ArrayList<>(mapCodesIndex.keySet()); // Columns names present on the XLS document
		// After this step xlsCols holds only sheet columns unknown to the table model; those are
		// attribute candidates or get reported as ignored.
		xlsCols.removeAll(grifCols);
		List<String> colNameAttrsToBeAdded = new ArrayList<>(); // List of Xls colmuns names that will be used to generate BDD's
																// attributes
		// Verification of new col (ie attributs)
		for (String xlsColName : xlsCols) { // Check for conflict with existing attributes
			if (colNameAttrsToBeAdded.contains(xlsColName)) {
				msgs.addWarning(ResSIL.msgFormat("DLG_MSG_BDD_SAME_COLUMNS_MF", xlsColName));
				continue;
			}
			// A column named SFF is never turned into an attribute, and neither is a name rejected
			// by verifyName. Both stay in xlsCols and are reported as ignored.
			if (xlsColName.equals("SFF"))
				continue;
			if (!bddManager.verifyName(108, xlsColName))
				continue;
			// A column whose name already matches an attribute is reused rather than created
			// again.
			Attribut attr = (Attribut) bddManager.findByName(108, xlsColName);
			if (attr != null) {
				mapAttrNameToAttr.put(xlsColName, attr);
				attributesCols.add(xlsColName);
			} else
				colNameAttrsToBeAdded.add(xlsColName);
		}
		xlsCols.removeAll(attributesCols);
		if (!colNameAttrsToBeAdded.isEmpty()) {
			// Sort new columns by X.L.S. definition order
			colNameAttrsToBeAdded.sort(new Comparator<String>() {
				@Override
				public int compare(String str1, String str2) {
					int idxCode1 = mapCodesIndex.get(str1);
					int idxCode2 = mapCodesIndex.get(str2);
					return idxCode1 - idxCode2;
				}
			});
			// Open panel (SelectAttributsColPanel) for user selection
			SelectAttributsColPanel selectAttrPanel = new SelectAttributsColPanel(colNameAttrsToBeAdded);
			String componentStr;
			if (clazz == SLogComponentSensor.class)
				componentStr = ResAralia.getString("SRS_LIST_SENSORS");
			else if (clazz == SLogComponentSolver.class)
				componentStr = ResAralia.getString("SRS_LIST_SOLVERS");
			else
				componentStr = ResAralia.getString("SRS_LIST_SOLVERS");
			int result = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), selectAttrPanel,
					ResSIL.msgFormat("DLG_MSG_BDD_SELECT_ATTRS_IMPORT_TITLE_MF", componentStr), 2);
			// Only a result of 0 imports the selected columns; any other answer leaves them in
			// xlsCols, so they are reported as ignored.
			if (result == 0) {
				List<String> addedColsUser = selectAttrPanel.getListSelectedRows();
				// Generate Attributes according to X.L.S. Col
				mapAttrNameToAttr.putAll(generateAttributes(sheetCode, bddManager, msgs, file, modelXLS, addedColsUser, mapCodesIndex));
				attributesCols.addAll(addedColsUser);
				xlsCols.removeAll(addedColsUser);
			}
		}

		// display ignored columns
		for (String col : xlsCols) {
			msgs.addMessage(new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(), "Base " + sheetCode,
					ResCvt.msgFormat("VERIFY_BDD_READ_INVALID_COLUMN", col)));
		}
		// Imports
		Set<SLogComponent> notImportedComps = new HashSet<>();
		for (int row = 0; row < modelXLS.getRowCount(); row++) {
			SLogComponent comp = components.get(row);
			int modelLogRowIdx = modelLog.indexOf(comp);
			if ((attributesCols != null) && !attributesCols.isEmpty()) {
				List<FormatLogicals> list = new ArrayList<>();
				RecupFL recupFL = new RecupFL(list);
				// Create new AssocValues
				AssocValues newAttValues = new AssocValues();
				for (String attributeName : attributesCols) {
					int idxCol = mapCodesIndex.get(attributeName).intValue();
					Attribut attr = mapAttrNameToAttr.get(attributeName);
					// Read X.L.S. Row values
					Object obj = modelXLS.getValueAt(row, idxCol);
					// An empty cell leaves that attribute without a value for this component.
					if (obj == null)
						continue;
					// Affect each attribute a value
					AssocValue assocValue = new AssocValue();
					// The format is created unattached, stored in the AssocValue, and only then
					// attached.
					FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(attr, comp);
					assocValue.setProperty("attribut", fl);
					fl.attachs();
					switch ((Attribut.AttDomain) attr.getProperty("Domain")) {
					case BOOL:
						assocValue.setProperty("value", new CvtBool(obj));
						break;
					case INT:
						assocValue.setProperty("value", CvtNumber.parseValue(obj.toString(), CvtDomain.INT));
						break;
					case FLOAT:
						assocValue.setProperty("value", CvtNumber.parseValue(obj.toString(), CvtDomain.FLOAT));
						break;
					case STRING:
						FormatLogicals val = new FormatLogicals(String.valueOf(obj));
						assocValue.setProperty("value", val);
						break;
					default:
						break;
					}
					newAttValues.add(assocValue);
				}
				newAttValues.compilFormat(recupFL);
				// Add new AssocValues to selected comp
				comp.setProperty("Atts", newAttValues);
			}
			for (int j = 0; j < orderedCodes.length; j++) {
				String colCode = orderedCodes[j];
				if (mapCodesIndex.containsKey(colCode)) {
					int col = mapCodesIndex.get(colCode).intValue();
					int modelLogColIdx = model.getColumnIndex(colCode);
					assert (modelLogColIdx != -1);
					if (modelLogColIdx == -1) {
						msgs.addMessage(new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(), "Base " + sheetCode,
								ResCvt.msgFormat("VERIFY_BDD_READ_INVALID_COLUMN", colCode)));
						// Leaving here stops the whole sheet: later rows are not filled and the
						// removal loop at the end is never reached.
						return;
					}

					// On ne modifie que dans la liste des propriétés affichées
					if (modelLog.isCellEditable(modelLogRowIdx, modelLogColIdx)) {
						Object value = modelXLS.getValueAt(row, col);
						if (value != null) {
							try {
								String strValue;
								// Numeric Excel cells arrive as Double, so an integer column would
								// otherwise receive 12.0 instead of 12.
								if (value instanceof Double)
									strValue = correctExcelDoubleValue((Double) value,
											modelLog.getColumnClass(modelLogColIdx));
								else
									strValue = String.valueOf(value);
								modelLog.setValueAt(strValue, modelLogRowIdx, modelLogColIdx);

							} catch (Exception e) {
								Loggeur.log(e);
								StringBuilder sb = new StringBuilder();
								sb.append(e.getMessage());
								sb.append("\n");
								sb.append("Column=");
								sb.append(colCode);
								sb.append(",Row=");
								sb.append(String.valueOf(row + 1));
								sb.append("\n");
								sb.append(ResSIL.getString("VERIFY_BDD_READ_INVALID_ROW"));
								msgs.addMessage(new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(),
										"Base " + sheetCode, sb.toString()));
								notImportedComps.add(comp);
								// After the first failing cell, the rest of that row's columns are
								// skipped.
								break;
							}
						}
					}
				}
			}
			// A component whose ID is still negative after its row has been read counts as not
			// imported.
			if (comp.getLongProperty("ID") < 0L)
				notImportedComps.add(comp);
		}
		// remove the component of logical Doc manager
		for (SLogComponent comp : notImportedComps) {
			bddManager.removeLogical(comp);
		}
	}

	private static String correctExcelDoubleValue(Double val, Class expectedClass) {
		if ((expectedClass == Integer.class) || (expectedClass == Long.class) || (expectedClass == CvtLong.class)) {
			return String.valueOf(createInteger(val, expectedClass));
		} else
			return val.toString();
	}

	private static Object createInteger(Double val, Class expectedClass) throws NumberFormatException {
		// A whole value such as 3.0 becomes 3. A fractional value such as 2.5 makes
		// Integer.parseInt("2.5") throw NumberFormatException, which read() catches before warning
		// and dropping the component. A whole number outside int range saturates at
		// Integer.MAX_VALUE or MIN_VALUE, even for Long columns.
		if (val % 1 == 0) {
			return CvtNumber.createNumber(Integer.valueOf(val.intValue()), expectedClass);
		} else
			return Integer.parseInt(val.toString());
	}

	/**
	 * This method write in the XLS/XLSX file the content of the BDD table
	 * 
	 * @param doc
	 * @param f
	 * @param sheetCode
	 * @param model
	 * @param msgs    : message container
	 */
	private static void write(Document doc, File f, String sheetCode, BDDTableModel model, GRIFMessages msgs) {
		EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
		CvtDefaultTableModel exportTableModel = new CvtDefaultTableModel();

		for (int col = 0; col < model.getColumnCount(); col++) {
			if (!model.isColumnBDD(col))
				continue;

			String columnName = model.getColumnCode(col);

			List<Object> columnDatas = new ArrayList<>();
			for (int row = 0; row < model.getRowCount(); row++) {
				if (!model.isRowBDD(row))
					continue;

				Object value = model.getValueAt(row, col);
				String exportValue = null;
				// When the model exposes logicals, a FormatLogicals property is exported as its
				// evaluated value. If evaluation fails, or there is no formula, the displayed
				// string is used.
				if ((model instanceof TableModelWithLogProp) && (model instanceof TableModelWithLogical)) {
					Logical log = ((TableModelWithLogical) model).getLogical(row);
					String prop = ((TableModelWithLogProp) model).getProperty(col);
					Object val = null;
					if (prop != null) {
						val = log.getProperty(prop);
					} else {
						if (model.getValueAt(row, col) != null)
							val = model.convertModelObjectToString(model.getValueAt(row, col), row, col);
					}
					if (val instanceof FormatLogicals) {
						try {
							exportValue = String.valueOf(helper.evaluate((FormatLogicals) val));
						} catch (GrifException e) {
							// nothing, keep the regular String presentation
						}
					}
				}
				if (exportValue == null)
					exportValue = model.convertModelObjectToString(value, row, col);
				columnDatas.add(exportValue);
			}
			// Every column skips the same non-BDD rows, so all exported columns have the same
			// length.
			exportTableModel.addColumn(columnName, columnDatas);
		}

		writeTable(f, sheetCode, exportTableModel, msgs);
	}

	/**
	 * This method read the EXCEL file and return the content. f : the xls/xlsx file
	 * sheetCode : the sheet to read msgs : message container
	 */
	private static TableModel readTable(File f, String sheetCode, GRIFMessages msgs) {
		BDDTablePOI tableImport = new BDDTablePOI(f, sheetCode);
		// The row whose cell is "ID" marks the title row in both reading and writing.
		tableImport.setRowTitleMark("ID");
		try {
			tableImport.connect();
		} catch (POIXMLException e) {
			msgs.addError(ResCvt.msgFormat("DLG_MSG_BDD_INVALID_XLSX_MF", f));
			Loggeur.log(e);
			return null;
		} catch (Exception e) {
			msgs.addException(e);
			Loggeur.log(e);
			return null;
		}
		// liste transformée
		TableModel model = tableImport.populate(msgs);
		tableImport.closeConnection();
		// containsErrors covers the whole container, so an error left by an earlier sheet makes
		// every later readTable call return null.
		if (msgs.containsErrors())
			return null;
		return model;
	}

	/**
	 * This method write in the XLS/XLSX content the BDD table f : xls/xlsx file of
	 * the BDD sheetCode : name of the sheet where the model content must be saved
	 * model : the BDD Jtable msgs : message container
	 */
	static private void writeTable(File f, String sheetCode, TableModel model, GRIFMessages msgs) {
		BDDTablePOI bddConnector = new BDDTablePOI(f, sheetCode);
		bddConnector.setRowTitleMark("ID");
		try {
			bddConnector.connect();
		} catch (Exception e) {
			msgs.addException(e);
			return;
		}
		bddConnector.write(model, msgs);
		bddConnector.closeConnection();
	}

	/** Get the path of current BDD document (EXCEL) connected */
	private static String getCurrentPath(OptionsToolsInterface options) {
		String path = (String) options.getProperty("BDDComp", "PathComp");
		if ((path == null) || path.isEmpty()) {
			// Without a stored path, Components-DB.xlsx in the module execution directory is used.
			path = GrifDirectories.getModuleExecutionPath() + "/Components-DB.xlsx";
		}
		return path;
	}

	/** Set path of the current BDD document (EXCEL) */
	private static void setCurrentPath(OptionsToolsInterface options, String path) {
		options.setProperty("BDDComp", "PathComp", path);
	}

	/**
	 * Generate attributes
	 * @param sheetCode
	 * @param bddManager
	 * @param msgs
	 * @param file
	 * @param modelXLS
	 * @param attributesCols
	 * @param mapCodesIndex
	 * @return map with attribute names as keys and attributes as values
	 */
	private static final Map<String, Attribut> generateAttributes(String sheetCode, DataManager bddManager, GRIFMessages msgs,
			File file, final TableModel modelXLS, List<String> attributesCols, Map<String, Integer> mapCodesIndex) {
		Map<String, Attribut> mapAttrNameToAttr = new LinkedHashMap<>();
		for (String attributeName : attributesCols) {
			if (!bddManager.verifyName(108, attributeName)) {
				msgs.addMessage(new GRIFMessageEx(Level.SEVERE, file.getAbsolutePath(), "Base " + sheetCode,
						ResSIL.msgFormat("DLG_MSG_BDD_ERR_ATTR_NAME", attributeName)));
				continue;
			}
			Attribut attrFromMng = (Attribut) bddManager.findByName(108, attributeName);
			assert (attrFromMng == null);
			if (attrFromMng != null)
				continue;

			int idxCol = mapCodesIndex.get(attributeName).intValue();
			boolean isABoolean = true;
			boolean isAFloat = true;
			boolean isAInteger = true;
			// The scan stops early once all three flags are false. Null cells do not vote.
			for (int idxRow = 0; (idxRow < modelXLS.getRowCount()) && (isABoolean || isAFloat || isAInteger); idxRow++) {
				Object obj = modelXLS.getValueAt(idxRow, idxCol);
				if (obj == null) {
					continue;
				}
				String val = String.valueOf(obj);
				isABoolean &= val.toLowerCase().equals("true") || val.toLowerCase().equals("false");
				// Float is tried only after integer parsing fails. A value that parses as an
				// integer leaves isAFloat untouched, so integer cells never rule out FLOAT.
				if (isAFloat || isAInteger) {
					try {
						CvtNumber.parseValue(val, CvtDomain.INT);
						isAInteger &= true;
					} catch (NumberFormatException err1) {
						isAInteger = false;
						try {
							CvtNumber.parseFloat(val);
							isAFloat &= true;
						} catch (NumberFormatException err2) {
							isAFloat = false;
						}
					}
				}
			}
			// New attributes are linked to type 500 and do not use AutoName.
			Attribut attr = new Attribut();
			attr.setProperty("Name", attributeName);
			attr.setProperty("LinkedTypes", new NumberListOption<>(Arrays.asList(new Integer[] { Integer.valueOf(500) })));
			attr.setProperty("AutoName", new CvtBool(false));
			// All three flags stay true when the column has no non-null cell, as with an empty
			// sheet, so such a column falls back to STRING. The test order puts boolean before
			// integer before float, so a column of 1 and 2 becomes INT rather than FLOAT.
			if (isABoolean && isAFloat && isAInteger)
				attr.setProperty("Domain", Attribut.AttDomain.STRING);
			else if (isABoolean)
				attr.setProperty("Domain", Attribut.AttDomain.BOOL);
			else if (isAInteger)
				attr.setProperty("Domain", Attribut.AttDomain.INT);
			else if (isAFloat)
				attr.setProperty("Domain", Attribut.AttDomain.FLOAT);
			else
				attr.setProperty("Domain", Attribut.AttDomain.STRING);
			attr.setDoc(bddManager.getDoc());
			bddManager.addLogical(attr);
			mapAttrNameToAttr.put(attributeName, attr);
		}
		return mapAttrNameToAttr;
	}

	/**
	 * Panel allowing to select columns
	 *
	 */
	public static class SelectAttributsColPanel extends CvtJPanel {
		private JTable _table;

		/**
		 * Constructor
		 */
		public SelectAttributsColPanel(List<String> columns) {
			super(new GridBagLayout());
			fillPanel(columns);
		}

		/**
		 * Fill this panel with the list of column names.
		 */
		private void fillPanel(final List<String> columns) {
			final TableModel tm = new DefaultTableModel() {
				@Override
				public int getColumnCount() {
					return 1;
				}
				@Override
				public int getRowCount() {
					return columns.size();
				}
				@Override
				public Object getValueAt(int row, int column) {
					return columns.get(row);
				}
				@Override
				public String getColumnName(int column) {
					return "Column name";
				}
			};
			_table = new JTable(tm);
			_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane scrollPane = new JScrollPane(_table);
			scrollPane.setPreferredSize(new Dimension(200, 200));
			JLabel label = new JLabel(ResSIL.getString("DLG_MSG_BDD_SELECT_ATTRS_IMPORT"));
			this.add(label, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2));
			this.add(scrollPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setInsets(2));
		}

		/**
		 * @return the column names selected by user
		 */
		public final List<String> getListSelectedRows() {
			List<String> selectedRows = new ArrayList<>();
			// The names come back in the table's selection order, one per selected row.
			for (int selectedRow : _table.getSelectedRows()) {
				String selectedValue = (String) _table.getValueAt(selectedRow, 0);
				selectedRows.add(selectedValue);
			}
			return selectedRows;
		}

		/**
		 * Set selection rows
		 *
		 * @param rowsSelected Index of rows to select
		 */
		public final void setSelectionRows(final int[] rowsSelected) {
			// Null or empty input leaves the selection unchanged; otherwise rows are added to the
			// current selection.
			if ((rowsSelected == null) || (rowsSelected.length == 0))
				return;
			for (int rowSelected : rowsSelected) {
				_table.addRowSelectionInterval(rowSelected, rowSelected);
			}
		}
	}
}
