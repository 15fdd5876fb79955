/*
 * Registers the application's named actions into a shared GrifActionMap: graph-editing commands
 * for CCF, components and initiators, frames for data tables, configuration and computation
 * launchers, and DAG exports. Nearly every document action follows one pattern: build a command on
 * the active document, run it once with firstdo, then push it onto that document's undo stack.
 * Compound actions chain by fetching another action by key from the application ("albizia",
 * "moca") at click time and calling its actionPerformed directly. The "autoCompute" entry is a
 * toolbar widget rather than a menu action, and its button is bound to the auto-Albizia action.
 * createBoolApplActions registers everything in one pass; the constructor only stores the map.
 */
package Bool;

import Bool.Cmd.CmdAttachCCF;
import Bool.Cmd.CmdAttachComp;
import Bool.Cmd.CmdAttachNewCCF;
import Bool.Cmd.CmdAttachNewComp;
import Bool.Cmd.CmdChangeAlbiziaCfgAdv;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Cmd.CmdConfigLambdaCFF;
import Bool.Cmd.CmdDetachCCF;
import Bool.Cmd.CmdDetachComp;
import Bool.Cmd.CmdExportDag;
import Bool.Cmd.CmdMarkovEmpiricPreproc;
import Bool.Cmd.CmdSetInitiator;
import Bool.Computation.ComputationTarget;
import Bool.Export.CmdExportAlbiStore;
import Bool.Ihm.CCFIcon;
import Bool.Res.ResAralia;

import Computation.Batch.CmdBatchLaunch;
import Computation.ComputeCache;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Moca.CmdChangeMoca12DataV2;
import Moca.Computation.CmdComputeMoca;

import SIL.Cmd.SCmdCompute;

import Util.Exception.DialogException;
import Util.Exception.GrifUIException;
import Util.Swing.ToolBarButtonUtils;

import com.total.albizia.api.AlbiStore;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Holds no state of its own besides the action map, so one instance can populate the map once at
 * startup through createBoolApplActions.
 */
public class BoolApplActionsCreator
{
    /* Identifiants des 'Actions' */
    public static final String ACTION_CONFIG_LAMBDA_CCF = "lambdaCCFMethod";

    /**
     * Private key shared by two places: registration of the auto-Albizia action and the toolbar
     * button built in autoCompute, which fetches the action back from the map with it.
     */
    private static final String ACTION_AUTO_ALBIZIA = "autoAlbizia";

    /**
     * The map given by the caller; this class only adds entries to it and never removes or
     * replaces any.
     */
    private final GrifActionMap _actionMap;

    public BoolApplActionsCreator(GrifActionMap actionMap)
    {
        _actionMap = actionMap;
    }

    // TODO : peut-être à classer dans l'ordre des menus ou comme tool bars (ce sera plus lisible)
    public void createBoolApplActions(ApplAralia appl)
    {
        // None of these helpers resolves another action at registration time; the lookups of
        // "albizia", "moca" and ACTION_AUTO_ALBIZIA happen when an action fires or a toolbar is
        // built, so the order of these calls does not affect them.
        createActionsDataAndCompute_Data();
        createActionsDataAndCompute_Delay(appl);
        createActionsDataAndCompute_Compute();
        createActionsDataAndCompute_Options();
        createActionsFile(appl);

        // Works on the graphs selected when the menu item is clicked, not when the action was
        // registered.
        _actionMap.addAction("attach-new-ccf",
                new DocGrifAbstractAction("MENU_TOOLS_ATTACH_NEW_CCF", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdAttachNewCCF cmd = new CmdAttachNewCCF(doc, doc.getGraphicManager().getSelectedGraphs());
                        // firstdo runs before addCommandUndo, so the undo stack only ever receives
                        // a command that has already been applied once. The command is pushed
                        // without checking noEffect, unlike the chained actions further down.
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        // All three CCF actions share this help topic.
                        return "AideCCF";
                    }
                });

        _actionMap.addAction("attach-ccf",
                new DocGrifAbstractAction("MENU_TOOLS_ATTACH_CCF", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdAttachCCF cmd = new CmdAttachCCF(doc, doc.getGraphicManager().getSelectedGraphs());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "AideCCF";
                    }
                });

        _actionMap.addAction("detach-ccf",
                new DocGrifAbstractAction("MENU_TOOLS_DETACH_CCF", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdDetachCCF cmd = new CmdDetachCCF(doc, doc.getGraphicManager().getSelectedGraphs());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "AideCCF";
                    }
                });

        // The three component actions mirror the CCF ones with their own command classes but do
        // not override getHelpId.
        _actionMap.addAction("attach-new-comp",
                new DocGrifAbstractAction("MENU_TOOLS_ATTACH_NEW_COMP", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdAttachNewComp cmd = new CmdAttachNewComp(doc, doc.getGraphicManager()
                                .getSelectedGraphs());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("attach-comp",
                new DocGrifAbstractAction("MENU_TOOLS_ATTACH_COMP", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdAttachComp cmd = new CmdAttachComp(doc, doc.getGraphicManager().getSelectedGraphs());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("detach-comp",
                new DocGrifAbstractAction("MENU_TOOLS_DETACH_COMP", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdDetachComp cmd = new CmdDetachComp(doc, doc.getGraphicManager().getSelectedGraphs());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("initiator-set",
                new DocGrifAbstractAction("MENU_TOOLS_SET_INITIATOR", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // The same command class serves both initiator actions; true here marks
                        // the selection as initiator, false in "initiator-unset" marks it as
                        // non-initiator.
                        CmdSetInitiator cmd = new CmdSetInitiator(doc, true);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Calculs.Albizia.UFI.Cfg";
                    }
                });

        _actionMap.addAction("initiator-unset",
                new DocGrifAbstractAction("MENU_TOOLS_SET_NON_INITIATOR", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdSetInitiator cmd = new CmdSetInitiator(doc, false);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Calculs.Albizia.UFI.Cfg";
                    }
                });
    }

    /**
     * Action du menu Données qui n'ont pas leur place ailleurs
     */
    private void createActionsDataAndCompute_Data()
    {
        // A GrifAbstractAction, not a document action: actionPerformed gets no Document and only
        // asks the application to show a frame by key. The icon uses ApplFrame.getIconSize for
        // both width and height, so it is square.
        _actionMap.addAction("ccfs", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CCFS",
                new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Appl.getAppl().displayFrame("MENU_NET_CCF");
            }

            @Override
            public String getHelpId()
            {
                return "Reseau.Tableaux";
            }
        });

        _actionMap.addAction("csts",
                new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CST",
                        new ToolDataIcon(101, null).configure(ToolIcon.IconConfiguration.BUTTON), null)
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        Appl.getAppl().displayFrame("DLG_EDIT_CST");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux";
                    }
                });

        // Declared as a document action, yet the document argument is not used; the frame is
        // opened by key through the global application.
        _actionMap.addAction("laws",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_LAWS", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        Appl.getAppl().displayFrame("DLG_EDIT_LAWS");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux";
                    }
                });

        //ajout mode dégradé
        _actionMap.addAction("degradedOperation",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DEGRADED_OPERATION", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Opens the degraded-operation table frame; like the other data actions it
                        // changes nothing directly and pushes nothing onto undo.
                        Appl.getAppl().displayFrame("MENU_NET_DEGRADED_OPERATION");
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Reseau.Tableaux";
                    }
                });
    }

    /**
     * Action du menu Données des options
     */
    private void createActionsDataAndCompute_Options()
    {
        // Configuration du calcul en Lambda CCF
        _actionMap.addAction(ACTION_CONFIG_LAMBDA_CCF,
                new DocGrifAbstractAction("MENU_LAMBDA_DCC_COMPUTATION_METHOD", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Goes through the command and undo stack like the graph edits, so a
                        // change to the Lambda CCF method can be undone.
                        CmdConfigLambdaCFF cmd = new CmdConfigLambdaCFF(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        //Configurations BDD
        _actionMap.addAction("bddConfig", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_BDD", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // The same CmdChangeAraliaData command is reused by "bddConfigAndAlbizia" below,
                // which adds a computation launch after it.
                CmdChangeAraliaData cmd = new CmdChangeAraliaData(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }

            @Override
            public String getHelpId()
            {
                return "Calculs.Albizia.V2V4";
            }
        });

        _actionMap.addAction("bddConfigAdv", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_BDD_ADV", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Advanced configuration uses its own command class but shares the help topic of
                // the basic configuration.
                CmdChangeAlbiziaCfgAdv cmd = new CmdChangeAlbiziaCfgAdv(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }

            @Override
            public String getHelpId()
            {
                return "Calculs.Albizia.V2V4";
            }
        });
    }

    private void createActionsDataAndCompute_Compute()
    {
        _actionMap.addAction("albizia",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
                        ResIcon.getIcon("COMPUTE_RESTART"))
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Stores the current page's selection in the graphic manager before the
                        // computation command is built and run.
                        doc.getGraphicManager().keepCurrentPageSelection(doc.getCurrentPage());

                        // The application frame is passed to the command along with the document.
                        CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, doc.getAppl().getFrame());

                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("bddConfigAndAlbizia",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_BDD_AND_ALBIZIA",
                        ResIcon.getIcon("COMPUTE_CONFIG_AND_START"))
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Configuration first, then launch. The configuration command is pushed
                        // onto undo whatever its outcome, and the launch pushes its own command,
                        // so a successful run leaves two undo entries. If the command reports
                        // noEffect as true, nothing is computed.
                        CmdChangeAraliaData cmd = new CmdChangeAraliaData(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                        if (cmd.noEffect() == false)
                        {
                            ((DocGrifAbstractAction)doc.getAppl().getAction("albizia")).actionPerformed(doc, ae);
                        }

                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Calculs.Albizia.V2V4";
                    }
                });

        // Same icon key as "albizia", but this action runs the Moca computation through
        // CmdComputeMoca.
        _actionMap.addAction("moca",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH",
                        ResIcon.getIcon("COMPUTE_RESTART"),
                        null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdComputeMoca cmdMoca = new CmdComputeMoca(doc,doc.getAppl().getFrame());
                        cmdMoca.firstdo();
                        doc.addCommandUndo(cmdMoca);
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Moca.Calculs.MOCA.DATA";
                    }
                });

        _actionMap.addAction("configAndMoca",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C",
                        ResIcon.getIcon("COMPUTE_CONFIG_AND_START"))
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Same shape as "bddConfigAndAlbizia": the Moca data command runs and is
                        // recorded, and only when noEffect is false is the action registered under
                        // "moca" fetched and run. That action must be a DocGrifAbstractAction, or
                        // the cast fails at click time.
                        CmdChangeMoca12DataV2 cmd = new CmdChangeMoca12DataV2(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                        if (cmd.noEffect()==false){
                            ((DocGrifAbstractAction)doc.getAppl().getAction("moca")).actionPerformed(doc, ae);
                        }
                    }

                    @Override
                    public String getHelpId()
                    {
                        return "Calculs";
                    }
                });

        _actionMap.addAction("batch",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH", ResIcon.getIcon("batch.gif"))
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // Batch launch goes through the undo stack like the other computation
                        // commands.
                        CmdBatchLaunch cmd = new CmdBatchLaunch(doc);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("markovPreproc",
                new DocGrifAbstractAction("MENU_MARKOV_PREPROCESSING", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // "markovPreproc" and "markovPreprocForced" differ only in the flag passed
                        // to setOnlyTheNecessary: true here, false in the forced variant, which
                        // therefore preprocesses even when an earlier result exists.
                        CmdMarkovEmpiricPreproc cmd = new CmdMarkovEmpiricPreproc(doc);
                        //preprocessing only if needed (no preprocessing if previous)
                        cmd.setOnlyTheNecessary(true);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("markovPreprocForced",
                new DocGrifAbstractAction("MENU_MARKOV_PREPROCESSING_FORCED", null, null)
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        CmdMarkovEmpiricPreproc cmd = new CmdMarkovEmpiricPreproc(doc);
                        cmd.setOnlyTheNecessary(false);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                });

        _actionMap.addAction("invalidateComputationCash", new DocGrifAbstractAction("MENU_DEBUG_INVALID_COMPUTE_CASH", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Not recorded on undo. The null check makes the action a no-op when the compute
                // manager has no cache.
                ComputeCache cache = doc.getAppl().getComputeManager().getCache();
                if (cache != null)
                {
                    // Only invalidates the cache held by the compute manager; it triggers no
                    // recomputation itself.
                    cache.invalidComputeCache();
                }
            }
        });
    }

    /**
     * appl is final because both anonymous classes below keep it and use it later, at click time
     * and when the toolbar is built.
     */
    private void createActionsDataAndCompute_Delay(final ApplAralia appl)
    {
        // Shares the menu label key with "albizia" but has its own icon. It prepares the document
        // options before handing over to the "albizia" action.
        _actionMap.addAction(ACTION_AUTO_ALBIZIA,
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
                        ResIcon.getIcon("SIGMA_MATRIX"))
                {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae)
                    {
                        // The document's options object is updated in place and then read by the
                        // computation launched at the end, so every setter below acts on that
                        // launch.
                        OptionsTools optTools = doc.getDocOptions();

                        try
                        {
                            // Copies the values shown in the application's combo controls into the
                            // options.
                            appl.updateOptionsFromCombo(optTools);
                        }
                        catch (DialogException e)
                        {
                            // The error is shown to the user but the method carries on, so the
                            // computation still starts with whatever options optTools already
                            // held.
                            GRIFMessagesBox.showMessages(e.getSrc(), e);
                        }

                        DataManager mng = doc.getLogicalManager();

                        // Called with false before the branch, so each branch starts from the same
                        // IF setting.
                        AraliaOptions.setIFOptions(optTools, false);
                        // Chooses between two ways of computing basic events: a positive
                        // mng.size(500) selects the SIF configuration, otherwise the Albizia auto
                        // options are applied.
                        if (mng.size(500) > 0)
                        {
                            //calculs par SIF des évènements de base
                            SCmdCompute.configureCutsAndIF(optTools, doc.getLogicalManager().isMultiManager());
                            // configureComputation gets the document and the options that
                            // configureCutsAndIF just changed, so it must follow that call.
                            SCmdCompute.configureComputation(doc, optTools);
                        }
                        else
                        {
                            // si SIF inutile
                            // calculs Albizia des évènements de base
                            AraliaOptions.setAutoComputeOptions(doc, optTools);
                        }

                        // Runs after both branches, so the target is TARGET_ALL whichever branch
                        // ran. The "albizia" action is then fetched from the application and
                        // called directly, which also runs the keep-selection and undo steps of
                        // that action.
                        AraliaOptions.setTarget(optTools, "Target", ComputationTarget.TARGET_ALL);

                        ((DocGrifAbstractAction)doc.getAppl().getAction("albizia")).actionPerformed(doc, ae);
                    }
                });

        // Init du calcul auto
        _actionMap.addAction("autoCompute", new GrifUIAction()
        {
            /** Le texte décrivant le paramètre de durée */
            private final JLabel _durationLbl = new JLabel(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));

            /** Le bouton de lancement du calcul automatique */
            private JButton _launchButSIF = null;

            // Builds a new JToolBar each time it is called, holding the duration label, the
            // application's delay control and a launch button, and adds it to the given bar. Each
            // call creates a new button and replaces the one held in _launchButSIF.
            @Override
            public Component addTo(JComponent bar) throws GrifUIException
            {
                JToolBar panel = new JToolBar();
                panel.add(_durationLbl);
                panel.add(appl.getDelayCtrl());
                // The action is resolved here, when the toolbar is built, so ACTION_AUTO_ALBIZIA
                // must already be in the map; it is registered earlier in this method. The cast
                // fails if that key holds anything but a DocGrifAbstractAction.
                _launchButSIF = new JButton((DocGrifAbstractAction) _actionMap.getAction(ACTION_AUTO_ALBIZIA));
                // Only the icon shows on the button; the action's text is hidden.
                _launchButSIF.setHideActionText(true);
                // The first size argument is twice the second, so the button is twice as wide as
                // its height; a default height of 24 gives 48 and 24.
                ToolBarButtonUtils.configureSize(_launchButSIF,
                        2 * ToolBarButtonUtils.getDefaultButtonHeight(),
                        ToolBarButtonUtils.getDefaultButtonHeight());

                panel.add(_launchButSIF);
                bar.add(panel);

                return panel;
            }

            @Override
            public Component addTo(JMenu menu) throws GrifUIException
            {
                // This widget can only go in a toolbar; adding it to a menu always throws.
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            @Override
            public Component addTo(JPopupMenu menu) throws GrifUIException
            {
                // Popup menus are refused the same way as menus.
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            @Override
            public void setEnabled(boolean enable)
            {
                // Only the delay control is toggled; the label and the launch button are left as
                // they are.
                appl.getDelayCtrl().setEnabled(enable);
            }

            @Override
            public void refreshUI()
            {
                // Re-reads the label text from the resources so that a changed resource string
                // shows up without rebuilding the toolbar.
                _durationLbl.setText(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));

            }

            @Override
            public String getKey()
            {
                // Pas de clef
                return null;
            }
        });
    }

    private void createActionsFile(ApplAralia appl)
    {
        // Default export: a plain CmdExportDag with none of the flags or targets set by the
        // variants below.
        _actionMap.addAction("dagExport", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                CmdExportDag cmd = new CmdExportDag(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG d'Albizia
        _actionMap.addAction("dagAlbizia", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_ALBIZIA", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Albizia variant: removes unused CCF and sets both expansion flags to false
                // before the export runs, so the setters must come before firstdo.
                CmdExportDag cmd = new CmdExportDag(doc);
                cmd.setRemoveUnusedCCF(true);
                cmd.setExpandAllCCF(false);
                cmd.setExpandBetaTOTALCCF(false);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG simple
        _actionMap.addAction("dagExportSimple", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_SIMPLE", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // The three-argument constructor takes a flag and a target; the simple export
                // passes true with TARGET_ALL, while the observed and selected exports pass false.
                CmdExportDag cmd = new CmdExportDag(doc, true, ComputationTarget.TARGET_ALL);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG évènements sommets observés
        _actionMap.addAction("dagExportObserved", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_OBERVED", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Exports only the events that the target TARGET_OBSERVED selects.
                CmdExportDag cmd = new CmdExportDag(doc, false, ComputationTarget.TARGET_OBSERVED);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG évènements sommets sélectionnés
        _actionMap.addAction("dagExportSelected", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_SELECTED", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Same as the observed export with TARGET_SELECTED, so the result depends on the
                // selection at click time.
                CmdExportDag cmd = new CmdExportDag(doc, false, ComputationTarget.TARGET_SELECTED);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG des mécanismes CCF
        _actionMap.addAction("exportExpandedDag", new DocGrifAbstractAction("MENU_FILE_EXPORT_DAG_EXPANDED", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Goes through CmdExportAlbiStore, not CmdExportDag, in the ARALIA format, with
                // every CCF expanded.
                CmdExportAlbiStore cmd = new CmdExportAlbiStore(doc, AlbiStore.Format.ARALIA);
                cmd.setExpandAllCCF(true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // Export DAG OpenPSA
        _actionMap.addAction("exportOpenPSA", new DocGrifAbstractAction("MENU_FILE_EXPORT_OPEN_PSA", null, null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Same command in the OPENPSA format; the CCF expansion flag is not set here,
                // unlike the ARALIA export above.
                CmdExportAlbiStore cmd = new CmdExportAlbiStore(doc, AlbiStore.Format.OPENPSA);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
    }
}
