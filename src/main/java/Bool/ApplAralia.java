/*
 * Adapts the generic Cvt application to boolean models. It registers script resolvers, options,
 * actions, resource paths, the two computation engines and the module's panels. It also routes
 * each opened file either to the Albizia importer, with a format chosen from the requested type,
 * the extension or the file header, or to the two-pass KB3 import. The base Appl calls these
 * hooks. Most of them run the base version first and then add to the shared protected state
 * (_actionMap, _optionManager, _optTools, _optAppl, _computeManager). defineRessources adds its
 * paths before calling the base, and createPanelInfo, selectedOpen and getAvailableUseModes fall
 * back to the base only for cases they don't handle.
 */
package Bool;

import Aladdin.CvtHasp;

import Bool.Cmd.CmdCreateDefaultMatrix;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolMocaEngineManager;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Doc.BoolDocument;
import Bool.Doc.FailureMode;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithLawBehavior;
import Bool.Ihm.CCFIcon;
import Bool.Options.BoolOptionsCreator;
import Bool.Res.ResAralia;
import Bool.Tables.BoolPanelEditCst;
import Bool.Tables.PanelEditCCF;
import Bool.Tables.PanelEditSysComp;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBankPanel;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.ArgumentReader;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemDataResolver;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;
import Cvt.TableLog.PanelEditLog;
import Cvt.UseMode.UseMode;
import Cvt.UseMode.UseModeDefaultBoolTotal;

import ETree.Doc.ELogBarrierLaw;

import Moca.MocaOptions;

import Risk.Doc.DLogState;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;

import Tree.Doc.LogGate;
import Tree.Import.TImportFileWithAlbizia;
import Tree.Import.TXMLKB3ConnectHandler;
import Tree.Import.TXMLKB3CreateHandler;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Txt.StringUtils;

import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStore.Format;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * Classe de l'application ARALIA
 */
public abstract class ApplAralia extends Appl
{
	/** Albizia parser version handled by the application. */
	private static final int ALBIZIA_PARSER_VERSION = 50;

	/**
	 * Panel keys double as resource keys for the panel titles; createPanelInfo and createMenuBar
	 * compare requested keys against these constants.
	 */
	public static final String PanelInfoCCF = "MENU_NET_CCF";
	public static final String PanelInfoSysComps = "MENU_NET_SYS_COMPS";
	public static final String PanelInfoLaws = "DLG_EDIT_LAWS";
	public static final String PanelInfoSRS = "MENU_DATA_AND_COMPUTATION_SRS";
	public static final String PanelInfoCost = "GLOBAL_COSTS";

	public static final String PANEL_INFO_DEGRADED_OPERATION = "MENU_NET_DEGRADED_OPERATION";
	
	/** Option key for hiding information that is not computed. */
	public static final String OPTION_ADD_INFO_HIDE_NOT_COMPUTED = "HideNotComputedInfo";

	
	/**
	 * The four module panels come first, followed by every base panel key. getKeysExternalPanel
	 * returns this array, and createMenuBar shows the laws and degraded-operation actions only if
	 * their keys are in it.
	 */
	public static final String[] BOOL_PANEL_KEYS = StringUtils.concat(
		new String[] {
			PanelInfoCCF,
			PanelInfoSysComps,
			PanelInfoLaws,
			PANEL_INFO_DEGRADED_OPERATION,
		},
		BASE_PANEL_KEYS
	);

	/**
	 * Script codes under which log properties are exposed to scripts; the two public ones can be
	 * reused outside this class.
	 */
	private static final String SCRIPT_LAW = "law";
	private static final String SCRIPT_BEHAVIOR = "behavior";
	public static final String SCRIPT_TARGET_VALUE = "target";
	public static final String SCRIPT_ALLOCATION = "allocation";
	
	@Override
	protected void createScriptItemDataResolvers()
	{
		// Base resolvers are registered first; the ones below are added per class, and a class can
		// carry several resolvers told apart by their script code.
		super.createScriptItemDataResolvers();
		ScriptItemDataResolverMng scriptMng = ScriptItemDataResolverMng.getInstance();
		scriptMng.addResolveur(FailureMode.class, new ScriptItemDataResolver()
		{
			@Override
			public Object resolveScript(Object log)
			{
				// The law is reachable only on a FailureMode; any other object resolves to null
				// rather than throwing.
				if (log instanceof FailureMode)
					return ((FailureMode)log).getLaw();
				return null;
			}
			
			@Override
			public String getScriptCode()
			{
				return SCRIPT_LAW;
			}
		});
		// WithAllocation gets two resolvers, "target" and "allocation", each bound to a different
		// property key. Each ScriptItemLogProp takes the script code first, so scripts write
		// "lambda" where the second argument reads "Lambda".
		scriptMng.addResolveur(WithAllocation.class, new ScriptItemLogProp(SCRIPT_TARGET_VALUE, "TgtValue"));
		scriptMng.addResolveur(WithLawBehavior.class, new ScriptItemLogProp(SCRIPT_BEHAVIOR, "Behavior"));
		scriptMng.addResolveur(WithAllocation.class, new ScriptItemLogProp(SCRIPT_ALLOCATION, "AllocValue"));
		scriptMng.addResolveur(LogGate.class, new ScriptItemLogProp("koon", "KofN"));
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("cce", "CCEDescription"));
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("type", "Character"));
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("remark", "remark"));
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("datasource", "datasource"));
		// "remark" and "datasource" are registered on both DLogState and ELogBarrierLaw; the same
		// code resolves on either class.
		scriptMng.addResolveur(ELogBarrierLaw.class, new ScriptItemLogProp("remark", "remark"));
		scriptMng.addResolveur(ELogBarrierLaw.class, new ScriptItemLogProp("datasource", "datasource"));
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("sil", "acquiredSil"));
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("rrf", "acquiredRRF"));
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("pfh", "acquiredPFH"));
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("pfd", "acquiredPFD"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("lambda", "Lambda"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("period", "T1"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("period-unit", "T1Unit"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("first-test-date", "T0"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("first-testdate-unit", "T0Unit"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("mttr", "MTTR"));
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("mttr-unit", "MTTRUnit"));
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#createArgsReader(java.lang.String[])
	 */
	@Override
	protected ArgumentReader createArgsReader(String[] args)
	{
		// Argument parsing for this application uses BoolArgumentReader, which receives the
		// application itself along with the raw arguments.
		return new BoolArgumentReader(this, args);
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#getKeysExternalPanel()
	 */
	@Override
	public String[] getKeysExternalPanel()
	{
		return BOOL_PANEL_KEYS;
	}

	/**************************************************************************
	 * @see Cvt.Appl#getKeysTabbedPanel()
	 */
	@Override
	protected String[] getKeysTabbedPanel()
	{
		// The base array is copied into a mutable list because Arrays.asList alone cannot shrink.
		// remove drops the laws key's first occurrence and does nothing if it is absent, so the
		// laws panel is never tabbed.
		List<String> keys = new ArrayList<String>();
		keys.addAll(Arrays.asList(super.getKeysTabbedPanel()));
		keys.remove(PanelInfoLaws);
		return keys.toArray(new String[0]);
	}

	/**************************************************************************
	 * @see Cvt.Appl#createPanelInfo(String)
	 */
	@Override
	protected JComponent createPanelInfo(String type)
	{
		// Every branch builds its panel, initialises it and sets "Cvt.Frame.defSize" as the
		// default frame size. Keys not matched here, the laws and degraded-operation keys among
		// them, go to the base class.
		if (type.equals("DLG_EDIT_CST"))
		{
			PanelEditLog res = new BoolPanelEditCst(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
			return res;
		}
		if (type.equals(PanelInfoCCF))
		{
			PanelEditLog res = new PanelEditCCF(this);
			// The CCF icon is set before init, using the application frame's icon size for both
			// width and height.
			res.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
			return res;
		}
		if (type.equals(PanelInfoSysComps))
		{
			PanelEditLog res = new PanelEditSysComp(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
			return res;
		}
		else if (type.equals("DLG_COMPUTE_TITLE"))
		{
			// The compute panel is created, its order button is hidden, and it is then registered.
			ComputeManagerPanel res = new ComputeManagerPanel(this);
			res.doCreate();
			res.setVisibleOrderButton(false);
			res.register();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(700, 300));
			return res;
		}
		else if (type.equals("DLG_EDIT_RESULT_BANK"))
		{
			// The result bank panel gets its own fresh tree model and is hooked to document
			// changes rather than initialised with init.
			ResultBankPanel res = new ResultBankPanel(this, new BankTree(new BankTreeModel(), this));
			res.registerDocumentChanging();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
			return res;
		}
		return super.createPanelInfo(type);
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#readProperties()
	 */
	@Override
	protected boolean readProperties()
	{
		// Options are post-processed only after the base class has read them; the base result is
		// returned unchanged, so post-processing never turns a failed read into success.
		boolean res = super.readProperties();
		MocaOptions.postThreatment(getApplOptions());
		MocaOptions.postThreatment(getDocOptions());
		return res;
	}
	

	/**************************************************************************
	 * @see Cvt.Appl#createActions()
	 */
	@Override
	protected void createActions()
	{		
		// Base actions must exist first, because the creator adds the Bool actions into the same
		// _actionMap.
		super.createActions();
		BoolApplActionsCreator creator = new BoolApplActionsCreator(_actionMap);
		creator.createBoolApplActions(this);	
	}
	
	/**************************************************************************
	 * The automatic computation ("autoAlbizia") is launched from its tool bar widget: the menu
	 * shows only "albizia", which has the same text. The laws and the degraded operation are
	 * offered only by the modules that build their panels.
	 * @see Cvt.Appl#createMenuBar()
	 */
	@Override
	protected JMenuBar createMenuBar()
	{
		JMenuBar bar = super.createMenuBar();
		// The automatic computation action stays hidden in the menu in every case. Laws and
		// degraded operation are shown only when an override of getKeysExternalPanel keeps their
		// keys; with BOOL_PANEL_KEYS, both are shown.
		_actionMap.getAction("autoAlbizia").setVisible(false);
		List<String> panels = Arrays.asList(getKeysExternalPanel());
		_actionMap.getAction("laws").setVisible(panels.contains(PanelInfoLaws));
		_actionMap.getAction("degradedOperation").setVisible(panels.contains(PANEL_INFO_DEGRADED_OPERATION));
		return bar;
	}
	
	/** Création des options.
	 * @see Cvt.Appl#createOptionsTools()
	 */
	@Override
	protected void createOptionsTools()
	{
		// Base option tools are created first, then the Moca path, computation and histogram
		// options, followed by the model, Aralia, global law, Total56 matrix and result options.
		super.createOptionsTools();
		MocaOptions.addMocaPathOptions(_optionManager, _optTools);
		
		MocaOptions.addComputationOptions(_optTools);
		MocaOptions.addOptionsHistoOpts(_optionManager, false);

		BoolModelOptions.addOptions(_optionManager, _optTools);
		AraliaOptions.addOptions(_optionManager, _optTools);
		BoolOptionsCreator.createGlobalLawOptions(_optionManager);
		CmdCreateDefaultMatrix.createTotal56Option(_optionManager);
		BoolBoxComputationResults.createOptionsResult(_optTools);
		
    	// The default of one allowed CPU agrees with getMaxCPUNb, which also returns 1.
    	_optAppl.defineProperty("Compute", "CPUAllowed", new Integer(1));

		
		// Option hiding results that are not computed
		OptionItem hideAddInfoNotComputed = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 
			2, 
			"OPTION_NODE_ADD_INFO_HIDE_NOT_COMPUTED", 
			"Display", 
			OPTION_ADD_INFO_HIDE_NOT_COMPUTED);
			hideAddInfoNotComputed.setDocDescription("OPTION_NODE_ADD_INFO_HIDE_NOT_COMPUTED_DESC");
		// The hide-not-computed option is registered with true as its default value.
		_optionManager.addOption(hideAddInfoNotComputed, new Boolean(true), true);

	}
	
	/**************************************************************************
	 * @see Cvt.Appl#defineRessources()
	 */
	@Override
	protected void defineRessources()
	{
		// ajout des ressources :
		_resBundlesStringPaths.add(ResAralia.RESOURCES);
		// These paths are already in the lists when super.defineRessources runs.
		_resBundlesIconsPaths.add("Bool.Res.BoolIconResources");
		_resDocBookPaths.add("Bool.Res.BoolDocbookResources");
		
		super.defineRessources();
	}

		
	/**************************************************************************
	 * @see Cvt.Appl#getMaxCPUNb()
	 */
	@Override
	public int getMaxCPUNb()
	{
		// un seul CPU possible.
		return 1;
	}


	/**************************************************************************
	 * Ajoute deux moteurs de calcul (Albizia et Moca).
	 * @see Cvt.Appl#createComputeManager()
	 */
	@Override
	protected void createComputeManager()
	{
		super.createComputeManager();
		// The Albizia engine manager is added before the Moca one, after the base compute manager
		// exists.
		_computeManager.addEngineManager(new AlbiziaEngineManager());
		_computeManager.addEngineManager(new BoolMocaEngineManager());
	}

	
	/**************************************************************************
	 * @see Cvt.Appl#selectedOpen(java.io.File, java.lang.String, boolean) 
	 */
	@Override
	public boolean selectedOpen(File openFile, String type, boolean displayError)
	{
		// Extensions are tested on the lower-cased absolute path, so ".DAG" and ".dag" match
		// alike.
		String lowerCaseName = openFile.getAbsolutePath().toLowerCase();
		
		// The explicit type is checked before extensions. The header then picks the format: a
		// SimTree 2.1 file in a .txt is parsed as SIMTREE21, and any other such file as ARALIA.
		if (type.equals("dag") || lowerCaseName.endsWith(".dag") || lowerCaseName.endsWith(".ara") || lowerCaseName.endsWith(".txt"))
		{
			if (TImportFileWithAlbizia.isSimTree21(openFile))
				return selectedOpenWithAlbizia(openFile, displayError, Format.SIMTREE21);
			else
				return selectedOpenWithAlbizia(openFile, displayError, Format.ARALIA);
		}
		else if (type.equals("kb3") || lowerCaseName.endsWith("kb3"))
			return selectedOpenKB3(openFile, displayError);
		
		// ajout des déclenchement à albizia suivant l'extension et l'entête
		else if (type.equals("opsa-mef"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.OPENPSA);
		}
		else if (lowerCaseName.endsWith(".ft9x"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.FT9);
		}
		else if (lowerCaseName.endsWith("fta.mdb"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.RAMCO);
		}
		else if ((lowerCaseName.endsWith(".xml") || lowerCaseName.endsWith(".opsa")) && TImportFileWithAlbizia.isOpenPSAFormat(openFile))
		{
			return selectedOpenWithAlbizia(openFile, displayError, TImportFileWithAlbizia.getDialect(openFile));
		}
		else if (lowerCaseName.endsWith(".xml") && TImportFileWithAlbizia.isCeciliaXMLFormat(openFile))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.CECILIA_XML);
		}
		else if (lowerCaseName.endsWith(".zip"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.CAFTA);
		}
		else if (lowerCaseName.endsWith(".arb"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.CECILIA_ARB);
		}
		else if (lowerCaseName.endsWith(".mdb"))
		{
			return selectedOpenWithAlbizia(openFile, displayError, Format.FT10);
		}
		// Types and extensions not recognised above are opened by the base class.
		return super.selectedOpen(openFile, type, displayError);
	}
	
	
	/**************************************************************************
	 * Importation d'un fichier avec Albizia.
	 * @param openFile fichier à importer.
	 * @param displayError boolean pour afficher les erreurs.
	 * @param format Format du fichier à importer.
	 * @return false si échec. 
	 */
	public boolean selectedOpenWithAlbizia(File openFile, boolean displayError, Format format)
	{
		TImportFileWithAlbizia importAlbi = new TImportFileWithAlbizia(this, format);
		// Success depends only on whether the collected messages contain errors, so warnings alone
		// still count as a successful import.
		importAlbi.setFormat(format);
		GRIFMessages msgs = new GRIFMessages();
		importAlbi.importInNewDoc(openFile, msgs, displayError);
		return !msgs.containsErrors();
	}


	/**************************************************************************
	 * Importation d'un fichier KB3.
	 * @param openFile fichier à importer, choisi par l'utilisateur si null.
	 * @param displayError boolean pour afficher les erreurs.
	 * @return false si aucun fichier n'a été choisi.
	 */
	public boolean selectedOpenKB3(File openFile, boolean displayError)
	{
		// A null file asks the user through a chooser filtered on .xml and .kb3.
		if (openFile == null)
			openFile = chooserOpenFile("*.xml;*.kb3");
		if (openFile == null)
			return false;
		setApplCursor(Cursor.WAIT_CURSOR);
		
		// construction du document
		Document doc = createDocument();
		// The document is bound to the file path before import, and it is shown only after both
		// passes succeed.
		doc.createDocumentFile(openFile.getAbsolutePath());

		Loggeur.log(Loggeur.FINEST, "Import KB3 : " + openFile.getAbsolutePath());
		
		GRIFMessages msgs = new GRIFMessages();
		try
		{
			// Two passes over the same file: the create handler builds the elements in the
			// document, then the connect handler links them. Messages from both are merged into
			// msgs.
			TXMLKB3CreateHandler importKB3Create = new TXMLKB3CreateHandler((BoolDocument)doc);
			importKB3Create.process(openFile, false);
			msgs.addMessages(importKB3Create.getMessages());
			TXMLKB3ConnectHandler importKB3Connect = new TXMLKB3ConnectHandler((BoolDocument)doc);
			importKB3Connect.process(openFile, false);
			msgs.addMessages(importKB3Connect.getMessages());
		}
		catch (Exception e)
		{
			// An exception in either pass is recorded in msgs rather than propagated, and the
			// finally block restores the cursor on that path too.
			msgs.addException(e);
			Loggeur.log(e);
		}
		finally
		{
			setApplCursor(Cursor.DEFAULT_CURSOR);
		}
		boolean error = msgs.containsErrors();
		// Only an error-free import is opened. Once a file is chosen, the method returns true
		// whatever msgs contains; errors reach the user only through the message box when
		// displayError is set.
		if (!error)
			openNewDocument(doc, false);
		
		setApplCursor(Cursor.DEFAULT_CURSOR);
		
		if (displayError)
			GRIFMessagesBox.showMessages(getFrame(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), null);
		
		return true;
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#verifyEngines()
	 */
	@Override
	protected void verifyEngines()
	{
		super.verifyEngines();
		// vérification des versions d'Albizia.
		Loggeur.log(Loggeur.CONFIG, "Albizia version=1.1j");
		// The Albizia library's DAG parser constant must equal the value this class handles. On a
		// mismatch, the assert trips only when assertions are enabled, and the launching error is
		// recorded in all cases.
		if (AlbiStore.DAG_PARSER_VERSION != ALBIZIA_PARSER_VERSION)
		{
			assert(false);
			_launchingErrors.addError("Albizia parser version not handled " + AlbiStore.DAG_PARSER_VERSION);
		}		
	}
	
	/**************************************************************************
	 * Initialisation du document avec la matrice par défaut.
	 * @param doc
	 */
	public void initDocWithMatrixe(Document doc)
	{
		// The default matrix variant is read from the "Matrix"/"Total56" application option.
		boolean total56Matrix = doc.getAppl().getApplOptions().isProperty("Matrix", "Total56");
		CmdCreateDefaultMatrix cmd = new CmdCreateDefaultMatrix(doc, total56Matrix);
		// firstdo applies the command without undo. The document is then marked unmodified, so a
		// freshly initialised document does not ask to be saved.
		cmd.firstdo();		// pas de undo
		doc.setModified(false);
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#withDelayCombo()
	 */
	@Override
	protected boolean withDelayCombo()
	{
		// Turns on the delay combo; the three overrides below give the option section, id and unit
		// id it uses.
		return true;
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#getDelayOptionKey()
	 */
	@Override
	protected String getDelayOptionKey()
	{
		return "Aralia";
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#getDelayOptionID()
	 */
	@Override
	protected String getDelayOptionID()
	{
		return "Times";
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#getDelayUnitOptionID()
	 */
	@Override
	protected String getDelayUnitOptionID()
	{
		return "TimesUnit";
	}
	
	/**************************************************************************
	 * @see Cvt.Appl#getDelayOptionValue(double)
	 */
	@Override
	protected String getDelayOptionValue(double years)
	{
		// String.valueOf on a double always writes a decimal point, so 10 years gives "auto 10.0".
		return "auto " + String.valueOf(years);
	}

	
	/**************************************************************************
	 * @see Cvt.Appl#getAvailableUseModes()
	 */
	@Override
	protected UseMode[] getAvailableUseModes()
	{
		// A full Total licence from CvtHasp restricts the choice to the single Total boolean use
		// mode; otherwise the base class supplies the modes.
		if (CvtHasp.getInstance().isVersionFullTotal())
			return new UseMode[] { UseModeDefaultBoolTotal.get() };
		return super.getAvailableUseModes(); 
	}
}
