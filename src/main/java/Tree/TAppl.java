/*
 * Defines the fault tree application module through the hooks of the base module: identity
 * strings, document extension and XML header, string bundle, tool display options, the palette of
 * drawing tools, actions and side panels. fillModes is handed to the base constructor to fill the
 * palette, and createPanelInfo builds a panel for each key, trying the event and gate tables
 * first, then the cost, law and degraded operation tables, then the base class.
 */
package Tree;

import Bool.ApplAraliaModule;
import Bool.Cost.PanelEditCost;
import Bool.Doc.GateType;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.DefaultToolCreator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;

import Bool.BoolContextualActionsManager;

import Tree.Doc.EventType;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;
import Tree.Res.ResTree;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;
import Tree.Tables.TModelTableEvent;
import Tree.Tables.TModelTableGate;

import Util.Txt.StringUtils;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Fault tree module: events and gates drawn top down, their tables, the computation of the trees
 * through the boolean engine.
 */
public class TAppl extends ApplAraliaModule {

	/**
	 * Keys of the event and gate tables: getKeysExternalPanel lists them and
	 * createTApplSpecifPanelInfo matches them.
	 */
	public static final String PanelInfoEvents = "DLG_EDIT_EVT";
	public static final String PanelInfoGates = "DLG_EDIT_GATES";
	/** Default size of the description box of the events and gates. */
	private static final long RMK_WIDTH = 100, RMK_HEIGHT = 40;

	public TAppl() {
		// The palette is not filled here; the base class calls fillModes through this method
		// reference.
		super(TAppl::fillModes);
	}

	public static void main(String[] args) {
		run(new TAppl(), args);
	}

	@Override
	public String getID() {
		return "Tree";
	}

	@Override
	public int getHaspID() {
		return 480;
	}

	@Override
	public String getApplIconKey() {
		return "Tree.gif";
	}

	@Override
	protected String defineDocClassName() {
		return "Tree.Doc.TDoc";
	}

	@Override
	public String getOpenSuffix() {
		return "*.tree";
	}

	@Override
	public String getExtNameDoc() {
		return "tree";
	}

	@Override
	public String getBaseNameDoc() {
		return "FaultTree";
	}

	@Override
	public String getXMLHeader() {
		return "JaGrif-Tree";
	}

	@Override
	public String getDtdLocation() {
		return "/Dtd/TDoc.dtd";
	}

	@Override
	public String getDocType(int flag) {
		return "TDoc";
	}

	@Override
	protected void defineRessources() {
		// The module bundle is added to the list before the base method runs.
		_resBundlesStringPaths.add(ResTree.RESOURCES);
		super.defineRessources();
	}

	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		// The event and gate options are added to _optTools after the base options have been set
		// up.
		defineToolsOptions(_optTools);
	}

	/**
	 * Display options of the events and gates: name in the view and the tool tip, law in the tool
	 * tip, default size of their description box.
	 */
	public static void defineToolsOptions(OptionsTools optTools) {
		// The two flags follow the method's comment: name shown in the view and the tool tip, law
		// only in the tool tip.
		optTools.defineProperty(ToolEvent.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		optTools.defineProperty(ToolEvent.OPTION_KEY, "Law", new ViewOrToolTipOption(false, true));
		optTools.defineProperty(ToolGate.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		for (String key : new String[] { ToolEvent.OPTION_KEY, ToolGate.OPTION_KEY }) {
			// Events and gates both start with a 100 by 40 description box, stored as Long values.
			optTools.defineProperty(key, "RmkWidth", Long.valueOf(RMK_WIDTH));
			optTools.defineProperty(key, "RmkHeight", Long.valueOf(RMK_HEIGHT));
		}
	}

	/** The tools of the fault trees: select, group, event, gate, link, comment. */
	public static void fillModes(ToolsMode create) {
		// The frame's tool size is used for the group and link icons; the event and gate icons use
		// their TOOLMODE configuration instead.
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		create.addTool("Event", new ToolEvent(), "MENU_NET_EVENT", "Reseau.Evenements", null,
				new ToolEventIcon16(EventType.BASE).configure(ToolEventIcon16.IconConfiguration.TOOLMODE));
		create.addTool("Gate", new ToolGate(), "MENU_NET_GATE", "Reseau.Portes", null,
				new ToolGateIcon16(GateType.OR).configure(ToolGateIcon16.IconConfiguration.TOOLMODE));
		create.addTool("OneLink", new ToolTLink(), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, false));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		// User tool ids in palette order; the null entries stand where the two separators are.
		for (String id : new String[] { "Select", "Group", null, "Event", "Gate", "OneLink", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected void createActions() {
		super.createActions();
		// Common actions are created before the fault tree ones, both in the shared action map.
		TApplActionsCreator creator = new TApplActionsCreator(this, _actionMap);
		creator.createApplCommonsActions();
		creator.createTApplActions();
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new BoolContextualActionsManager(this);
	}

	@Override
	public String[] getKeysExternalPanel() {
		// The event, gate and cost table keys come first, followed by the boolean module's shared
		// keys.
		return StringUtils.concat(new String[] { PanelInfoEvents, PanelInfoGates, PanelInfoCost }, BOOL_PANEL_KEYS);
	}

	/** The tables of the events and gates, of their costs, laws and degraded operation. */
	@Override
	protected JComponent createPanelInfo(String type) {
		// A non-null result means the key was an event or gate table, which needs no further setup
		// here.
		JComponent panel = createTApplSpecifPanelInfo(type, this);
		if (panel != null)
			return panel;
		PanelEditLog res;
		if (type.equals(PanelInfoCost))
			res = new PanelEditCost(this, 10, 11);
		else if (type.equals(PanelInfoLaws))
			res = new PanelEditLaw(this, 10);
		else if (type.equals(PANEL_INFO_DEGRADED_OPERATION))
			res = new PanelEditDegradedOperation(this, 10, 11);
		else
			return super.createPanelInfo(type);
		// init runs before the default size of 550 by 300 is stored as a client property.
		res.init();
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
		return res;
	}

	/** @return the table of the events or of the gates for their keys, null for another key */
	public static JComponent createTApplSpecifPanelInfo(String type, Appl appl) {
		// Any other key gives null so that the caller can fall back, as createPanelInfo does.
		if (type.equals(PanelInfoEvents))
			return createPanelEditLog(appl, new TModelTableEvent(appl));
		if (type.equals(PanelInfoGates))
			return createPanelEditLog(appl, new TModelTableGate(appl));
		return null;
	}
}
