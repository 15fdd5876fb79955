/*
 * Entry point and setup of the module whose single document mixes several kinds of model pages,
 * each kind known by its manager type. The framework's setup hooks gather what each kind's own
 * module offers: its texts, options, creation tools, actions, info panels and contextual menus.
 * Laws, computation and the shared tables stay the boolean core's. At run time the creation mode
 * and the contextual menu follow the manager type of the current page, and new pages of each kind
 * come from the NEW_PAGES table.
 */
package Bool;

import Bool.Cmd.CmdCreatePage;
import Bool.Cost.PanelEditCost;
import Bool.Law.ArlLawManager;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;
import Bool.Tables.PanelEditMatrixModel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifUIAction;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.LawManager;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;

import ETree.Cmd.ECmdNewETree;
import ETree.EAppl;
import ETree.EContextualActionsManager;
import ETree.EApplActionsCreator;
import ETree.Res.ResETree;

import Risk.DAppl;
import Risk.DContextualActionsManager;
import Risk.DApplActionsCreator;
import Risk.Res.ResRisk;

import SIL.Cmd.SCmdCreateSSIF;
import SIL.Res.ResSIL;
import SIL.SAppl;
import SIL.SContextualActionsManager;
import SIL.SApplActionsCreator;
import SIL.SApplOptionsCreator;

import TalveVel.BAppl;
import TalveVel.Cmd.BContextualActionsManager;
import TalveVel.Res.ResTalveVel;

import Torsalio.RAppl;
import Torsalio.Res.ResTorsalio;

import Tree.Res.ResTree;
import Tree.TAppl;
import Tree.TApplActionsCreator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The Bool module: one document holding together fault trees, block diagrams, safety loops,
 * event trees, reliability networks and risk studies (Bool.Doc.BoolMultiDoc, files "*.bool").
 */
public class BoolMultiAppl extends ApplAralia {

	/** The manager types of the kinds of pages: tree, SIL, blocks, reliability network, event tree, risk. */
	private static final int[] MNG_TYPES = { 1, 2, 3, 4, 10, 12 };
	/** The data types with a law: events, blocks, nodes and links, initiators, barriers, failure modes, states. */
	private static final int[] LAW_DATA_TYPES = { 10, 20, 30, 31, 40, 42, 48, 53, 300 };
	/** The new pages of each kind: manager type, action key, text. */
	private static final Object[][] NEW_PAGES = { { 1, "newTree", "MENU_NEW_TREE" }, { 2, "newSSIL", "MENU_NEW_SSIL" },
		{ 3, "newBloc", "MENU_NEW_BLOC" }, { 4, "newTorsalio", "MENU_NEW_TORSALIO" }, { 10, "newETree", "MENU_NEW_ETREE" },
		{ 12, "newRisk", "MENU_NEW_RISK" } };
	/** The data types with a behavior in the computations (degraded operation). */
	private static final int[] BEHAVIOR_DATA_TYPES = { 10, 11, 30, 31, 40, 48, 53 };

	public static void main(final String[] args) {
		run(new BoolMultiAppl(), args);
	}

	/** @return the icon of the pages of a kind of model (their manager type). */
	public static Icon getModulePageIcon(int mngType) {
		// The cases match MNG_TYPES, and any other type has no icon and gives null.
		switch (mngType) {
		case 1:
			return ResIcon.getIcon("PAGE_TREE");
		case 2:
			return ResIcon.getIcon("PAGE_SIL");
		case 3:
			return ResIcon.getIcon("PAGE_BLOC");
		case 4:
			return ResIcon.getIcon("PAGE_TORSALIO");
		case 10:
			return ResIcon.getIcon("PAGE_ETREE");
		case 12:
			return ResIcon.getIcon("PAGE_RISK");
		default:
			return null;
		}
	}

	@Override
	public String getID() {
		return "Bool";
	}

	@Override
	public int getHaspID() {
		return 487;
	}

	@Override
	protected String defineDocClassName() {
		return "Bool.Doc.BoolMultiDoc";
	}

	/** The texts of each kind of model the document holds, then those of the boolean core. */
	@Override
	protected void defineRessources() {
		// The kinds' texts are added before the superclass adds those of the boolean core.
		_resBundlesStringPaths.add(ResTree.RESOURCES);
		_resBundlesStringPaths.add(ResSIL.RESOURCES);
		_resBundlesStringPaths.add(ResTalveVel.RESOURCES);
		_resBundlesStringPaths.add(ResTorsalio.RESOURCES);
		_resBundlesStringPaths.add(ResETree.RESOURCES);
		_resBundlesStringPaths.add(ResRisk.RESOURCES);
		super.defineRessources();
	}

	/** The options of the framework, of the boolean modules and of the safety loops. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		// The safety loop module adds whole options to the option manager, while the other kinds
		// only define their tool options.
		SApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
		TAppl.defineToolsOptions(_optTools);
		DAppl.defineToolsOptions(_optTools);
		BAppl.defineToolsOptions(_optTools);
		RAppl.defineToolsOptions(_optTools);
	}

	/**
	 * One creation mode for each kind of page (its ID is the creation mode's one followed by the
	 * page's manager type); the mode follows the kind of the current page.
	 */
	@Override
	protected void createModes() {
		CentralizedMode modes = getModes();
		for (int mngType : MNG_TYPES) {
			// Each kind gets its own creation mode ID, built from CREATE_MODE and the manager
			// type, so the modes of the kinds stay distinct.
			ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE + mngType, "MENU_MODE_EDIT", modes);
			modes.addMode(create);
			switch (mngType) {
			case 1:
				TAppl.fillModes(create);
				break;
			case 2:
				SAppl.fillModes(create);
				break;
			case 3:
				BAppl.fillModes(create);
				break;
			case 4:
				RAppl.fillModes(create);
				break;
			case 10:
				EAppl.fillModes(create);
				break;
			// The default branch serves manager type 12, the risk pages, which is the last entry
			// of MNG_TYPES.
			default:
				DAppl.fillModes(create);
			}
		}
		// The listener is added after all creation modes are registered.
		getPages().addChangeListener(e -> followPage());
	}

	/** While a creation mode is on, shows the creation mode of the kind of the current page. */
	private void followPage() {
		Page pg = (Page) getPages().getValue();
		ToolsMode current = getModes().getMode();
		// Nothing changes without a page, or while a mode other than a creation mode is on. With
		// no mode at all, the page's creation mode is set.
		if (pg == null || (current != null && !current.isCreateMode()))
			return;
		ToolsMode mode = getModes().getCreateMode(pg.getMngType(), pg.getPageType());
		// The mode is set only when one exists for the page and it differs from the current one,
		// so repeated page events do not reset it.
		if (mode != null && mode != current)
			getModes().setValue(mode);
	}

	/**
	 * The actions of the boolean modules, then those shared with the kinds of models; the
	 * computation stays the boolean core's, whose results show every kind of model.
	 */
	@Override
	protected void createActions() {
		super.createActions();
		// The core's "albizia" computation action is kept before the kinds' creators run and put
		// back after them. It therefore stays the one in the map even if a creator registers its
		// own under that key.
		GrifUIAction compute = _actionMap.getAction("albizia");
		new TApplActionsCreator(this, _actionMap).createApplCommonsActions();
		SApplActionsCreator sil = new SApplActionsCreator(this, _actionMap);
		sil.createApplCommonsActions();
		sil.createActionsDataAndCompute_Compute(this);
		new EApplActionsCreator(this, _actionMap).createApplActions();
		new DApplActionsCreator(this, _actionMap).createApplActions();
		BAppl.createTablesActions(this, _actionMap);
		_actionMap.addAction("albizia", compute);
		// Each NEW_PAGES row gives the manager type, the action key and the label key, and the
		// icon comes from getModulePageIcon for that type.
		for (Object[] page : NEW_PAGES)
			_actionMap.addAction((String) page[1], new DocGrifAbstractAction((String) page[2], getModulePageIcon((Integer) page[0])) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// a new safety loop starts with its SIF, a new event tree with its initiating event
					CmdArray cmds = new CmdArray(doc);
					cmds.add(new CmdCreatePage(doc, (Integer) page[0]));
					// The page creation is done at once, so the starting command below finds the
					// new page; that command is then done and added to the same array.
					cmds.firstdo();
					// The types are compared with equals on the boxed row value, and other kinds
					// get only the page.
					Command start = page[0].equals(2) ? new SCmdCreateSSIF(doc) : page[0].equals(10) ? new ECmdNewETree(doc) : null;
					if (start != null) {
						start.firstdo();
						cmds.add(start);
					}
					// The array, already done, goes into the document's undo history as one entry,
					// so the page and its starting element are undone together.
					doc.addCommandUndo(cmds);
				}
			});
	}

	/**
	 * The tables of the laws, of the degraded operation, of the costs, matrices and acceptabilities,
	 * then the panels of each kind of model.
	 */
	@Override
	protected JComponent createPanelInfo(String type) {
		PanelEditLog res;
		switch (type) {
		case PanelInfoLaws:
			// The core tables get the data type lists defined above as their scope.
			res = new PanelEditLaw(this, LAW_DATA_TYPES);
			break;
		case PANEL_INFO_DEGRADED_OPERATION:
			res = new PanelEditDegradedOperation(this, BEHAVIOR_DATA_TYPES);
			break;
		case PanelInfoCost:
			res = new PanelEditCost(this, 10, 11);
			break;
		case "MENU_ACCEPTABILITIES_LEVEL":
			res = new PanelEditAcceptability(this);
			break;
		case "MENU_MATRIX_MODEL":
			res = new PanelEditMatrixModel(this);
			break;
		default:
			// Other panel types are asked of each kind in turn and the first non-null panel wins;
			// the framework builds the panel only when no kind knows the type.
			JComponent panel = SAppl.createSApplSpecifPanelInfo(type, this);
			if (panel == null)
				panel = TAppl.createTApplSpecifPanelInfo(type, this);
			if (panel == null)
				panel = EAppl.createEApplSpecifPanelInfo(type, this);
			if (panel == null)
				panel = DAppl.createDApplSpecifPanelInfo(type, this);
			if (panel == null)
				panel = BAppl.createBApplSpecifPanelInfo(type, this);
			if (panel == null)
				panel = RAppl.createRApplSpecifPanelInfo(type, this);
			return panel != null ? panel : super.createPanelInfo(type);
		}
		// Only the core tables reach this point, where they are initialised and given a 550 by 300
		// default size; the kinds' panels are returned as the kinds built them.
		res.init();
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
		return res;
	}

	/** A new document starts with the default risk matrices, which its kinds of models rate. */
	@Override
	protected void initNewDoc(Document doc) {
		initDocWithMatrixe(doc);
	}

	@Override
	protected void defineManager() {
		// The boolean laws come from a new ArlLawManager registered with LawManager.
		LawManager.addManager(new ArlLawManager());
	}

	@Override
	public String getOpenSuffix() {
		return "*.bool";
	}

	@Override
	public String getDocType(int flag) {
		return "MultiBool";
	}

	/** The contextual menus of the kind of model of the current page, when it has its own. */
	@Override
	protected ContextualActionsManager createContextualActionManager() {
		// Safety loops, block diagrams, event trees and risk pages have their own menu managers,
		// keyed by manager type. Trees and reliability networks, like the case with no page, use
		// the boolean menus.
		Map<Integer, ContextualActionsManager> kinds = new HashMap<>();
		kinds.put(2, new SContextualActionsManager(this));
		kinds.put(3, new BContextualActionsManager(this));
		kinds.put(10, new EContextualActionsManager(this));
		kinds.put(12, new DContextualActionsManager(this));
		return new BoolContextualActionsManager(this) {
			@Override
			public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
				Page pg = (Page) getPages().getValue();
				// The current page is read at each call, so switching pages switches menus without
				// rebuilding the managers.
				ContextualActionsManager kind = pg == null ? null : kinds.get(pg.getMngType());
				return kind != null ? kind.getPopupMenu(graphs, e) : super.getPopupMenu(graphs, e);
			}
		};
	}

	/**
	 * Validates the edit panels of the safety loop shown, before the page changes.
	 *
	 * @return false when a panel holds a wrong value (the page must stay).
	 */
	public boolean validatePanels() {
		// Only the safety loop panels are checked here.
		return SAppl.validateSILPanels();
	}
}
