/*
 * Declares the block diagram module, whose constructor hands fillModes to the superclass to build
 * the creation tools while the overridden hooks supply the document class, file suffix, resources,
 * display options, table actions, contextual actions and info panels. The keys PanelInfoBlocs and
 * PanelInfoConnectors tie three places together: createTablesActions opens a frame by key,
 * getKeysExternalPanel lists the keys, and createPanelInfo builds the panel for a key. The static
 * helpers take the options, mode, action map or application as parameters instead of using this
 * object.
 */
package TalveVel;

import TalveVel.Bloc.DuplicateBlocIcon;
import TalveVel.Cmd.BContextualActionsManager;
import TalveVel.Doc.BToolBloc;
import TalveVel.Doc.BToolBlocId;
import TalveVel.Doc.BToolConnect;
import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;
import TalveVel.Res.ResTalveVel;
import TalveVel.Tables.BPanelEditBlocs;
import TalveVel.Tables.BPanelEditConnectors;

import Bool.ApplAraliaModule;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Bloc.ToolBLink;
import Cvt.DefaultToolCreator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.ToolsMode;

import Util.Txt.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Reliability block diagrams module: blocs, repeated blocs, K out of N connectors, tags and links,
 * their tables, and the computation of the diagrams through the boolean engine.
 */
public class BAppl extends ApplAraliaModule
{
	/**
	 * Same string is the frame key of the table action, an entry of getKeysExternalPanel and the
	 * test in createBApplSpecifPanelInfo, so changing it changes all three.
	 */
	public static final String PanelInfoBlocs = "GLOBAL_BLOCS";
	public static final String PanelInfoConnectors = "GLOBAL_CONNECTS";

	public BAppl()
	{
		// Passed as a static method reference, because the constructor can not touch this before
		// the superclass constructor returns.
		super(BAppl::fillModes);
	}

	public static void main(String[] args)
	{
		run(new BAppl(), args);
	}

	@Override
	public String getID()
	{
		return "TalveVel";
	}

	@Override
	public int getHaspID()
	{
		return 481;
	}

	@Override
	protected String defineDocClassName()
	{
		return "TalveVel.Doc.BDoc";
	}

	@Override
	public String getOpenSuffix()
	{
		return "*.jbd";
	}

	@Override
	public String getDocType(int flag)
	{
		return "BDoc";
	}

	/** Version 4 and over: the bloc manager keeps its simulation attributes. */
	@Override
	public int getMaxDtdVersion(int flag)
	{
		return 4;
	}

	@Override
	protected void defineRessources()
	{
		// The module's bundle path joins the list ahead of the superclass call.
		_resBundlesStringPaths.add(ResTalveVel.RESOURCES);
		super.defineRessources();
	}

	@Override
	protected void createOptionsTools()
	{
		super.createOptionsTools();
		// Runs after the superclass call, so _optTools already holds the common options before the
		// diagram properties are added.
		defineToolsOptions(_optTools);
	}

	/** Display options of the blocs, repeated blocs and connectors. */
	public static void defineToolsOptions(OptionsTools optTools)
	{
		// both has its two flags set and tip only the second one; names, references and K of N get
		// both, while descriptions, laws and locations get tip.
		ViewOrToolTipOption both = new ViewOrToolTipOption(true, true), tip = new ViewOrToolTipOption(false, true);
		optTools.defineProperty("Bloc", "Name", both);
		optTools.defineProperty("Bloc", "Desc", tip);
		optTools.defineProperty("Bloc", "Law", tip);
		optTools.defineProperty("BlocId", "Ref", both);
		optTools.defineProperty("BlocId", "Name", tip);
		optTools.defineProperty("BlocId", "Desc", tip);
		optTools.defineProperty("BlocId", "Location", tip);
		optTools.defineProperty("Connector", "Name", both);
		optTools.defineProperty("Connector", "KofN", both);
	}

	/** Fills the creation mode with the tools of the block diagrams. */
	public static void fillModes(ToolsMode create)
	{
		// One size for the group, repeated bloc and link icons; the other icons are sized through
		// IconConfiguration.TOOLMODE.
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		create.addTool("Bloc", new BToolBloc(), "MENU_NET_BLOC", "Diagramme.Saisie.Bloc", null,
				new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("BlocId", new BToolBlocId(), "MENU_NET_BLOC_ID", "Diagramme.Saisie.BlocRepete", null, new DuplicateBlocIcon(size, size));
		create.addTool("Connector", new BToolConnect(), "MENU_NET_CONNECTOR", "Diagramme.Saisie.Connecteurs", null,
				new ConnectorIcon(3).configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("TagInput", new BToolTagInput(), "MENU_NET_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null,
				new ConnectorShortcutIcon(1).configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("TagOutput", new BToolTagOutput(), "MENU_NET_TAG_OUPUT", "Diagramme.Renvoi.Connecteurs", null,
				new ConnectorShortcutIcon(0).configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("Link", new ToolBLink(), "MENU_NET_LINK_SERIAL", "Diagramme.Saisie.Conn", null, new ToolLinkIcon(size, size, false, true));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		// This order is the order of the user tools; each null falls where addSeparator was called
		// above, and each id repeats one given to addTool or by the two DefaultToolCreator calls.
		for (String id : new String[] { "Select", "Group", null, "Bloc", "BlocId", "Connector", "TagInput", "TagOutput", "Link", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected void createActions()
	{
		super.createActions();
		createTablesActions(this, _actionMap);
	}

	/** Adds the actions showing the tables of the blocs and of the connectors of the application. */
	public static void createTablesActions(final Appl appl, GrifActionMap actionMap)
	{
		// Each row gives the action key, the resource key of its label and the panel key that
		// displayFrame opens; the anonymous action captures its row, hence the final loop
		// variable.
		for (final String[] panel : new String[][] { { "blocs", "MENU_DATA_AND_COMPUTE_BLOCKS", PanelInfoBlocs },
				{ "connectors", "MENU_DATA_AND_COMPUTE_CONNECTORS", PanelInfoConnectors } })
			actionMap.addAction(panel[0], new GrifAbstractAction(panel[1])
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					appl.displayFrame(panel[2]);
				}
			});
	}

	@Override
	protected ContextualActionsManager createContextualActionManager()
	{
		return new BContextualActionsManager(this);
	}

	@Override
	public String[] getKeysExternalPanel()
	{
		// The module's two table keys come first, then the keys of the boolean module.
		return StringUtils.concat(new String[] { PanelInfoBlocs, PanelInfoConnectors }, BOOL_PANEL_KEYS);
	}

	@Override
	protected JComponent createPanelInfo(String type)
	{
		// The module's own tables are tried first, then the law and degraded operation panels; any
		// other key falls to the superclass.
		JComponent panel = createBApplSpecifPanelInfo(type, this);
		if (panel != null)
			return panel;
		if (type.equals(PanelInfoLaws))
			return init(new PanelEditLaw(this, 20));
		if (type.equals(PANEL_INFO_DEGRADED_OPERATION))
			return init(new PanelEditDegradedOperation(this, 20));
		return super.createPanelInfo(type);
	}

	/** @return the table panel of the blocs or of the connectors, null for another key */
	public static JComponent createBApplSpecifPanelInfo(String type, Appl appl)
	{
		if (type.equals(PanelInfoBlocs))
			return init(new BPanelEditBlocs(appl));
		if (type.equals(PanelInfoConnectors))
			return init(new BPanelEditConnectors(appl));
		// Null tells createPanelInfo to keep looking, so an unknown key must return null rather
		// than throw.
		return null;
	}
}
