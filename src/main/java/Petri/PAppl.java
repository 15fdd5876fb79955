/*
 * Sets up the Petri-net flavour of the generic application. It registers Petri resource bundles,
 * law and computation managers, options, graphic tools, menu actions, contextual popups and the
 * help set. Mode state lives in two places, the application's current mode and the document's
 * stored mode: modeChanged writes the first into the second, and changeDocument reads it back.
 * changeDocument also points the lazily created CentralizedSimul at the active document's
 * simulator, and modeChanged finishes by calling updateSimulActions.
 */
package Petri;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.Cmd.CmdAllLinksDown;
import Cvt.Cmd.CmdGlobalAction;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolSelect;
import Cvt.Law.LawManager;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode;
import Cvt.View;

import Moca.CmdChangeMoca12DataV2;
import Moca.MoK10LawManager;
import Moca.MocaOptions;

import Petri.Computation.PMocaEngineManager;
import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolGroup;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;
import Petri.Doc.PToolTrans;
import Petri.Res.PlaceIcon;
import Petri.Res.ResPetri;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PViewSimulation;
import Petri.Tables.PPanelEditMsg;
import Petri.Tables.PPanelEditPlace;
import Petri.Tables.PPanelEditStat;
import Petri.Tables.PPanelEditTab;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PAppl
	extends Appl
	implements ApplSimul {
	/**
	 * Both are filled by setHelpAppl and stay null if loading the help set fails.
	 */
	protected HelpSet m_helpSet;
	public HelpBroker m_helpBroker;
	
    /** The entry point of execution
     *  @param args The user parameters
     */
    public static void main(String[] args) {
		// Hands a fresh instance and the raw command-line arguments to the shared launcher in
		// Appl.
		Appl.run(new PAppl(), args);
	}

    //////////////////////  PROTOTYPE ///////////////////////////
    /** overwide defineRessources()
	 */
	protected void defineRessources() {
		// The Petri string and icon bundles are appended before delegating, so they are already in
		// the lists when super.defineRessources() runs.
		_resBundlesStringPaths.add(ResPetri.RESOURCES);
		_resBundlesIconsPaths.add("Petri.Res.PIconRes");
		super.defineRessources();
	}

	/** Show the disclamer of CVT, then warn that this Petri version is not supported
	 */
	protected void disclamer() {
		super.disclamer();

		// This is an exact class comparison, not instanceof, so a subclass of PAppl shows only the
		// base disclaimer and never this warning.
		if (getClass() == PAppl.class)
			CvtOptionPane.showMessageDialog(getFrame(), ResPetri.getString("GLOBAL_PETRI10_NOT_SUPPORTED"));
	}

    protected void initAppl() throws GrifException {
		super.initAppl();
	}
    protected View createApplView() {
		return new PView(this);
	}

    /**
     * A click fires a transition only in simulation mode, only on a left-button double-click, and
     * only on a transition node in the graph tree; every other click, mode or node type is
     * ignored.
     */
    public void addListeners(ApplFrame frame, ArrayList hidenMenu) {
		super.addListeners(frame, hidenMenu);

		final ArboPanel arbo = (ArboPanel) frame.getPanel("graphTree");
		arbo.getTree().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!getCurrentMode().isMode(getDocument(), "simul")) {
					return;
				}
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					// JTree returns the row nearest the click rather than requiring a direct hit,
					// and returns null only when no rows are viewable.
					TreePath path = arbo.getTree().getClosestPathForLocation(e.getX(), e.getY());
					if (path == null)
						return;
					TreeNode node = (TreeNode) path.getLastPathComponent();
					if (node instanceof PToolTrans) {
						// The tree node is the graphic tool; the mediator maps it to its logical
						// transition, which is what the simulator fires.
						PLogTrans tr = (PLogTrans) getDocument().getMediator().getLogical((ToolGraph) node);
						PSimulator simulator = ((PNetManager) getDocument().getLogicalManager()).getSimulator();
						// Without a simulator nothing is fired and the call is only logged as
						// severe.
						if (simulator != null)
							simulator.fireTransition(tr);
						else {
							Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
						}

					}
				}
			}
		});
	}
    public String getID() {
		return "Petri10";
	}
    public int getHaspID() {
		return 249;
	}
    public String getApplIconKey() {
		return "Petri.gif";
	}
    /**
     * Language code 1 turns the Moca "English" option on, and any other code turns it off. The
     * option is written to both the application tool options and the open document's options, but
     * only when the base class reports that the change was useful.
     */
    public boolean setLanguage(int language, boolean refreshUI) {
		boolean useful = super.setLanguage(language, refreshUI);
		if (useful) {
			_optTools.defineProperty("Moca", "English", language == 1);

			Document curDoc = getDocument();
			if (curDoc != null) {
				curDoc.getDocOptions().defineProperty("Moca", "English", language == 1);
			}
		}
		return useful;
	}
    protected void defineManager() {
		LawManager.addManager(new MoK10LawManager());
	}
    protected void createComputeManager() {
		super.createComputeManager();
		// Adds the Moca engine manager on top of whatever engines the base class created.
		_computeManager.addEngineManager(new PMocaEngineManager());
	}
    protected String defineDocClassName() {
		return "Petri.Doc.PDoc";
	}
    public String getOpenSuffix() {
		// Two patterns joined by a semicolon, so the open dialog matches both Petri document
		// extensions.
		return "*.jpn;*.jpe";
	}

    protected void createOptionsTools() {
		super.createOptionsTools();
		// Moca simulation, computation and path options are added first, then the Petri-specific
		// options from PApplOptionsCreator.
		MocaOptions.addSimulOptions(_optionManager, _optTools);
		MocaOptions.addComputationOptions(_optTools);
		MocaOptions.addMocaPathOptions(_optionManager, _optTools);
		PApplOptionsCreator.createApplOptions(getOptionManager(), _optTools);
	}

	/** Create the graphic tool matching a key
	 *  @param key the key of the tool
	 */
	public static ToolGraph defineTool(String key) {
		// Maps a tool key to a fresh tool. "Link" and "OneLink" both give a PToolLink, "Simul"
		// gives a plain selection tool, and any unknown key falls through to Appl.defineTool. A
		// null key throws NullPointerException at the first comparison.
		if (key.equals("Group"))
			return new PToolGroup();
		else if (key.equals(TOOL_ID_PLACE))
			return new PToolPlace();
		else if (key.equals(TOOL_ID_TRANS))
			return new PToolTrans();
		else if (key.equals("Link") || key.equals("OneLink"))
			return new PToolLink();
		else if (key.equals(TOOL_ID_REPORT))
			return new PToolReport();
		else if (key.equals("Simul"))
			return new ToolSelect();
		else
			return Appl.defineTool(key);

	}

	protected void createModes() {
	}
    /**
     * Created on the first updateSimulActions call that has a document open, then reused for every
     * later call.
     */
    private PSimulActionEnabler _actionEnabler = null;

    /** This method updates the state of actions only for actions which are
     * relative to the present document.
     */
     
    public void updateSimulActions() {
		// With no document open, nothing is updated.
		Document doc = getDocument();
		if (doc != null) {
			if (_actionEnabler == null) {
				_actionEnabler = new PSimulActionEnabler();
				_actionEnabler.init(_actionMap);
			}

			ToolsMode newMode = getCurrentMode();
			// The simul flag is set before the visit so the enabler works on the current mode; the
			// menu enabler visits only after the simulation enabler.
			_actionEnabler.setSimulMode(newMode.isMode(doc, "simul"));

			_actionMap.visit(_actionEnabler);
			_actionMap.visit(_menuEnabler);

			// In console mode the update stops after the action map, since no data panels or
			// frames are refreshed there.
			if (!CvtDesktop.isConsoleMode()) {
				getTabbedDataPanels().updateActions();

				// Frames are looked up with false, and a null result is skipped; only frames whose
				// content is a PanelEditLog refresh their actions.
				for (String key : getKeysExternalPanel()) {
					ExternalPane frame = getFrame(key, false);
					if (frame != null && frame._content instanceof PanelEditLog)
						((PanelEditLog) frame._content).updateActions();
				}
			}
		}
	}
    protected void modeChanged() {
		ToolsMode newMode = getCurrentMode();
		Document doc = getDocument();
		if (doc != null) {
			// If the document already holds this mode, the method returns before touching the view
			// or the actions. With no document open, the view and actions are still refreshed.
			String mode = newMode.getID();
			if (doc.getDocMode().equals(mode))
				return;

			doc.setDocMode(mode);
		}
		PView view = (PView) getView();
		if (view != null)
			view.modeChanged();
		updateSimulActions();
	}

 

    ///////////////////////////////// SIMULATION //////////////////////////////

    protected CentralizedSimul _simul = null;

	public static final String PanelInfoPlace = "DLG_EDIT_PLACE";
	public static final String PanelInfoTab = "DLG_EDIT_TAB";
	public static final String PanelInfoStat = "DLG_EDIT_STAT";
	/**
	 * The controller is created lazily on first use and reused afterwards, so changeDocument
	 * always gets a non-null instance.
	 */
	public CentralizedSimul getSimul() {
		if (_simul == null)
			_simul = new CentralizedSimul(this);
		return _simul;
	}
	
	public boolean withSimulStartConfigSollicitation() {
		return true;
	}

	/**
	 * Keys of the seven external panels; DLG_EDIT_ZOOM and DLG_EDIT_CST are not matched in
	 * createPanelInfo and so go to the base class.
	 */
	static final String[] allKeysExternalPanel = { "DLG_EDIT_ZOOM", PanelInfoPlace, "DLG_EDIT_VAR", "DLG_EDIT_CST", PanelInfoTab, PanelInfoStat, "DLG_VIEW_SIMUL"};
	public String[] getKeysExternalPanel() {
		return allKeysExternalPanel;
	}

	/** Build a panel for the panel information specified
	 * @param type the identifiant of panel
	 * @return the panel corresponding to the identifiant.
	 */
	protected JComponent createPanelInfo(String type) {
		// Each PanelEditLog gets init() before it is returned, and each panel carries a default
		// frame size in the "Cvt.Frame.defSize" client property, for example 550 by 300 for the
		// place table.
		if (type.equals(PanelInfoPlace)) {
			PanelEditLog res = new PPanelEditPlace(this);
			((PanelEditLog) res).init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
			return res;
		}else if (type.equals("DLG_EDIT_VAR")) {
			PanelEditLog res = new PPanelEditMsg(this);
			((PanelEditLog) res).init();
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 400));
			return res;
		}else if (type.equals(PanelInfoTab)) {
                        PanelEditLog res = new PPanelEditTab(this);
                        ((PanelEditLog) res).init();
                        res.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 200));
                        return res;
			
                } else if (type.equals(PanelInfoStat)) {
                        PanelEditLog res = new PPanelEditStat(this);
                        ((PanelEditLog) res).init();
                        res.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 200));
                        return res;
                } else if (type.equals("DLG_VIEW_SIMUL")) {
			// The simulation view is a plain JPanel, so it gets no init() call.
			JPanel res = new PViewSimulation(this);
			res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
			return res;
		} else {
			return super.createPanelInfo(type);
		}

	}
    protected void createActions() {
		
		// Base actions are created first; the Petri entries below go into the same map, with the
		// simulation actions added last.
		super.createActions();
			
		_actionMap.addAction("configMoca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCADATA", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdChangeMoca12DataV2 cmd = new CmdChangeMoca12DataV2(doc);
				cmd.firstdo();
				// The command runs once and goes on the undo stack only when it reports an effect.
				if (!cmd.noEffect())
					doc.addCommandUndo(cmd);
			}
			public String getHelpId() {
				return "Calculs.Moca";
			}
		});
		
		_actionMap.addAction("tabs", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_TAB", ResIcon.getIcon("TABLE"), null) {
            public void actionPerformed(ActionEvent e) {
                displayFrame(PAppl.PanelInfoTab);
                }
            public String getHelpId() {
				return "Reseau.Tableaux";
			}
        });
		
		_actionMap.addAction("places", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_PLACE", new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize()), null) {
			public void actionPerformed(ActionEvent e) {
				displayFrame(PAppl.PanelInfoPlace);
			}
			public String getHelpId() {
				return "Reseau.Tableaux";
			}
		});

		_actionMap.addAction("vars", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_VAR", new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.BUTTON), null) {
			public void actionPerformed(ActionEvent e) {
				displayFrame("DLG_EDIT_VAR");
			}
			public String getHelpId() {
				return "Reseau.Tableaux";
			}
		});

		_actionMap.addAction("stats", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_STAT", null, null) {
			public void actionPerformed(ActionEvent e) {
				displayFrame(PAppl.PanelInfoStat);
			}
			public String getHelpId() {
				return "Reseau.Tableaux";
			}
		});
		
		_actionMap.addAction("findReplace", new DocGrifAbstractAction("MENU_EDIT_FIND_REPLACE", null, null) {
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Unlike configMoca, this command and linksDown are pushed on the undo stack
					// right after firstdo, with no effect check.
					CmdGlobalAction cmd = new CmdGlobalAction(doc,
					                                          new int[] { 4, 16, 1, 128 });
					cmd.firstdo();
					doc.addCommandUndo(cmd);
			}
	
		});	
		_actionMap.addAction("linksDown", new DocGrifAbstractAction("MENU_TOOLS_LINK_REVERSE", null, null) {
	
			public void actionPerformed(Document doc, ActionEvent ae) {
						CmdAllLinksDown cmd = new CmdAllLinksDown(doc);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
				}
	
			});
			
		PApplActionCreator.createActionSimulation(this, _actionMap);

	}
	
	protected ContextualActionsManager createContextualActionManager() {
		return new PContextualActionsManager(this);
	}
    

    protected boolean setHelpAppl(){
		try {
		     	// The URL is formed as file:<modulePath>/Help/DocPetri.hs from the modulePath
		     	// system property.
		     	URL hsURL = new URL("file:" + System.getProperty("modulePath")+File.separator+"Help"+File.separator+"DocPetri.hs");
			m_helpSet = new HelpSet(null, hsURL);
			m_helpBroker = m_helpSet.createHelpBroker();
		} catch (Exception ee) {
			// A failure is only logged, leaving the help fields unset, and the method still
			// returns true.
			Loggeur.log(getClass(), Loggeur.SEVERE, "   " + ee);			
		}
		return true;
		
	}

    protected void changeDocument() {
		super.changeDocument();
		PView view = (PView) getView();
		// This runs only when both a document and a view exist. It sets the mode selector to the
		// mode saved in the document and points the shared simulation controller at that
		// document's simulator.
		if (getDocument() != null && view != null) {
			Petri.Doc.PDoc doc = (Petri.Doc.PDoc) getDocument();
			String mode = doc.getDocMode();
			getModes().setValue(getModes().getMode(mode));
			getSimul().setValue(((PNetManager) doc.getLogicalManager()).getSimulator());
		}
	}
    /**
     * The flag is ignored and the value is always 10.
     */
    public int getMaxDtdVersion(int flag) {
		return 10;
	}
    public String getDocType(int flag) {
		return "PDoc";
	}	

	public static final String TOOL_ID_PLACE = "Place";
	public static final String TOOL_ID_TRANS = "Trans";
	public static final String TOOL_ID_REPORT = "Report";
	}
