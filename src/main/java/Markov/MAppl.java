/*
 * Defines the Markov module. It names MDoc as the document class and *.markov files as what it
 * opens, and loads its strings together with those of the boolean modules. It sets the state
 * display options and the convergence check option, and registers the Markov engine. It builds the
 * edit mode with the state and transition tools, adds the "markov" compute action, and provides
 * the state and transition table panels.
 */
package Markov;

import Markov.Computation.MarkovEngineManager;
import Markov.Doc.MToolLink;
import Markov.Doc.MToolNode;
import Markov.Res.ResMarkov;
import Markov.Tables.MModelTableStates;
import Markov.Tables.MModelTableTranss;

import Bool.AraliaOptions;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Res.ResAralia;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolCircleIcon;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;

import Util.Txt.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Markov graphs module: states and transitions on pages, their tables, and the computation of
 * the probabilities of the states over time by the Markov engine.
 */
public class MAppl extends Appl
{
	/**
	 * Keys of the state and transition table panels, used in getKeysExternalPanel and
	 * createPanelInfo.
	 */
	public static final String PanelInfoStates = "GLOBAL_STATES";
	public static final String PanelInfoTranss = "GLOBAL_LINKS";

	public static void main(String[] args)
	{
		// Starts the application with this module and the command-line arguments.
		run(new MAppl(), args);
	}

	@Override
	public String getID()
	{
		return "Markov";
	}

	@Override
	public int getHaspID()
	{
		return 484;
	}

	@Override
	protected String defineDocClassName()
	{
		// Named by string, so it must stay equal to MDoc's full class name.
		return "Markov.Doc.MDoc";
	}

	@Override
	public String getOpenSuffix()
	{
		return "*.markov";
	}

	@Override
	public String getDocType(int flag)
	{
		return "MDoc";
	}

	/** The module's strings, then those of the boolean modules' computation boxes it shows. */
	@Override
	protected void defineRessources()
	{
		// The module's bundles are added before the base ones load.
		_resBundlesStringPaths.add(ResMarkov.RESOURCES);
		_resBundlesStringPaths.add(ResAralia.RESOURCES);
		super.defineRessources();
	}

	/** The module has no law: its transitions are expressions of its constants. */
	@Override
	protected void defineManager()
	{
	}

	/** Times of the computation, display of the states, check of the expressions of the transitions. */
	@Override
	protected void createOptionsTools()
	{
		super.createOptionsTools();
		// Adds the boolean modules' computation options, whose tab the convergence option below
		// also uses.
		AraliaOptions.addOptions(_optionManager, _optTools);
		// Display of state names and descriptions, set separately for the view and the tooltip.
		_optTools.defineProperty(MToolNode.OPTION_KEY, "Name", new ViewOrToolTipOption(true, true));
		_optTools.defineProperty(MToolNode.OPTION_KEY, "Desc", new ViewOrToolTipOption(false, true));
		// A checkbox on the AraliaOptions tab at position 2, stored under "Verif" and
		// "Convergence"; it starts off and is added with the flag true.
		OptionItem convergence = new OptionItemCheckBool(AraliaOptions.TAB, 2, "OPTION_MARKOV_CONVERGENCE", "Verif", "Convergence");
		convergence.setDocDescription("OPTION_MARKOV_CONVERGENCE_DESC");
		_optionManager.addOption(convergence, Boolean.FALSE, true);
	}

	@Override
	protected void createComputeManager()
	{
		super.createComputeManager();
		// Registers the Markov engine that the "markov" action and the default case look up by
		// ENGINE_ID.
		_computeManager.addEngineManager(new MarkovEngineManager());
	}

	@Override
	protected void createModes()
	{
		CentralizedMode modes = getModes();
		// A single edit mode holding the selection, group, state, transition and comment tools.
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", modes);
		modes.addMode(create);
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addToolSelectToMode(create);
		create.addTool("Group", defineTool("Group"), "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(size));
		create.addSeparator();
		// The state tool's icon is a circle set up for the tool mode.
		create.addTool("State", new MToolNode(), "MENU_NET_STATE", "Markov.Etats", null,
				new ToolCircleIcon("").configure(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool("Transition", new MToolLink(), "MENU_NET_TRANSITION", "Markov.Transitions", null, new ToolLinkIcon(size, size, false, true));
		create.addSeparator();
		DefaultToolCreator.addToolCommentToMode(create);
		// The user toolbar follows the same order; each null marks a separator.
		for (String id : new String[] { "Select", "Group", null, "State", "Transition", null, "Comment" })
			create.addUserTool(id);
	}

	@Override
	protected void createActions()
	{
		super.createActions();
		_actionMap.addAction("markov", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MARKOV", ResIcon.getIcon("COMPUTE_RESTART"))
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				// The compute command of the boolean modules, run with the Markov engine's ID.
				CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, doc.getAppl().getFrame(), MarkovEngineManager.ENGINE_ID);
				cmd.firstdo();
				// The command runs once and is then kept for undo.
				doc.addCommandUndo(cmd);
			}
		});
	}

	@Override
	public String[] getKeysExternalPanel()
	{
		// The two table panels come before the base panel keys.
		return StringUtils.concat(new String[] { PanelInfoStates, PanelInfoTranss }, BASE_PANEL_KEYS);
	}

	@Override
	protected JComponent createPanelInfo(String type)
	{
		if (type.equals(PanelInfoStates))
			return createPanelEditLog(new MModelTableStates(this));
		if (type.equals(PanelInfoTranss))
			return createPanelEditLog(new MModelTableTranss(this));
		return super.createPanelInfo(type);
	}

	/** @return a table panel of the model */
	private PanelEditLog createPanelEditLog(final ModelTableLogDocListener model)
	{
		// The panel is subclassed so that createModelLog installs the given model; init must run
		// after this for that model to be used.
		PanelEditLog res = new PanelEditLog(this)
		{
			@Override
			protected void createModelLog()
			{
				m_modelLog = model;
			}
		};
		res.init();
		// Default size of the panel, 800 by 400.
		res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
		return res;
	}
}
