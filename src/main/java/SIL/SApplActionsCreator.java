/*
 * Registers the SIL application's user actions in a shared GrifActionMap, each under a string key,
 * as anonymous action objects. Most actions build a command in actionPerformed, run it with
 * firstdo and, for document edits, record it with addCommandUndo. The owner constructs this object
 * with the application and the map, then calls createApplCommonsActions for the data tables,
 * options, database, IEC standard and PDF export actions, and createSApplActions for the file,
 * tools, compute and delay actions. The latter casts the application to SAppl and ApplAralia.
 * Besides the map, the actions share the application's and document's option stores, which several
 * option checks read and write.
 */
package SIL;

import Bool.ApplAralia;
import Bool.BoolMultiAppl;
import Bool.Doc.BoolDocument;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.DocOptionCheckAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.SHA256;
import Cvt.Util.Swing.JTabbedPanelEdits;

import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDDTabbedPane;
import SIL.Cmd.CmdComputeFromFolder;
import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCourbeRestoreFromFactory;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdEditT0T1;
import SIL.Cmd.SCmdImportSIF;
import SIL.Cmd.SCmdMocaForCTG;
import SIL.Cmd.SCmdRepareDocument;
import SIL.Cmd.SCmdUpdateCompFromBDD;
import SIL.Courbe.SCmdCourbeEdit;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SPart;
import SIL.Export.Pdf2.SCmdReportPDFSil;
import SIL.Export.Xls.SCmdExportXLSXFull;
import SIL.Export.Xls.SCmdExportXLSXReport;
import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Exception.DialogException;
import Util.Exception.GrifUIException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Creation of actions for SIL
 */

public class SApplActionsCreator
{
    /**
     * Application
     */
    private final Appl _appl;

    /**
     * actions map
     */
    private final GrifActionMap _actionMap;

    /* actions 'name' */

    /**
     * Edition of T0/T1
     */
    public static final String ACTION_EDIT_T0T1 = "editT0T1";

    /**
     * Option to simplify the tested CCF law (alphas and betas)
     */
    public static final String ACTION_SIMPLIFY_CCF = "simplifyCCF";

    /**
     * Option to display existing SIF architecture on improvement
     */
    public static final String ACTION_SHOW_EXISTING_ARCH = "showExistingArch";

    /**
     * Option to display specific SIF architecture on improvement
     */
    public static final String ACTION_SHOW_SPECIFIC_ARCH = "showSpecificArch";

    /**
     * Option to display Beta Double Defaults on improvement
     */
    public static final String ACTION_SHOW_BETA_DD = "showBetaDD";

    /**
     * Option to compute spurious errors
     */
    public static final String ACTION_COMPUTE_SPURIOUS = "computeSpurious";

    /**
     * Option to compute uncertainty
     */
    public static final String ACTION_COMPUTE_UNCERTAINTY = "computeUncertainty";

    /**
     * Option to compute sum Beta on one component
     */
    public static final String ACTION_USE_SUM_BETA = "useSumBeta";

    /**
     * Connect BDD components
     */
    public static final String ACTION_BDD_CONNEXION = "connectBDD";

    /**
     * Initialisation BDD components
     */
    public static final String ACTION_BDD_INITIALISATION = "initBDD";

    /**
     * Update a BDD component
     */
    public static final String ACTION_BDD_UPDATE = "updateBDD";

    /**
     * Disconnect BDD components
     */
    public static final String ACTION_BDD_DECONNEXION = "deconnectBDD";

    /**
     * Display BDD components
     */
    public static final String ACTION_BDD_COMPONENTS = "componentsBDD";

    /**
     * reload components from BDD
     */
    public static final String ACTION_BDD_COMPONENTS_RELOAD = "componentsBDDReload";

    /* Private actions 'name' */

    /**
     * Compute/restart all SIF
     */
    private static final String ACTION_COMPUTE_ALL_SIF_KEY = "computeAll";
    /**
     * Compute all SIF on multicompute folder
     */
    private static final String ACTION_COMPUTE_ALL_SIF_FROM_FILE_KEY = "computeFile";
    /**
     * Compute current SIF
     */
    private static final String ACTION_COMPUTE_SIF_KEY = "computeSIF";
    /**
     * Compute the document
     */
    private static final String ACTION_COMPUTE_DOC_KEY = "computeDoc";
    /**
     * Generate the checksum to audit a GRIF file
     */
    private static final String ACTION_CHECKSUM = "checkSum";

    /**
     * Construction
     * 
     * @param appl
     *            application
     * @param actionMap
     *            actions map of application
     */
    public SApplActionsCreator(Appl appl, GrifActionMap actionMap)
    {
        // Both fields are final and set only here. Actions created later capture this instance and
        // read _appl or _actionMap when they fire, not when they are created; many of them use
        // Appl.getAppl() instead of _appl.
        super();
        _appl = appl;
        _actionMap = actionMap;
    }

    /**
     * Creation of common actions
     */
    public void createApplCommonsActions()
    {
        // Each call below only creates actions and adds them to the map, and none of them fires an
        // action, so this order decides only the order of the addAction calls.
        this.createActionDebug();
        this.createActionsDataAndCompute_Data();
        this.createActionsDataAndCompute_Options();
        this.createActionsDataAndCompute_BDD();
        this.createActionsDataAndCompute_Standard();
        // The PDF group receives the application so that, once at registration, it can decide
        // whether the generated reports also verify and compute.
        this.createActionsFile_ExportPDF(_appl);
    }

    /**
     * Creation of specific actions for SIL
     */
    public void createSApplActions()
    {
        // The casts need the application given to the constructor to be an SAppl for the file
        // actions and an ApplAralia for the compute and delay actions. Any other type makes this
        // method throw ClassCastException before the later groups are added.
        this.createActionsFile((SAppl) _appl);
        // The four PDF export keys are added here as well, the same keys that
        // createApplCommonsActions adds.
        this.createActionsFile_ExportPDF(_appl);
        this.createActionsTools();
        // The compute and delay groups both receive the ApplAralia. Their actions use it when they
        // fire: the compute actions copy combo values from it, and the delay element shows its
        // delay control.
        this.createActionsDataAndCompute_Compute((ApplAralia) _appl);
        this.createActionsDataAndCompute_Delay((ApplAralia) _appl);
    }

    /**
     * Creation of debug actions
     */
    private void createActionDebug()
    {
        // Repairs the current document through a command. firstdo applies it, and only then is it
        // recorded with addCommandUndo, so the undo list holds a command that has already run.
        _actionMap.addAction("repareDocument", new DocGrifAbstractAction(
                "MENU_DEBUG_REPARE_DOCUMENT", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                SCmdRepareDocument cmd = new SCmdRepareDocument(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Switches the application to the SIL use modes. UseModeSilDefault and UseModeSilSimple
        // are declared first; defineModes and defineOptionsTab then run in that order and build
        // the options tab from the option manager and both option stores.
        _actionMap.addAction("activateUseModes", new DocGrifAbstractAction(
                "OPTION_OPTION_USEMODE", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                _appl.getCentralisedUseMode().setAvailableModes(
                        UseModeSilDefault.get(), UseModeSilSimple.get());
                _appl.getCentralisedUseMode().defineModes();
                _appl.getCentralisedUseMode().defineOptionsTab(
                        _appl.getOptionManager(), _appl.getApplOptions(),
                        _appl.getDocOptions());
                // The default mode key is written straight into the application's doc options, and
                // changeIndice is called. A CmdChgOptionDoc with the same section, key and value
                // is then run on the document with firstdo only, so this change is never added to
                // the undo list.
                _appl.getDocOptions().setProperty("UseMode", "UseModeChoice",
                        UseModeSilDefault.get().getOptKey());
                _appl.getDocOptions().changeIndice();
                CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc, "UseMode",
                        "UseModeChoice", UseModeSilDefault.get().getOptKey());
                cmd.firstdo();
            }
        });
    }

    /**
     * Creation of action for DATA DEFINITION & COMPUTE menu : Data tables
     */
    private void createActionsDataAndCompute_Data()
    {
        // Each data-table action below ignores the current document. It shows a named application
        // frame through Appl.getAppl().displayFrame, and all nine share the help id
        // "Reseau.Tableaux".
        _actionMap.addAction("failureModes",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_FAILURE_MODES",
                        null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame(
                                "GLOBAL_FAILURE_MODES");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        _actionMap.addAction("ccfs",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CCFS", null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame("MENU_NET_CCF");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        // This one and the sensor, actuator, solver and SIF actions below follow the same pattern;
        // only the menu label key and the frame name passed to displayFrame change.
        _actionMap
                .addAction(
                        "components",
                        new GrifAbstractAction(
                                "MENU_DATA_AND_COMPUTE_COMPONENTS", null, null) // $NON-NLS-1$ //$NON-NLS-2$
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                Appl.getAppl().displayFrame(
                                        "GLOBAL_COMPONENTS");
                            }

                            @Override
                            public String getHelpId()
                            {
                                return "Reseau.Tableaux"; // $NON-NLS-1$
                            }
                        });

        _actionMap.addAction("sensors",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_SENSORS", null,
                        null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame(
                                "DLG_SIL_SENSORS");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        _actionMap.addAction("actuators",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_ACTUATORS",
                        null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame(
                                "DLG_SIL_ACTUATORS");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        _actionMap.addAction("solvers",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_SOLVERS", null,
                        null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame(
                                "DLG_SIL_SOLVER");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        _actionMap.addAction("sifs",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_SIFS_EDIT",
                        null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl()
                                .displayFrame("DLG_SIL_SIFS");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });

        _actionMap.addAction("matrices", new GrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MATRIX", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Appl.getAppl().displayFrame("MENU_MATRIX_MODEL");
            }

            @Override
            public String getHelpId()
            {
                return "Reseau.Tableaux"; // $NON-NLS-1$
            }
        });

        _actionMap.addAction("acceptabilities",
                new GrifAbstractAction(
                        "MENU_DATA_AND_COMPUTE_ACCEPTABILITY", null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame(
                                "MENU_ACCEPTABILITIES_LEVEL");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux"; // $NON-NLS-1$
                    }
                });
    }

    /**
     * Creation of action for DATA DEFINITION & COMPUTE menu
     *  : options
     */
    private void createActionsDataAndCompute_Options()
    {
        // T0/T1 editing gets an icon drawn as the text "T1" in 16-point bold SansSerif, made with
        // TxtIconAutoFont, instead of an image resource.
        _actionMap
                .addAction(
                        ACTION_EDIT_T0T1,
                        new DocGrifAbstractAction(
                                "MENU_DATA_AND_COMPUTE_T0T1", new TxtIconAutoFont("T1").setFont("SansSerif", 16, Font.BOLD)) // $NON-NLS-1$
                        {
                            @Override
                            public void actionPerformed(Document doc,
                                    ActionEvent ae)
                            {
                                // The panel registered as "dataTables" is fetched from the main
                                // frame and cast to JTabbedPanelEdits. Its leaf tabs are checked
                                // before anything else, and when SAppl.validatePanels returns
                                // false the action ends without creating a command or an undo
                                // entry.
                                JTabbedPanelEdits tabs = (JTabbedPanelEdits) Appl
                                        .getAppl()
                                        .getFrame()
                                        .getPanel(
                                                "dataTables");
                                if (!SAppl.validatePanels(tabs.getLeafTabs()))
                                {
                                    return;
                                }
                                else
                                {
                                    SCmdEditT0T1 cmd = new SCmdEditT0T1(doc);
                                    cmd.firstdo();
                                    doc.addCommandUndo(cmd);
                                }
                            }
                        });

        // Plain option checkbox: it is built with section Bool and key SimplifyTestParam and has
        // no canChange override, so any change is accepted.
        _actionMap
                .addAction(
                        ACTION_SIMPLIFY_CCF,
                        new DocOptionCheckAction(
                                "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW", "Bool", "SimplifyTestParam")); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        _actionMap.addAction(ACTION_SHOW_EXISTING_ARCH,
                new DocOptionCheckAction("MENU_SHOW_EXISTING_ARCH", "Display", "ExistingArch") // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                {
            // Turning the option on is always allowed. Turning it off is refused as soon as one
            // iterated object has a non-null boolean reference. For example, with three objects
            // where only the second has one, the loop stops at the second, shows
            // MENU_SHOW_EXISTING_ARCH_ERR once and returns false; with no objects the change is
            // accepted.
            @Override
            protected boolean canChange(Document doc, boolean newVal)
            {
                if (newVal) return true;
                // Every object this iterator yields is cast to WithBooleanReference, so the two
                // type codes passed must yield only such objects, or the cast throws
                // ClassCastException.
                Iterator sifs = doc.getLogicalManager().iterator(502, 503);
                while(sifs.hasNext())
                {
                    WithBooleanReference arch = (WithBooleanReference) sifs.next();
                    if (arch.getBooleanReference()!=null)
                    {
                        // Of the three display checks in this method, only this refusal calls
                        // refreshSelect(true) before showing its message; the
                        // specific-architecture and beta checks return false without it.
                        refreshSelect(true);
                        CvtOptionPane.showMessageDialog(doc.getAppl().getFrame(),
                                ResSIL.getString("MENU_SHOW_EXISTING_ARCH_ERR")); // $NON-NLS-1$
                        return false;
                    }
                }
                return true;
            }
        });

        _actionMap.addAction(ACTION_SHOW_SPECIFIC_ARCH,
                new DocOptionCheckAction("MENU_SHOW_SPECIFIC_ARCH", "Display", "SpecificArch") // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        {
            // Turning off the specific-architecture display is refused when an iterated SPart has
            // its cgfspecificnormeactivate property set. The first such part stops the loop with
            // one message; with no matching part, or no parts, the change is accepted.
            @Override
            protected boolean canChange(Document doc, boolean newVal)
            {
                if (newVal) return true;
                Iterator parts = doc.getLogicalManager().iterator(502);
                while(parts.hasNext())
                {
                    SPart part = (SPart) parts.next();
                    if (part.getBoolProperty("cgfspecificnormeactivate")) // $NON-NLS-1$
                    {
                        CvtOptionPane.showMessageDialog(doc.getAppl().getFrame(),
                                ResSIL.getString("MENU_SHOW_SPECIFIC_ARCH_ERR")); // $NON-NLS-1$
                        return false;
                    }
                }
                return true;
            }
        });

        _actionMap.addAction(ACTION_SHOW_BETA_DD,
                new DocOptionCheckAction("MENU_SHOW_BETA_DD", "Display", "BetaDD") // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        {
            // Turning off the Beta double-default display is checked against parts, channels and
            // component groups. Unlike the two checks above, it does not stop at the first match:
            // it logs one entry per offending object into msgs and decides once at the end. For
            // example, one part with effective beta 0.1 and one channel with beta1 0.05 give two
            // entries shown together in one box.
            @Override
            protected boolean canChange(Document doc, boolean newVal)
            {
                if (newVal) return true;
                GRIFMessages msgs = new GRIFMessages();
                Iterator parts = doc.getLogicalManager().iterator(502);
                while(parts.hasNext())
                {
                    SPart part = (SPart) parts.next();
                    // The comparisons are exact against 0.0, so any nonzero effective beta,
                    // however small, adds an entry.
                    if (part.getEffectiveBeta(true)!=0.0)
                        GRIFMessageLog.addLogicalError(msgs, part, ResSIL.getString("MENU_SHOW_BETA_DD_ERR")); //$NON-NLS-1$
                }
                Iterator chanels = doc.getLogicalManager().iterator(503);
                while(chanels.hasNext())
                {
                    SChanel channel = (SChanel) chanels.next();
                    if (channel.getEffectiveBeta1(true)!=0.0)
                        GRIFMessageLog.addLogicalError(msgs, channel, ResSIL.getString("MENU_SHOW_BETA_DD_ERR")); //$NON-NLS-1$
                    // A channel's beta2 is checked only when the partid property of its parent is
                    // the ACTUATORS part id; for channels of other parts only beta1 counts. The
                    // test uses ==, so it holds only when getTrueProperty returns that same enum
                    // constant.
                    if (channel.getParent().getTrueProperty("partid")==SPart.PartID.ACTUATORS //$NON-NLS-1$
                            && channel.getEffectiveBeta2(true)!=0.0)
                        GRIFMessageLog.addLogicalError(msgs, channel, ResSIL.getString("MENU_SHOW_BETA_DD_ERR")); //$NON-NLS-1$
                }
                Iterator groups = doc.getLogicalManager().iterator(504);
                while(groups.hasNext())
                {
                    SComponentGroup grp = (SComponentGroup) groups.next();
                    if (grp.getEffectiveBeta(true)!=0.0)
                        GRIFMessageLog.addLogicalError(msgs, grp, ResSIL.getString("MENU_SHOW_BETA_DD_ERR")); //$NON-NLS-1$
                }
                // The change is refused only when msgs reports errors; all entries are then shown
                // in a single message box before false is returned.
                if (msgs.containsErrors())
                {
                    GRIFMessagesBox.showMessages(doc.getAppl().getFrame(), msgs);
                    return false;
                }
                return true;
            }
        });

        // The spurious, uncertainty and summed-beta options are plain checkboxes on document
        // option keys with no canChange override. The uncertainty key lives in the Aralia section,
        // the other two in Bool.
        _actionMap
                .addAction(
                        ACTION_COMPUTE_SPURIOUS,
                        new DocOptionCheckAction(
                                "MENU_DATA_AND_COMPUTE_SPURIOUS", "Bool", "SpuriousComp")); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        _actionMap.addAction(ACTION_COMPUTE_UNCERTAINTY,
                new DocOptionCheckAction("MENU_DATA_AND_COMPUTE_UNCERTAINTY", "Aralia", "Activatepropag")); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        _actionMap
                .addAction(
                        ACTION_USE_SUM_BETA,
                new DocOptionCheckAction(
                        "MENU_DATA_AND_COMPUTE_SUM_BETA", "Bool", "SumBetaComps")); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Creation of actions for DATA DEFINITION & COMPUTE menu : BDD
     */
    private void createActionsDataAndCompute_BDD()
    {
        // Connecting runs updateBDDManager with the application options and shows any resulting
        // messages. It stops only when those messages contain errors, so warnings are shown and
        // the action carries on. It then reads BDDComp/ConnectedComp and returns silently while
        // that flag is false, leaving the components frame hidden.
        _actionMap.addAction(ACTION_BDD_CONNEXION, new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_BDD_COMP_CONNEXION", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                Appl appl = Appl.getAppl();
                // update connection
                GRIFMessages msgs = new GRIFMessages();
                SManagerBDDConnexion.updateBDDManager(appl.getFrame(), appl
                        .getApplOptions(), msgs);
                if (!msgs.isEmpty()) // erreur
                {

                    GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
                    if (msgs.containsErrors())
                        return;
                }
                // was it connected ?
                boolean isConnected = appl.getApplOptions().isProperty(
                        "BDDComp", "ConnectedComp"); // $NON-NLS-1$ //$NON-NLS-2$
                if (!isConnected)
                    return;
                // refresh title of frame
                Appl.ExternalPane xPane = appl
                        .getFrame("DLG_BDD_COMPONENTS");
                // The content of the external pane is cast to SPanelBDDTabbedPane. Its title is
                // refreshed before displayFrame, so the frame appears with the refreshed title.
                SPanelBDDTabbedPane panel = (SPanelBDDTabbedPane) xPane._content;
                panel.refreshTitle();
                // display it
                appl.displayFrame("DLG_BDD_COMPONENTS");
                // Only the document hook needs an open document; updateBDDManager uses just the
                // frame and the application options.
                if (doc != null)
                    doc.modifEnabledCommand();
            }

            @Override
            public String getHelpId()
            {
                return "BDD.Components";

            }
        });

        _actionMap.addAction(ACTION_BDD_DECONNEXION, new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_BDD_COMP_DECONNEXION", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // The components frame is taken down through displayFrame(..., false) before
                // disconnectBBDManager runs.
                Appl appl = Appl.getAppl();
                // finish the edition
                appl.displayFrame("DLG_BDD_COMPONENTS", false);
                // do disconnection
                GRIFMessages msgs = new GRIFMessages();
                SManagerBDDConnexion.disconnectBBDManager(appl.getFrame(),
                        appl.getApplOptions(), msgs);
                // Any message, error or not, ends the action before modifEnabledCommand, unlike
                // the connect action, which carries on after messages without errors.
                if (!msgs.isEmpty()) // error
                {
                    GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
                    return;
                }
                if (doc != null)
                    doc.modifEnabledCommand();
            }

            @Override
            public String getHelpId()
            {
                return "BDD.Components";
            }
        });

        // in case of disconnect, initialise with export
        _actionMap.addAction(ACTION_BDD_INITIALISATION,
                new DocGrifAbstractAction(
                        "MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX", //$NON-NLS-1$
                        ResIcon.getIcon("EXPORT_XLS"), null) //$NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Initialisation expects the database to be disconnected. The assert checks this
                // only when assertions are enabled; otherwise updateBDD runs whatever the flag
                // says. The last argument true selects this initialising call, while the update
                // action passes false.
                Appl appl = Appl.getAppl();
                // is is disconnect
                boolean isConnected = appl.getApplOptions().isProperty(
                        "BDDComp", "ConnectedComp"); // $NON-NLS-1$ //$NON-NLS-2$
                assert (!isConnected);
                // compute all
                GRIFMessages msgs = new GRIFMessages();
                // The wait cursor is set just before updateBDD and reset just after it. Any
                // message in msgs then ends the action before modifEnabledCommand.
                appl.setApplCursor(Cursor.WAIT_CURSOR);
                SManagerBDDConnexion.updateBDD(doc, msgs, true);
                appl.setApplCursor(Cursor.DEFAULT_CURSOR);
                if (!msgs.isEmpty()) // error
                {
                    GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
                    return;
                }
                if (doc != null)
                    doc.modifEnabledCommand();
            }

            @Override
            public String getHelpId()
            {
                return "BDD.Components";
            }
        });

        // in case of update, database is updated
        _actionMap.addAction(ACTION_BDD_UPDATE, new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Updating expects a connected database, and this too is checked only when
                // assertions are enabled.
                Appl appl = Appl.getAppl();
                // was it connected ?
                boolean isConnected = appl.getApplOptions().isProperty(
                        "BDDComp", "ConnectedComp"); // $NON-NLS-1$ //$NON-NLS-2$
                assert (isConnected);
                // compute all
                GRIFMessages msgs = new GRIFMessages();
                appl.setApplCursor(Cursor.WAIT_CURSOR);
                // updateBDD returns a path or null. Messages are shown without ending the action,
                // so a non-null path is still reported afterwards through
                // MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_INFO formatted with it.
                // modifEnabledCommand then runs in every case when a document is open.
                String path = SManagerBDDConnexion.updateBDD(doc, msgs, false);
                appl.setApplCursor(Cursor.DEFAULT_CURSOR);
                if (!msgs.isEmpty()) // error
                {
                    GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
                }
                if (path != null)// notify
                {
                    CvtOptionPane
                            .showMessageDialog(appl.getFrame(), ResCvt
                                    .msgFormat(
                                            "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_INFO",
                                            path)); //$NON-NLS-1$
                }
                if (doc != null)
                {
                    doc.modifEnabledCommand();
                }
            }

            @Override
            public String getHelpId()
            {
                return "BDD.Components";
            }
        });

        // to print the components
        _actionMap.addAction(ACTION_BDD_COMPONENTS, new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Shows the components frame without touching the connection: the same title
                // refresh and display steps as the connect action, but without reading or changing
                // ConnectedComp.
                Appl appl = Appl.getAppl();
                // refresh title of frame
                Appl.ExternalPane xPane = appl
                        .getFrame("DLG_BDD_COMPONENTS");
                SPanelBDDTabbedPane panel = (SPanelBDDTabbedPane) xPane._content;
                panel.refreshTitle();
                // display it
                appl.displayFrame("DLG_BDD_COMPONENTS");
            }

            @Override
            public String getHelpId()
            {
                return "BDD.Components";
            }
        });

        // Reloading components from the database does nothing when no document is open. Otherwise
        // SCmdUpdateCompFromBDD runs and is recorded for undo.
        _actionMap.addAction(ACTION_BDD_COMPONENTS_RELOAD,
                new DocGrifAbstractAction(
                        "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL", null, null) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // check if doc exist
                        if (doc == null)
                            return;
                        // do the command
                        SCmdUpdateCompFromBDD cmd = new SCmdUpdateCompFromBDD(
                                doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "BDD.Components";
                    }
                });
    }

    /**
     * Creation of actions for DATA DEFINITION & COMPUTE menu : Standards IEC
     */
    private void createActionsDataAndCompute_Standard()
    {
        // Creates one checkable action for each IEC standard value except IEC_61511, keyed by the
        // standard's action key and labelled by its short description key. Each anonymous action
        // captures its own std, because the enhanced-for variable is a new binding on every
        // iteration.
        for (StandardIEC.IEC std : StandardIEC.IEC.values())
        {
            if (!std.equals(StandardIEC.IEC.IEC_61511))
            {
                _actionMap
                        .addAction(
                                std.getActionKey(),
                                new GrifAbstractCheckAction(std
                                        .getShortDescKey(), null, null)
                                {
                                    @Override
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        Document doc = Appl.getAppl()
                                                .getDocument();
                                        // With no open document, the action only beeps and changes
                                        // no option.
                                        if (doc == null)
                                        {
                                            Toolkit.getDefaultToolkit().beep();
                                            return;
                                        }
                                        // The chosen standard is stored by its enum name in the
                                        // Aralia/StandardIEC document option. The action itself
                                        // sets only that option, so refreshIECSelection is what
                                        // brings the check state of the standard actions in the
                                        // map in line with the options.
                                        doc.getDocOptions().setProperty(
                                                "Aralia",
                                                "StandardIEC",
                                                std.name());
                                        // this tricks mette a jour les boutons
                                        // en fonction des actions
                                        SAppl.refreshIECSelection(_actionMap,
                                                doc.getDocOptions());
                                    }

                                });
            }
        }

    }

    /**
     * Creation of action for DATA DEFINITION & COMPUTE menu : compute
     */
    public void createActionsDataAndCompute_Compute(final ApplAralia appl)
    {
        // Runs SCmdMocaForCTG on the document with firstdo only; it is not added to the undo list.
        _actionMap.addAction("mocaSDF", new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MOCA_SDF", null, null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                SCmdMocaForCTG cmd = new SCmdMocaForCTG(doc);
                cmd.firstdo();
            }
        });

        // Computes the whole document, bound to Alt+D. All three compute actions follow the same
        // steps: validate the SIL panels and stop if that fails, copy the combo values into the
        // document options, then run an SCmdCompute and record it for undo.
        _actionMap.addAction(ACTION_COMPUTE_DOC_KEY,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DOC",
                        ResIcon.getIcon("sigmaFlag.gif"), KeyStroke
                        .getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK)) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        if (!SAppl.validateSILPanels())
                            return;
                        try
                        {
                            appl.updateOptionsFromCombo(doc.getDocOptions());
                        }
                        catch (DialogException e)
                        {
                            // A DialogException from the combo update is shown with its source
                            // component, and the computation below still runs afterwards.
                            GRIFMessagesBox.showMessages(e.getSrc(), e);
                        }

                        // The only difference between this command and the one built by the
                        // computeAll action is this true flag versus false.
                        SCmdCompute cmd = new SCmdCompute(doc, true);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);

                    }
                });

        // Computes the current SIF, bound to Alt+C. The document is cast to BoolDocument to obtain
        // that SIF, so this action needs a BoolDocument and throws ClassCastException for any
        // other document.
        _actionMap.addAction(ACTION_COMPUTE_SIF_KEY,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_SIF",
                        ResIcon.getIcon("COMPUTE_RESTART"),
                        KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK)) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        if (!SAppl.validateSILPanels())
                            return;
                        try
                        {
                            appl.updateOptionsFromCombo(doc.getDocOptions());
                        }
                        catch (DialogException e)
                        {
                            GRIFMessagesBox.showMessages(e.getSrc(), e);
                        }
                        SCmdCompute cmd = new SCmdCompute(doc,
                                ((BoolDocument) doc).getCurrentSif());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);

                    }
                });

        // Registered with an icon but no keystroke; the SIF is not chosen, and the command
        // receives false instead of true.
        _actionMap.addAction(ACTION_COMPUTE_ALL_SIF_KEY,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ALL",
                        ResIcon.getIcon("sigmaPlus16.gif")) // $NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        if (!SAppl.validateSILPanels())
                            return;
                        try
                        {
                            appl.updateOptionsFromCombo(doc.getDocOptions());
                        }
                        catch (DialogException e)
                        {
                            GRIFMessagesBox.showMessages(e.getSrc(), e);
                        }

                        SCmdCompute cmd = new SCmdCompute(doc, false);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });
    }

    /**
     * Creation of action for DATA DEFINITION & COMPUTE menu : delay
     */
    private void createActionsDataAndCompute_Delay(ApplAralia appl)
    {
        // A toolbar-only UI element rather than a command. It puts the duration label and the
        // application's delay control in a lowered bevel panel, and enabling or disabling it acts
        // on that control alone.
        _actionMap.addAction("editDelay", new GrifUIAction()
        {
            // The label is created once, with text from ResAralia, and kept by the element;
            // refreshUI later sets its text from ResSIL using the same key.
            private final JLabel _durationLbl = new JLabel(ResAralia.getString("DLG_OPERATION_DURATION_YEAR")); //$NON-NLS-1$

            // Each call builds a new panel, but the same label and delay control instance are
            // added to it, so adding the element to a second bar places those components in the
            // new panel.
            @Override
            public Component addTo(JComponent bar) throws GrifUIException
            {
                JPanel panel = new JPanel();
                panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
                panel.add(_durationLbl);
                panel.add(appl.getDelayCtrl());
                bar.add(panel);
                return panel;
            }

            @Override
            public Component addTo(JMenu menu) throws GrifUIException
            {
                // Menus and popup menus are not supported: adding the element to either throws a
                // GrifUIException carrying the generic error text.
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            @Override
            public Component addTo(JPopupMenu menu) throws GrifUIException
            {
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            @Override
            public void setEnabled(boolean enable)
            {
                appl.getDelayCtrl().setEnabled(enable);
            }

            @Override
            public void refreshUI()
            {
                _durationLbl.setText(ResSIL.getString("DLG_OPERATION_DURATION_YEAR"));
            }

            @Override
            public String getKey()
            {
                // The key reported here is null, separate from the "editDelay" key under which the
                // element is added to the map.
                return null;
            }

        });
    }

    /**
     * Creation of action for FILE menu
     */
    private void createActionsFile(final SAppl appl)
    {
        // Runs SCmdCreateSSIF and records it for undo, then calls adjustArbo on the SAppl passed
        // to this method; adjustArbo comes last, after the command has been applied.
        _actionMap.addAction("newSSIL", new DocGrifAbstractAction("MENU_NEW_SSIL", //$NON-NLS-1$ //$NON-NLS-2$
                ResIcon.getIcon("page-sif"), null) // $NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                SCmdCreateSSIF cmd = new SCmdCreateSSIF(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
                appl.adjustArbo();
            }
        });

        _actionMap.addAction("exportXLSXReport", //$NON-NLS-1$
                new DocGrifAbstractAction("MENU_FILE_EXPORT_XLSX_REPORT", //$NON-NLS-1$
                        null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Both XLSX exports stop when SAppl.validateSILPanels fails. Their
                        // commands run with firstdo only and are not added to the undo list.
                        if (!SAppl.validateSILPanels())
                            return;
                        SCmdExportXLSXReport cmd = new SCmdExportXLSXReport(doc);
                        cmd.firstdo();
                    }
                });

        _actionMap.addAction("exportXLSXFull", new DocGrifAbstractAction("MENU_FILE_EXPORT_XLSX_FULL", //$NON-NLS-1$ //$NON-NLS-2$
                null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                if (!SAppl.validateSILPanels())
                    return;
                SCmdExportXLSXFull cmd = new SCmdExportXLSXFull(doc);
                cmd.firstdo();
            }
        });

        // Not bound to a document: after the same panel check, it hands the application field
        // itself to CmdComputeFromFolder and uses no current document.
        _actionMap.addAction(ACTION_COMPUTE_ALL_SIF_FROM_FILE_KEY,
                new GrifAbstractAction("MENU_FILE_GENERATE_REPORT_FROM_FILE", //$NON-NLS-1$
                        null)
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (!SAppl.validateSILPanels())
                            return;
                        CmdComputeFromFolder cmd = new CmdComputeFromFolder(_appl);
                        cmd.firstdo();

                    }
                });

        _actionMap.addAction("importSIFs", new DocGrifAbstractAction("MENU_FILE_IMPORT_ACTION", //$NON-NLS-1$ //$NON-NLS-2$
                null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Importing SIFs is recorded for undo after firstdo, like the other document edits
                // in this class.
                SCmdImportSIF cmd = new SCmdImportSIF(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        _actionMap.addAction(ACTION_CHECKSUM, new DocGrifAbstractAction("MENU_FILE_CHECKSUM") //$NON-NLS-1$
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Shows the SHA256 checksum panel for the document; nothing is recorded for undo.
                SHA256.displayCheckSumPanel(doc);
            }
        });
    }

    /**
     * Creation of action for FILE menu : export PDF
     */
    private void createActionsFile_ExportPDF(Appl appl)
    {
        // Computed once, when the actions are created. For a BoolMultiAppl every report runs with
        // setVerifyAndCompute(false); for any other application it runs with true. All four report
        // actions share this value.
        final boolean boolMultiAppl = appl instanceof BoolMultiAppl;

        // The four report variants differ only in language, "en" or "fr", and in whether
        // setReportExtern(true) is called. Each stops when SAppl.validateSILPanels fails and runs
        // its command with firstdo only.
        _actionMap.addAction("exportPDFEn_SIL", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EN", //$NON-NLS-1$ //$NON-NLS-2$
                null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                if (!SAppl.validateSILPanels())
                    return;
                SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                cmd.setLanguage("en"); //$NON-NLS-1$
                cmd.setVerifyAndCompute(!boolMultiAppl);
                cmd.firstdo();
            }
        });
        _actionMap.addAction("exportPDFFr_SIL", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_FR", //$NON-NLS-1$ //$NON-NLS-2$
                null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                if (!SAppl.validateSILPanels())
                    return;
                SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                cmd.setLanguage("fr"); //$NON-NLS-1$
                cmd.setVerifyAndCompute(!boolMultiAppl);
                cmd.firstdo();
            }
        });

        _actionMap.addAction("exportPDFExtEn_SIL", //$NON-NLS-1$
                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EXT_EN", //$NON-NLS-1$
                        null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                if (!SAppl.validateSILPanels())
                    return;

                SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                cmd.setLanguage("en"); //$NON-NLS-1$
                // Only the two external variants call setReportExtern; the two plain ones leave
                // that setting at the command's own default.
                cmd.setReportExtern(true);
                cmd.setVerifyAndCompute(!boolMultiAppl);
                cmd.firstdo();
            }
        });
        _actionMap.addAction("exportPDFExtFr_SIL", //$NON-NLS-1$
                new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EXT_FR", //$NON-NLS-1$
                        null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                if (!SAppl.validateSILPanels())
                {
                    return;
                }

                SCmdReportPDFSil cmd = new SCmdReportPDFSil(doc);
                cmd.setLanguage("fr"); //$NON-NLS-1$
                cmd.setReportExtern(true);
                cmd.setVerifyAndCompute(!boolMultiAppl);
                cmd.firstdo();
            }
        });
    }

    /**
     * Tools actions.
     */
    private void createActionsTools()
    {
        // Restores the curve model through SCmdCourbeRestoreFromFactory and records it for undo.
        _actionMap.addAction("restoreFactoryDefaultChart",
                new DocGrifAbstractAction(
                        "MENU_TOOLS_COURBES_RESTORE_FACTORYMODEL", null, null) { //$NON-NLS-1$ //$NON-NLS-2$
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        SCmdCourbeRestoreFromFactory cmd = new SCmdCourbeRestoreFromFactory(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("modifyChart", //$NON-NLS-1$
                new DocGrifAbstractAction("MENU_TOOLS_COURBES_MODIFY", null, null) //$NON-NLS-1$
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // Looks up the controller named "PFD" by type code and name, and casts it
                        // to CourbeControleur. When none is found, a generic error dialog is shown
                        // and no command is created.
                        CourbeControleur ccPFD = (CourbeControleur) doc
                                .getLogicalManager().findByName(
                                        104, "PFD"); //$NON-NLS-1$
                        if(ccPFD == null)
                        {
                            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), ResCvt.getString("GLOBAL_ERROR"));//$NON-NLS-1$
                            return;
                        }
                        // The mediator's graph for that controller is cast to ToolCourbe and
                        // passed, together with the controller, to the edit command, which is
                        // recorded for undo after firstdo.
                        SCmdCourbeEdit cmd = new SCmdCourbeEdit(doc, (ToolCourbe) doc
                                .getMediator().getGraph(ccPFD), ccPFD);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });
    }

}
