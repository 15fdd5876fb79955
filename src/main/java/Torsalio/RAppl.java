/*
 * Starts and configures the network application. It registers its string bundle, node display
 * options, creation tools, table panels and document class, and leaves the rest to the boolean
 * module it extends. The static helpers defineToolsOptions, fillModes and
 * createRApplSpecifPanelInfo use no instance state, so they can be called with another
 * application's objects.
 */
package Torsalio;

import Bool.ApplAraliaModule;
import Bool.BoolContextualActionsManager;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.DefaultToolCreator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolCircleIcon;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.ToolsMode;

import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;
import Torsalio.Res.ResTorsalio;
import Torsalio.Tables.RModelTableBlocLinks;
import Torsalio.Tables.RModelTableBlocNodes;

import Util.Txt.StringUtils;


import javax.swing.JComponent;

/**
 * Networks module: nodes (sources, targets, sure or failing) and links (one way or both ways),
 * their tables, and the computation of the targets not fed through the boolean engine.
 */
public class RAppl extends ApplAraliaModule
{
	public static final String PanelInfoNodes = "GLOBAL_NODES";
	public static final String PanelInfoLinks = "GLOBAL_LINKS";

	public RAppl()
	{
		// The creation tools come from fillModes, handed to the parent constructor.
		super(RAppl::fillModes);
	}

	public static void main(String[] args)
	{
		run(new RAppl(), args);
	}

	@Override
	public String getID()
	{
		return "Torsalio";
	}

	@Override
	public int getHaspID()
	{
		return 483;
	}

	@Override
	protected String defineDocClassName()
	{
		// The document class is named as a string, which must match the package and name of RDoc.
		return "Torsalio.Doc.RDoc";
	}

	@Override
	public String getOpenSuffix()
	{
		return "*.torsalio";
	}

	@Override
	public String getDocType(int flag)
	{
		return "RDoc";
	}

	@Override
	protected void defineRessources()
	{
		_resBundlesStringPaths.add(ResTorsalio.RESOURCES);
		// The network bundle is added before the parent defines its own bundles.
		super.defineRessources();
	}

	@Override
	protected void createOptionsTools()
	{
		super.createOptionsTools();
		// The node options are defined only once the parent has created _optTools.
		defineToolsOptions(_optTools);
	}

	/** Display options of the nodes: name in the view and the tool tip, description and law in the tool tip. */
	public static void defineToolsOptions(OptionsTools optTools)
	{
		optTools.defineProperty(RToolNode.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		optTools.defineProperty(RToolNode.OPTION_KEY, "Desc", new ViewOrToolTipOption(false, true));
		optTools.defineProperty(RToolNode.OPTION_KEY, "Law", new ViewOrToolTipOption(false, true));
	}

	/** Fills the creation mode with the tools of the networks. */
	public static void fillModes(ToolsMode create)
	{
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		create.addTool("Node", new RToolNode(), "MENU_NET_NODE", "Reseau.Noeuds", null,
				new ToolCircleIcon("").configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("Link", new RToolLink(), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, true));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		// The user tool list repeats the mode's layout, with a null for each separator.
		for (String id : new String[] { "Select", "Group", null, "Node", "Link", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected ContextualActionsManager createContextualActionManager()
	{
		return new BoolContextualActionsManager(this);
	}

	@Override
	public String[] getKeysExternalPanel()
	{
		// Node and link panel keys come before the boolean panel keys.
		return StringUtils.concat(new String[] { PanelInfoNodes, PanelInfoLinks }, BOOL_PANEL_KEYS);
	}

	@Override
	protected JComponent createPanelInfo(String type)
	{
		// Network table panels are tried first; the laws and degraded operation panels cover both
		// nodes (30) and links (31); any other key goes to the parent.
		JComponent panel = createRApplSpecifPanelInfo(type, this);
		if (panel != null)
			return panel;
		if (type.equals(PanelInfoLaws))
			return init(new PanelEditLaw(this, 30, 31));
		if (type.equals(PANEL_INFO_DEGRADED_OPERATION))
			return init(new PanelEditDegradedOperation(this, 30, 31));
		return super.createPanelInfo(type);
	}

	/** @return the table panel of the nodes or of the links, null for another key */
	public static JComponent createRApplSpecifPanelInfo(String type, final Appl appl)
	{
		if (type.equals(PanelInfoNodes))
			return createPanelEditLog(appl, new RModelTableBlocNodes(appl));
		if (type.equals(PanelInfoLinks))
			return createPanelEditLog(appl, new RModelTableBlocLinks(appl));
		// Null tells the caller the key is not a network table.
		return null;
	}
}
