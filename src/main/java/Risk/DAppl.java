/*
 * DAppl configures the risk application on top of ApplAraliaModule. It names the document class,
 * file suffix, XML header, resource bundles, options, tools, actions and tables, and it adds an
 * engine manager that builds risk case analyses. main builds an instance and hands it to run. The
 * superclass calls the overridden factory methods; the panel keys listed by getKeysExternalPanel
 * are resolved by createPanelInfo, which tries the risk tables first.
 */
package Risk;

import Bool.ApplAraliaModule;
import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;
import Bool.Tables.PanelEditMatrixModel;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayer;
import Computation.WrongResultsComputationException;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.PanelEditLogAddNamed;
import Cvt.ToolsMode;
import Cvt.UseMode.UseMode;

import ETree.Doc.BarrierMode;
import ETree.EAppl;
import ETree.Tables.EModelTableBarrierLaw;
import ETree.Tables.EModelTableConsequence;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DResultDisplayer;
import Risk.Computation.Omega25.Omega25PostProcessing;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.DToolStateIcon;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableBarrierNormal;
import Risk.Tables.DModelTableLopa;
import Risk.Tables.DModelTableStates;

import Util.Txt.StringUtils;

import javax.swing.JComponent;

/**
 * Risk module: risk graphs of states and barriers (initiating causes, enabling and conditional
 * events, feared events), their protection scenarios, computed through the boolean engine and
 * rated on risk matrices, reported in PDF.
 */
public class DAppl extends ApplAraliaModule {

	/**
	 * These keys serve both as entries of getKeysExternalPanel and as case labels in the panel
	 * switches, so they must stay compile-time constant strings.
	 */
	public static final String PanelStates = "GLOBAL_RISK_STATE_INTERN";
	public static final String PanelBarriers = "GLOBAL_BARRIER";
	public static final String PanelConditionals = "GLOBAL_BARRIER_CONDITIONAL";
	public static final String PanelEnablings = "GLOBAL_BARRIER_ENABLING_EVENT";
	public static final String PanelConsequences = "GLOBAL_RISK_CONSEQUENCE";
	public static final String PanelVerifER = "MENU_PANEL_VERIF_ER";
	public static final String PanelBarrierSol = "MENU_PANEL_BARRIER_SOL";
	public static final String PanelAcceptabilities = "MENU_ACCEPTABILITIES_LEVEL";
	public static final String PanelMatrices = "MENU_MATRIX_MODEL";
	/** Default size of the description boxes of the states. */
	private static final long RMK_WIDTH = 100, RMK_HEIGHT = 40;

	/**
	 * The superclass receives fillModes to fill the tool modes of the risk graphs.
	 */
	public DAppl() {
		super(DAppl::fillModes);
	}

	public static void main(String[] args) {
		run(new DAppl(), args);
	}

	@Override
	public String getID() {
		return "Risk";
	}

	@Override
	public int getHaspID() {
		return 484;
	}

	@Override
	public String getApplIconKey() {
		return "Risk.gif";
	}

	/**
	 * The document class is given by name, so moving or renaming Risk.Doc.DDoc does not update
	 * this string.
	 */
	@Override
	protected String defineDocClassName() {
		return "Risk.Doc.DDoc";
	}

	/**
	 * The open filter takes the pattern form, while getExtNameDoc gives the bare extension; both
	 * must name the same extension.
	 */
	@Override
	public String getOpenSuffix() {
		return "*.risk";
	}

	@Override
	public String getExtNameDoc() {
		return "risk";
	}

	@Override
	public String getBaseNameDoc() {
		return "RiskStudy";
	}

	@Override
	public String getXMLHeader() {
		return "JaGrif-Risk";
	}

	@Override
	public String getDtdLocation() {
		return "/Dtd/DDoc.dtd";
	}

	@Override
	public String getDocType(int flag) {
		return "DDoc";
	}

	@Override
	protected void defineRessources() {
		// The risk and ETree bundles are added before super.defineRessources() runs, so they are
		// already in _resBundlesStringPaths when the superclass handles the list.
		_resBundlesStringPaths.add(ResRisk.RESOURCES);
		_resBundlesStringPaths.add(ETree.Res.ResETree.RESOURCES);
		super.defineRessources();
	}

	/** The scenarios and consequences are rated by their frequencies: the engine computes them by default. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		// _optTools is only used after super.createOptionsTools() has run; the tool display
		// defaults are then defined on it.
		_optTools.defineProperty(AraliaOptions.KEY, "Probaw", true);
		defineToolsOptions(_optTools);
	}

	/**
	 * Display options of the states: name in the view and the tool tip, law, nature, consequence
	 * and matrices in the tool tip; default size of their description and CCE description boxes;
	 * the k of the OR states and the results on the links of the Omega25 use mode.
	 */
	public static void defineToolsOptions(OptionsTools optTools) {
		// Static, so other applications showing risk graphs can define the same defaults on their
		// own OptionsTools. kCoeffOrGate is a double option defaulting to 4.
		optTools.defineProperty("ComputeResults", "kCoeffOrGate", 4.);
		optTools.defineProperty(DToolLink.OPTION_KEY, "Link.Omega25", true);
		optTools.defineProperty(DToolState.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		optTools.defineProperty(DToolState.OPTION_KEY, "Law", new ViewOrToolTipOption(false, true));
		optTools.defineProperty(DToolState.OPTION_KEY, "ShowNature", new ViewOrToolTipOption(false, true));
		optTools.defineProperty(DToolState.OPTION_KEY, "ShowCsqs", new ViewOrToolTipOption(false, true));
		optTools.defineProperty(DToolState.OPTION_KEY, "ShowMatrixes", new ViewOrToolTipOption(false, true));
		// The box sizes are stored as Long objects, the same value for both the description and
		// the CCE description boxes.
		optTools.defineProperty(DToolState.OPTION_KEY, "RmkWidth", Long.valueOf(RMK_WIDTH));
		optTools.defineProperty(DToolState.OPTION_KEY, "RmkHeight", Long.valueOf(RMK_HEIGHT));
		optTools.defineProperty(DToolState.OPTION_KEY, "Rmk2cWidth", Long.valueOf(RMK_WIDTH));
		optTools.defineProperty(DToolState.OPTION_KEY, "Rmk2cHeight", Long.valueOf(RMK_HEIGHT));
	}

	/**
	 * The boolean engine of the risk studies keeps its risk results by phase (CaseAnalysisRisk),
	 * shows them in the risk synthesis, and runs the Omega25 post-processing of both phases when
	 * the option (Aralia, ComputeOmega25) is set.
	 */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		// An anonymous AlbiziaEngineManager ties the boolean engine to the risk classes. Its empty
		// case analyses are CaseAnalysisRisk, its results are shown by DResultDisplayer, and its
		// parsing is extended with the Omega25 step.
		_computeManager.addEngineManager(new AlbiziaEngineManager() {
			@Override
			public CaseAnalysis createEmptyCaseAnalysis(String caseType) {
				return new CaseAnalysisRisk(ENGINE_ID, caseType);
			}

			@Override
			public ResultDisplayer createResultDisplayer() {
				return new DResultDisplayer();
			}

			@Override
			public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
				super.parseResult(ca, helper);
				// The Omega25 step runs only on risk-matrix case analyses whose parameters set
				// Aralia/ComputeOmega25, and only after the standard parsing.
				if (ca instanceof CaseAnalysisRiskMatrix && ca.getParams().isProperty("Aralia", "ComputeOmega25")) {
					try {
						// It runs twice on the same case analysis, with false and then true.
						Omega25PostProcessing.startProcess((CaseAnalysisRiskMatrix) ca, helper, false);
						Omega25PostProcessing.startProcess((CaseAnalysisRiskMatrix) ca, helper, true);
					} catch (RuntimeException e) {
						// Any runtime failure of the post-processing is reported as a
						// wrong-results error on this case analysis, carrying the exception's
						// message.
						throw new WrongResultsComputationException(ca, e.getMessage());
					}
				}
			}
		});
	}

	@Override
	protected UseMode[] getAvailableUseModes() {
		return new UseMode[] { new UseModeRiskDefault(), UseModeRiskOmega25.get() };
	}

	/** The tools of the risk graphs: select, group, state, link, comment. */
	public static void fillModes(ToolsMode create) {
		// The tool mode size sets the group and link icons. The state icon is configured for the
		// tool mode instead.
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		create.addTool("State", new DToolState(), "MENU_NET_STATE", "Risk.Etats", null,
				new DToolStateIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("OneLink", new DToolLink(), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, true));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		// The user tool list mirrors the order above; each null entry sits where an addSeparator
		// call was made.
		for (String id : new String[] { "Select", "Group", null, "State", "OneLink", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected void createActions() {
		super.createActions();
		new DApplActionsCreator(this, _actionMap).createApplActions();
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new DContextualActionsManager(this);
	}

	/** A new document starts with the default risk matrices. */
	@Override
	protected void initNewDoc(Document doc) {
		// A new document gets the default matrices first.
		initDocWithMatrixe(doc);
		// It is then marked unmodified, so that filling it does not make an untouched new document
		// count as changed.
		doc.setModified(false);
	}

	@Override
	public String[] getKeysExternalPanel() {
		// The risk panel keys come first, followed by the keys the boolean module provides.
		return StringUtils.concat(new String[] { PanelStates, PanelBarriers, PanelConditionals, PanelEnablings, PanelConsequences,
				PanelVerifER, PanelBarrierSol, PanelAcceptabilities, PanelMatrices }, BOOL_PANEL_KEYS);
	}

	/**
	 * The tables of the risk graphs, the acceptability levels and the matrices, the laws and the
	 * degraded operation.
	 */
	@Override
	protected JComponent createPanelInfo(String type) {
		// Risk tables take precedence. createDApplSpecifPanelInfo returns null for any other key,
		// which lets the switch below handle the key.
		JComponent panel = createDApplSpecifPanelInfo(type, this);
		if (panel != null)
			return panel;
		switch (type) {
			case PanelAcceptabilities :
				return init(new PanelEditAcceptability(this));
			case PanelMatrices :
				return init(new PanelEditMatrixModel(this));
			// The coefficient panel is built by EAppl's static factory, so it looks the same as in
			// that application.
			case EAppl.PanelCoeffs :
				return EAppl.createEApplSpecifPanelInfo(type, this);
			case PanelInfoLaws :
				return init(new PanelEditLaw(this, 300));
			case PANEL_INFO_DEGRADED_OPERATION :
				return init(new PanelEditDegradedOperation(this, 300));
			default :
				return super.createPanelInfo(type);
		}
	}

	/**
	 * @return the table of the states, barriers (of each mode), consequences, LOPA verification or
	 *         barrier laws for their keys; null for another key
	 */
	public static JComponent createDApplSpecifPanelInfo(String type, Appl appl) {
		// Static and given an Appl, so another application can build the same risk tables. Every
		// key except the consequences goes through createPanelEditLog with its own table model;
		// the three barrier tables differ only by mode.
		switch (type) {
			case PanelStates :
				return createPanelEditLog(appl, new DModelTableStates(appl));
			case PanelBarriers :
				return createPanelEditLog(appl, new DModelTableBarrierNormal(appl));
			case PanelConditionals :
				return createPanelEditLog(appl, new DModelTableBarrierNormal(appl, BarrierMode.CONDITIONAL_MODIFIER));
			case PanelEnablings :
				return createPanelEditLog(appl, new DModelTableBarrierNormal(appl, BarrierMode.ENABLING_EVENT));
			case PanelConsequences :
				// The consequence table is an add-named panel whose table model is
				// EModelTableConsequence and whose new rows are LogConsequence objects.
				return init(new PanelEditLogAddNamed(appl) {
					@Override
					protected void createModelLog() {
						m_modelLog = new EModelTableConsequence(appl);
					}

					/** Adds a consequence with a free name and the next ID. */
					@Override
					protected Logical createLogical(DataManager mng) {
						return new LogConsequence();
					}
				});
			case PanelVerifER :
				return createPanelEditLog(appl, new DModelTableLopa(appl));
			case PanelBarrierSol :
				return createPanelEditLog(appl, new EModelTableBarrierLaw(appl));
			default :
				return null;
		}
	}
}
