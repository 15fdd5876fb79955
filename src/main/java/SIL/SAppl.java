/*
 * Configures the SIL application on top of ApplAralia by overriding the framework's hooks for
 * resources, options, tools, modes, actions, panels, view and document handling. Panel key
 * constants name the panels; createPanelInfo turns a key into a panel through
 * createSApplSpecifPanelInfo and falls back to the superclass when that returns null. The check
 * states of toggle actions mirror option values. They are pushed from the application options in
 * initAppl and from the current document's options, or the application's when there is no
 * document, in changeDocument. New documents receive a first SIF and matrices before their
 * modified flag is cleared.
 */
package SIL;

import Bool.ApplAralia;
import Bool.Law.ArlLawManager;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditCCF;
import Bool.Tables.PanelEditMatrixModel;
import Bool.ViewOneLogSelection;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.Arbo.CvtTreeEX;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.View;

import SIL.ArboLog.SLogSysTreePanel;
import SIL.BDD.SPanelBDDActuator;
import SIL.BDD.SPanelBDDSensor;
import SIL.BDD.SPanelBDDSolver;
import SIL.BDD.SPanelBDDTabbedPane;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SToolCourbeUser;
import SIL.Doc.SToolSelect;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SArchiPanel;
import SIL.Ihm.SComp.SPanelTab.SPanelTabForComponentsOfSIF;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Ihm.SReport.SPanelTab.SifReportPanel;
import SIL.Ihm.STreeEX;
import SIL.Res.ResSIL;
import SIL.Tables.SPanelEditActuator;
import SIL.Tables.SPanelEditComponent;
import SIL.Tables.SPanelEditFailureMode;
import SIL.Tables.SPanelEditSIF;
import SIL.Tables.SPanelEditSensor;
import SIL.Tables.SPanelEditSolver;
import SIL.Util.StandardIEC;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.ICvtTabbedablePanel;
import Util.Txt.StringUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Most static members also take an Appl or action map as a parameter, so they can be called
 * without an SAppl instance.
 */
public class SAppl extends ApplAralia {

	/**
	 * Each key below names a panel type; createSApplSpecifPanelInfo compares the requested type
	 * with these strings using equals, so a key must match exactly.
	 */
	public static final String            panelSIFComponents    = "DLG_SIL_CONTAINT";
	public static final String            panelSIFArchi         = "DLG_ARCH_CFG_TITLE";
	public static final String            PanelInfoSifReports    = "DLG_SIL_SIF_REPORT";
	public static final String            panelInfoComponents   = "GLOBAL_COMPONENTS";
	public static final String            panelInfoSensors      = "DLG_SIL_SENSORS";
	public static final String            panelInfoSolvers      = "DLG_SIL_SOLVER";
	public static final String            panelInfoActuators    = "DLG_SIL_ACTUATORS";
	public static final String            panelInfoSIFs         = "DLG_SIL_SIFS";
	public static final String            panelInfoCCFs         = "MENU_NET_CCF";
	public static final String            panelInfoFailureModes = "GLOBAL_FAILURE_MODES";
	public static final String            panelInfoComponentsBDD = "DLG_BDD_COMPONENTS";
	public static final String            panelInfoSensorsBDD = "DLG_BDD_SENSORS";
	public static final String            panelInfoActuatorsBDD = "DLG_BDD_ACTUATORS";
	public static final String            panelInfoSolversBDD = "DLG_BDD_SOLVERS";
	public static final String            panelInfoAcceptabilities = "MENU_ACCEPTABILITIES_LEVEL";
	public static final String            panelInfoMatrices = "MENU_MATRIX_MODEL";
	/**
	 * Panels opened outside the tabbed data area. getKeysExternalPanel builds on this array and
	 * getKeysTabbedPanel derives from it.
	 */
	public static final String[]          SIL_SPECIFIC_PANEL_KEYS = {panelInfoSIFs, panelInfoFailureModes, panelSIFArchi,
			panelSIFComponents, PanelInfoSifReports, panelInfoComponents, panelInfoSensors, panelInfoActuators, panelInfoSolvers};
	/**
	 * Returned as-is by getKeysTabbedPanelAllData. Unlike the array above, it includes the CCF,
	 * acceptability and matrix keys.
	 */
	public static final String[]          SIL_PANEL_KEYS_ALLDATA = {panelInfoCCFs, panelInfoFailureModes, panelInfoComponents, panelInfoSensors, panelInfoActuators, panelInfoSolvers, panelInfoSIFs,
			"DLG_EDIT_CST", "DLG_EDIT_ATT", panelInfoAcceptabilities,
			panelInfoMatrices};
	public static final String            TOOL_ID_SIF     = "ToolSif";

	public static void main(final String[] args) {
		run(new SAppl(), args);
	}

	/**
	 * Widens the tree split only when it is fully collapsed. A divider at 0 moves to 100, while
	 * any other position is left as the user set it. A null document is a no-op.
	 */
	public void adjustArbo(){
		if (getDocument()==null){
			return;
		}
		// The divider changes only when the logical manager's size for 501 is above one.
		if (getDocument().getLogicalManager().size(501)>1){
			final ApplFrame frame = getFrame();
			if (frame.getDividerLocation("FullSplit")==0){
				frame.setDividerLocation("FullSplit", 100);
			}
		}
	}

	@Override
	protected boolean displayLogicalOnView(final boolean resetOnview, final Logical... logs){
		// Only the first logical is checked. An empty array skips this step, and a BDD variable in
		// first place is selected in the view before the normal display. The cast needs getView to
		// return a ViewOneLogSelection.
		if (logs.length>0&&(logs[0] instanceof LogSILBDDVariable)){
			((ViewOneLogSelection) getView()).setSelection(logs[0], true);
		}
		return super.displayLogicalOnView(resetOnview, logs);
	}

	@Override
	protected Logical getLogDisplayableOnView(Logical log) {
		// A failure mode is not shown by itself: the view displays the component it belongs to.
		if(log instanceof SLogFailureMode){
			return ((SLogFailureMode) log).getSLogComponent();
		}
		return super.getLogDisplayableOnView(log);
	}

	@Override
	protected void defineRessources() {
		// SIL paths are added before the superclass call, so they are already in the lists when
		// super.defineRessources runs.
		_resBundlesStringPaths.add(ResSIL.RESOURCES);
		_resBundlesIconsPaths.add("SIL.Res.SILIconResources");
		_resDocBookPaths.add("SIL.Res.SILDocbookResources");

		super.defineRessources();
	}

	@Override
	protected View createApplView() {
		return new SView(this);
	}

	@Override
	protected void defineManager(){
		// The superclass managers are defined first, then the law manager is registered with
		// LawManager.
		super.defineManager();
		LawManager.addManager(new ArlLawManager());
	}

	/**
	 * Nom de l'application.
	 */
	@Override
	public String getID() {
		return "SIL";
	}

	/***************************************************************************
	 * Identifiant de la cle de protection.
	 *
	 * @return Identifiant de l'application.
	 **************************************************************************/
	@Override
	public int getHaspID() {
		return 482;
	}

	/**
	 * Return icon key for this appl.
	*/
	@Override
	public String getApplIconKey(){
		return "SIL.gif";
	}


	/***************************************************************************
	 * Classe utilisee pour le document.
	 *
	 * @return Nom de la classe.
	 **************************************************************************/
	@Override
	protected String defineDocClassName() {
		return "SIL.Doc.SDoc";
	}

	/***************************************************************************
	 * Retourne le filtre d'ouverture des documents de l'application courante.
	 *
	 * @return La chaine contenant l'extension.
	 **************************************************************************/
	@Override
	public String getOpenSuffix() {
		return "*.sil";
	}

	/***************************************************************************
	 * Creation des options.
	 **************************************************************************/
	@Override
	protected void createOptionsTools(){
		// The order matters: superclass options first, then the SIL option creator, then these
		// defaults. CPUAllowed takes getMaxCPUNb, which is 4 here.
		super.createOptionsTools();
		SApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
		_optAppl.defineProperty("Compute","CPUAllowed",getMaxCPUNb());
		_optTools.defineProperty("Compute","AlwaisVisible",true);
		_optTools.defineProperty("Compute","HideOnFinish",true);
		_optTools.defineProperty("Compute","AutoOpenResults",false);
		_optTools.defineProperty("Compute","UseDefaultCA",false);
		_optTools.defineProperty("Bool","LimitNumberPointsInResult",true);
		_optTools.defineProperty("Bool","UseDigitsFormater",true);
	}

	@Override
	public int getMaxCPUNb() {
		return 4;
	}

	/***************************************************************************
	 * Cree l'outil correspondant a la cle donnee.
	 *
	 * @param key
	 *          Cle de l'outil.
	 * @return L'outil.
	 **************************************************************************/
	public static ToolGraph defineTool(final String key) {
		// Only "Select", "Courbe" and TOOL_ID_SIF get SIL tools. Any other key, such as "Group"
		// from fillModes, goes to Appl.defineTool. A null key throws on equals.
		if (key.equals("Select")) {
			return new SToolSelect();
		}
		if (key.equals("Courbe")) {
			return new SToolCourbeUser();
		}
		if (key.equals(TOOL_ID_SIF)) {
			return new ToolSIF();
		}
		return Appl.defineTool(key);
	}

	/***************************************************************************
	 * Fills the available tools mode.
	 *
	 * @param create
	 *          The mode to fill.
	 **************************************************************************/
	public static void fillModes(final ToolsMode create){
		// The tools are registered first. The addUserTool calls after them then refer to those
		// tools by key.
		DefaultToolCreator.addToolSelectToMode(create, defineTool("Select"));
		create.addTool("Group", defineTool("Group"),"MENU_NET_GROUP","Reseau.PagesGroupes",null,new ToolGroupIcon(ApplFrame.getToolModeSize()));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		create.addTool("Courbe",defineTool("Courbe"),"MENU_NET_COURBE","courbes.Courbes", null, ResIcon.getIcon("CURVE16", ApplFrame.getToolModeSize()));

		create.addUserTool("Select");
		create.addUserTool("Group");
		// The String cast picks the String overload for the null entry. That entry sits between
		// "Group" and "Comment", where addSeparator sits in the tool list.
		create.addUserTool((String)null);
		create.addUserTool("Comment");
		create.addUserTool("Courbe");
	}

	@Override
	protected void createModes() {
		// A single "create" edit mode is built, and fillModes supplies its tools.
		final CentralizedMode modes = getModes();

		// Edit mode
		ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
		modes.addMode(create);
		fillModes(create);
	}

	@Override
	protected void initAppl() throws GrifException{
		// The system property is set only when absent or empty, so a value given at startup is
		// kept. Otherwise it points to AlbiziaBDDManager.config.sil in an Albizia folder under the
		// tools install directory.
		super.initAppl();
		// Define ALBIZIA configuration file if not already setted
		String cfgManagerPath = System.getProperty("albizia.config.file");
		if ((cfgManagerPath==null)||(cfgManagerPath.isEmpty())){
			File albiziaDir =new File(GrifDirectories.getToolsInstallDir(), "Albizia");
			File cfgManagerFile = new File(albiziaDir, "AlbiziaBDDManager.config.sil");
			System.setProperty("albizia.config.file", cfgManagerFile.getAbsolutePath());
		}
		// Every frame and action step below is skipped in console mode.
		if (!CvtDesktop.isConsoleMode()){
			_optionManager.hideTab("OPTION_TAB_030_LINK");
			// The tool bar is hidden, and its toggle action is then marked unselected so the check
			// state matches the hidden bar.
			getFrame().getPanel("graphicalToolsBar").setVisible(false);
			((GrifAbstractCheckAction)_actionMap.getAction("toogleGraphicalToolsBar")).refreshSelect(false);
			// The check actions are synced from options set 2, then the frame is laid out again to
			// reflect the hidden bar.
			refreshSelectActions(_actionMap, getOptionsTools(2));
			refreshIECSelection(_actionMap, getOptionsTools(2));
			getFrame().getContentPane().doLayout();
			getFrame().validate();
		}
	}

	/**
	 * Creates only the common actions. createActions also adds the SIL-specific ones for this
	 * instance.
	 */
	public static void fillActions(final Appl appl, final GrifActionMap actionMap){
		final SApplActionsCreator creator = new SApplActionsCreator(appl, actionMap);
		creator.createApplCommonsActions();
	}

	@Override
	protected void createActions() {
		super.createActions();
		SApplActionsCreator creator = new SApplActionsCreator(this, _actionMap);
		creator.createApplCommonsActions();
		creator.createSApplActions();
	}


	/**
	 * Reads the standard's name from the option, and valueOf throws if it is not a constant of
	 * IEC. The action of each constant other than IEC_61511 is selected exactly when that constant
	 * equals the stored norm. With IEC_61508 stored, only its action is checked. With IEC_61511
	 * stored, no action is checked.
	 */
	public static void refreshIECSelection(final GrifActionMap actionMap, final OptionsTools opts){
		final String normKey = opts.getProperty("Aralia", "StandardIEC").toString();
		final StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
		for (StandardIEC.IEC std : StandardIEC.IEC.values()) {
			// IEC_61511 is skipped, so no action is looked up under its key.
			if(!std.equals(StandardIEC.IEC.IEC_61511)){
				final GrifAbstractCheckAction action = (GrifAbstractCheckAction)actionMap.getAction(std.getActionKey());
				action.refreshSelect(norm==std);
			}
		}
	}

	/**
	 * Pairs each toggle action with one boolean option, for example showBetaDD with Display/BetaDD
	 * and computeUncertainty with Aralia/Activatepropag. Every key must resolve to a
	 * GrifAbstractCheckAction, or the cast fails.
	 */
	public static void refreshSelectActions(final GrifActionMap actionMap, final OptionsTools opts){
		GrifAbstractCheckAction action = (GrifAbstractCheckAction)actionMap.getAction("showExistingArch");
		boolean selected = opts.isProperty("Display", "ExistingArch");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("showSpecificArch");
		selected = opts.isProperty("Display", "SpecificArch");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("showBetaDD");
		selected = opts.isProperty("Display", "BetaDD");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("computeSpurious");
		selected = opts.isProperty("Bool", "SpuriousComp");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("simplifyCCF");
		selected = opts.isProperty("Bool", "SimplifyTestParam");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("useSumBeta");
		selected = opts.isProperty("Bool", "SumBetaComps");
		action.refreshSelect(selected);
		action = (GrifAbstractCheckAction)actionMap.getAction("computeUncertainty");
		selected = opts.isProperty("Aralia", "Activatepropag");
		action.refreshSelect(selected);
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new SContextualActionsManager(this);
	}

	@Override
	public String[] getKeysExternalPanel() {
		// The SIL-specific keys plus three edit-panel keys, which getKeysTabbedPanel then filters.
		return StringUtils.concat(SIL_SPECIFIC_PANEL_KEYS,
				new String[]{"DLG_EDIT_CST", "DLG_EDIT_ATT","DLG_EDIT_RESULT_BANK"});
	}


	@Override
	protected String[] getKeysTabbedPanel() {
		// The per-type table keys are removed one by one from a mutable copy of the external keys.
		// From the nine specific keys and three edit keys, six remain: the SIF architecture, SIF
		// components and SIF reports panels, plus DLG_EDIT_CST, DLG_EDIT_ATT and
		// DLG_EDIT_RESULT_BANK.
		List<String> keys = new ArrayList<String>();
		keys.addAll(Arrays.asList(getKeysExternalPanel()));
		keys.remove(panelInfoComponents);
		keys.remove(panelInfoSensors);
		keys.remove(panelInfoSolvers);
		keys.remove(panelInfoSIFs);
		keys.remove(panelInfoActuators);
		keys.remove(panelInfoFailureModes);
		// panelInfoCCFs is in neither SIL_SPECIFIC_PANEL_KEYS nor the three literal keys, so
		// List.remove finds nothing unless concat supplies it.
		keys.remove(panelInfoCCFs);

		return keys.toArray(new String[0]);
	}

	@Override
	protected String[] getKeysTabbedPanelAllData() {
		return SIL_PANEL_KEYS_ALLDATA;
	}


	@Override
	protected JTabbedPanelEdits createDataTables() {
		final JTabbedPanelEdits tabs = super.createDataTables();
		// The result bank tab is hidden and the first tab is selected, so the tab set never opens
		// on the hidden tab.
		tabs.hideTab("DLG_EDIT_RESULT_BANK");
		tabs.setSelectedIndex(0);
		return tabs;
	}


	@Override
	protected JComponent createPanelInfo(final String type) {

		// test if specific panel
		final JComponent panel = createSApplSpecifPanelInfo(type, this);
		if(panel!=null){
			return panel;
		}

		return super.createPanelInfo(type);
	}

	/**
	 * Returns null for any type not listed below. Table panels are initialised and sized 1024x600.
	 * SIF-bound panels register document, page and selection listeners and are sized 300x600. BDD,
	 * acceptability and matrix panels use 800x600. The size goes in the "Cvt.Frame.defSize" client
	 * property.
	 */
	public static JComponent createSApplSpecifPanelInfo(final String type, final Appl appl){
		if(type.equals(panelInfoComponents)){
			final PanelEditLog res = new SPanelEditComponent(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoSensors)){
			final PanelEditLog res = new SPanelEditSensor(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoActuators)){
			final PanelEditLog res = new SPanelEditActuator(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoSolvers)){
			final PanelEditLog res = new SPanelEditSolver(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoSIFs)){
			final PanelEditLog res = new SPanelEditSIF(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoFailureModes)){
			final PanelEditLog res = new SPanelEditFailureMode(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelInfoCCFs)){
			final PanelEditLog res = new PanelEditCCF(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(1024, 600));
			return res;
		}
		if(type.equals(panelSIFArchi)){
			SArchiPanel res = new SArchiPanel(appl);
			res.registerSIFChangeDocListener();
			res.registerSIFChangePageListener();
			res.registerSIFChangeSelectionListener();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
			return res;
		}
		if(type.equals(panelSIFComponents)){
			SPanelTabForBDDVariable res = new SPanelTabForComponentsOfSIF(appl,null);
			// The panel starts with no BDD variable. The listeners registered next keep it tied to
			// the current document, page and selection.
			res.setBDDVariable(null, null);
			res.registerSIFChangeDocListener();
			res.registerSIFChangePageListener();
			res.registerSIFChangeSelectionListener();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
			return res;
		}
		if(type.equals(PanelInfoSifReports)){
			SifReportPanel res = new SifReportPanel(appl);
			res.registerSIFChangeDocListener();
			res.registerSIFChangePageListener();
			res.registerSIFChangeSelectionListener();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
			return res;
		}
		if(type.equals(panelInfoComponentsBDD)){
			final SPanelBDDTabbedPane res = new SPanelBDDTabbedPane(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		if(type.equals(panelInfoActuatorsBDD)){
			final PanelEditLog res = new SPanelBDDActuator(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		if(type.equals(panelInfoSensorsBDD)){
			final PanelEditLog res = new SPanelBDDSensor(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		if(type.equals(panelInfoSolversBDD)){
			final PanelEditLog res = new SPanelBDDSolver(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		if(type.equals(panelInfoAcceptabilities)){
			final PanelEditLog res = new PanelEditAcceptability(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		if(type.equals(panelInfoMatrices)){
			final PanelEditLog res = new PanelEditMatrixModel(appl);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
			return res;
		}
		return null;
	}

	@Override
	protected ArboPanel createArboPanel(){
		// An anonymous ArboPanel whose only change is to build its tree as an STreeEX.
		return new ArboPanel(this){
			@Override
			protected CvtTreeEX createTree(GraphicalTreeModel model, Appl appl){
				return new STreeEX(model, appl);
			}
		};
	}

	@Override
	protected void initApplFrame(final ApplFrame frame){
		// The superclass sets up the frame first; the system tree panel is added afterwards and
		// placed at the bottom of the left split.
		super.initApplFrame(frame);

		// init arbo panel properties
		{
			// init runs before the panel is registered for language changes and placed in the
			// frame.
			SLogSysTreePanel sysLogPanelSIL = new SLogSysTreePanel(this);
			sysLogPanelSIL.init();
			addLggChgListener(sysLogPanelSIL);
			frame.addAvailablePanel("sysTree", sysLogPanelSIL);
			frame.setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, "sysTree");
		}
	}

	@Override
	public int getMaxDtdVersion(int flag){
		// The flag is ignored: every caller gets 7.
		return 7;
	}

	@Override
	public String getDocType(int flag){
		// Every flag gives the same document type.
		return "SDoc";
	}

	@Override
	public boolean selectedOpen(final File openFile, final String type, final boolean displayError){

		// A .jtr file is refused with a message naming the file, and nothing is opened. This
		// suffix test is case-sensitive.
		if(openFile.getAbsolutePath().endsWith(".jtr")){
			GRIFMessages msgs = new GRIFMessages();
			msgs.addError(ResCvt.msgFormat("DLG_MSG_DOCUMENT_TOO_OLD", openFile.getName(),"GRIF 2010 (jtr)"));
			GRIFMessagesBox.showMessages(getFrame(), msgs, (String)null, null);
			return false;
		}

		// The test is case-insensitive and checks only the letters "sil". For example, "Plant.SIL"
		// lowercases to "plant.sil" and is passed to the superclass, while other suffixes return
		// false without a message.
		if (openFile.getAbsolutePath().toLowerCase().endsWith("sil"))
			return super.selectedOpen(openFile, type, displayError);
		return false;
	}

	@Override
	protected void initNewDoc(Document doc){
		// The first SIF is created through a command, then matrices are added. setModified(false)
		// comes last, so these setup edits do not mark a new document as changed.
		SCmdCreateSSIF cmdNewSSif = new SCmdCreateSSIF(doc);
		cmdNewSSif.firstdo();
		initDocWithMatrixe(doc);
		doc.setModified(false);
	}


	@Override
	protected void firstLaunch(){
		super.firstLaunch();
		// Default open and save directory is 'module home'/application
		try {
			// Sets the open and save path to an "application" folder under the user's module home,
			// creating it when missing. Any exception is caught, so first launch goes on without
			// this path.
			File dir = new File(GrifDirectories.getModuleHomeForUser(getID()), "application");
			dir.mkdir();
			setCurrentPath(dir.getAbsolutePath());
		} catch (Exception e) {
		}
	}

	/**
	 * Cette méthode effectue la validation du contenu des panels d'édition de document<br>
	 *<ul>
	 * <li>elle ne s'intéresse qu'aux panneaux de variables BDD</li>
	 * <li>pour chacun d'eux elle force la validation du panneau.</li>
	 *</ul>
	 *<br>
	 * @return true si la validation réussie (on peut quitter le panneau), false (il faut rester sur le panneau)
	 */
	public static boolean validateSILPanels() {

		// The frame's "dataTables" panel must be a JTabbedPanelEdits. Its leaf tabs are passed to
		// validatePanels.
		JTabbedPanelEdits tabs = (JTabbedPanelEdits)Appl.getAppl().getFrame().getPanel("dataTables");
		Collection<ICvtTabbedablePanel> panelsToCheck = tabs.getLeafTabs();

		boolean ok = validatePanels(panelsToCheck);
		return ok;
	}

	/**
	 * Only BDD variable panels are validated. An empty collection returns true. At the first
	 * DialogException, focus moves to the source component, the error is shown, and false is
	 * returned without checking later panels.
	 */
	public static boolean validatePanels(Collection<ICvtTabbedablePanel> tabbedDatas){

		for (Iterator iterator = tabbedDatas.iterator(); iterator.hasNext();) {
			ICvtTabbedablePanel tabbedDataComp = (ICvtTabbedablePanel) iterator.next();
			if(tabbedDataComp instanceof SPanelTabForBDDVariable){
				try{
					((SPanelTabForBDDVariable)tabbedDataComp).forceValidation();
				}catch(DialogException e){
					SPanelForBDDVariable pPanel = (SPanelForBDDVariable)SwingUtilities.getAncestorOfClass(SPanelForBDDVariable.class, e.getSrc());
					// raise error
					e.getSrc().requestFocusInWindow();
					GRIFMessagesBox.showMessages(e.getSrc(), e);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	protected void changeDocument() {
		// The superclass runs first so that getDocument returns the new document. The options then
		// come from that document, or from the application when there is none.
		super.changeDocument();
		Document doc = getDocument();
		adjustArbo();
		refreshIECSelection(_actionMap, doc!= null ?doc.getDocOptions() : getDocOptions());
		refreshSelectActions(_actionMap, doc!= null ?doc.getDocOptions() : getDocOptions());
	}
	
	@Override
	protected UseMode[] getAvailableUseModes() {
		// Returns null in place of an array of use modes.
		return null;
	}
	
	@Override
	protected void useModeChanged() {
		super.useModeChanged();
	}

}
