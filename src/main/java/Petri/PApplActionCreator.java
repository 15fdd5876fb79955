/*
 * Registers the simulation and computation actions of the Petri application in its action map. It
 * first creates the creation and simulation modes when the application has no tool modes yet.
 * Start and stop only switch the current mode. Initial state, next firing and enabling work
 * through the PSimulator in the application's simul value, and the Moca action runs a
 * CmdComputeMoca on the current document.
 */
package Petri;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode;

import Moca.Computation.CmdComputeMoca;

import Petri.Doc.PDoc;
import Petri.Doc.PSimulator;
import Petri.Res.PlaceIcon;
import Petri.Res.TransIcon;
import Petri.Simul.PSimThreadGoInitialState;
import Petri.Simul.PSimulAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Creates the modes of a Petri net (creation of the net, step by step simulation) when the
 * application has none, and the actions of the simulations: start and stop of the step by step
 * simulation, initial state, next firing, simulation view and options, Monte Carlo computation.
 */
public class PApplActionCreator {

	private PApplActionCreator() {
	}

	public static void createActionSimulation(final PAppl appl, GrifActionMap map) {
		CentralizedMode modes = appl.getModes();
		// The modes are made only when none exist, so an application that already has tool modes
		// keeps its own.
		if (modes.getToolsModes().isEmpty())
			createModes(modes);

		map.addAction("simulStart", new DocGrifAbstractAction("MENU_SIMUL_START", TransIcon.getIcon("TRANS_ICON_SIMUL")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				appl.getModes().setValue(appl.getModes().getMode(ToolsMode.SIMUL_MODE));
			}
		});
		map.addAction("simulStop", new PSimulAbstractAction(appl, "MENU_SIMUL_STOP", null, null) {
			@Override
			protected void actionPerformed(Document doc) {
				Page pg = doc.getCurrentPage();
				// Stopping returns to the creation mode matching the current page's manager and
				// page type.
				appl.getModes().setValue(appl.getModes().getCreateMode(pg.getMngType(), pg.getPageType()));
			}
		});
		map.addAction("simulInit", new PSimulAbstractAction(appl, "MENU_SIMUL_INIT", null, null) {
			@Override
			protected void actionPerformed(Document doc) {
				PSimulator sim = appl.getSimul().getValue();
				// Going back to the initial state runs in a simulation thread, which is given the
				// Simul/RunAtStart option.
				appl.getSimul().startSimulThread(new PSimThreadGoInitialState(sim, doc.getDocOptions().isProperty("Simul", "RunAtStart")));
			}
		});
		map.addAction("simulNext", new PSimulAbstractAction(appl, "MENU_SIMUL_NEXT", null, null) {
			@Override
			protected void actionPerformed(Document doc) {
				// The result of fireNext is ignored; enable keeps the action off when nothing may
				// fire.
				appl.getSimul().getValue().fireNext();
			}

			@Override
			protected void enable(PSimulator sim) {
				// Enabled only with a simulator that has a valid transition.
				setEnabled(sim != null && sim.isSimulable());
			}
		});
		map.addAction("simulView", new GrifAbstractAction("MENU_SIMUL_VIEW") {
			@Override
			public void actionPerformed(ActionEvent e) {
				appl.displayFrame("DLG_VIEW_SIMUL");
			}
		});
		((PDoc) appl.createDocumentTmp()).defineSimulBooleanOptions(appl.getSimul());

		map.addAction("moca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH", ResIcon.getIcon("COMPUTE_RESTART")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdComputeMoca cmd = new CmdComputeMoca(doc, doc.getAppl().getFrame());
				// The command runs at once and is not added to the undo stack.
				cmd.firstdo();
			}

			@Override
			public String getHelpId() {
				return "Calculs.Moca";
			}
		});
	}

	/** The creation mode with the tools of a net, and the simulation mode; creation first. */
	private static void createModes(CentralizedMode modes) {
		ToolsMode create = new ToolsMode(ToolsMode.CREATE_MODE, "MENU_MODE_EDIT", modes);
		modes.addMode(create);
		int size = ApplFrame.getToolModeSize();
		DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) PAppl.defineTool("Group"));
		create.addTool(PAppl.TOOL_ID_PLACE, PAppl.defineTool(PAppl.TOOL_ID_PLACE), "MENU_NET_PLACE", "Reseau.Places", null, new PlaceIcon(false, size, size));
		create.addTool(PAppl.TOOL_ID_TRANS, PAppl.defineTool(PAppl.TOOL_ID_TRANS), "MENU_NET_TRANS", "Reseau.Transitions", null,
				TransIcon.getIcon("TRANS_ICON_STANDARD"));
		create.addTool("Link", PAppl.defineTool("Link"), "MENU_NET_LINK", "Reseau.Liens", null, new ToolLinkIcon(size, size, false, false));
		create.addTool(PAppl.TOOL_ID_REPORT, PAppl.defineTool(PAppl.TOOL_ID_REPORT), "MENU_NET_REPORT", "Reseau.Renvois", null,
				new PlaceIcon(true, size, size));
		// The user tools are listed in this order, and the null entry is passed as is between
		// Group and the net tools.
		for (String id : new String[] { "Select", "Group", null, PAppl.TOOL_ID_PLACE, PAppl.TOOL_ID_TRANS, "Link", PAppl.TOOL_ID_REPORT })
			create.addUserTool(id);
		ToolsMode simul = new ToolsMode(ToolsMode.SIMUL_MODE, "MENU_MODE_SIMUL", modes);
		simul.addTool("Simul", PAppl.defineTool("Simul"), "MENU_NET_SIMUL", "Simulation", null, TransIcon.getIcon("TRANS_ICON_SIMUL"));
		simul.addUserTool("Simul");
		modes.addMode(simul);
		// Creation becomes the current mode only after both modes are added.
		modes.setValue(create);
	}
}
