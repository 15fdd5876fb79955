/*
 * Defines the Petro application on top of QAppl. It sets up the resources, document type and file
 * names, the component classes, the option items, the drawing modes for process and utility
 * diagrams, the data panels and the simulation. createOptionsTools declares options that are read
 * elsewhere by key and id, and createModes registers tools by id and then lists them again by id.
 * At run time, modeChanged ties the simulation mode to startSimulation. startSimulation exports
 * the document with createPetri12Exporter and hands the net to a Moca simulator kept in the
 * document's PetroManager. changeDocument brings back the pages, mode and simulator when another
 * document becomes current.
 */
package Petro;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemDirectoryPath;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.ApplFrame;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;
import Cvt.Util.File.GrifDirectories;

import Petri.Computation.PMocaEngineManager;
import Petri.Doc.PSimulator;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QAppl;

import Petro.Cmd.OCmdEditFlow;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Computation.Ihm.OResultDisplayer;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;
import Petro.Doc.Blocs.OToolBlocStat;
import Petro.Doc.Blocs.OToolBlocTank;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportPetri12;
import Petro.Planning.Impl.Cost.Cmd.OCmdEditLogCost;
import Petro.Planning.OPanelPlanning;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableConnectorAbstract;
import Petro.Tables.OModelTableCost;
import Petro.Tables.OModelTableFlow;
import Petro.Tables.OPanelEditBloc;
import Petro.Tables.OPanelEditBlocProcessOutput;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import com.total.moca.MocaException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Petro: the production systems, drawn as diagrams of equipment, blocs and connectors carrying
 * flows, exported to a Petri12 net that the simulation engine computes.
 */
public class OAppl extends QAppl
{
	/** Modes of creation of the diagrams of the process and of the utilities */
	public static final String MODE_PROCESS_ID = ToolsMode.CREATE_MODE + "1000";
	public static final String MODE_UTILITY_ID = ToolsMode.CREATE_MODE + "1001";

	/** Data type of the table of each panel of data */
	private static final Map<String, Integer> PANEL_TYPES = new LinkedHashMap<String, Integer>();
	/**
	 * Keys and types are paired by index, so the two arrays must stay in step: "MENU_NET_TANK",
	 * the sixth key, gets 90, the sixth type. The linked map keeps this order. A types array
	 * shorter than the keys fails at class loading with an index error.
	 */
	static
	{
		String[] keys = { "MENU_NET_EQUIPMENTS", "MENU_NET_BLOCPI", "MENU_NET_BLOCUI", "MENU_NET_BLOCUO", "MENU_NET_BLOCRAMPUP", "MENU_NET_TANK",
				"MENU_NET_FLARES", "MENU_NET_TEAM", "MENU_NET_SPARE", "MENU_NET_CCF", "MENU_NET_STAT", "MENU_NET_BLOC_TIMER",
				"MENU_NET_CONNECTOR_SEP", "MENU_NET_CONNECTOR_FLARE", "MENU_NET_ZONEGEOS", "MENU_NET_CONTRIBUTOR", "DLG_EDIT_VAR",
				"DLG_EDIT_TAB", "DLG_EDIT_TAB_PROFILE", "GLOBAL_ACTIONS" };
		int[] types = { 80, 71, 75, 76, 87, 90, 85, 84, 83, 82, 88, 95, 78, 79, 54, 93, 100, 105, 107, 56 };
		for (int i = 0; i < keys.length; i++)
			PANEL_TYPES.put(keys[i], types[i]);
	}

	/** Panels of the connectors: all, convergent (-1), divergent (1) */
	private static final Map<String, Integer> CONNECTOR_KEYS = Map.of("MENU_NET_CONNECTORS", 0, "MENU_NET_CONNECTOR_CONV", -1, "MENU_NET_CONNECTOR_DIV", 1);

	/**
	 * getKeysExternalPanel returns these keys, and each is passed to createPanelInfo, which sends
	 * the ones it does not build itself to the base class.
	 */
	private static final String[] PANEL_KEYS = { "MENU_NET_EQUIPMENTS", "MENU_NET_CONNECTORS", "MENU_NET_CONNECTOR_CONV", "MENU_NET_CONNECTOR_DIV", "MENU_NET_GLOBALS", "MENU_NET_BLOCPI", "MENU_NET_BLOCPO", "MENU_NET_BLOCUI",
			"MENU_NET_BLOCUO", "MENU_NET_BLOCRAMPUP", "MENU_NET_TANK", "MENU_NET_FLARES", "MENU_NET_TEAM", "MENU_NET_SPARE", "MENU_NET_CCF",
			"MENU_NET_STAT", "MENU_NET_BLOC_TIMER", "MENU_NET_CONNECTOR_SEP", "MENU_NET_CONNECTOR_FLARE", "MENU_NET_ZONEGEOS", "MENU_NET_FLOW",
			"MENU_NET_CONTRIBUTOR", "DLG_EDIT_CST", "DLG_EDIT_VAR", "DLG_EDIT_TAB", "DLG_EDIT_TAB_PROFILE", "DLG_EDIT_ATT", "DLG_COMPUTE_TITLE",
			"GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL" };

	/** Kinds of the models of the components (options "Path") */
	private static final String[] MODELS = { "Generic", "RotatingMachine", "Torch", "Rampup", "Stat", "Tank", "Timer", "Team", "Spare", "CCF" };

	public static void main(String[] args)
	{
		Appl.run(new OAppl(), args);
	}

	@Override
	protected void defineRessources()
	{
		// The Petro bundle is added to the list before the base method runs, so that method
		// already sees it.
		_resBundlesStringPaths.add(ResPetro.RESOURCES);
		super.defineRessources();
	}

	@Override
	public String getID()
	{
		return "Petro";
	}

	@Override
	public int getHaspID()
	{
		return 485;
	}

	@Override
	public String getApplIconKey()
	{
		return "Petro.gif";
	}

	@Override
	protected String defineDocClassName()
	{
		return "Petro.Doc.PetroDoc";
	}

	@Override
	public String getOpenSuffix()
	{
		return "*.petro";
	}

	@Override
	public String getExtNameDoc()
	{
		return "petro";
	}

	@Override
	public String getBaseNameDoc()
	{
		return "Petro";
	}

	@Override
	public String getDtdLocation()
	{
		return "/Dtd/ODoc.dtd";
	}

	@Override
	public String getXMLHeader()
	{
		return "JaGrif-Petro";
	}

	/** Flag 30 saves the exported net (DTD 16 of "QDoc"), any other flag the document. */
	@Override
	public int getMaxDtdVersion(int flag)
	{
		return (flag == 30) ? 16 : 13;
	}

	@Override
	public String getDocType(int flag)
	{
		// Uses the same flag as getMaxDtdVersion, so flag 30 pairs "QDoc" with version 16 and any
		// other flag pairs "ODoc" with 13.
		return (flag == 30) ? "QDoc" : "ODoc";
	}

	/** The laws of Petri12, the components of the module and their exporters. */
	@Override
	protected void defineManager()
	{
		// The base managers are defined first, then the component classes, then the exporters;
		// subclasses can override the last two separately.
		super.defineManager();
		defineComponents();
		defineExporter();
	}

	/** Gives PetroManager the classes of the components of the module. */
	protected void defineComponents()
	{
		PetroManager.initComponentsMaps(OLogRotatingMachine.class, OLogBlocTorch.class, OLogBlocStat.class, OLogBlocProcessInput.class,
				OLogBlocProcessOutput.class, OLogBlocUtilityInput.class, OLogBlocUtilityOutput.class, OLogBlocRampUp.class, OLogBlocTank.class,
				OLogBlocPiquage.class, OLogBlocRessourceTeam.class, OLogBlocRessourceSpare.class, OLogBlocRessourceCCF.class,
				OLogBlocRessourceTimer.class, OLogConnectConvDiv.class, OLogConnectSep.class, OLogConnectTorch.class);
	}

	/** The exporters of Petro are the defaults of the strategy factory; modules add their own. */
	protected void defineExporter()
	{
	}

	/** The simulation engine computes the cases of Petro (OMocaCaseAnalysis), shown by its boxes. */
	@Override
	protected void createComputeManager()
	{
		// The base compute manager is created first so that the Petro engine manager can be added
		// to it.
		super.createComputeManager();
		_computeManager.addEngineManager(new PMocaEngineManager()
		{
			@Override
			public CaseAnalysis createEmptyCaseAnalysis(String caseType)
			{
				// A new case analysis also takes its type as its name.
				OMocaCaseAnalysis ca = new OMocaCaseAnalysis();
				ca.setCAType(caseType);
				ca.setName(caseType);
				return ca;
			}

			@Override
			public ResultDisplayer createResultDisplayer()
			{
				return new OResultDisplayer();
			}
		});
	}

	/** @return the exporter of a document to a Petri12 net */
	public OExportPetri12 createPetri12Exporter(PetroDoc docSrc, boolean exportToPetriFile, boolean simulMode)
	{
		// Every call builds a new exporter; startSimulation asks for an in-memory export in
		// simulation mode (exportToPetriFile false, simulMode true).
		return new OExportPetri12(docSrc, exportToPetriFile, simulMode, false);
	}

	/** Options of the export, of the computation of Petro, of the display of the simulation and the models. */
	@Override
	protected void createOptionsTools()
	{
		super.createOptionsTools();
		String export = "OPTION_TAB_117_EXPORT";
		// Each id gives a check labelled "OPTION_EXPORT_" plus the id in upper case, stored under
		// "Export" and the id: "dynaK" gives "OPTION_EXPORT_DYNAK". Only tabsFlow and
		// serialization start checked.
		for (String id : new String[] { "inputs", "outputs", "blocs", "connectors", "dynaK", "dynaP", "dynaN", "dynaDr", "dynaDp", "dynaAk",
				"dynaState", "serialization", "process", "bstock", "tabsFlow" })
			addCheck(export, "OPTION_EXPORT_" + id.toUpperCase(), "Export", id, id.equals("tabsFlow") || id.equals("serialization"));
		// The production level precision defaults to 1e-4.
		OptionItem precision = new OptionItemFieldDouble(export, 2, "OPTION_EXPORT_PRODLEVEL_PRECISION", "Export", "prodLevel.precision");
		_optionManager.addOption(precision, Double.valueOf(1e-4), true);
		String priority = "OPTION_TAB_118_EXPORT_PRIORITY";
		// These two checks are on the same tab but are stored under different keys, "Export" and
		// "Export.Priority".
		addCheck(priority, "OPTION_EXPORT_SUPERVISOR_OPTIM", "Export", "Supervisor.Optim", false);
		addCheck(priority, "OPTION_EXPORT_CRC_WITH_ERR_REL", "Export.Priority", "Supervisor.CRC.WithErrRel", false);
		// The relative error defaults to the exporter's own constant.
		_optionManager.addOption(new OptionItemFieldDouble(priority, 2, "OPTION_EXPORT_CRC_ERR_REL", "Export.Priority", "Supervisor.CRC.ErrRel"),
				Double.valueOf(OExportPetri12._DEFAULT_ERR_REL_), true);
		_optionManager.addOption(new OptionItemFieldDouble("OPTION_TAB_060_VERIFICATION", 2, "OPTION_VERIF_LAMBDA_MAX", "Verif", "lambdaMax"), Double.valueOf(1), true);
		String compute = "OPTION_TAB_013_COMPUTE_RESULT";
		// Labels are "OPTION_MOCA_" plus the id in upper case, so "Hist.ProdInst" gives
		// "OPTION_MOCA_HIST.PRODINST"; all start unchecked.
		for (String id : new String[] { "ContribToLossEnable", "ContribToComponentsEnable", "ContribCountFailuresEnable", "ProductionLevelsEnable",
				"TimesFailuresEnable", "StatsOnComponentStatesEnable", "StatsOnComponentStatesPlSojournEnable", "StatsOnComponentFailuresEnable",
				"StatsOnRessourcesEnable", "Hist.ProdInst" })
			addCheck(compute, "OPTION_MOCA_" + id.toUpperCase(), "Moca", id, false);
		// These Moca properties get defaults without any option item: 10 production levels, and
		// failure times with a step of 24 up to 8760, in hours; the currency below is set the same
		// way.
		_optTools.defineProperty("Moca", "ProductionLevelsCount", Long.valueOf(10));
		_optTools.defineProperty("Moca", "TimesFailuresStep", "24.0");
		_optTools.defineProperty("Moca", "TimesFailuresTo", "8760.0");
		_optTools.defineProperty("Moca", "TimesFailuresUnit", TimeUnit.HOUR);
		String costs = "OPTION_TAB_120_COSTS";
		addCheck(costs, "OPTION_MOCA_COSTSENABLE", "Moca", "CostsEnable", false);
		addCheck(costs, "OPTION_MOCA_COSTSDETAILEDENABLE", "Moca", "CostsDetailedEnable", false);
		_optTools.defineProperty("Moca", "Currency", "EUR");
		String display = "OPTION_TAB_040_SIMUL_DISPLAY";
		// Only simK and simState start checked.
		for (String id : new String[] { "simK", "simP", "simN", "simDr", "simDp", "simAk", "simPk", "simNk", "simState", "simOutInf",
				"simPiquageInf" })
			addCheck(display, "OPTION_SIMUL_DISPLAY_" + id.toUpperCase(), "SimuDisplay", id, id.equals("simK") || id.equals("simState"));
		_optTools.defineProperty("Bloc", "Flows", Boolean.FALSE);
		// Each model gets a directory-path option under key "Path", defaulting to <user module
		// home>/.models/<model>.jpp; for example, "Tank" defaults to ".models/Tank.jpp" in that
		// folder.
		File models = new File(GrifDirectories.getModuleHomeForUser(getID()), ".models");
		for (String model : MODELS)
		{
			OptionItem path = new OptionItemDirectoryPath("OPTION_TAB_050_COMPUTE", 2, "OPTION_PATH_" + model.toUpperCase(), "Path", model, false);
			_optionManager.addOption(path, new File(models, model + ".jpp").getAbsolutePath(), true);
		}
	}

	/** First start of a new version: the models of the components go from <install>/Petro/Models to the user's folder. */
	@Override
	protected void doAfterVersionUpdate()
	{
		// The base update runs before the models are copied.
		super.doAfterVersionUpdate();
		File install = new File(GrifDirectories.getModuleExecutionPath(), "../Petro/Models");
		for (String model : MODELS)
		{
			// The target folder and the file name come from the model's current Path option, so a
			// path the user has moved still receives the file of the same name from the install
			// folder: a Path of /a/b/Tank.jpp copies <install>/Tank.jpp into /a/b.
			File path = new File(String.valueOf(getDocOptions().getProperty("Path", model)));
			try
			{
				FileCopyUtility.copyFile(new File(install, path.getName()), path.getParentFile(), false, false);
			}
			catch (IOException e)
			{
				// A failed copy is logged, and the loop goes on with the next model.
				Loggeur.log(e);
			}
		}
	}

	private void addCheck(String tab, String label, String key, String id, boolean value)
	{
		// Used for every boolean option: the tab, the label key, and the key and id under which
		// the value is stored, with its default.
		_optionManager.addOption(new OptionItemCheckBool(tab, 2, label, key, id), Boolean.valueOf(value), true);
	}

	@Override
	protected void createActions()
	{
		super.createActions();
		// The module's actions are added to the action map after those of the base class.
		new OApplActionsCreator(this, _actionMap).createApplActions();
	}

	@Override
	protected ContextualActionsManager createContextualActionManager()
	{
		return new OContextualActionsManager(this);
	}

	/** The diagrams of the process, of the utilities, and the simulation. */
	@Override
	protected void createModes()
	{
		CentralizedMode modes = getModes();
		int size = ApplFrame.getToolModeSize();
		ToolIcon.IconConfiguration cfg = ToolIcon.IconConfiguration.TOOLMODE;
		// The process mode uses page type 1000, and the utility mode uses
		// PetroDoc.PAGE_TYPE_UTILITY.
		ToolsMode process = new ToolsMode(MODE_PROCESS_ID, "DLG_PAGE_TYPE_PROCESS", modes);
		process.setPgType(1000);
		modes.addMode(process);
		// The default tools come first; each addTool then registers a tool under the id that
		// addUserTool names later.
		DefaultToolCreator.addDefaultToolsToMode(process, new OBlocToolGroup());
		process.addTool("Link", new OToolLink(), "TOOL_ID_SERIALLINK", "Diagramme.Saisie.Conn", null, new ToolLinkIcon(size, size, false, false));
		process.addTool("RotatingMachine", new OToolRotatingMachine(), "MENU_NET_ROTATING_MACHINE", "Diagramme.Saisie.Bloc", null, OToolBlocGeneric.getIcon(cfg));
		process.addTool("BlocProcessInput", new OToolBlocProcessInput(), "MENU_NET_SOURCE", "Diagramme.Saisie.Process.Input", null, OToolBlocProcessInput.getIcon(cfg));
		process.addTool("BlocProcessOutput", new OToolBlocProcessOutput(), "MENU_NET_TARGET", "Diagramme.Saisie.Process.Output", null, OToolBlocProcessOutput.getIcon(cfg));
		process.addTool("BlocRampUp", new OToolBlocRampUp(), "TOOL_BLOC_RAMPUP", "Diagramme.Saisie.Bloc", null, OToolBlocRampUp.getIcon(cfg));
		process.addTool("BlocTank", new OToolBlocTank(), "TOOL_BLOC_TANK", "Diagramme.Saisie.Bloc", null, OToolBlocTank.getIcon(cfg));
		process.addTool("BlocTorch", new OToolBlocTorch(), "TOOL_BLOC_TORCH", "Diagramme.Saisie.Bloc", null, OToolBlocTorch.getIcon(cfg));
		process.addTool("BlocStat", new OToolBlocStat(), "TOOL_BLOC_STAT", "Diagramme.Saisie.Bloc", null, OToolBlocStat.getIcon(cfg));
		process.addTool("BlocRessourceTeam", new OToolBlocRessourceTeam(), "MENU_NET_BLOC_TEAM", "Diagramme.Saisie.Ressources.Team", null, OToolBlocRessourceTeam.getIcon(cfg));
		process.addTool("BlocRessourceSpare", new OToolBlocRessourceSpare(), "MENU_NET_BLOC_SPARE", "Diagramme.Saisie.Ressources.Spare", null, OToolBlocRessourceSpare.getIcon(cfg));
		process.addTool("BlocRessourceCCF", new OToolBlocRessourceCCF(), "MENU_NET_BLOC_CCF", "Diagramme.Saisie.Ressources.CCF", null, OToolBlocRessourceCCF.getIcon(cfg));
		process.addTool("BlocRessourceTimer", new OToolBlocRessourceTimer(), "MENU_NET_BLOC_TIMER", "Diagramme.Saisie.Bloc", null, OToolBlocRessourceTimer.getIcon(cfg));
		// The three connector tools each use a ConnectorIcon(3); the separator and torch tools
		// also set their own default configuration.
		process.addTool("Connector", new OToolTagOutput(), "TOOL_CONNECTOR", "Diagramme.Saisie.Conn", null, new ConnectorIcon(3).configure(cfg));
		process.addTool("ConnectorSep", new OToolConnectSep(), "TOOL_CONNECTOR_SEP", "Diagramme.Saisie.Conn", null,
				new ConnectorIcon(3).configure(cfg).setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION));
		process.addTool("ConnectorTorch", new OToolConnectTorch(), "TOOL_CONNECTOR_TORCH", "Diagramme.Saisie.Conn", null,
				new ConnectorIcon(3).configure(cfg).setDefaultCfg(OToolConnectTorch.DEFAULT_FLARE_CFG));
		process.addTool("TagInput", new OToolTagInput(), "TOOL_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null, new ConnectorShortcutIcon(0).configure(cfg));
		// The ids are passed in order, null entries included; "Select", "Group", "Comment" and
		// "CommentDyn" are not added by this method.
		for (String id : new String[] { "Select", "Group", "Link", null, "RotatingMachine", "BlocProcessInput", "BlocProcessOutput", "BlocRampUp",
				"BlocTank", "BlocTorch", "BlocStat", null, "Connector", "ConnectorSep", "ConnectorTorch", "TagInput", null, "Comment", "CommentDyn" })
			process.addUserTool(id);
		// The four resource tools are passed together as one array, separately from the ids above.
		process.addUserTool(new String[] { "BlocRessourceTeam", "BlocRessourceSpare", "BlocRessourceCCF", "BlocRessourceTimer" });

		// The utility mode offers only links, machines, utility inputs and outputs, and
		// connectors, without the process mode's other blocs, resources or special connectors.
		ToolsMode utility = new ToolsMode(MODE_UTILITY_ID, "DLG_PAGE_TYPE_UTILITY", modes);
		utility.setPgType(PetroDoc.PAGE_TYPE_UTILITY);
		modes.addMode(utility);
		DefaultToolCreator.addDefaultToolsToMode(utility, new OBlocToolGroup());
		utility.addTool("Link", new OToolLink(), "TOOL_ID_SERIALLINK", "Diagramme.Saisie.Conn", null, new ToolLinkIcon(size, size, false, false));
		utility.addTool("RotatingMachine", new OToolRotatingMachine(), "MENU_NET_ROTATING_MACHINE", "Diagramme.Saisie.Bloc", null, OToolBlocGeneric.getIcon(cfg));
		utility.addTool("BlocUtilityInput", new OToolBlocUtilityInput(), "TOOL_BLOC_UTILITY_INPUT", "Diagramme.Saisie.Process.Input", null, OToolBlocUtilityInput.getIcon(cfg));
		utility.addTool("BlocUtilityOutput", new OToolBlocUtilityOutput(), "TOOL_BLOC_UTILITY_OUTPUT", "Diagramme.Saisie.Process.Output", null, OToolBlocUtilityOutput.getIcon(cfg));
		utility.addTool("Connector", new OToolTagOutput(), "TOOL_CONNECTOR", "Diagramme.Saisie.Conn", null, new ConnectorIcon(3).configure(cfg));
		for (String id : new String[] { "Select", "Group", "Link", null, "RotatingMachine", "BlocUtilityInput", "BlocUtilityOutput", "Connector", null,
				"Comment", "CommentDyn" })
			utility.addUserTool(id);

		// The simulation mode is created after both drawing modes.
		createSimulMode(modes);
	}

	/** A new document has one flow. */
	@Override
	protected void initNewDoc(Document doc)
	{
		DataManager mng = doc.getLogicalManager();
		// Every new document starts with one liquid flow named "defaultFlow", coloured RGB (51,
		// 204, 0), whose ID is one more than the last ID of its data type in the manager.
		OLogFlow oil = new OLogFlow();
		oil.setDoc(doc);
		oil.setProperty("Name", "defaultFlow");
		oil.setProperty("ID", new CvtLong(mng.getLastID(89) + 1));
		oil.setProperty("Type", OLogFlow.FlowType.LIQUID);
		oil.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
		mng.addLogical(oil);
	}

	@Override
	public String[] getKeysExternalPanel()
	{
		return PANEL_KEYS;
	}

	/** Manager of a document shown nowhere, making the models of the tables of the panels */
	private PetroManager _tablesMng = null;

	@Override
	protected JComponent createPanelInfo(String type)
	{
		// Planning panels are returned at once, without init, with a default size of 600 by 300;
		// the team planning is chosen only by the exact key "MENU_NET_PLANNING_TEAM".
		if (type.startsWith("MENU_NET_PLANNING_"))
		{
			JComponent planning = new OPanelPlanning(this, type.equals("MENU_NET_PLANNING_TEAM"));
			planning.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 300));
			return planning;
		}
		// Panels assigned to res get init and a default size of 700 by 300 at the end; PANEL_TYPES
		// panels and planning panels return earlier.
		PanelEditLog res = null;
		if (type.equals("MENU_NET_GLOBALS"))
			res = new OPanelEditBloc(this);
		else if (type.equals("MENU_NET_BLOCPO"))
			res = new OPanelEditBlocProcessOutput(this);
		else if (CONNECTOR_KEYS.containsKey(type))
		{
			// 0 shows every convergent or divergent connector; -1 or 1 keeps only those whose
			// getConvergence equals it, so "MENU_NET_CONNECTOR_CONV" lists only the -1 ones.
			final int convergence = CONNECTOR_KEYS.get(type);
			res = new PanelEditLog(this)
			{
				@Override
				protected void createModelLog()
				{
					m_modelLog = new OModelTableConnectorAbstract(m_appl)
					{
						@Override
						protected boolean isDataForMe(Logical log)
						{
							return log instanceof OLogConnectConvDiv && (convergence == 0 || ((OLogConnectConvDiv) log).getConvergence() == convergence);
						}
					};
				}
			};
		}
		else if (type.equals("MENU_NET_FLOW"))
			res = new PanelEditLog(this)
			{
				@Override
				protected void createModelLog()
				{
					m_modelLog = new OModelTableFlow(m_appl);
				}

				/** Adds a flow, of which the inputs and outputs get a quantity. */
				@Override
				protected GrifAbstractAction createAddAction()
				{
					return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD"))
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							Document doc = getDocument();
							// Both commands run inside one CmdArray, editing the flow before
							// updating its users, so a single undo reverts both.
							CmdArray cmds = new CmdArray(doc);
							cmds.add(new OCmdEditFlow(doc));
							cmds.add(new OCmdUpdateFlowUsers(doc));
							cmds.firstdo();
							doc.addCommandUndo(cmds);
						}
					};
				}
			};
		else if (type.equals("MENU_NET_COSTS"))
			res = new PanelEditLog(this)
			{
				@Override
				protected void createModelLog()
				{
					m_modelLog = new OModelTableCost(m_appl);
				}

				/** Adds a cost with a free name and the next ID. */
				@Override
				protected GrifAbstractAction createAddAction()
				{
					return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD"))
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							Document doc = getDocument();
							DataManager mng = doc.getLogicalManager();
							OLogCost cost = new OLogCost();
							// The name lookup and the ID use the same data type number, so the new
							// cost gets a free name and an ID one more than the last one of that
							// type.
							cost.setProperty("Name", mng.findAvailableName(cost.getBaseName(), 94, 1));
							cost.setProperty("ID", new CvtLong(mng.getLastID(94) + 1));
							CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, cost);
							cmd.firstdo();
							doc.addCommandUndo(cmd);
						}
					};
				}

				/** Edits the cost and its periods in its box. */
				@Override
				protected GrifAbstractAction createEditAction()
				{
					return new GrifAbstractAction(ACTION_EDIT, ResIcon.getIcon("Global.Edit"))
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							Document doc = getDocument();
							OCmdEditLogCost cmd = new OCmdEditLogCost(doc, (OLogCost) getSelectedLog());
							cmd.firstdo();
							// The edit goes on the undo stack only when the command changed
							// something.
							if (!cmd.noEffect())
								doc.addCommandUndo(cmd);
						}
					};
				}
			};
		else if (PANEL_TYPES.containsKey(type))
		{
			// Created from a temporary document the first time a PANEL_TYPES panel is requested,
			// then reused by all of them.
			if (_tablesMng == null)
				_tablesMng = (PetroManager) createDocumentTmp().getLogicalManager();
			// the variables, tables, profiles and contributors are added from their tables, the components drawn
			Supplier<Logical> creator = type.equals("DLG_EDIT_VAR") ? () -> createVar(false) : type.equals("DLG_EDIT_TAB") ? QLogTab::new
					: type.equals("DLG_EDIT_TAB_PROFILE") ? QLogTabProfils::new : type.equals("MENU_NET_CONTRIBUTOR") ? OLogContrib::new : null;
			// These panels come from the shared manager's table model and skip the init and
			// default size that res gets below.
			return createPanelEditLog(_tablesMng.createTableModel(PANEL_TYPES.get(type)), creator);
		}
		// A key that none of the branches handles falls to the base class.
		if (res == null)
			return super.createPanelInfo(type);
		res.init();
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(700, 300));
		return res;
	}

	/**
	 * Opens a file of another module (10: reliability block diagram, 20: model of stocks) in the
	 * current document.
	 */
	public boolean selectedOpenImport(File file, int flag, boolean displayError)
	{
		Document doc = getDocument();
		GRIFMessages msgs = new GRIFMessages();
		DocumentProvider provider = DocumentProvider.create(file);
		// The file is appended to the current document, with clashing names renamed, instead of
		// being opened as a new document.
		provider.setAppendDoc(true);
		provider.setAutoRename(true);
		boolean ok = provider.read(doc, flag, msgs);
		// Messages are shown only when asked for and when there are any; ok is returned either
		// way.
		if (displayError && !msgs.isEmpty())
			GRIFMessagesBox.showMessages(getFrame(), msgs);
		// Only a successful read marks the document modified, but the views are refreshed in both
		// cases.
		if (ok)
			doc.setModified(true);
		updateAllView();
		return ok;
	}

	/** The pages, mode, title and simulation follow the current document. */
	@Override
	protected void changeDocument()
	{
		Document doc = getDocument();
		// The page selector follows the new document, or is cleared when there is none.
		getPages().setValue(doc == null ? null : doc.getCurrentPage());
		// The mode is restored only if the document's mode is one of the registered modes.
		if (doc != null && getModes().getMode(doc.getDocMode()) != null)
			getModes().setValue(getModes().getMode(doc.getDocMode()));
		getCentralisedUseMode().changeDocument(doc);
		if (doc != null)
		{
			PetroManager mng = (PetroManager) doc.getLogicalManager();
			// The simulation view gets the document's simulator, or null when the manager has
			// none.
			getSimul().setValue(mng.getSimulator() == null ? null : mng.getSimulator().getQSimulator());
		}
		updateFrameTitle();
		updateAllView();
	}

	/**
	 * The document keeps the mode; entering the simulation exports the document to a Petri12 net
	 * and starts its simulator, leaving it stops it.
	 */
	@Override
	protected void modeChanged()
	{
		Document doc = getDocument();
		ToolsMode mode = getCurrentMode();
		// Nothing is started or stopped when the document already has the current mode, but the
		// toolbar, actions and views are still refreshed.
		if (doc != null && mode != null && !doc.getDocMode().equals(mode.getID()))
		{
			PetroManager mng = (PetroManager) doc.getLogicalManager();
			boolean simul = ToolsMode.SIMUL_MODE.equals(mode.getID());
			// The simulator is looked up again after startSimulation; if none exists by then, the
			// document records creation mode instead of simulation mode.
			if (simul && mng.getSimulator(true) == null)
				startSimulation((PetroDoc) doc);
			else if (!simul && mng.getSimulator(true) != null)
				mng.stopSimulation();
			doc.setDocMode(simul && mng.getSimulator(true) == null ? ToolsMode.CREATE_MODE : mode.getID());
		}
		refreshToolBar();
		updateSimulActions();
		updateAllView();
	}

	/** Exports the document to a Petri12 net and starts the simulation of the net. */
	private void startSimulation(PetroDoc doc)
	{
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		try
		{
			OExportPetri12 exporter = createPetri12Exporter(doc, false, true);
			// The export runs first because the simulator is built from the exported net's
			// manager.
			exporter.run(null);
			QNetManager qMng = (QNetManager) exporter.getQDoc().getLogicalManager();
			mng.createSimulator(qMng, PSimulator.createMocaSimulator(qMng));
			// When initialisation fails, the simulator is not started and is replaced by one
			// created without a Moca simulator.
			if (mng.initSimulation())
				mng.startSimulation();
			else
				mng.createSimulator(qMng, null);
		}
		catch (Exception e)
		{
			// Any exception from the export or the start is reported through the manager as a
			// MocaException carrying its message.
			mng.traceMocaException(new MocaException(e.getMessage()));
		}
	}
}
