package Risk;

import Bool.ApplAralia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Law.ArlLawManager;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditMatrixModel;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayer;
import Computation.WrongResultsComputationException;

import Cvt.Action.ContextualActionsManager;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Law.LawManager;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;
import Cvt.UseMode.UseMode;

import ETree.Doc.BarrierMode;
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

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Risk module: risk graphs of states and barriers (initiating causes, enabling and conditional
 * events, feared events), their protection scenarios, computed through the boolean engine and
 * rated on risk matrices, reported in PDF.
 */
public class DAppl extends ApplAralia {

	public static final String PanelStates = "GLOBAL_RISK_STATE_INTERN";
	public static final String PanelBarriers = "GLOBAL_BARRIER";
	public static final String PanelConditionals = "GLOBAL_BARRIER_CONDITIONAL";
	public static final String PanelEnablings = "GLOBAL_BARRIER_ENABLING_EVENT";
	public static final String PanelConsequences = "GLOBAL_RISK_CONSEQUENCE";
	public static final String PanelVerifER = "MENU_PANEL_VERIF_ER";
	public static final String PanelBarrierSol = "MENU_PANEL_BARRIER_SOL";
	public static final String PanelAcceptabilities = "MENU_ACCEPTABILITIES_LEVEL";
	public static final String PanelMatrices = "MENU_MATRIX_MODEL";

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

	@Override
	protected String defineDocClassName() {
		return "Risk.Doc.DDoc";
	}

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
		_resBundlesStringPaths.add(ResRisk.RESOURCES);
		_resBundlesStringPaths.add(ETree.Res.ResETree.RESOURCES);
		super.defineRessources();
	}

	@Override
	protected void defineManager() {
		super.defineManager();
		LawManager.addManager(ArlLawManager.getInstance());
	}

	/** Display options of the states: nature, consequence, matrices in the tool tip. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		_optTools.defineProperty(DToolState.OPTION_KEY, "ShowNature", new ViewOrToolTipOption(false, true));
		_optTools.defineProperty(DToolState.OPTION_KEY, "ShowCsqs", new ViewOrToolTipOption(false, true));
		_optTools.defineProperty(DToolState.OPTION_KEY, "ShowMatrixes", new ViewOrToolTipOption(false, true));
	}

	/**
	 * The boolean engine of the risk studies keeps its risk results by phase (CaseAnalysisRisk),
	 * shows them in the risk synthesis, and runs the Omega25 post-processing of both phases when
	 * the option (Aralia, ComputeOmega25) is set.
	 */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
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
				if (ca instanceof CaseAnalysisRiskMatrix && ca.getParams().isProperty("Aralia", "ComputeOmega25")) {
					try {
						Omega25PostProcessing.startProcess((CaseAnalysisRiskMatrix) ca, helper, false);
						Omega25PostProcessing.startProcess((CaseAnalysisRiskMatrix) ca, helper, true);
					} catch (RuntimeException e) {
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

	@Override
	protected void createModes() {
		CentralizedMode modes = getModes();
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", modes);
		modes.addMode(create);
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		create.addTool("State", new DToolState(), "MENU_NET_STATE", "Risk.Etats", null,
				new DToolStateIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("OneLink", new DToolLink(), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, true));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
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
		initDocWithMatrixe(doc);
		doc.setModified(false);
	}

	@Override
	public String[] getKeysExternalPanel() {
		return StringUtils.concat(new String[] { PanelStates, PanelBarriers, PanelConditionals, PanelEnablings, PanelConsequences,
				PanelVerifER, PanelBarrierSol, PanelAcceptabilities, PanelMatrices }, BOOL_PANEL_KEYS);
	}

	@Override
	protected JComponent createPanelInfo(String type) {
		switch (type) {
			case PanelStates :
				return createPanelEditLog(new DModelTableStates(this));
			case PanelBarriers :
				return createPanelEditLog(new DModelTableBarrierNormal(this));
			case PanelConditionals :
				return createPanelEditLog(new DModelTableBarrierNormal(this, BarrierMode.CONDITIONAL_MODIFIER));
			case PanelEnablings :
				return createPanelEditLog(new DModelTableBarrierNormal(this, BarrierMode.ENABLING_EVENT));
			case PanelConsequences :
				return createPanelEditLog(new EModelTableConsequence(this));
			case PanelVerifER :
				return createPanelEditLog(new DModelTableLopa(this));
			case PanelBarrierSol :
				return createPanelEditLog(new EModelTableBarrierLaw(this));
			case PanelAcceptabilities :
				return init(new PanelEditAcceptability(this));
			case PanelMatrices :
				return init(new PanelEditMatrixModel(this));
			default :
				return super.createPanelInfo(type);
		}
	}

	private static PanelEditLog init(PanelEditLog res) {
		res.init();
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
		return res;
	}

	/** @return a table panel of the model */
	private PanelEditLog createPanelEditLog(final ModelTableLogDocListener model) {
		return init(new PanelEditLog(this) {
			@Override
			protected void createModelLog() {
				m_modelLog = model;
			}
		});
	}
}
