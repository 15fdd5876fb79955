/*
 * Application entry for the event-tree module: it names the document class, file suffix, XML
 * header and DTD, and adds its resource bundle. It plugs in its actions, contextual menus and an
 * engine whose results show in the module's own displayer. It declares the external table panels
 * and builds each one on demand, trying the module's own panels first. New documents start with
 * one tree and the default matrices and are marked unmodified.
 */
package ETree;

import Bool.ApplAraliaModule;
import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;
import Bool.Tables.PanelEditMatrixModel;

import Computation.ResultDisplayer;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.ToolsMode;

import ETree.Res.ResETree;
import ETree.Tables.EModelTableBarrierLaw;
import ETree.Tables.EModelTableConsequence;
import ETree.Tables.EModelTableInitialEvent;
import ETree.Tables.EModelTableSequence;

import Util.Txt.StringUtils;

import javax.swing.JComponent;

/**
 * Event tree module: initiating events developed through barriers into sequences and their
 * consequences, computed through the boolean engine and rated on risk matrices.
 */
public class EAppl extends ApplAraliaModule {

	public static final String PanelInitEvents = "MENU_NET_INIT_EVT";
	public static final String PanelSequences = "MENU_NET_SEQUENCE";
	public static final String PanelConsequences = "MENU_NET_CONSEQUENCE";
	public static final String PanelBarrierLaws = "MENU_NET_BARRIER_LAW";
	public static final String PanelAcceptabilities = "MENU_ACCEPTABILITIES_LEVEL";
	public static final String PanelMatrices = "MENU_MATRIX_MODEL";
	/** The coefficients of the matrices, edited with the matrices (in a window of their own). */
	public static final String PanelCoeffs = "MENU_NET_COEFFS";

	public EAppl() {
		// fillModes is static and receives the mode to fill, so it uses no state of this instance.
		super(EAppl::fillModes);
	}

	public static void main(String[] args) {
		run(new EAppl(), args);
	}

	@Override
	public String getID() {
		return "ETree";
	}

	@Override
	public int getHaspID() {
		return 483;
	}

	@Override
	public String getApplIconKey() {
		return "ETree.gif";
	}

	@Override
	protected String defineDocClassName() {
		return "ETree.Doc.EDoc";
	}

	@Override
	public String getOpenSuffix() {
		return "*.etree";
	}

	@Override
	public String getExtNameDoc() {
		return "etree";
	}

	@Override
	public String getBaseNameDoc() {
		return "EventTree";
	}

	@Override
	public String getXMLHeader() {
		return "JaGrif-ETree";
	}

	@Override
	public String getDtdLocation() {
		return "/Dtd/EDoc.dtd";
	}

	@Override
	public String getDocType(int flag) {
		return "EDoc";
	}

	@Override
	protected void defineRessources() {
		// The module's bundle is added before the base call so that it is already in the list when
		// the base class defines its resources.
		_resBundlesStringPaths.add(ResETree.RESOURCES);
		super.defineRessources();
	}

	/** The sequences and consequences are rated by their frequencies: the engine computes them by default. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		// Runs after the base options are defined, so this value is set on top of them.
		_optTools.defineProperty(AraliaOptions.KEY, "Probaw", true);
	}

	/** The tree is built by the actions of the menus: the tools select, group and comment. */
	public static void fillModes(ToolsMode create) {
		DefaultToolCreator.addDefaultToolsToMode(create, (Cvt.Graphic.ToolGroup) defineTool("Group"));
	}

	/** The results of the boolean engine's cases show in the event tree synthesis (EResultDisplayer). */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		// The engine manager is subclassed only to replace the result displayer; everything else
		// is inherited.
		_computeManager.addEngineManager(new AlbiziaEngineManager() {
			@Override
			public ResultDisplayer createResultDisplayer() {
				return new EResultDisplayer();
			}
		});
	}

	@Override
	protected void createActions() {
		super.createActions();
		new EApplActionsCreator(this, _actionMap).createApplActions();
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new EContextualActionsManager(this);
	}

	/** A new document starts with an event tree and the default risk matrices. */
	@Override
	protected void initNewDoc(Document doc) {
		// The new tree is built by calling the command's firstdo directly, not through the undo
		// stack. The modified flag is reset last, so the document opens as unchanged after both
		// setup steps.
		new ETree.Cmd.ECmdNewETree(doc).firstdo();
		initDocWithMatrixe(doc);
		doc.setModified(false);
	}

	@Override
	public String[] getKeysExternalPanel() {
		// The module panels come first and the shared boolean panel keys after them.
		return StringUtils.concat(new String[] { PanelInitEvents, PanelSequences, PanelConsequences, PanelBarrierLaws,
				PanelAcceptabilities, PanelMatrices }, BOOL_PANEL_KEYS);
	}

	/**
	 * The tables of the event trees, the acceptability levels and the matrices (their coefficients
	 * too), the laws and the degraded operation.
	 */
	@Override
	protected JComponent createPanelInfo(String type) {
		// The module's own tables are tried first; only a null result falls through to the switch
		// below.
		JComponent panel = createEApplSpecifPanelInfo(type, this);
		if (panel != null)
			return panel;
		switch (type) {
			case PanelAcceptabilities :
				return init(new PanelEditAcceptability(this));
			case PanelMatrices :
				return init(new PanelEditMatrixModel(this));
			case PanelInfoLaws :
				// The law panel covers data types 40, 42 and 48, the same kinds whose laws the
				// compute helper prints; degraded operation covers only 40 and 48.
				return init(new PanelEditLaw(this, 40, 42, 48));
			case PANEL_INFO_DEGRADED_OPERATION :
				return init(new PanelEditDegradedOperation(this, 40, 48));
			default :
				return super.createPanelInfo(type);
		}
	}

	/**
	 * @return the table of the initiating events, sequences, consequences or barrier laws, or the
	 *         matrices for their coefficients, for their keys; null for another key
	 */
	public static JComponent createEApplSpecifPanelInfo(String type, Appl appl) {
		switch (type) {
			case PanelInitEvents :
				return createPanelEditLog(appl, new EModelTableInitialEvent(appl));
			case PanelSequences :
				return createPanelEditLog(appl, new EModelTableSequence(appl));
			case PanelConsequences :
				return createPanelEditLog(appl, new EModelTableConsequence(appl));
			case PanelBarrierLaws :
				return createPanelEditLog(appl, new EModelTableBarrierLaw(appl));
			case PanelCoeffs :
				// PanelCoeffs opens the same matrix editor as PanelMatrices but is not among the
				// keys of getKeysExternalPanel.
				return init(new PanelEditMatrixModel(appl));
			default :
				// Returning null lets createPanelInfo fall back to its own cases and then to the
				// base class.
				return null;
		}
	}
}
