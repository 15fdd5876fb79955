package Flex;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;
import Cvt.Util.File.GrifDirectories;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.ULogConnectIdentity;
import Flex.Export.Strategy.UExpLogBlocCustomProcessInput;
import Flex.Export.Strategy.UExpLogBlocCustomProcessOutput;
import Flex.Export.UExportPetri12;
import Flex.Res.ResFlex;
import Flex.Tables.UPanelEditConnectorGeneric;
import Flex.Tables.UPanelEditConnectorIdentical;

import Petri12.QAppl;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.Strategy.StrategyFactory;
import Petro.OAppl;
import Petro.Script.OScriptItemDataDrIn;
import Petro.Script.OScriptItemDataDrOut;
import Petro.Script.OScriptItemDataDrState;
import Petro.Script.OScriptItemDataKIn;
import Petro.Script.OScriptItemDataKOut;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JComponent;

/**
 * Flex application.
 */
public class UAppl extends OAppl {

	/**
	 * Both keys appear in both panel key arrays and are matched in createPanelInfo. The first is
	 * also the frame shown by the "components" action.
	 */
	public final static String PanelInfoConnectGeneric = "MENU_NET_EQUIPMENTS";
	public final static String PanelInfoConnectIdentical = "MENU_NET_CONNECTORS_IDENTICAL";


	/**
	 * Main call UAppl.
	 */
	public static void main(String[] args) {
		Appl.run(new UAppl(), args);
	}

	/** Function for init liste of classes capabled to solve
	 * dynamic properties. */
	@Override
	protected void createScriptItemDataResolvers() {
		// Base resolvers are registered first. The five resolvers below all attach to
		// ULogConnectGeneric.
		super.createScriptItemDataResolvers();
		ScriptItemDataResolverMng scriptMng = ScriptItemDataResolverMng.getInstance();
		// out and in connections
		scriptMng.addResolveur(ULogConnectGeneric.class, new OScriptItemDataDrOut());
		scriptMng.addResolveur(ULogConnectGeneric.class, new OScriptItemDataDrIn());
		scriptMng.addResolveur(ULogConnectGeneric.class, new OScriptItemDataKOut());
		scriptMng.addResolveur(ULogConnectGeneric.class, new OScriptItemDataKIn());
		scriptMng.addResolveur(ULogConnectGeneric.class, new OScriptItemDataDrState());
	}


	// Surcharge Appl
	/** Init resBundle.*/
	@Override
	protected void defineRessources() {
		// Module bundles are added before super.defineRessources(), so they are already in the
		// lists when the base method runs.
		_resBundlesStringPaths.add(ResFlex.RESOURCES);
		_resBundlesIconsPaths.add("Flex.Res.UIconResources");
		_resBundlesLogPropsPaths.add("Flex.Res.ULogPropResources");
		_resDocBookPaths.add("Flex.Res.UDocbookResources");
		super.defineRessources();
	}

	/** Access the DTD version used to save the document flavored by the module. */
	@Override
	public int getMaxDtdVersion(int flag) {
		// Flag 30 selects DTD 16 and doc type "QDoc"; every other flag gives 3 and "UDoc". Keep
		// both methods in step.
		if (flag == 30) {
			return 16;
		}
		return 3;
	}


	/** Access the XML marker  "format" attribut. */
	@Override
	public String getDocType(int flag) {
		if (flag == 30) {
			return "QDoc";
		}
		return "UDoc";
	}

	/**
	 * Surcharge pour copier les biblios de bstok dans le home_user
	 *  copier les biblios de \Petro\Models vers home_user/.models
	 */
	@Override
	protected void doAfterVersionUpdate() {
		super.doAfterVersionUpdate();
		File biblioDefaultInUserDir = new File(GrifDirectories.getModuleHomeForUser(getID()) + File.separator + ".models");
		// The install library is reached relative to the module execution path, going up one level
		// into Petro/Models.
		File biblioInInstall = new File(GrifDirectories.getModuleExecutionPath() + File.separator + "../Petro/Models");

		String[] bstokModels = new String[] { "Team", "Spare", "CCF" };
		for (String modelID : bstokModels) {
			// cherche le chemin du fichier dans les options default
			String filePath = getDocOptions().getProperty("Path", modelID).toString();
			// File.separator is quoted because on Windows it is a backslash, which would otherwise
			// act as a regex escape.
			String[] childs = filePath.split(Pattern.quote(File.separator));
			String fileName = childs[childs.length - 1];
			File model = new File(biblioInInstall, fileName);
			// copy the model from Petro/Models to the user's .models dir
			try {
				// A failed copy is printed and the loop goes on with the next model.
				FileCopyUtility.copyFile(model, biblioDefaultInUserDir, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Acces to the Appl unique ID. */
	@Override
	public String getID() {
		return "Flex";
	}


	/** Return the HASP key id of the module. */
	@Override
	public int getHaspID() {
		return 535;
	}

	/** Return the IconKey represented in short the module. */
	@Override
	public String getApplIconKey() {
		return "Flex.gif";
	}

	/** Return the classic name linked with the document for the module. */
	@Override
	protected String defineDocClassName() {
		return "Petro.Doc.PetroDoc";
	}

	/** String used in filters of open in command. */
	@Override
	public String getOpenSuffix() {
		return "*.jpr";
	}

	/** Return th classic saved doc sufix for the module. */
	@Override
	public String getExtNameDoc() {
		return "jpr";
	}

	/** Return the default classic name saved doc for the module. */
	@Override
	public String getBaseNameDoc() {
		return "Flex";
	}

	/** Return the default XML dtd relative path. */
	@Override
	public String getDtdLocation() {
		return "/Dtd/UDoc.dtd";
	}

	/** Return header of the XML file. */
	@Override
	public String getXMLHeader() {
		return "JaGrif-Process";
	}

	// Surcharge Option
	/** Define proper properties and options values. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		// option export : disable extra tools
		OptionsTools optTools = getOptionsTools(2);
		// The base value is removed and redefined, so "process" export is true in this module.
		optTools.removeProperty("Export", "process");
		optTools.defineProperty("Export", "process", new Boolean(true));

		// These model Path options are dropped. doAfterVersionUpdate only reads Team, Spare and
		// CCF.
		_optionManager.removeOption("Path", "Torch");
		_optionManager.removeOption("Path", "Rampup");
		_optionManager.removeOption("Path", "Stat");
		_optionManager.removeOption("Path", "Tank");
		_optionManager.removeOption("Path", "RotatingMachine");
		_optionManager.removeOption("Path", "Timer");


		// Configure l'export modèle
		_optionManager.removeOptions("OPTION_TAB_117_EXPORT");
		optTools.defineProperty("Export", "prodLevel.precision", new Double(1e-4));
		optTools.defineProperty("Export", "dynaK", new Boolean(true));
		optTools.defineProperty("Export", "dynaDr", new Boolean(true));
		optTools.defineProperty("Export", "dynaState", new Boolean(true));
		optTools.defineProperty("Export", "inputs", new Boolean(true));
		optTools.defineProperty("Export", "outputs", new Boolean(true));
		optTools.defineProperty("Export", "blocs", new Boolean(true));
		optTools.defineProperty("Export", "connectors", new Boolean(true));

		// Configure l'affichage des résultats
		_optionManager.removeOptions("OPTION_TAB_040_SIMUL_DISPLAY");
		optTools.defineProperty("SimuDisplay", "simK", new Boolean(true));
		optTools.defineProperty("SimuDisplay", "simDr", new Boolean(true));
		optTools.defineProperty("SimuDisplay", "simState", new Boolean(true));
		optTools.defineProperty("SimuDisplay", "simOutInf", new Boolean(true));

		// Retire les options de priorité d'export et de coûts
		_optionManager.removeOptions("OPTION_TAB_118_EXPORT_PRIORITY");
		_optionManager.removeOptions("OPTION_TAB_120_COSTS");
		// Costs are switched off together with removing their tab.
		optTools.defineProperty("Moca", "CostsEnable", new Boolean(false));
	}
	
	/** Create the menu context for mouse right click. */
	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new UContextualActionsManager(this);
	}

	/** Define actions specifics to module. */
	@Override
	protected void createActions() {
		super.createActions();
		// the tables of the Petro components this module does not define
		for (String key : new String[] {"rotatingMachines", "connectorsConv", "connectorsDiv", "connectorsSep", "connectorsFlare", "blocui", "blocuo", "blocrampup", "bloctanks", "blocflares", "blocstat", "bloctimer"})
			_actionMap.removeAction(key);
		// The "components" action opens the MENU_NET_EQUIPMENTS frame, the same key as
		// PanelInfoConnectGeneric.
		_actionMap.addAction("components", new GrifAbstractAction("MENU_NET_EQUIPMENTS", ResIcon.getIcon("icon-list.gif"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				UAppl.this.displayFrame("MENU_NET_EQUIPMENTS");
			}

			@Override
			public String getHelpId() {
				return "Reseau.Tableaux";
			}

		});
	}
	
	// Surcharge cvt

	/** Build list of mode diagram. */
	@Override
	protected void createModes() {
		CentralizedMode modes = getModes();

		ToolsMode createProcess = new ToolsMode(MODE_PROCESS_ID, "DLG_PAGE_TYPE_PROCESS", modes);
		createProcess.setPgType(1000);
		modes.addMode(createProcess);
		// The process mode is filled with tools before the simulation mode is added.
		UApplToolsModeCreator.fillModesProcess(createProcess);

		QAppl.createSimulMode(modes);
	}

	/** Init a new document. */
	@Override
	protected void initNewDoc(Document doc) {
		DataManager mng = doc.getLogicalManager();
		// The default flow gets the next ID after the manager's last one; a last ID of 12 gives
		// the flow 13.
		long lastId = mng.getLastID(89);

		OLogFlow oil = new OLogFlow();
		oil.setDoc(doc);
		oil.setProperty("Name", "defaultFlow");
		oil.setProperty("ID", new CvtLong(lastId += 1));
		oil.setProperty("Type", OLogFlow.FlowType.OTHER);
		oil.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
		mng.addLogical(oil);
	}

	// Description des panels internes à droite
	final static String[] allKeysExternalPanel = { PanelInfoConnectGeneric, PanelInfoConnectIdentical, "MENU_NET_BLOCPI", "MENU_NET_BLOCPO",
			"MENU_NET_TEAM", "MENU_NET_SPARE", "MENU_NET_CCF", "DLG_EDIT_CST", "DLG_EDIT_VAR", "DLG_EDIT_TAB_PROFILE", "DLG_EDIT_ATT", "DLG_COMPUTE_TITLE",
			"GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL"

	};

	/**
	 * This list equals the tabbed list plus DLG_COMPUTE_TITLE (16 keys against 15).
	 */
	@Override
	public String[] getKeysExternalPanel() {
		return allKeysExternalPanel;
	}

	/**
	 * Same keys as the external list except DLG_COMPUTE_TITLE.
	 */
	final static String[] allKeysTabbedPanel = { PanelInfoConnectGeneric, PanelInfoConnectIdentical, "MENU_NET_BLOCPI", "MENU_NET_BLOCPO",
			"MENU_NET_TEAM", "MENU_NET_SPARE", "MENU_NET_CCF", "DLG_EDIT_CST", "DLG_EDIT_VAR", "DLG_EDIT_TAB_PROFILE", "DLG_EDIT_ATT", "GLOBAL_ASSUMPTIONS",
			"GLOBAL_ACTIONS", "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL" };

	@Override
	protected String[] getKeysTabbedPanel() {
		return allKeysTabbedPanel;
	}

	/** Return the internal panel specified by the type. */
	@Override
	protected JComponent createPanelInfo(String type) {
		// Both connector panels are initialised before the 600x400 default frame size is set. Any
		// other type goes to the base class.
		if (type.equals(PanelInfoConnectGeneric)) {
			PanelEditLog res = new UPanelEditConnectorGeneric(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 400));
			return res;
		}
		if (type.equals(PanelInfoConnectIdentical)) {
			PanelEditLog res = new UPanelEditConnectorIdentical(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 400));
			return res;
		}
		return super.createPanelInfo(type);

	}

	/** Fill factory of strategyFor load export of Processus. */
	@Override
	protected void defineExporter() {
		StrategyFactory factory = StrategyFactory.getInstance();
		// Custom strategies replace the input and output bloc export only for the PROC_PROCESS
		// mode.
		factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessInput());
		factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessOutput());
	}

	@Override
	public OExportPetri12 createPetri12Exporter(PetroDoc docSrc, boolean exportToPetriFile, boolean simulMode) {
		// The fourth constructor flag is always false here.
		return new UExportPetri12(docSrc, exportToPetriFile, simulMode, false);
	}

	/** Override to add module specific. */
	@Override
	protected void defineComponents() {
		// These component classes are the set handed to PetroManager for its component maps.
		Class[] componentsClass = { ULogConnectGeneric.class, ULogConnectIdentity.class, OLogBlocProcessInput.class, OLogBlocProcessOutput.class, OLogBlocRessourceCCF.class,
				OLogBlocRessourceSpare.class, OLogBlocRessourceTeam.class };

		PetroManager.initComponentsMaps(componentsClass);
	}

}
