/*
 * Builds and runs the desktop application that every module shares. A static entry point checks
 * the module's licence key, then on the event thread builds the managers, options, tool modes,
 * actions and main window, and opens the document named on the command line or a new one. The
 * current document sits in one central holder, and listeners on it, on the tool mode and on the
 * use mode keep the pages, title, tool bars and enabled actions in step with it. Session state
 * (options, recent files, current folder, window layout) is read from a per-user file at start and
 * written back after option edits and at exit. Subclasses supply the module identifier, licence
 * key identifier and document class, and override hooks to add options, actions, panels and tools.
 */
package Cvt;

import Aladdin.CvtHasp;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBankPanel;
import Computation.ComputeManager;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifToolBarAction;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Action.GrifUIMenu;
import Cvt.Arbo.ArboPanel;
import Cvt.Assumption.ModelTableLogAssumption;
import Cvt.Att.Tables.PanelEditAttribut;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Ctrl.CvtComboZoom;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolCircle;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolEllipse;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolPicture;
import Cvt.Graphic.ToolPolygon;
import Cvt.Graphic.ToolRectangle;
import Cvt.Graphic.ToolSelect;
import Cvt.Help.CvtHelp;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.GRIFLicenceConfigPanelAction;
import Cvt.Launcher.GRIFSetup;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.OptionManager;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;
import Cvt.Res.ResIcon;
import Cvt.Res.ResLogProp;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;
import Cvt.TableLog.ModelTableCst2;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.UseMode.CentralisedUseMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JTabbedPanelEdits;

import Util.Appl.Application;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.LanguageChangeListener;
import Util.Logging.CvtHandler;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

/**
 * Base of the program of every module. {@link #run(Appl, String[])} starts it: resources, then
 * the licence key of the module (getHaspID); without a key the licence error ends the start.
 * Behind the check, {@link #start(String[])} builds the managers, options, actions, main window
 * and first document.
 */
public abstract class Appl extends Application {

	/** Keys of the data panels of the framework */
	public static final String[] BASE_PANEL_KEYS = { "DLG_EDIT_CST", "DLG_EDIT_ATT", "GLOBAL_ASSUMPTIONS", "DLG_COMPUTE_TITLE",
			"DLG_EDIT_RESULT_BANK" };

	/** Top menus and the resource key prefix of their actions; the one without a prefix takes the others */
	private static final String[][] MENUS = { { "MENU_FILE", "MENU_FILE" }, { "MENU_EDIT", "MENU_EDIT" }, { "MENU_VIEW", "MENU_VIEW" },
			{ "MENU_NET", "MENU_NET" }, { "MENU_DATA_AND_COMPUTE", "MENU_DATA" }, { "MENU_TOOLS", "" }, { "MENU_HELP", "MENU_HELP" } };

	/** Number of recent files kept */
	private static final int RECENT_FILES = 8;

	/**
	 * The running application, set by setApplication. start compares itself with it to know
	 * whether run already loaded the logs and resources, and the launch-file timer stops acting
	 * once another application is the running one.
	 */
	private static Appl __appl = null;

	/** Bundles of strings, icons, documentation and logical properties: the module adds its own */
	protected final List<String> _resBundlesStringPaths = new ArrayList<String>();

	/**
	 * Like the string paths, these lists are handed whole to the resource classes in
	 * defineRessources, so entries put in them after that call are not loaded.
	 */
	protected final List<String> _resBundlesIconsPaths = new ArrayList<String>();

	protected final List<String> _resDocBookPaths = new ArrayList<String>();

	protected final List<String> _resBundlesLogPropsPaths = new ArrayList<String>();

	/** Options of the application (type 1) */
	protected OptionsTools _optAppl = new OptionsTools();

	/** Default options of the documents (type 2) */
	protected OptionsTools _optTools = new OptionsTools();

	/**
	 * Bound to this application; editOptions asks it for the options box, and the use modes add
	 * their tabs to it during initAppl.
	 */
	protected final OptionManager _optionManager = new OptionManager(this);

	/**
	 * Every action, menu and tool-bar widget is registered here under a string key; the menus, the
	 * command tool bar and the enabling visitor all read from this one map.
	 */
	protected final GrifActionMap _actionMap = new GrifActionMap();

	/** Enables the actions on the documents only when there is a current document, undo and redo when it has a history */
	protected final GrifUIActionVisitor _menuEnabler = action -> {
		// Runs on each action at every updateActions and reads the current document each time, so
		// the enabled states always follow the latest document change, and undo and redo follow
		// its history.
		Document doc = getDocument();
		if (action == _actionMap.getAction("undo"))
			action.setEnabled(doc != null && doc.canUndo());
		else if (action == _actionMap.getAction("redo"))
			action.setEnabled(doc != null && doc.canRedo());
		else if (action instanceof DocGrifAbstractAction)
			action.setEnabled(doc != null);
	};

	/**
	 * Null until createComputeManager runs inside initAppl.
	 */
	protected ComputeManager _computeManager = null;

	/** Problems met during the start, shown once the window is open */
	protected final GRIFMessages _launchingErrors = new GRIFMessages();

	/**
	 * Kept so that restart can relaunch with the same arguments; a null argument array is replaced
	 * by an empty one, so this is never null.
	 */
	private String[] _args = new String[0];

	/**
	 * Stays null in console mode because createFrame is skipped there, which is why the window
	 * methods test it first.
	 */
	private ApplFrame _frame = null;

	/**
	 * Created in initApplFrame, so it is null when there is no window.
	 */
	private View _view = null;

	/**
	 * Holds the current document; setting its value fires changeDocument and, once the window
	 * exists, the list of open documents.
	 */
	private final CentralisedData _doc = new CentralisedData();

	/**
	 * Set to the current page of the document by changeDocument, and to null when no document is
	 * current.
	 */
	private final CentralizedPages _pages = new CentralizedPages(this);

	/**
	 * Tool modes; changing the current one calls modeChanged, which stores it in the document and
	 * rebuilds the tool bar and the tools menu.
	 */
	private final CentralizedMode _modes = new CentralizedMode();

	/**
	 * Shared with the zoom combo placed on the command tool bar.
	 */
	private final CentralizedZoom _zoom = new CentralizedZoom();

	/**
	 * Created in initAppl from getAvailableUseModes; changeDocument, selectedNew and editOptions
	 * rely on it being set.
	 */
	private CentralisedUseMode _useMode = null;

	/**
	 * Exists only with the window. When it is null, the document holder alone carries the current
	 * document, and selectedClose clears and trashes the document itself.
	 */
	private CurrentDocs _currentDocs = null;

	/**
	 * Created in initAppl after the actions; setLanguage tests it for null because a language
	 * change can come earlier.
	 */
	private ContextualActionsManager _contextualActionsManager = null;

	/**
	 * Created in initApplFrame; null in console mode.
	 */
	private JTabbedPanelEdits _tabbedDataPanels = null;

	/**
	 * Windows of the panels by key, built lazily by getFrame(key, true) and disposed by clearFrame
	 * or exit.
	 */
	private final Map<String, ExternalPane> _frames = new HashMap<String, ExternalPane>();

	/**
	 * Loaded from the module's ini file in the user folder by readProperties and saved by
	 * writeProperties.
	 */
	private final ApplProperties _properties = new ApplProperties();

	/**
	 * Refreshed by setLanguage only when it is asked to refresh the interface.
	 */
	private final List<LanguageChangeListener> _lggListeners = new ArrayList<LanguageChangeListener>();

	/** Raised at each change of language: the dialogs kept are then built again */
	private int _codeRefresh = 0;

	/** 0 for French, 1 for English */
	private int _language = 1;

	/**
	 * Folder where the file choosers open and where new documents are named. It is replaced by the
	 * value of the last session, then by every open, save or approved chooser.
	 */
	private String _currentPath = System.getProperty("user.home");

	/**
	 * Paths with the most recent first, at most RECENT_FILES long; addRecentFile keeps them
	 * without duplicates.
	 */
	private final List<String> _recentFiles = new ArrayList<String>();

	/**
	 * Null until createMenuBar builds the file menu, so refreshRecentFiles does nothing before
	 * that.
	 */
	private JMenu _recentMenu = null;

	/**
	 * Submenu of the modes and tools, inserted first in the network menu.
	 */
	private JMenu _toolsMenu = null;

	/**
	 * Vertical tool bar of the current mode's tools; refreshToolBar empties and refills it.
	 */
	private JToolBar _graphToolBar = null;

	/**
	 * Built lazily by getDelayCtrl, so there is only ever one instance per application.
	 */
	private JComboBox<String> _delayCtrl = null;

	/** Count of the documents created, for their names */
	private int _newDocCount = 0;

	/** A panel shown in its own window */
	public static class ExternalPane {

		/** The window holding the panel */
		public final Window _parent;

		/** The panel shown */
		public final JComponent _content;

		/**
		 * The dialog takes the size stored by createPanelInfo under "Cvt.Frame.defSize" (550 by
		 * 300 for a single panel, 1024 by 600 for all the data); a panel without it is packed to
		 * its preferred size. The dialog is built hidden and centred on the owner: displayFrame
		 * shows it.
		 */
		public ExternalPane(Window owner, String title, JComponent content) {
			_content = content;
			JDialog dialog = new JDialog(owner, title);
			dialog.getContentPane().add(content, BorderLayout.CENTER);
			Object size = content.getClientProperty("Cvt.Frame.defSize");
			if (size instanceof Dimension)
				dialog.setSize((Dimension) size);
			else
				dialog.pack();
			dialog.setLocationRelativeTo(owner);
			_parent = dialog;
		}
	}

	/* ***********************
	 * Start
	 *************************/

	/**
	 * Starts the application: logs, resources, then the licence key. With the key, the rest of
	 * the start runs on the event thread; without it, the licence error ends the program.
	 */
	public static void run(final Appl appl, final String[] args) {
		// The application is made the running one before its logs and resources load, so getAppl
		// already returns it while they do.
		setApplication(appl);
		// A null array becomes an empty one, so restart and the argument reader never see null.
		appl._args = args == null ? new String[0] : args;
		appl.initLogs();
		// Resources must load before the licence check, because reportLicenceError builds its
		// message and dialog texts from the string bundles.
		appl.defineRessources();
		// Exit code 1 follows the error report, including when the user chose to configure the
		// licence and a new program was launched by restart.
		if (!checkLicence(appl))
			System.exit(1);
		// The rest of the start builds Swing components, so it is queued on the event thread. It
		// gets the raw arguments, and start itself replaces null with an empty array.
		EventQueue.invokeLater(() -> appl.start(args));
	}

	/** Makes appl the running application. */
	protected static void setApplication(Appl appl) {
		// Both this class's static field and the base application's are set, so either lookup
		// finds the same object.
		__appl = appl;
		setAppl(appl);
	}

	public static Appl getAppl() {
		return __appl;
	}

	/**
	 * Checks the licence key of the module; without it the licence error is reported (offering
	 * the licence configuration).
	 * @return true if the key is present
	 */
	public static boolean checkLicence(Appl appl) {
		// Only the presence of the key with the module's identifier is checked here.
		if (CvtHasp.getInstance().isKeyPresent(appl.getHaspID()))
			return true;
		appl.reportLicenceError();
		return false;
	}

	/**
	 * Reports that the licence key of the module is missing; the user may configure the licence,
	 * which restarts the module.
	 */
	protected void reportLicenceError() {
		String msg = ResCvt.msgFormat("DLG_MSG_LICENCE_NOT_FOUND", getID());
		Loggeur.log(Loggeur.SEVERE, msg);
		// Without a display no dialog can be shown, so the message only goes to the error stream
		// and the log.
		if (CvtDesktop.isConsoleMode() || GraphicsEnvironment.isHeadless()) {
			System.err.println(msg);
			return;
		}
		// Only the yes answer leads to the licence configuration, which may restart the module; no
		// and closing the dialog leave the licence error to end the start.
		int res = CvtOptionPane.showConfirmDialog(null, msg + "\n" + ResCvt.getString("DLG_MSG_LICENCE_CONFIGURE"),
				ResCvt.getString("DLG_LICENCE_ERROR_TITLE"), JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION)
			GRIFLicenceConfigPanelAction.changeConfigRestart(this, false);
	}

	/**
	 * Restarts the module in a new program with the same arguments, after a change of its
	 * configuration (licence...).
	 * @param exit true to end the current program
	 */
	public static void restart(Appl appl, boolean exit) {
		List<String> cmd = new ArrayList<String>();
		// The relaunch uses the java executable of the running runtime and the same class path.
		cmd.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getAbsolutePath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		// The module path system property is forwarded only when it was set for this program.
		if (System.getProperty("modulePath") != null)
			cmd.add("-DmodulePath=" + System.getProperty("modulePath"));
		// The concrete module class becomes the main class of the new program, so it must have a
		// main method.
		cmd.add(appl.getClass().getName());
		cmd.addAll(Arrays.asList(appl._args));
		try {
			// inheritIO lets the new program write to the same console. If the launch fails, the
			// error is logged and shown, and this program keeps running even when exit was asked.
			new ProcessBuilder(cmd).inheritIO().start();
		} catch (IOException e) {
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(null, e.getMessage());
			return;
		}
		if (exit)
			System.exit(0);
	}

	/** Starts the log of the module in its user folder. */
	protected void initLogs() {
		// The log folder is set before the log configuration loads, so the logs land in the
		// module's user folder.
		CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser(getID()));
		Loggeur.loadConfig(this);
		Loggeur.log(Loggeur.INFO, "Version " + GRIFVersions.DEFAULT_VERSION_COM + " (" + GRIFVersions.DEFAULT_VERSION + ")");
		Loggeur.log(Loggeur.INFO, "Module : " + getID());
		Loggeur.logSystemConfig();
	}

	/**
	 * Gives the resource classes the bundles of the module and of the framework, in the language of
	 * the setup.
	 */
	protected void defineRessources() {
		// The framework bundles are appended, so entries the module added before this call stay
		// ahead of them in each list.
		_resBundlesStringPaths.add(ResCvt.RESOURCES);
		_resBundlesIconsPaths.add(ResIcon.RESOURCES);
		_resDocBookPaths.add(ResDocbook.RESOURCES);
		_resBundlesLogPropsPaths.add(ResLogProp.RESOURCES);
		// The language comes from the setup property and defaults to "en" when it is missing.
		String lang = GRIFSetup.getInstance().getProperties().getProperty(GRIFSetup.OPTION_SETUP_LANGUAGE, "en");
		// "fr" in any case, or "0", gives French (0); any other value, such as "en" or "de", gives
		// English (1).
		_language = ("fr".equalsIgnoreCase(lang) || "0".equals(lang)) ? 0 : 1;
		Locale locale = getLocale();
		// The default locale follows the chosen language. The "lang" system property is only
		// filled when it was not already given on the command line.
		Locale.setDefault(locale);
		if (System.getProperty("lang") == null)
			System.setProperty("lang", locale.getLanguage());
		ResCvt.setResourceBundles(_resBundlesStringPaths, locale);
		ResIcon.setResourceBundles(_resBundlesIconsPaths);
		ResDocbook.setResourceBundles(_resDocBookPaths, locale);
		ResLogProp.setResourceBundles(_resBundlesLogPropsPaths, locale);
	}

	/**
	 * The start behind the licence check (called alone, it first makes this application the
	 * running one, with its logs and resources): the lock telling the launcher the module runs,
	 * with the watch of the launch file through which the launcher hands it a file to open,
	 * application, window, then the document of the arguments (or a new one); the problems met
	 * are shown last.
	 */
	public void start(String[] args) {
		// Called directly rather than through run, this application becomes the running one and
		// loads its logs and resources here; through run those steps were already done and are not
		// repeated.
		if (__appl != this) {
			setApplication(this);
			initLogs();
			defineRessources();
		}
		_args = args == null ? new String[0] : args;
		// The lock tells the launcher the module is running; exit removes it.
		LockUtility.createLock(getID());
		// The launch file is named after this process identifier, for example 12345.launch, in the
		// module's user folder.
		File launchFile = new File(GrifDirectories.getModuleHomeForUser(getID()), ProcessHandle.current().pid() + ".launch");
		// This is a Swing timer, so every 1000 ms the check runs on the event thread, alongside
		// the interface. The file is deleted before the open, so one request is not handled twice;
		// the text is trimmed, which drops a trailing line break. If the read fails, the file is
		// kept and tried again on the next tick.
		new Timer(1000, e -> {
			if (__appl != this || !launchFile.isFile())
				return;
			try {
				String path = new String(Files.readAllBytes(launchFile.toPath())).trim();
				launchFile.delete();
				selectedOpen(new File(path), "", true);
			} catch (IOException ex) {
				Loggeur.log(ex);
			}
		}).start();
		// A build error does not stop the start: it is recorded and shown once the window is open.
		try {
			initAppl();
		} catch (GrifException e) {
			Loggeur.log(e);
			_launchingErrors.addException(e);
		}
		// A file named in the arguments is opened with its errors shown; if there is none, or it
		// fails to open, a new document is made, so there is always a current document.
		ArgumentReader reader = createArgsReader(_args);
		File file = reader.getFile();
		if (file == null || !selectedOpen(file, reader.getFileType(), true))
			selectedNew();
		// The window is shown only after the first document is current, so it opens with that
		// document's title and enabled actions.
		showFrame();
		disclamer();
		if (!_launchingErrors.isEmpty())
			GRIFMessagesBox.showMessages(getFrame(), _launchingErrors, ResCvt.getString("DLG_MSG_LAUNCHING_ERRORS"));
	}

	/**
	 * Builds the application: managers, options, modes, actions, use modes and main window.
	 */
	protected void initAppl() throws GrifException {
		// Order matters. The managers and options come first, the use modes then add their tab and
		// options, and only after that are the saved properties read, so saved values overwrite
		// the defaults just defined.
		defineManager();
		createScriptItemDataResolvers();
		createOptionsTools();
		// A null from getAvailableUseModes lets the use-mode holder take its default.
		_useMode = new CentralisedUseMode(getAvailableUseModes());
		_useMode.defineModes();
		_useMode.defineOptionsTab(_optionManager, _optAppl, _optTools);
		_useMode.addChangeListener(e -> useModeChanged());
		// known is false when there was no session file; firstLaunch runs below on that basis,
		// after the actions exist.
		boolean known = readProperties();
		createComputeManager();
		// The engine path option is read here, so this check runs after readProperties has
		// restored it.
		verifyEngines();
		createModes();
		// The first mode is made current before its listener is attached, so modeChanged is not
		// called for this initial choice.
		if (!_modes.getToolsModes().isEmpty())
			_modes.setValue(_modes.getToolsModes().get(0));
		_modes.addChangeListener(e -> modeChanged());
		createActions();
		_contextualActionsManager = createContextualActionManager();
		setHelpAppl();
		if (!known)
			firstLaunch();
		// A missing or different saved version triggers doAfterVersionUpdate once. The running
		// version is then stored, so the next start skips it once the properties have been
		// written.
		if (!GRIFVersions.DEFAULT_VERSION.equals(_properties.getProperty("Appl.Version"))) {
			doAfterVersionUpdate();
			_properties.setProperty("Appl.Version", GRIFVersions.DEFAULT_VERSION);
		}
		// Attached after the build, so the setup above fires no document change; createFrame adds
		// the list of open documents as a second listener.
		_doc.addChangeListener(e -> changeDocument());
		// In console mode no window, view, menus or data tabs exist; the methods that use them
		// test for null.
		if (!CvtDesktop.isConsoleMode())
			createFrame();
	}

	/** Shows the main window with the size and splits of the last session. */
	protected void showFrame() {
		// In console mode there is no window to show.
		if (_frame == null)
			return;
		_frame.setVisible(true);
		// The part of the layout read after opening is applied only once the window is visible;
		// the rest was read in createFrame.
		_frame.readPropertiesAfterOpening(_properties);
	}

	/** Writes the version of the workshop and of the module in the log. */
	protected void disclamer() {
		Loggeur.log(Loggeur.CONFIG, "Module " + getID() + " " + GRIFVersions.DEFAULT_VERSION_COM + " started");
	}

	/** @return the reader of the arguments of the command line */
	protected ArgumentReader createArgsReader(String[] args) {
		// Modules override this to read arguments of their own.
		return new ArgumentReader(this, args);
	}

	/** Registers the resolvers of the scripts of the framework: name, ID, description and value. */
	protected void createScriptItemDataResolvers() {
		// Resolvers are registered by class: three on Logical read the Name, ID and Desc
		// properties, and LogVar gets one built from both "value" and "Init".
		ScriptItemDataResolverMng mng = ScriptItemDataResolverMng.getInstance();
		mng.addResolveur(Logical.class, new ScriptItemLogProp("Name"));
		mng.addResolveur(Logical.class, new ScriptItemLogProp("ID"));
		mng.addResolveur(Logical.class, new ScriptItemLogProp("Desc"));
		mng.addResolveur(LogVar.class, new ScriptItemLogProp("value", "Init"));
	}

	/** Defines the managers of the module (laws...); the framework has none of its own. */
	protected void defineManager() {
	}

	/** Creates the computation manager, with the computation options. */
	protected void createComputeManager() {
		_computeManager = ComputeManager.create();
		_computeManager.init();
	}

	/** Logs where the computation engine of the framework is looked for, and whether it is there. */
	protected void verifyEngines() {
		// A single engine is checked. The result is only logged, so a missing engine does not stop
		// the start.
		for (String engineID : new String[] { "MocaRPC" }) {
			File engine = new File(getEnginePath(engineID));
			Loggeur.log(Loggeur.CONFIG, "Engine " + engineID + " : " + engine.getAbsolutePath() + (engine.exists() ? "" : " (not found)"));
		}
	}

	/** @return the path of the executable of a computation engine */
	public String getEnginePath(String engineID) {
		// A non-empty "EnginePath" option under the engine identifier wins. Otherwise the path is
		// built as tools folder/identifier/identifier plus the binary suffix, for example
		// tools/E/E for engine E with an empty suffix.
		Object path = _optAppl.getProperty("EnginePath", engineID);
		if (path != null && !path.toString().isEmpty())
			return path.toString();
		return new File(new File(GrifDirectories.getToolsInstallDir(), engineID), engineID + CvtDesktop.getBinarySuffix()).getAbsolutePath();
	}

	/** Creates the options of the framework; the module adds its own. */
	protected void createOptionsTools() {
		// The number of processors a computation may use defaults to the processor count, for
		// example 8 on an eight-processor machine.
		_optAppl.defineProperty("Compute", "CPUAllowed", getMaxCPUNb());
		ApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools, this);
	}

	/** @return the highest number of processors a computation may use */
	public int getMaxCPUNb() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** Creates the tool modes: one creation mode with the tools of the framework. */
	protected void createModes() {
		// The framework defines one creation mode. With only one mode, refreshToolsMenu lists its
		// tools without radio items for the modes.
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", _modes);
		_modes.addMode(create);
		// The default tools go into a group tool; the cast holds because defineTool returns a
		// ToolGroup for "Group".
		DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));
	}

	/** Creates the actions of the framework; the module adds its own. */
	protected void createActions() {
		ApplActionsCreator creator = new ApplActionsCreator(this, _actionMap);
		creator.createApplActions();
		creator.createActionMenuToolsGraphicsRmk();
	}

	protected ContextualActionsManager createContextualActionManager() {
		return new CvtContextualActionsManager(this);
	}

	/** Loads the help of the application. */
	protected boolean setHelpAppl() {
		CvtHelp.initJavaHelp();
		return true;
	}

	/** First start of the module by the user: the files go to his folder. */
	protected void firstLaunch() {
		// firstLaunch runs after readProperties, and since there was no session, the current
		// folder starts at the user's home.
		setCurrentPath(System.getProperty("user.home"));
	}

	/** First start of a new version: the version is logged. */
	protected void doAfterVersionUpdate() {
		Loggeur.log(Loggeur.INFO, "New version " + GRIFVersions.DEFAULT_VERSION + " for " + getID());
	}

	/** @return the use modes of the module, null for the default one */
	protected UseMode[] getAvailableUseModes() {
		return null;
	}

	/* ***********************
	 * Module
	 *************************/

	/** @return the identifier of the module */
	public abstract String getID();

	/** @return the identifier of the licence key of the module */
	public abstract int getHaspID();

	/** @return the icon key of the module */
	public String getApplIconKey() {
		// For example, identifier ABC gives "ABC.gif".
		return getID() + ".gif";
	}

	/** @return the class name of the documents */
	protected abstract String defineDocClassName();

	/** @return the filters of the files opened, "*.a;*.b" */
	public String getOpenSuffix() {
		// For example, identifier ABC gives "*.abc".
		return "*." + getID().toLowerCase();
	}

	/** @return the suffix of the documents saved */
	public String getExtNameDoc() {
		// The first filter is kept and its part after the last dot is returned: "*.abc;*.xml"
		// gives "abc". A filter with no dot is returned whole, because lastIndexOf gives -1 and
		// the substring starts at 0.
		String suffix = getOpenSuffix().split(";")[0];
		return suffix.substring(suffix.lastIndexOf('.') + 1);
	}

	/** @return the base name of the new documents */
	public String getBaseNameDoc() {
		return getID();
	}

	/** @return the DTD location written in the documents */
	public String getDtdLocation() {
		// With the default document type, identifier ABC gives "/Dtd/ABC.dtd"; the flag is passed
		// on to getDocType.
		return "/Dtd/" + getDocType(0) + ".dtd";
	}

	/** @return the root element of the documents */
	public String getXMLHeader() {
		return "JaGrif-" + getID();
	}

	/** @return the highest DTD version of the documents */
	public int getMaxDtdVersion(int flag) {
		return 1;
	}

	/** @return the document type written in the documents */
	public String getDocType(int flag) {
		return getID();
	}

	@Override
	public String getUserHomeDir() {
		// The module identifier serves as the name of the user folder.
		return getID();
	}

	@Override
	public String getLogPropertiesPath() {
		return new File(GrifDirectories.getModuleExecutionPath(), "log.properties").getAbsolutePath();
	}

	/** @return the tool of the framework for its key, null for an unknown key */
	public static ToolGraph defineTool(String key) {
		// Each call returns a new tool. An unknown key gives null, so callers must test the
		// result.
		switch (key) {
		case "Select":
			return new ToolSelect();
		case "Group":
			return new ToolGroup();
		case "Comment":
			return new ToolComment();
		case "CommentDyn":
			return new ToolDynaField();
		case "Courbe":
			return new ToolCourbe();
		case "Line":
			return new ToolLine();
		case "Rectangle":
			return new ToolRectangle();
		case "Ellipse":
			return new ToolEllipse();
		case "Polygon":
			return new ToolPolygon();
		case "Circle":
			return new ToolCircle();
		case "Picture":
			return new ToolPicture();
		default:
			return null;
		}
	}

	/* ***********************
	 * Accessors
	 *************************/

	@Override
	public ApplFrame getFrame() {
		return _frame;
	}

	public View getView() {
		return _view;
	}

	/** @return the current document, or null */
	public Document getDocument() {
		// The holder stores a plain object; it is cast here, and null means no current document.
		return (Document) _doc.getValue();
	}

	/** @return the holder of the current document */
	public CentralisedData getDoc() {
		return _doc;
	}

	public CentralizedPages getPages() {
		return _pages;
	}

	public CentralizedMode getModes() {
		return _modes;
	}

	public ToolsMode getCurrentMode() {
		return _modes.getMode();
	}

	public CentralizedZoom getZoom() {
		return _zoom;
	}

	public CentralisedUseMode getCentralisedUseMode() {
		return _useMode;
	}

	public ComputeManager getComputeManager() {
		return _computeManager;
	}

	public GrifActionMap getActionMap() {
		return _actionMap;
	}

	public GrifUIAction getAction(String key) {
		return _actionMap.getAction(key);
	}

	public OptionManager getOptionManager() {
		return _optionManager;
	}

	public ContextualActionsManager getContextualActionsManager() {
		return _contextualActionsManager;
	}

	public JTabbedPanelEdits getTabbedDataPanels() {
		return _tabbedDataPanels;
	}

	public CurrentDocs getCurrentDocs() {
		return _currentDocs;
	}

	public ApplProperties getProperties() {
		return _properties;
	}

	public String getCurrentPath() {
		return _currentPath;
	}

	public void setCurrentPath(String path) {
		_currentPath = path;
	}

	public int getCodeRefresh() {
		return _codeRefresh;
	}

	/**
	 * @return true if a dialog kept by its user must be built again: it does not exist, the
	 *         language changed since it was built or its owner is not the current window
	 */
	public boolean needRefresh(Window dlg, int codeRefresh) {
		// A caller keeps a dialog together with the code it read when it built that dialog. A
		// dialog built with code 0 reports true after one language change, since the code is then
		// 1. It also reports true when the dialog's owner is no longer the current modal window.
		return dlg == null || codeRefresh != _codeRefresh || dlg.getOwner() != getCurrentModal();
	}

	/** @return the window holding the focus, or the main window */
	public Window getCurrentWindowFocusOwner() {
		// Falls back to the main window when no window of this program has the focus, which is
		// null in console mode.
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		return w != null ? w : _frame;
	}

	/** @return the menu item selected in the menus, or null */
	public Component getSelectedMenuItem() {
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// The last element of the selection path is the deepest item selected; an empty path gives
		// null.
		return path.length == 0 ? null : path[path.length - 1].getComponent();
	}

	public boolean readBooleanProperty(String key, boolean defaultValue) {
		return _properties.readBooleanProperty(key, defaultValue);
	}

	public void writeBooleanProperty(String key, boolean value) {
		_properties.writeBooleanProperty(key, value);
	}

	public void setApplCursor(int cursorType) {
		if (_frame != null)
			_frame.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/* ***********************
	 * Options
	 *************************/

	@Override
	public OptionsTools getOptionsTools(int type) {
		// 1 gives the application options, 2 the default document options, and any other type
		// gives null.
		switch (type) {
		case 1:
			return _optAppl;
		case 2:
			return _optTools;
		default:
			return null;
		}
	}

	@Override
	public OptionsTools getApplOptions() {
		return _optAppl;
	}

	/** @return true unless the option "Confirm the deletions" is on and the user declines */
	public boolean confirmDelete(Component parent) {
		// The check short-circuits: with the option off, no dialog is shown.
		return !_optAppl.isProperty("Options", "ConfirmDelete")
				|| CvtOptionPane.showConfirmDialog(parent, ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM")) == JOptionPane.YES_OPTION;
	}

	/** @return the default options of the documents */
	@Override
	public OptionsTools getDocOptions() {
		return _optTools;
	}

	/**
	 * Shows the options box for the current document (or the default options without one) and
	 * applies the changes confirmed.
	 */
	public void editOptions() {
		Document doc = getDocument();
		// The application options are copied before the dialog, so a cancel restores them.
		OptionsTools oldAppl = _optAppl.clone();
		// With a current document, its own options are edited; without one, the defaults are
		// edited, and these shape later documents.
		OptionsTools opts = doc != null ? doc.getDocOptions() : _optTools;
		// the document takes the default options defined after it was made (the use modes')
		for (OptionsTools.Option opt : _optTools)
			if (!opts.getKeys().contains(OptionsTools.getfullID(opt.getKey(), opt.getID())))
				opts.defineProperty(opt.getKey(), opt.getID(), opt.getProperty());
		// The snapshot is taken after the missing defaults were added, so a cancel keeps the added
		// options but restores all values.
		OptionsTools oldOpts = opts.clone();
		// The box is given the document as its owner when there is one, otherwise the application.
		// A false result means cancel, and both option sets are copied back.
		if (!_optionManager.getOptionBox(_frame, doc != null ? doc : this, null).DoModal()) {
			opts.copy(oldOpts, true);
			_optAppl.copy(oldAppl, true);
			return;
		}
		// After a confirm, the application options and the list of open documents are told of the
		// change through changeIndice.
		_optAppl.changeIndice();
		if (_currentDocs != null)
			_currentDocs.changeIndice();
		// A current document handles its own changed options; without one, the defaults are marked
		// and the use mode reacts to them.
		if (doc != null)
			doc.doAfterOptionChanged(oldOpts, opts);
		else {
			opts.changeIndice();
			_useMode.doAfterOptionChanged(this, oldOpts, opts);
		}
		// The session is written at once, so confirmed options are saved without waiting for exit.
		writeProperties();
		updateAllView();
	}

	/**
	 * Reads the properties of the last session: options, recent files, current path.
	 * @return false if there was no session before
	 */
	protected boolean readProperties() {
		// load reports whether a session file was read, which becomes the return value.
		boolean known = _properties.load(getPropertiesFile());
		readOptions("OptAppl|", _optAppl);
		readOptions("OptDoc|", _optTools);
		// Slots MENU_FILE_RECENT0 to 7 are read in order, and a missing slot is skipped, so gaps
		// close up.
		for (int i = 0; i < RECENT_FILES; i++) {
			String path = _properties.getProperty("MENU_FILE_RECENT" + i);
			if (path != null)
				_recentFiles.add(path);
		}
		_currentPath = _properties.getProperty("CurrentPath", _currentPath);
		return known;
	}

	/**
	 * An entry looks like "OptAppl|Compute|CPUAllowed" = "type|text". The name after the prefix
	 * splits once into key "Compute" and ID "CPUAllowed", so an ID may itself hold '|'. The value
	 * splits once into type and text. An entry with no '|' on either side, or one whose text
	 * fromText cannot turn into a value, is skipped.
	 */
	private void readOptions(String prefix, OptionsTools opts) {
		for (String name : _properties.stringPropertyNames()) {
			if (!name.startsWith(prefix))
				continue;
			String[] keyID = name.substring(prefix.length()).split("\\|", 2);
			String[] typeValue = _properties.getProperty(name).split("\\|", 2);
			Object value = typeValue.length == 2 ? OptionsTools.fromText(typeValue[0], typeValue[1]) : null;
			if (keyID.length == 2 && value != null)
				opts.setProperty(keyID[0], keyID[1], value);
		}
	}

	/**
	 * Only values that isWritable accepts are stored; other options keep their defaults at the
	 * next start.
	 */
	private void writeOptions(String prefix, OptionsTools opts) {
		for (OptionsTools.Option opt : opts) {
			Object value = opt.getProperty();
			if (OptionsTools.isWritable(value))
				_properties.setProperty(prefix + opt.getKey() + "|" + opt.getID(),
						OptionsTools.getTypeName(value) + "|" + OptionsTools.toText(value));
		}
	}

	/** Writes the properties of the session in the user folder of the module. */
	public void writeProperties() {
		writeOptions("OptAppl|", _optAppl);
		writeOptions("OptDoc|", _optTools);
		// All eight slots are cleared first, so a shorter list leaves no stale entries.
		for (int i = 0; i < RECENT_FILES; i++)
			_properties.remove("MENU_FILE_RECENT" + i);
		for (int i = 0; i < _recentFiles.size(); i++)
			_properties.setProperty("MENU_FILE_RECENT" + i, _recentFiles.get(i));
		_properties.setProperty("CurrentPath", _currentPath);
		if (_frame != null)
			_frame.writeProperties(_properties);
		if (_tabbedDataPanels != null)
			_tabbedDataPanels.writeProperties();
		// A failed save is only logged; the session in memory is kept.
		try {
			_properties.save(getPropertiesFile());
		} catch (IOException e) {
			Loggeur.log(e);
		}
	}

	private File getPropertiesFile() {
		// For example ABC.ini in the user folder of module ABC.
		return new File(GrifDirectories.getModuleHomeForUser(getID()), getID() + ".ini");
	}

	/* ***********************
	 * Delay of the computations
	 *************************/

	/** @return true if the tool bar offers the duration of the computations */
	protected boolean withDelayCombo() {
		return false;
	}

	/** @return the key of the option of the duration */
	protected String getDelayOptionKey() {
		return "Moca";
	}

	/** @return the ID of the option of the duration */
	protected String getDelayOptionID() {
		return "DelayCompute";
	}

	/** @return the ID of the option of the unit of the duration */
	protected String getDelayUnitOptionID() {
		return "DelayComputeUnit";
	}

	/** @return the value of the option for a duration in hours */
	protected String getDelayOptionValue(double hours) {
		return String.valueOf(hours);
	}

	/** @return the editable combo of the duration of the computations, in years */
	public JComponent getDelayCtrl() {
		// The combo offers durations in years, is editable for other values and starts at 30.
		if (_delayCtrl == null) {
			_delayCtrl = new JComboBox<String>(new String[] { "1", "2", "5", "10", "20", "30", "50" });
			_delayCtrl.setEditable(true);
			_delayCtrl.setSelectedItem("30");
			_delayCtrl.setMaximumSize(new Dimension(80, 25));
		}
		return _delayCtrl;
	}

	/**
	 * Stores the duration chosen in the combo in the options.
	 * @throws DialogException if the duration is not a positive number
	 */
	public void updateOptionsFromCombo(OptionsTools opts) throws DialogException {
		// The cast holds because getDelayCtrl always builds a string combo. The editor's text is
		// read, so a typed value counts even before it is committed.
		JComboBox<String> combo = (JComboBox<String>) getDelayCtrl();
		double years;
		try {
			// The text is trimmed first; a non-number becomes a DialogException pointing at the
			// combo.
			years = Double.parseDouble(String.valueOf(combo.getEditor().getItem()).trim());
		} catch (NumberFormatException e) {
			throw new DialogException(e, combo);
		}
		// Zero and negative durations are refused.
		if (years <= 0)
			throw new DialogException(ResCvt.getString("DLG_MSG_INVALID_DURATION"), combo);
		// Years are turned into hours by multiplying by 8760: 30 gives 262800.0, stored as
		// "262800.0" by the default getDelayOptionValue, with the unit option set to "HOUR".
		opts.setProperty(getDelayOptionKey(), getDelayOptionID(), getDelayOptionValue(years * 8760));
		opts.setProperty(getDelayOptionKey(), getDelayUnitOptionID(), "HOUR");
	}

	/* ***********************
	 * Language
	 *************************/

	public int getLanguage() {
		return _language;
	}

	public Locale getLocale() {
		// 0 gives French; every other value gives English.
		return _language == 0 ? Locale.FRENCH : Locale.ENGLISH;
	}

	/** Tells the object when the language changes. */
	public void addLggChgListener(LanguageChangeListener l) {
		_lggListeners.add(l);
	}

	/**
	 * Changes the language of the texts.
	 * @return true if the language changed
	 */
	public boolean setLanguage(int language, boolean refreshUI) {
		// The same language does nothing and returns false, so no listener is called.
		if (language == _language)
			return false;
		_language = language;
		// Raising the code makes needRefresh report that every kept dialog must be rebuilt.
		_codeRefresh++;
		Locale locale = getLocale();
		// The default locale and the string, documentation and plug-in texts switch; the icon
		// bundles are not touched.
		Locale.setDefault(locale);
		ResCvt.updateLocale(locale);
		ResDocbook.getInstance().updateLocale(locale);
		PluginManager.getInstance().updateLocale(locale);
		// With refreshUI false, only components built later show the new texts; the ones already
		// built keep the old texts.
		if (refreshUI) {
			_actionMap.refreshUI();
			for (ToolsMode mode : _modes.getToolsModes())
				mode.refreshUI();
			for (LanguageChangeListener l : _lggListeners)
				l.refreshUI();
			if (_contextualActionsManager != null)
				_contextualActionsManager.refreshUI();
			updateFrameTitle();
		}
		return true;
	}

	/* ***********************
	 * Main window
	 *************************/

	/** @return the view of the documents */
	protected View createApplView() {
		return new View(this);
	}

	protected ArboPanel createArboPanel() {
		return new ArboPanel(this);
	}

	/** @return the keys of the panels shown in their own windows */
	public String[] getKeysExternalPanel() {
		return BASE_PANEL_KEYS;
	}

	/** @return the keys of the panels shown in the data tabs */
	protected String[] getKeysTabbedPanel() {
		// The list is copied before the compute panel is removed, so it stays only in its own
		// window; the five default keys give four tabs.
		List<String> keys = new ArrayList<String>(Arrays.asList(getKeysExternalPanel()));
		keys.remove("DLG_COMPUTE_TITLE");
		return keys.toArray(new String[0]);
	}

	/** @return the keys of the panels of the view of all the data, in their order */
	protected String[] getKeysTabbedPanelAllData() {
		return getKeysTabbedPanel();
	}

	/** @return the tabs of the data panels */
	protected JTabbedPanelEdits createDataTables() {
		return createDataTables(getKeysTabbedPanel());
	}

	/**
	 * Keys that give null or a panel that cannot be tabbed are skipped.
	 */
	private JTabbedPanelEdits createDataTables(String[] keys) {
		JTabbedPanelEdits tabs = new JTabbedPanelEdits();
		for (String key : keys) {
			JComponent panel = createPanelInfo(key);
			if (panel instanceof ICvtTabbedablePanel)
				tabs.addAvailableTab(key, (ICvtTabbedablePanel) panel);
		}
		return tabs;
	}

	/**
	 * @return the panel of a key, null for a key unknown to the framework
	 */
	protected JComponent createPanelInfo(String type) {
		// Both tables go through createPanelEditLog. The attribute panel needs init, the compute
		// panel doCreate then register, and the result bank registers for document changes. All
		// the data returns early with its larger size, and the other panels fall through to the
		// 550 by 300 default.
		JComponent res = null;
		switch (type) {
		case "DLG_EDIT_CST":
			res = createPanelEditLog(new ModelTableCst2(this));
			break;
		case "GLOBAL_ASSUMPTIONS":
			res = createPanelEditLog(new ModelTableLogAssumption(this));
			break;
		case "DLG_EDIT_ATT": {
			PanelEditAttribut panel = new PanelEditAttribut(this);
			panel.init();
			res = panel;
			break;
		}
		case "DLG_COMPUTE_TITLE": {
			ComputeManagerPanel panel = new ComputeManagerPanel(this);
			panel.doCreate();
			panel.register();
			res = panel;
			break;
		}
		case "DLG_EDIT_RESULT_BANK": {
			ResultBankPanel panel = new ResultBankPanel(this, new BankTree(new BankTreeModel(), this));
			panel.registerDocumentChanging();
			res = panel;
			break;
		}
		case "DLG_ALL_DATA":
			// Builds new panels for all the data; they are not shared with the tabs of the main
			// window.
			res = createDataTables(getKeysTabbedPanelAllData());
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		default:
			return null;
		}
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
		return res;
	}

	/** @return a table panel of a model; the one of the constants adds a constant */
	private PanelEditLog createPanelEditLog(final ModelTableLogDocListener model) {
		// The table model is given to the panel by overriding createModelLog, and init is called
		// after construction.
		PanelEditLog panel = new PanelEditLog(this) {
			@Override
			protected void createModelLog() {
				m_modelLog = model;
			}

			/** Adds a constant with a free name and the next ID. */
			@Override
			protected GrifAbstractAction createAddAction() {
				// Only the constants table gets an add action; the other tables get null.
				if (!(model instanceof ModelTableCst2))
					return null;
				return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The new constant is a FLOAT variable worth 0.0. Its name is the first
						// free one from findAvailableName starting at 1, and its ID is the last ID
						// of its type plus one: 7 gives 8. The command is done before it is put in
						// the undo history.
						Document doc = getDocument();
						DataManager mng = doc.getLogicalManager();
						Logical log = mng.createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, true);
						log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
						log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
						CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				};
			}
		};
		panel.init();
		return panel;
	}

	/**
	 * Creates the main window: view, trees, data tabs, tool bars, menus and documents.
	 */
	protected void createFrame() {
		// The theme is set before the window is built, so every component is created with it.
		ApplFrame.defineApplTheme();
		_frame = new ApplFrame(null);
		_frame.setIconImage(ResIcon.getImage(getApplIconKey()));
		// Closing the window calls exit, which closes each document and lets the user cancel.
		_frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		_currentDocs = new CurrentDocs(this, 10);
		// The list of open documents listens to the document holder, after the changeDocument
		// listener attached in initAppl.
		_doc.addChangeListener(_currentDocs);
		// The panels are placed before construct, and the menu bar comes after them, since it
		// needs the list of open documents and the actions registered in initApplFrame.
		initApplFrame(_frame);
		_frame.construct();
		_frame.setJMenuBar(createMenuBar());
		// No menu is hidden by default; modules can call this with the keys of menus to hide.
		addListeners(_frame, new ArrayList());
		CvtHelp.addHelpSystem(_frame, "UserManual");
		// Window properties are read before the first showing; the data tabs read their own layout
		// after.
		_frame.readProperties(_properties);
		if (_tabbedDataPanels != null)
			_tabbedDataPanels.readProperties();
		updateFrameTitle();
		// Enabling is set once before any document exists, so the document actions start disabled.
		updateActions();
	}

	/**
	 * Places the panels of the main window.
	 */
	protected void initApplFrame(ApplFrame frame) {
		_view = createApplView();
		frame.addAvailablePanel(ApplFrame.VIEW, _view);
		// The view is wrapped in a scroll pane placed at the top of the central split.
		frame.addAvailablePanel(ApplFrame.VIEW_SCROLL, frame.createScrollView(_view));
		frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, ApplFrame.VIEW_SCROLL);

		ArboPanel arbo = createArboPanel();
		frame.addAvailablePanel(ApplFrame.GRAPHICAL_TREE, arbo);
		frame.setComponentPosition(ApplFrame.LEFT_SPLIT_TOP, ApplFrame.GRAPHICAL_TREE);

		_tabbedDataPanels = createDataTables();
		frame.addAvailablePanel(ApplFrame.DATATABLES, _tabbedDataPanels);
		frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_TOP, ApplFrame.DATATABLES);

		JToolBar cmdBar = createCommandToolBar();
		frame.addAvailablePanel(ApplFrame.ICONCMDTOOLSBAR, cmdBar);
		_graphToolBar = new JToolBar(SwingConstants.VERTICAL);
		_graphToolBar.setFloatable(false);
		frame.addAvailablePanel(ApplFrame.GRAPHICALTOOLSBAR, _graphToolBar);
		frame.setComponentPosition(ApplFrame.WEST, ApplFrame.GRAPHICALTOOLSBAR);
		// The toggle bar of open documents needs the list that createFrame built just before this
		// call.
		frame.addAvailablePanel(ApplFrame.OPENEDDOCS, _currentDocs.createToggleBar());

		// The command bar sits above the open-documents bar in a single north panel.
		JPanel north = new JPanel(new BorderLayout());
		north.add(cmdBar, BorderLayout.NORTH);
		north.add(frame.getPanel(ApplFrame.OPENEDDOCS), BorderLayout.SOUTH);
		frame.addAvailablePanel("north", north);
		frame.setComponentPosition(ApplFrame.NORTH, "north");

		// Registered before createMenuBar runs, so the menu bar can place it.
		_actionMap.addAction("toogleGraphicalToolsBar", new GrifToolBarAction("MENU_VIEW_GRAPHICAL_TOOLS_BAR", _graphToolBar));
		// Fills the graphical tool bar with the tools of the mode made current in initAppl.
		refreshToolBar();
	}

	/** @return the tool bar of the commands: documents, undo, zoom and the widgets of the module */
	private JToolBar createCommandToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// A null key stands for a separator.
		for (String key : new String[] { "new", "open", "save", null, "undo", "redo", null })
			if (key == null)
				bar.addSeparator();
			else
				_actionMap.addActionTo(key, bar);
		CvtComboZoom zoom = new CvtComboZoom(_zoom);
		zoom.setMaximumSize(zoom.getPreferredSize());
		bar.add(zoom);
		// the widgets of the modules all hold the one delay control of the application, which
		// shows in one place: the last one registered, the module's own
		String widget = null;
		// The last widget, meaning an action that is not an abstract action, in the map's key
		// order is the one placed on the bar.
		for (String key : _actionMap.getActionKeys())
			if (!(_actionMap.getAction(key) instanceof GrifAbstractAction))
				widget = key;
		if (widget != null) {
			bar.addSeparator();
			_actionMap.addActionTo(widget, bar);
		}
		return bar;
	}

	/**
	 * @return the menus: each action of the map goes to the menu of the prefix of its resource key,
	 *         in the order of registration; the contextual actions stay in their menus
	 */
	protected JMenuBar createMenuBar() {
		// LinkedHashMap keeps the MENUS order, which is the order of the menus on the bar. Menus
		// are keyed by their prefix, and the tools menu by "".
		Map<String, GrifUIMenu> menus = new LinkedHashMap<String, GrifUIMenu>();
		for (String[] menu : MENUS) {
			GrifUIMenu uiMenu = new GrifUIMenu(_actionMap, menu[0], null, true);
			menus.put(menu[1], uiMenu);
			_actionMap.addMenu(uiMenu);
		}
		// Each abstract action that is not contextual goes to the first menu, in MENUS order,
		// whose prefix starts its resource key. A key "MENU_DATA_X" lands in the data and compute
		// menu; a key matching no prefix lands in the tools menu.
		for (String key : new ArrayList<String>(_actionMap.getActionKeys())) {
			GrifUIAction action = _actionMap.getAction(key);
			if (!(action instanceof GrifAbstractAction) || action instanceof ContextualGrifAbstractAction)
				continue;
			// A null resource key is treated as empty and so goes to the tools menu.
			String label = action.getKey() == null ? "" : action.getKey();
			GrifUIMenu target = menus.get("");
			for (Map.Entry<String, GrifUIMenu> e : menus.entrySet())
				if (!e.getKey().isEmpty() && label.startsWith(e.getKey())) {
					target = e.getValue();
					break;
				}
			target.add(key);
		}
		// the actions of the plug-ins loaded for the module have their own menu
		GrifUIMenu pluginsMenu = new GrifUIMenu(_actionMap, "MENU_PLUGINS", null, true);
		// Plug-in actions are registered under "pluginID.key": action A of plug-in P becomes
		// "P.A".
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
			for (GrifPluginAction action : plugin.getActions()) {
				_actionMap.addAction(plugin.getPluginID() + "." + action.getKey(), action);
				pluginsMenu.add(plugin.getPluginID() + "." + action.getKey());
			}
		// The plug-in menu is added only when it has items. Help is removed and put back so it
		// stays last, because putting an existing key into a LinkedHashMap keeps its old position.
		if (!pluginsMenu.getItems().isEmpty()) {
			menus.put("MENU_PLUGINS", pluginsMenu);
			_actionMap.addMenu(pluginsMenu);
			menus.put("MENU_HELP", menus.remove("MENU_HELP"));
		}
		// the end of the application closes its menu
		List<String> fileItems = menus.get("MENU_FILE").getItems();
		if (fileItems.remove("exit")) {
			fileItems.add(null);
			fileItems.add("exit");
		}
		JMenuBar bar = new JMenuBar();
		for (GrifUIMenu menu : menus.values()) {
			// The recent-files submenu goes two places from the end of the file menu, before the
			// separator and exit; Math.max keeps the index at 0 for a menu with fewer than two
			// components.
			JMenu jmenu = (JMenu) menu.addTo(bar);
			if ("MENU_FILE".equals(menu.getKey())) {
				_recentMenu = new JMenu(ResCvt.getString("MENU_FILE_RECENT"));
				jmenu.add(_recentMenu, Math.max(0, jmenu.getMenuComponentCount() - 2));
				refreshRecentFiles();
			} else if ("MENU_VIEW".equals(menu.getKey())) {
				jmenu.addSeparator();
				// The open documents are listed at the end of the view menu, below a separator.
				_currentDocs.attachToMenu(jmenu);
			} else if ("MENU_NET".equals(menu.getKey())) {
				_toolsMenu = new JMenu(ResCvt.getString("MENU_NET_TOOLS"));
				// The tools submenu is inserted first in the network menu and filled at once.
				jmenu.add(_toolsMenu, 0);
				refreshToolsMenu();
			}
		}
		return bar;
	}

	/** Adds the listeners of the main window; the menus hidden are given. */
	public void addListeners(ApplFrame frame, ArrayList hidenMenu) {
		// Each key is looked up as a menu; keys with no menu are ignored.
		for (Object key : hidenMenu) {
			GrifUIAction menu = _actionMap.getActionMenu(String.valueOf(key));
			if (menu != null)
				menu.setVisible(false);
		}
	}

	/** Rebuilds the graphical tool bar of the current mode. */
	public void refreshToolBar() {
		// Before initApplFrame has built the tool bar, nothing is done.
		if (_graphToolBar == null)
			return;
		_graphToolBar.removeAll();
		ToolsMode mode = getCurrentMode();
		if (mode != null) {
			// The mode's old buttons are cleared before it adds new ones to the emptied bar.
			mode.clearButtonsOfToolMode();
			mode.add(_graphToolBar);
		}
		// The tools menu is rebuilt too, so it shows the same mode and tools as the bar.
		refreshToolsMenu();
		_graphToolBar.revalidate();
		_graphToolBar.repaint();
	}

	/** Rebuilds the menu of the tools: the modes, then the tools of the current mode. */
	private void refreshToolsMenu() {
		if (_toolsMenu == null)
			return;
		_toolsMenu.removeAll();
		List<ToolsMode> modes = _modes.getToolsModes();
		// Radio items for the modes appear only when there is more than one mode; the current
		// mode's item is selected.
		if (modes.size() > 1) {
			ButtonGroup group = new ButtonGroup();
			for (ToolsMode mode : modes) {
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(mode.toString(), mode == getCurrentMode());
				group.add(item);
				mode.addAbstractButton(item);
				_toolsMenu.add(item);
			}
			_toolsMenu.addSeparator();
		}
		if (getCurrentMode() != null)
			getCurrentMode().add(_toolsMenu);
	}

	/** Rebuilds the menu of the recent files. */
	private void refreshRecentFiles() {
		if (_recentMenu == null)
			return;
		_recentMenu.removeAll();
		// Each item reopens its path, and selectedOpen only makes a file current if it is already
		// open.
		for (final String path : _recentFiles) {
			JMenuItem item = new JMenuItem(path);
			item.addActionListener(e -> selectedOpen(new File(path), "", true));
			_recentMenu.add(item);
		}
		// The submenu is disabled while the list is empty.
		_recentMenu.setEnabled(!_recentFiles.isEmpty());
	}

	/** Puts a file first in the recent files. */
	private void addRecentFile(File file) {
		String path = file.getAbsolutePath();
		// Removing the path before inserting it first moves an existing path to the top without a
		// duplicate; the oldest paths beyond eight are dropped.
		_recentFiles.remove(path);
		_recentFiles.add(0, path);
		while (_recentFiles.size() > RECENT_FILES)
			_recentFiles.remove(_recentFiles.size() - 1);
		refreshRecentFiles();
	}

	/** Shows the module, the version and the file of the current document in the title. */
	public void updateFrameTitle() {
		if (_frame == null)
			return;
		Document doc = getDocument();
		// The title reads identifier, version, then " - " and the document's path, with " *" when
		// the document is modified.
		StringBuilder title = new StringBuilder(getID()).append(" ").append(GRIFVersions.DEFAULT_VERSION_COM);
		if (doc != null) {
			// A document with no file shows its file name instead.
			title.append(" - ").append(doc.getFile() == null ? doc.getFileName() : doc.getFile().getAbsolutePath());
			if (doc.isModified())
				title.append(" *");
		}
		_frame.setTitle(title.toString());
	}

	/** Refreshes the enabled state of the actions and of the panels. */
	public void updateActions() {
		// Every action in the map is visited, then the data tabs and the table panels of the
		// external windows.
		_actionMap.visit(_menuEnabler);
		if (_tabbedDataPanels != null)
			_tabbedDataPanels.updateActions();
		for (ExternalPane pane : _frames.values())
			if (pane._content instanceof PanelEditLog)
				((PanelEditLog) pane._content).updateActions();
	}

	/** Redraws the view. */
	public void updateView() {
		if (_view != null)
			_view.updateView();
	}

	/** Redraws the whole view and refreshes the actions. */
	public void updateAllView() {
		if (_view != null)
			_view.updateAllView();
		updateActions();
	}

	/* ***********************
	 * External windows
	 *************************/

	/** @return the window of the panel of the key, created if needed */
	public ExternalPane getFrame(String key) {
		return getFrame(key, true);
	}

	/** @return the window of the panel of the key, created only if asked (else null) */
	public ExternalPane getFrame(String key, boolean create) {
		// Windows are built on first demand. An unknown key returns null, and nothing is cached
		// for it.
		ExternalPane pane = _frames.get(key);
		if (pane == null && create) {
			JComponent content = createPanelInfo(key);
			if (content == null)
				return null;
			pane = new ExternalPane(_frame, ResCvt.getString(key), content);
			_frames.put(key, pane);
		}
		return pane;
	}

	/** Shows the panel of the key: in the data tabs if it is one of them, else in its window. */
	public void displayFrame(String key) {
		// A tab key is shown in the data tabs when they can display it; otherwise it falls back to
		// its own window.
		if (_tabbedDataPanels != null && Arrays.asList(getKeysTabbedPanel()).contains(key)
				&& _tabbedDataPanels.displayTabbedPanelEdit(key))
			return;
		displayFrame(key, true);
	}

	/** Shows or hides the window of the panel of the key. */
	public void displayFrame(String key, boolean visible) {
		// Hiding never builds a window: the window is created only when visible is true.
		ExternalPane pane = getFrame(key, visible);
		if (pane == null)
			return;
		pane._parent.setVisible(visible);
		if (visible)
			pane._parent.toFront();
	}

	/** Closes the window of the panel of the key: it is built again when shown. */
	public void clearFrame(String key) {
		// The window is removed from the map before being disposed, so the next showing builds a
		// new panel.
		ExternalPane pane = _frames.remove(key);
		if (pane != null)
			pane._parent.dispose();
	}

	/* ***********************
	 * Display of objects
	 *************************/

	/** Shows a logical: its graph in the view, else its row in the data tables. */
	public void displayLogical(Logical log) {
		// When no graph in the view shows the logical, its row in the data tables is shown
		// instead.
		if (!displayLogicalOnView(true, log) && _tabbedDataPanels != null)
			_tabbedDataPanels.displayLogicalOnTable(log);
	}

	/** @return the logical whose graph shows the logical in the view */
	protected Logical getLogDisplayableOnView(Logical log) {
		// Modules override this when a logical appears in the view through another logical's
		// graph.
		return log;
	}

	/**
	 * Selects the graphs of the logicals in the view, on the page of the first one.
	 * @param resetOnview true to clear the selection before
	 * @return true if a graph was found
	 */
	protected boolean displayLogicalOnView(boolean resetOnview, Logical... logs) {
		// Logicals without a graph are skipped. The page switches to that of the first graph, the
		// others are still selected wherever they are, and the view scrolls to the first one.
		Document doc = getDocument();
		if (doc == null)
			return false;
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		for (Logical log : logs) {
			ToolGraph tg = doc.getMediator().getGraph(getLogDisplayableOnView(log));
			if (tg != null)
				graphs.add(tg);
		}
		if (graphs.isEmpty())
			return false;
		GraphManager mng = doc.getGraphicManager();
		doc.setCurrentPage(graphs.get(0).getParentPage());
		if (resetOnview)
			mng.clearAllSelection();
		for (ToolGraph tg : graphs)
			mng.setSelected(tg, true);
		if (_view != null)
			_view.scrollRectToVisible(graphs.get(0).getBounds(true).getBounds());
		updateAllView();
		return true;
	}

	/** Shows a graph in the view: its page, selected. */
	public void displayGraphical(ToolGraph tg) {
		// The document is taken from the graph itself rather than from the current document.
		Document doc = tg.getParentDoc();
		GraphManager mng = doc.getGraphicManager();
		doc.setCurrentPage(tg.getParentPage());
		mng.clearAllSelection();
		mng.setSelected(tg, true);
		if (_view != null)
			_view.scrollRectToVisible(tg.getBounds(true).getBounds());
		updateAllView();
	}

	/* ***********************
	 * Changes
	 *************************/

	/** The current document changed: pages, mode, use mode, view and title follow it. */
	protected void changeDocument() {
		// No document gives no page. The document's stored mode is made current only when that
		// mode is known to the holder.
		Document doc = getDocument();
		_pages.setValue(doc == null ? null : doc.getCurrentPage());
		if (doc != null && _modes.getMode(doc.getDocMode()) != null)
			_modes.setValue(_modes.getMode(doc.getDocMode()));
		_useMode.changeDocument(doc);
		updateFrameTitle();
		updateAllView();
	}

	/** The tool mode changed: the document keeps it and the tool bar shows its tools. */
	protected void modeChanged() {
		// The mode is stored in the document, so changeDocument restores it when this document
		// becomes current again.
		Document doc = getDocument();
		if (doc != null && getCurrentMode() != null)
			doc.setDocMode(getCurrentMode().getID());
		refreshToolBar();
	}

	/** The use mode changed: actions and view follow. */
	protected void useModeChanged() {
		updateAllView();
	}

	/* ***********************
	 * Documents
	 *************************/

	/**
	 * @return a new document of the module, set up but shown nowhere
	 */
	public Document createDocumentTmp() {
		Document doc;
		try {
			// The document class is built through its no-argument constructor; a reflection
			// failure becomes an IllegalStateException naming the class.
			doc = (Document) Class.forName(defineDocClassName()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Document class " + defineDocClassName(), e);
		}
		// The application is given to the document before initDoc, so initDoc can reach it.
		doc.setAppl(this);
		doc.initDoc();
		return doc;
	}

	/** @return a new document of the module */
	public Document createDocument() {
		return createDocumentTmp();
	}

	/** Fills a new document; nothing is added by the framework. */
	protected void initNewDoc(Document doc) {
		doc.setModified(false);
	}

	/**
	 * Creates a new document, with the options of the use mode, and makes it current.
	 */
	public Document selectedNew() {
		// Names are tried in the current folder until one does not exist: with ABC1.abc on disk,
		// the next name is ABC2.abc. The counter runs for the whole session and is never reset.
		Document doc = createDocument();
		File newFile;
		do {
			_newDocCount++;
			newFile = new File(_currentPath, doc.getBaseNameDoc() + _newDocCount + "." + doc.getExtNameDoc());
		} while (newFile.exists());
		doc.setFile(newFile);
		// The use mode's options are applied before initNewDoc. The modified flag is cleared again
		// afterwards, in case filling the document set it.
		_useMode.getMode().applyOnCreateDoc(doc.getDocOptions());
		initNewDoc(doc);
		doc.setModified(false);
		// A new document does not go to the recent files, since its file has not been written.
		openNewDocument(doc, false);
		return doc;
	}

	/**
	 * Makes a document the current one, in the list of the opened documents.
	 * @param recent true to put its file in the recent files
	 */
	public void openNewDocument(Document doc, boolean recent) {
		// With the list of open documents, the document is added there; without it, in console
		// mode, it is set directly as current.
		if (_currentDocs != null)
			_currentDocs.add(doc);
		else
			_doc.setValue(doc);
		if (recent && doc.getFile() != null)
			addRecentFile(doc.getFile());
	}

	/** @return the file chosen to open among the suffixes "*.a;*.b", or null */
	public File chooserOpenFile(final String suffixes) {
		JFileChooser chooser = new JFileChooser(_currentPath);
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Folders are always accepted so the user can navigate. With "*.abc;*.xml", names
				// ending in ".abc" or ".xml" are accepted in any case.
				if (f.isDirectory())
					return true;
				for (String suffix : suffixes.split(";"))
					if (f.getName().toLowerCase().endsWith(suffix.replace("*", "").toLowerCase()))
						return true;
				return false;
			}

			@Override
			public String getDescription() {
				return suffixes;
			}
		});
		// On cancel, null is returned and the current folder is left unchanged.
		if (chooser.showOpenDialog(getCurrentModal()) != JFileChooser.APPROVE_OPTION)
			return null;
		_currentPath = chooser.getCurrentDirectory().getAbsolutePath();
		return chooser.getSelectedFile();
	}

	/** Opens a document chosen by the user. */
	public boolean selectedOpen() {
		File file = chooserOpenFile(getOpenSuffix());
		return file != null && selectedOpen(file, "", true);
	}

	/**
	 * Opens a document file (XML, or zip holding document.xml) and makes it current; a file
	 * already open only becomes current.
	 * @param type type of the file, empty for the type of its suffix
	 * @param displayError true to show the problems met
	 * @return true if the document was opened
	 */
	public boolean selectedOpen(File openFile, String type, boolean displayError) {
		// A file already open is matched by its absolute path and only made current; it is not
		// read again.
		if (_currentDocs != null && _currentDocs.get(openFile.getAbsolutePath()) != null) {
			_doc.setValue(_currentDocs.get(openFile.getAbsolutePath()));
			return true;
		}
		GRIFMessages msgs = new GRIFMessages();
		setApplCursor(Cursor.WAIT_CURSOR);
		Document doc = null;
		boolean ok;
		try {
			doc = createDocument();
			DocumentProvider provider = DocumentProvider.create(openFile);
			provider.setAppendDoc(false);
			// Success needs both a true read and no error message; warnings may remain, and they
			// are shown after the document opens.
			ok = provider.read(doc, 0, msgs) && !msgs.containsErrors();
		} catch (RuntimeException e) {
			Loggeur.log(e);
			msgs.addException(e);
			ok = false;
		} finally {
			setApplCursor(Cursor.DEFAULT_CURSOR);
		}
		if (!ok) {
			// The partly read document is discarded.
			if (doc != null)
				doc.trash();
			if (displayError && !CvtDesktop.isConsoleMode())
				GRIFMessagesBox.showMessages(getCurrentModal(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
			return false;
		}
		doc.setFile(openFile.getAbsoluteFile());
		// A file that cannot be written makes the document read-only, which sends selectedSave to
		// save-as.
		doc.setReadOnly(!openFile.canWrite());
		doc.setModified(false);
		// The history is cleared, so the load itself cannot be undone.
		doc.trashHisto();
		_currentPath = openFile.getAbsoluteFile().getParent();
		openNewDocument(doc, true);
		if (!msgs.isEmpty() && displayError && !CvtDesktop.isConsoleMode())
			GRIFMessagesBox.showMessages(getCurrentModal(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
		return true;
	}

	/** Saves the current document in its file, or asks a file for a new one. */
	public boolean selectedSave() {
		Document doc = getDocument();
		if (doc == null)
			return false;
		// Save-as is used when there is no file, when the file does not exist (as for a new
		// document, whose file name was chosen so as not to exist) or when the document is
		// read-only.
		if (doc.getFile() == null || !doc.getFile().exists() || doc.isReadOnly())
			return selectedSaveAs();
		return saveDocument(doc, doc.getFile());
	}

	/** Saves the current document in a file chosen by the user. */
	public boolean selectedSaveAs() {
		Document doc = getDocument();
		if (doc == null)
			return false;
		JFileChooser chooser = new JFileChooser(_currentPath);
		chooser.setSelectedFile(doc.getFile() != null ? doc.getFile() : new File(_currentPath, doc.getFileName()));
		if (chooser.showSaveDialog(getCurrentModal()) != JFileChooser.APPROVE_OPTION)
			return false;
		File file = chooser.getSelectedFile();
		// The document suffix is added when it is missing, compared in any case: "net" becomes
		// "net.abc", while "NET.ABC" is kept.
		if (!file.getName().toLowerCase().endsWith("." + doc.getExtNameDoc().toLowerCase()))
			file = new File(file.getParentFile(), file.getName() + "." + doc.getExtNameDoc());
		// Declining to overwrite an existing file saves nothing.
		if (file.exists() && CvtOptionPane.showConfirmDialog(getCurrentModal(), ResCvt.msgFormat("DLG_MSG_FILE_EXISTS", file.getName()),
				ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		_currentPath = file.getParentFile().getAbsolutePath();
		return saveDocument(doc, file);
	}

	/**
	 * Writes a document in a file (through a temporary file): the document takes the file. The
	 * demo version refuses a document over its limits.
	 * @return true if the document was saved
	 */
	public boolean saveDocument(Document doc, File file) {
		GRIFMessages msgs = new GRIFMessages();
		// In the demo version the size check comes before any writing; its messages are shown and
		// nothing is written.
		if (CvtHasp.getVersion() == CvtHasp.GRIFVersion.DEMO && !doc.isSizeUnderDemoLimit(msgs, false)) {
			GRIFMessagesBox.showMessages(getCurrentModal(), msgs, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
			return false;
		}
		setApplCursor(Cursor.WAIT_CURSOR);
		try {
			// The document is written to a temporary file next to the target, for example
			// x.abc.tmp, in ISO-8859-15, and then moved over the target. A failed write therefore
			// leaves an existing target untouched.
			File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
			try (IndentWriter out = new IndentWriter(new OutputStreamWriter(new FileOutputStream(tmp), "ISO-8859-15"))) {
				doc.writeXML(out);
			}
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Loggeur.log(e);
			msgs.addException(e);
			if (!CvtDesktop.isConsoleMode())
				GRIFMessagesBox.showMessages(getCurrentModal(), msgs, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
			return false;
		} finally {
			setApplCursor(Cursor.DEFAULT_CURSOR);
		}
		// The document now points to the file written and is no longer read-only or modified.
		doc.setFile(file.getAbsoluteFile());
		doc.setReadOnly(false);
		doc.setModified(false);
		addRecentFile(file);
		// The list of open documents refreshes its display; without it, only the title is updated.
		if (_currentDocs != null)
			_currentDocs.refreshUI();
		else
			updateFrameTitle();
		return true;
	}

	/**
	 * Asks whether to save a modified document.
	 * @return false if the user cancels
	 */
	private boolean askSave(Document doc) {
		// Unmodified documents and console mode skip the question.
		if (!doc.isModified() || CvtDesktop.isConsoleMode())
			return true;
		// The document is made current so the user sees which one is being asked about.
		_doc.setValue(doc);
		int res = CvtOptionPane.showConfirmDialog(getCurrentModal(), ResCvt.msgFormat("DLG_MSG_SAVE_MODIFIED", doc.getFileName()),
				ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
			return false;
		// No closes without saving. Yes saves, possibly through save-as, and cancelling that save
		// stops the close.
		return res == JOptionPane.NO_OPTION || selectedSave();
	}

	/**
	 * Closes the current document, after asking to save it if modified.
	 * @return false if the user cancels
	 */
	public boolean selectedClose() {
		Document doc = getDocument();
		if (doc == null)
			return true;
		if (!askSave(doc))
			return false;
		// The list of open documents removes the document; without the list, the current document
		// is cleared and the document discarded here.
		if (_currentDocs != null)
			_currentDocs.remove(doc);
		else {
			_doc.setValue(null);
			doc.trash();
		}
		return true;
	}

	/**
	 * Ends the application: every document is closed (the user may cancel), the session is
	 * written.
	 */
	public void exit() {
		// Each close removes the current document and leaves another one or none current; a cancel
		// returns, leaving the remaining documents open and nothing written.
		while (getDocument() != null)
			if (!selectedClose())
				return;
		// The session is written only after every document is closed, then the lock is removed and
		// the windows disposed before exit code 0.
		writeProperties();
		LockUtility.removeLock(getID());
		for (ExternalPane pane : _frames.values())
			pane._parent.dispose();
		if (_frame != null)
			_frame.dispose();
		System.exit(0);
	}
}
