/*
 * Entry point and setup of the Petri12 application, built on the Petri10 one. Its overrides are
 * called by the application base during startup: resources, delay law manager, options, modes with
 * their tools, actions and table panels. defineTool is the single tool factory used by both the
 * create mode and the simulation mode. createPanelInfo builds each table panel, and adds an add
 * action for the kinds created from a table rather than drawn.
 */
package Petri12;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Law.LawManager;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;

import Moca.CmdChangeMoca12DataV2;
import Moca.MoK12DelayManager;
import Moca.Moca12DataBoxV2;

import Petri.PAppl;
import Petri.Res.PlaceIcon;
import Petri.Res.TransIcon;

import Petri12.Box.QBoxMoca12Data;
import Petri12.Doc.QLogStat;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Res.ResPetri12;
import Petri12.Tables.QModelTableCst;
import Petri12.Tables.QModelTablePlace;
import Petri12.Tables.QModelTableStat;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabProfil;
import Petri12.Tables.QModelTableTrans;
import Petri12.Tables.QModelTableVar;

import Util.Bean.CvtLong;
import Util.Math.CvtDimension;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Petri12 module: Petri nets whose transitions hold predicates, assertions and delays in the
 * simulation language; edited in pages and tables, simulated step by step and computed by the
 * Monte Carlo engine.
 */
public class QAppl extends PAppl
{
	/**
	 * Key of the tool that draws local data, used by defineTool and by the create mode.
	 */
	public static final String TOOL_ID_DATA = "Data";
	public static final String PanelInfoTrans = "DLG_EDIT_TRANS";
	public static final String PanelInfoTabProfil = "DLG_EDIT_TAB_PROFILE";

	/** External panels: places, transitions, data tables, computations, results, simulation. */
	static final String[] allKeysExternalPanel = { PanelInfoPlace, PanelInfoTrans, "DLG_EDIT_VAR", "DLG_EDIT_CST", PanelInfoTab,
			PanelInfoTabProfil, PanelInfoStat, "DLG_EDIT_ATT", "DLG_COMPUTE_TITLE", "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL" };

	public static void main(String[] args)
	{
		Appl.run(new QAppl(), args);
	}

	@Override
	protected void defineRessources()
	{
		// The Petri12 bundle path is added before the superclass adds its own paths.
		_resBundlesStringPaths.add(ResPetri12.RESOURCES);
		super.defineRessources();
	}

	@Override
	public String getID()
	{
		return "Petri12";
	}

	@Override
	protected String defineDocClassName()
	{
		return "Petri12.QDoc";
	}

	/** Petri12 documents, and the Petri10 ones they read. */
	@Override
	public String getOpenSuffix()
	{
		return "*.jpp;*.jpn";
	}

	@Override
	public int getMaxDtdVersion(int flag)
	{
		return 16;
	}

	@Override
	public String getDocType(int flag)
	{
		return "QDoc";
	}

	/** The delays of the transitions (and those of the Petri10 documents read). */
	@Override
	protected void defineManager()
	{
		super.defineManager();
		// Registered in the global LawManager after the Petri10 managers are defined.
		LawManager.addManager(new MoK12DelayManager());
	}

	@Override
	protected void createOptionsTools()
	{
		super.createOptionsTools();
		QApplOptionsCreator.createApplOptions(getOptionManager(), _optTools);
	}

	/** The tool of a key: the places, transitions and local data of Petri12, or those of Petri10. */
	public static ToolGraph defineTool(String key)
	{
		// Arcs come from both "Link" and "OneLink". Every other key, including "Group", "Simul"
		// and TOOL_ID_REPORT, goes to the Petri10 factory.
		if (key.equals(TOOL_ID_PLACE))
			return new QToolPlace();
		if (key.equals(TOOL_ID_TRANS))
			return new QToolTrans();
		if (key.equals(TOOL_ID_DATA))
			return new QToolData();
		if (key.equals("Link") || key.equals("OneLink"))
			return new QToolLink();
		return PAppl.defineTool(key);
	}

	/** The creation mode of the net and the simulation mode. */
	@Override
	protected void createModes()
	{
		CentralizedMode modes = getModes();
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", modes);
		modes.addMode(create);
		// The icons of places, arcs and the report tool are drawn at the frame's tool size.
		int size = ApplFrame.getToolModeSize();
		// The default tools are added with the group tool that defineTool returns.
		DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));
		create.addTool(TOOL_ID_PLACE, defineTool(TOOL_ID_PLACE), "MENU_NET_PLACE", "Reseau.Places", null, new PlaceIcon(false, size, size));
		create.addTool(TOOL_ID_TRANS, defineTool(TOOL_ID_TRANS), "MENU_NET_TRANS", "Reseau.Transitions", null,
			TransIcon.getIcon("TRANS_ICON_STANDARD"));
		create.addTool("Link", defineTool("Link"), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, false));
		create.addTool(TOOL_ID_REPORT, defineTool(TOOL_ID_REPORT), "MENU_NET_REPORT", "Reseau.Renvois", null, new PlaceIcon(true, size, size));
		create.addTool(TOOL_ID_DATA, defineTool(TOOL_ID_DATA), "MENU_NET_LOCAL_DATA", "Reseau.Tableaux", null,
			new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.TOOLMODE));
		// Sets the order of the mode's user tools, mixing the tools added above with those of the
		// default creator.
		for (String id : new String[] { "Select", "Group", null, TOOL_ID_PLACE, TOOL_ID_TRANS, "Link", TOOL_ID_REPORT, TOOL_ID_DATA, null, "Comment",
				"CommentDyn" })
			create.addUserTool(id);
		// The simulation mode is added after the create mode.
		createSimulMode(modes);
	}

	/** Adds the mode of the step by step simulation: transitions are fired by selecting them. */
	public static void createSimulMode(CentralizedMode modes)
	{
		ToolsMode simul = new ToolsMode(ToolsMode.SIMUL_MODE, "MENU_MODE_SIMUL", modes);
		// Its only tool is the one defineTool returns for "Simul", which comes from the Petri10
		// factory.
		simul.addTool("Simul", defineTool("Simul"), "MENU_NET_SIMUL", "Simulation", null,
			TransIcon.getIcon("TRANS_ICON_SIMUL"));
		simul.addUserTool("Simul");
		modes.addMode(simul);
	}

	@Override
	protected ContextualActionsManager createContextualActionManager()
	{
		return new QContextualActionsManager(this);
	}

	/** The actions of Petri10, with the tables of the transitions, constants and profiles. */
	@Override
	protected void createActions()
	{
		super.createActions();
		addPanelAction("trans", "MENU_DATA_AND_COMPUTE_TRANS", PanelInfoTrans);
		addPanelAction("csts", "MENU_DATA_AND_COMPUTE_CSTS", "DLG_EDIT_CST");
		addPanelAction("tabsProfil", "MENU_DATA_AND_COMPUTE_TAB_PROFIL", PanelInfoTabProfil);
		// Editing the Monte Carlo settings runs as a command whose dialog is the Petri12 box. Like
		// the property commands, it goes on the undo stack only when it changed something.
		_actionMap.addAction("configMoca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCADATA", null, null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				CmdChangeMoca12DataV2 cmd = new CmdChangeMoca12DataV2(doc)
				{
					@Override
					protected Moca12DataBoxV2 createBox()
					{
						return new QBoxMoca12Data(getFrame(), QAppl.this);
					}
				};
				cmd.firstdo();
				if (!cmd.noEffect())
					doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId()
			{
				return "Calculs.Moca";
			}
		});
	}

	/**
	 * Each of these actions only opens the external panel of its key, and all of them share one
	 * help page.
	 */
	private void addPanelAction(String id, String key, final String panel)
	{
		_actionMap.addAction(id, new GrifAbstractAction(key, null, null)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayFrame(panel);
			}

			@Override
			public String getHelpId()
			{
				return "Reseau.Tableaux";
			}
		});
	}

	@Override
	public String[] getKeysExternalPanel()
	{
		return allKeysExternalPanel;
	}

	/** The tables of the net; the data (not the places and transitions, drawn) are added there. */
	@Override
	protected JComponent createPanelInfo(String type)
	{
		// Places and transitions get no creator, because they are created by drawing. The other
		// tables get a creator that makes a new, empty logical.
		switch (type)
		{
		case PanelInfoPlace:
			return createPanelEditLog(new QModelTablePlace(this), null);
		case PanelInfoTrans:
			return createPanelEditLog(new QModelTableTrans(this), null);
		case "DLG_EDIT_VAR":
			return createPanelEditLog(new QModelTableVar(this), () -> createVar(false));
		case "DLG_EDIT_CST":
			return createPanelEditLog(new QModelTableCst(this), () -> createVar(true));
		case PanelInfoTab:
			return createPanelEditLog(new QModelTableTab(this), QLogTab::new);
		case PanelInfoTabProfil:
			return createPanelEditLog(new QModelTableTabProfil(this), QLogTabProfils::new);
		case PanelInfoStat:
			return createPanelEditLog(new QModelTableStat(this), QLogStat::new);
		default:
			return super.createPanelInfo(type);
		}
	}

	protected Logical createVar(boolean cst)
	{
		// A nameless float of 0.0 with the OTHER dimension; the add action then gives it a free
		// name and the next ID.
		return getDocument().getLogicalManager().createVar("", 0.0, CvtDomain.FLOAT, CvtDimension.OTHER, cst);
	}

	/**
	 * @param creator the new logical added by the panel, null for none
	 * @return a table panel of the model
	 */
	protected PanelEditLog createPanelEditLog(final ModelTableLogDocListener model, final Supplier<Logical> creator)
	{
		PanelEditLog res = new PanelEditLog(this)
		{
			@Override
			protected void createModelLog()
			{
				m_modelLog = model;
			}

			/** Adds a logical with a free name and the next ID. */
			@Override
			protected GrifAbstractAction createAddAction()
			{
				if (creator == null)
					return null;
				return new GrifAbstractAction(ACTION_ADD, ResIcon.getIcon("ADD"))
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						Document doc = getDocument();
						DataManager mng = doc.getLogicalManager();
						Logical log = creator.get();
						// The name is the first free one from the base name, searched from 1. The
						// ID follows the last ID of the type, so a last ID of 4 gives 5.
						log.setProperty("Name", mng.findAvailableName(log.getBaseName(), log.getDataType(), 1));
						log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
						CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
						cmd.firstdo();
						// Unlike the property commands, an add always goes on the undo stack.
						doc.addCommandUndo(cmd);
					}
				};
			}
		};
		res.init();
		// Every table panel gets the same default frame size of 700 by 300.
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(700, 300));
		return res;
	}
}
