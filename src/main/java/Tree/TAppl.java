package Tree;

import Bool.ApplAralia;
import Bool.Cost.PanelEditCost;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Action.ContextualActionsManager;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Law.LawManager;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.ModelTableLogDocListener;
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
public class TAppl extends ApplAralia {

	public static final String PanelInfoEvents = "DLG_EDIT_EVT";
	public static final String PanelInfoGates = "DLG_EDIT_GATES";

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
		_resBundlesStringPaths.add(ResTree.RESOURCES);
		super.defineRessources();
	}

	@Override
	protected void defineManager() {
		super.defineManager();
		LawManager.addManager(ArlLawManager.getInstance());
	}

	/** Display options of the events and gates: name in the view and the tool tip, law in the tool tip. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		_optTools.defineProperty(ToolEvent.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		_optTools.defineProperty(ToolEvent.OPTION_KEY, "Law", new ViewOrToolTipOption(false, true));
		_optTools.defineProperty(ToolGate.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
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
		create.addTool("Event", new ToolEvent(), "MENU_NET_EVENT", "Reseau.Evenements", null,
				new ToolEventIcon16(EventType.BASE).configure(ToolEventIcon16.IconConfiguration.TOOLMODE));
		create.addTool("Gate", new ToolGate(), "MENU_NET_GATE", "Reseau.Portes", null,
				new ToolGateIcon16(GateType.OR).configure(ToolGateIcon16.IconConfiguration.TOOLMODE));
		create.addTool("OneLink", new ToolTLink(), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, false));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		for (String id : new String[] { "Select", "Group", null, "Event", "Gate", "OneLink", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected void createActions() {
		super.createActions();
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
		return StringUtils.concat(new String[] { PanelInfoEvents, PanelInfoGates, PanelInfoCost }, BOOL_PANEL_KEYS);
	}

	@Override
	protected JComponent createPanelInfo(String type) {
		if (type.equals(PanelInfoEvents))
			return createPanelEditLog(new TModelTableEvent(this));
		if (type.equals(PanelInfoGates))
			return createPanelEditLog(new TModelTableGate(this));
		if (type.equals(PanelInfoCost)) {
			PanelEditLog res = new PanelEditCost(this, 10, 11);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
			return res;
		}
		return super.createPanelInfo(type);
	}

	/** @return a table panel of the model */
	private PanelEditLog createPanelEditLog(final ModelTableLogDocListener model) {
		PanelEditLog res = new PanelEditLog(this) {
			@Override
			protected void createModelLog() {
				m_modelLog = model;
			}
		};
		res.init();
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
		return res;
	}
}
