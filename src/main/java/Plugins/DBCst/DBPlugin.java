/*
 * Keeps two maps keyed by database identifier. One holds the connection options, loaded from a
 * numbered properties file at init and saved back on each connect. The other holds the records
 * read from each CSV file. loadConfigAndInit fills both maps, so it must run before any lookup.
 * reloadDataBases rebuilds the records from the connections, and addDataBase reads its file before
 * changing either map. DBLogProps and DBRecordsPanel reach the records through getInstance, and
 * switchDatabase turns a change of identifier into one CmdArray over a list of logicals.
 */
package Plugins.DBCst;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.PanelLogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.TableLog.BDDExportableTableModel;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.File.GrifDirectories;

import Plugins.DBCst.Box.ConnCSVPanel;
import Plugins.DBCst.Box.DBPluginUpdatePanel;
import Plugins.DBCst.Box.DBRecordsPanel;
import Plugins.DBCst.Cmd.DBCmdSaveAsCSVDatabase;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBModelTableDelegate;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Databases of constants: CSV files whose records (name, description, value, dimension, unit)
 * give the value of constants ("Init" of the logicals of type 101). The databases connected are
 * kept in the plug-in's user folder; the document option (db-cst, identifier) names the one in
 * use, which a batch case may switch.
 */
public class DBPlugin extends PanelLogicalDefinePlugin {
	public static final String VERSION = "1.0.0.0";
	public static final String PLUGIN_ID = "db-cst";
	private static final String DATABASES_FILE = "databases.properties";

	/**
	 * Set by every constructor, so the last instance built is the one getInstance returns.
	 */
	private static DBPlugin __instance = null;

	/** The options of each database connected, by identifier */
	private final Map<String, Properties> _connections = new LinkedHashMap<String, Properties>();
	/** The records of each database, by identifier then by name */
	private final Map<String, Map<String, BDDRecord>> _databases = new LinkedHashMap<String, Map<String, BDDRecord>>();
	/**
	 * Built on the first getActions call and reused after that.
	 */
	private List<GrifPluginAction> _actions = null;

	public DBPlugin() {
		super(PLUGIN_ID, VERSION);
		__instance = this;
	}

	/** @return the plug-in loaded (the plug-ins are loaded first if needed), a new one when none is */
	public static DBPlugin getInstance() {
		if (__instance == null)
			PluginManager.getInstance();
		// When loading the plug-ins created none, a new instance is built. Its constructor makes
		// it the one returned later, but it has no connections until loadConfigAndInit runs on it.
		return __instance != null ? __instance : new DBPlugin();
	}

	@Override
	public boolean isCompatible(int softYear, String moduleID) {
		// every module has constants, the launcher has no document
		return !QuabeVan_2.LAUNCHER_MODULE.equals(moduleID);
	}

	@Override
	public ResPlugin getResources() {
		return ResDBPlugin.getInstance();
	}

	@Override
	public String getPluginName() {
		return ResDBPlugin.getString("DB_PLUGIN_NAME");
	}

	@Override
	public void loadConfigAndInit() throws GrifException {
		super.loadConfigAndInit();
		ApplProperties options = new ApplProperties();
		options.load(getDatabasesFile());
		// Connections are stored as db.<i>.<key> for i from 0 to db.count - 1; db.count=2 reads
		// the prefixes db.0. and db.1., and a missing count reads none.
		long count = options.readLongProperty("db.count", 0);
		for (int i = 0; i < count; i++) {
			Properties conn = new Properties();
			String prefix = "db." + i + ".";
			// Every key is scanned for each index; the prefix ends in a dot, so db.1. does not
			// also pick up the keys of db.10.
			for (String key : options.stringPropertyNames())
				if (key.startsWith(prefix))
					conn.setProperty(key.substring(prefix.length()), options.getProperty(key));
			// Connections with the same identifier overwrite each other, and the later index wins.
			_connections.put(conn.getProperty(DBPluginOptionsCreator.PROP_IDENTIFIER), conn);
		}
		// Records are read only after every connection is known.
		reloadDataBases();
		Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + "=" + VERSION);
	}

	private static File getDatabasesFile() {
		return new File(GrifDirectories.getPluginUserDir(PLUGIN_ID), DATABASES_FILE);
	}

	/** Writes the options of the databases connected to the plug-in's user folder. */
	private void saveConnections() {
		ApplProperties options = new ApplProperties();
		// Indexes are renumbered from 0 in map order on every save, so the saved numbering never
		// has gaps.
		int i = 0;
		for (Properties conn : _connections.values()) {
			for (String key : conn.stringPropertyNames())
				options.setProperty("db." + i + "." + key, conn.getProperty(key));
			i++;
		}
		// Written after the loop, so the count always equals the number of prefixes written.
		options.writeLongProperty("db.count", i);
		try {
			options.save(getDatabasesFile());
		}
		catch (IOException e) {
			// A failed save is only logged; the connections stay in memory for the session.
			Loggeur.log(e);
		}
	}

	/** Reads again the files of the databases; a database that can not be read is left empty. */
	public void reloadDataBases() {
		// Clearing first drops databases whose connection is gone; every remaining connection gets
		// a map, even when reading it fails.
		_databases.clear();
		for (Map.Entry<String, Properties> conn : _connections.entrySet()) {
			Map<String, BDDRecord> records = new LinkedHashMap<String, BDDRecord>();
			try {
				for (BDDRecord rec : DBPluginOptionsCreator.readCSVFile(conn.getValue()))
					records.put(rec.getName(), rec);
			}
			catch (IOException e) {
				Loggeur.log(Loggeur.WARNING, "Database " + conn.getKey() + " not read: " + e.getMessage());
			}
			_databases.put(conn.getKey(), records);
		}
	}

	/**
	 * Connects the database of the options (replacing one of the same identifier) and reads it.
	 * @throws IOException when its file can not be read: it is not connected
	 */
	public void addDataBase(Properties conn) throws IOException {
		// The file is read before either map changes, so a read failure leaves any earlier
		// connection of that identifier in place.
		Map<String, BDDRecord> records = new LinkedHashMap<String, BDDRecord>();
		for (BDDRecord rec : DBPluginOptionsCreator.readCSVFile(conn))
			records.put(rec.getName(), rec);
		String identifier = conn.getProperty(DBPluginOptionsCreator.PROP_IDENTIFIER);
		// Putting an existing identifier keeps its place in both LinkedHashMaps, so the list order
		// and the saved index stay the same.
		_connections.put(identifier, conn);
		_databases.put(identifier, records);
		saveConnections();
	}

	/** @return the record of the database, null when either is missing */
	public BDDRecord getRecord(String database, String name) {
		// An unknown database and an unknown name both give null, which callers take as a missing
		// record.
		Map<String, BDDRecord> records = _databases.get(database);
		return records == null ? null : records.get(name);
	}

	/** @return the records of every database, database after database */
	public List<BDDRecord> getRecords() {
		// A new list on each call, in connection order and then file order within each database.
		List<BDDRecord> records = new ArrayList<BDDRecord>();
		for (Map<String, BDDRecord> database : _databases.values())
			records.addAll(database.values());
		return records;
	}

	/**
	 * @return the command (not done) giving each logical whose property is given by this plug-in
	 *         the record of the same name in the database of the identifier; a missing database or
	 *         record is an error in msgs
	 */
	public CmdArray switchDatabase(Document doc, GRIFMessages msgs, String identifier, List<Logical> logs, String propKeyDefined) {
		CmdArray cmds = new CmdArray(doc);
		Map<String, BDDRecord> records = _databases.get(identifier);
		// An unknown identifier gives an empty CmdArray and one error, and no logical is looked
		// at.
		if (records == null) {
			msgs.addError(ResDBPlugin.msgFormat("DB_PLUGIN_ERR_NO_DATABASE", identifier));
			return cmds;
		}
		for (Logical log : logs) {
			// The choice key depends on the logical's data type, so it is worked out for each
			// logical.
			String choice = getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined);
			// Skips logicals whose choice names another plug-in, and those that isUsedByPlugin
			// rejects.
			if (!PLUGIN_ID.equals(log.getProperty(choice)) || !isUsedByPlugin(log, propKeyDefined))
				continue;
			String propKeyPlugin = getLogPropKeyPlugin(PLUGIN_ID, choice);
			// Only the record name is kept; the database part is replaced by the new identifier.
			Object name = ((DBLogProps) log.getProperty(propKeyPlugin)).getProperty(DBLogProps.PROP_RECORD);
			// For example, a logical on record "g" switched to identifier B gets B's "g". If B has
			// no "g", no command is added for that logical, so it keeps its current definition,
			// and a severe message is logged on it.
			BDDRecord rec = records.get(name);
			if (rec == null)
				msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResDBPlugin.msgFormat("DB_PLUGIN_ERR_NO_RECORD", name, identifier)));
			else
				cmds.add(new CmdLogChgPluginDefineProperty(doc, log, propKeyPlugin, new DBLogProps(rec)));
		}
		return cmds;
	}

	/** Connects a database (then used by the current document), updates the document from it. */
	@Override
	public List<GrifPluginAction> getActions() {
		if (_actions == null) {
			_actions = new ArrayList<GrifPluginAction>();
			_actions.add(new PluginAction("DB_PLUGIN_ACTION_CONNECT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// No identifier is proposed and the identifier row is shown, so the user names
					// the database.
					ConnCSVPanel panel = new ConnCSVPanel(null, true);
					if (!new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel).DoModal())
						return;
					try {
						addDataBase(panel.properties);
					}
					catch (IOException ex) {
						CvtOptionPane.showErrorDialog(Appl.getAppl().getFrame(), ex.getMessage());
						// On a read failure, the document option is left as it was.
						return;
					}
					Document doc = Appl.getAppl().getDocument();
					// The database becomes the one in use by the current document only after its
					// file was read.
					if (doc != null)
						doc.getDocOptions().setProperty(PLUGIN_ID, DBPluginOptionsCreator.PROP_IDENTIFIER,
								panel.properties.getProperty(DBPluginOptionsCreator.PROP_IDENTIFIER));
				}
			});
			_actions.add(new PluginAction("DB_PLUGIN_ACTION_UPDATE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Without a document there is nothing to update, so the action only beeps.
					if (Appl.getAppl().getDocument() == null) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					new DefaultBoxDialogEx(Appl.getAppl().getFrame(), new DBPluginUpdatePanel(), ResDBPlugin.getString("DB_PLUGIN_ACTION_UPDATE")).DoModal();
				}
			});
		}
		return _actions;
	}

	@Override
	public GrifPluginDefineAction getDefineAction(Logical log, String propName) {
		return getDefineAction("DB_PLUGIN_ACTION_DEFINE", log, propName);
	}

	/** The record is chosen in the panel of getPanelEditLogPropsValue. */
	@Override
	protected IPluginLogPropsValueEditPanel getDefinePanel(Logical log, Object value) {
		DBRecordsPanel panel = new DBRecordsPanel();
		panel.setValue(value instanceof DBLogProps ? (DBLogProps) value : null);
		return panel;
	}

	@Override
	public boolean manageLogical(int type) {
		// Must agree with the only key of getLogPropDefines, the one type given a defined
		// property.
		return type == 101;
	}

	@Override
	protected Map<Integer, String[][]> getLogPropDefines() {
		// A single row with a single property: Init is the only property of these logicals this
		// plug-in can define.
		return Collections.singletonMap(101, new String[][] { { "Init" } });
	}

	/** Saves a table of constants as a CSV database. */
	@Override
	public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelEdit) {
		List<GrifPluginAction> lst = new ArrayList<GrifPluginAction>();
		// The save action is offered only for models that can export as a database; otherwise the
		// list is empty.
		if (panelEdit.getModel() instanceof BDDExportableTableModel)
			lst.add(new PluginAction("DB_PLUGIN_ACTION_SAVE_CSV") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The document is checked when the action fires, not when the toolbar is
					// built.
					if (panelEdit.getDocument() != null)
						new DBCmdSaveAsCSVDatabase(panelEdit.getDocument(), panelEdit).firstdo();
				}
			});
		return lst;
	}

	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
		return new DBModelTableDelegate(model, propKeyPluginChoice);
	}

	@Override
	public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
		// A new DBLogProps with empty names, then filled from the XML attributes.
		DBLogProps prop = new DBLogProps();
		prop.readAttributsXML(attMap, helper);
		return prop;
	}

	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType) {
		// The default names no record for any data type, so isUsed is false until a record is
		// chosen.
		return new DBLogProps();
	}

	@Override
	public IPluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
		// This panel starts without a value; setValue must be called for a current record to be
		// preselected.
		return new DBRecordsPanel();
	}
}
