/*
 * Builds the application's named user actions and registers each one in a GrifActionMap under a
 * string key. The constructor only stores the application and the map; nothing is registered until
 * createApplActions runs the five private creators in a fixed order and then adds the grouping,
 * glue, legend and simulation-contributor actions. Most document actions follow one pattern: build
 * a command on the document they receive, run it with firstdo, and hand it to addCommandUndo.
 * Other actions open named frames through the application, toggle document options, or wrap the
 * application's shared duration control. Actions look each other up by key at run time, as
 * configAndMoca does with "out_rpc", so these keys must not be renamed on one side only.
 */
package Petro;

import TalveVel.Bloc.DividerLinkIcon;
import TalveVel.Bloc.KooNLinkIcon;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Batch.CmdBatchLaunch;
import Computation.Ihm.ComputePrepareBox;
import Computation.Ihm.ComputePreparePanel;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxWaitCompute;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCleanConnectors;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Mem.CommandHistoCleaning;

import Moca.Computation.CmdComputeMoca;
import Moca.Computation.MultiPC.MocaCmdBinMerger;
import Moca.Computation.MultiPC.MocaCmdGenerateMultiPC;

import Petri.ApplSimul;
import Petri.Doc.PSimulator;
import Petri.Res.ProfilsIcon;
import Petri.Res.ResPetri;
import Petri.Simul.PSimulAbstractAction;

import Petro.Box.OPanelEditDates;
import Petro.Cmd.OCmdAutoBatchLaunch;
import Petro.Cmd.OCmdBatchLaunch;
import Petro.Cmd.OCmdCleanFailuresOfPerfectComp;
import Petro.Cmd.OCmdComputeMoca;
import Petro.Cmd.OCmdCreateGlueGroup;
import Petro.Cmd.OCmdCreateGroupEx;
import Petro.Cmd.OCmdEditBlocFailures;
import Petro.Cmd.OCmdEditBlocToolGroup;
import Petro.Cmd.OCmdEditContributions;
import Petro.Cmd.OCmdEditFlows;
import Petro.Cmd.OCmdExportToPetriFile;
import Petro.Cmd.OCmdExportToPetroOptimized;
import Petro.Cmd.OCmdRepearPropUtilities;
import Petro.Cmd.OCmdRepearVarNames;
import Petro.Computation.OCmdChangeMoca12Data;
import Petro.Computation.OCmdShowSynthesisResults;
import Petro.Computation.OComputePreparePanelAction;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;
import Petro.Doc.Blocs.OToolBlocStat;
import Petro.Doc.Blocs.OToolBlocTank;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Doc.OToolBloc;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportOptimFlowPropagation;
import Petro.Export.OExportOptimSerialization;
import Petro.Res.ResPetro;
import Petro.Simul.Ihm.ContributorsPanel;
import Petro.Simul.OPanelSimulLegend;
import Petro.Simul.OSimulator;
import Petro.Util.AssocConnectorsUtils;
import Petro.Util.SerialSet;
import Petro.deprecated.OCmdOptimDocument;

import Util.BoxDialog.BoxDialog;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.GrifException;
import Util.Exception.GrifUIException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Classe qui creé les actions de l'application<br>
 */
public class OApplActionsCreator {
   
    /**
     * Public key of the contributors action registered at the end of createApplActions. Because it
     * is public and static, other code can find that action in the map without repeating the
     * literal.
     */
    public static final String ACTION_SIMUL_DISPLAY_CONTRIBUTORS="simulContibutors";// méthode de calul des contributeurs à la perte de production

    /**
     * Target of every addAction call in this class; it is set once in the constructor and never
     * replaced.
     */
    private final GrifActionMap _actionMap;
    /**
     * Supplies the frame, file chooser, named frames, option manager and duration control that the
     * actions use. The contributors action casts it to ApplSimul while createApplActions is
     * running, so a non-ApplSimul instance fails there with a ClassCastException. The TalveVel and
     * BStoK imports cast it to OAppl only when they are clicked.
     */
    private final Appl _appl;
    
    /**
     * Only stores its arguments, with no null check; createApplActions must be called afterwards
     * to fill the map.
     */
    public OApplActionsCreator(Appl appl, GrifActionMap actionMap)
    {
        _appl=appl;
       _actionMap=actionMap;
    }
    
    /**
     * Registers every action of this class, starting with the display-frame, debug, file, edit and
     * data/compute groups. The last four registrations below create anonymous action classes that
     * capture _appl, so they also depend on the constructor having run first.
     */
    public void createApplActions()
    {
        createActionDisplayFrame();
        createActionDebug();
        createActionMenuFile();
        createActionMenuEdit();
        createActionMenuDataAndCompute();
        
        // DocGrifAbstractAction supplies the document to this overload of actionPerformed. The
        // group command runs once, is recorded with addCommandUndo, and the action points to the
        // "Reseau.PagesGroupes" help topic.
        _actionMap.addAction("groupingEX", new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null) {
            @Override
            public void actionPerformed(Document doc,ActionEvent ae)
            {//regroupement de blocs selectionné dans une page groupe
                Command cmd = new OCmdCreateGroupEx(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
            
            @Override
            public String getHelpId()
            {
                return "Reseau.PagesGroupes";
            }
        });
        
        // Passes null as the second constructor argument, so the glue command works only from the
        // document and its selection. It is undoable like the grouping action.
        _actionMap.addAction("glueSubSys", new DocGrifAbstractAction("MENU_GROUP_SUBSYS_NEW") {
            @Override
            public void actionPerformed(Document doc,ActionEvent ae) {
                // Gluing sur les blocs selectionnés
                OCmdCreateGlueGroup cmd = new OCmdCreateGlueGroup(doc, null);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        // Opens a dialog showing the simulation legend panel and does not need a document.
        _actionMap.addAction("simulLegend", new GrifAbstractAction("MENU_SIMUL_LEGEND") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The anonymous subclass overrides addButtons so that the dialog's button row is
                // built with only the first flag set, instead of the default set of buttons.
                BoxDialogEX box=new DefaultBoxDialogEx(Appl.getAppl().getFrame(), new OPanelSimulLegend()) {
                    @Override
                    protected void addButtons() {
                        addButtons(true, false, false);
                    }
                };
                box.setTitle(ResPetri.getString("SIMUL_DLG_LEGEND_TITLE"));
                box.DoVisible();
            }
        });
        
        // on traite ici l'enable et le disable du bouton :
        _actionMap.addAction(ACTION_SIMUL_DISPLAY_CONTRIBUTORS, new PSimulAbstractAction((ApplSimul)_appl, "MENU_SIMUL_CONTRIBUTORS", ResIcon.getIcon("MATRIX_RISK"), null) {
            // Holds the last contributors dialog opened by actionPerformed, so that enable can
            // close it later. It stays null until the first successful opening, and each new
            // opening replaces the reference.
            private BoxDialogEX boxContributorsPanel=null;
            
            @Override
            protected void actionPerformed(Document doc) {
                // The cast requires a Petro document: any other logical manager throws a
                // ClassCastException here.
                PetroManager mng = (PetroManager)doc.getLogicalManager();
                OSimulator sim = mng.getSimulator();
                // When there is no simulator, or it has not started, the click does nothing and
                // gives no feedback.
                if ((sim!=null) && sim.isStarted()) {
                    boxContributorsPanel=new DefaultBoxDialogEx(Appl.getAppl().getFrame(), new ContributorsPanel(doc));
                    boxContributorsPanel.setTitle(ResPetri.getString("MENU_SIMUL_CONTRIBUTORS"));
                    boxContributorsPanel.DoVisible();
                }
            }

            @Override
            protected void enable(PSimulator sim) {
                // The action is enabled only while a simulator exists and reports itself as
                // simulable; a null simulator always disables it.
                boolean enable=(sim!=null) && sim.isSimulable();
                setEnabled(enable);
                // On disabling, any dialog that was opened is sent an ActionEvent with the command
                // "OK", so it does not outlive the simulation state it shows. Because the
                // reference is kept, the same dialog receives this event again on each later
                // disable.
                if ( !enable && boxContributorsPanel!=null)
                    boxContributorsPanel.actionPerformed(new ActionEvent(boxContributorsPanel, ActionEvent.ACTION_FIRST, "OK"));
            }
        });
    }
    
    /**
     * Creation des actions liées aux menu fichier
     */
    private void createActionMenuFile()
    {
        // Exports the document as a Petri file with the flag set to true, which matches the
        // "simulated" menu key. Like the other exports, the command is not recorded for undo, and
        // CommandHistoCleaning.cleanMemory is called afterwards.
        _actionMap.addAction("saveAsRDP_simulated", new DocGrifAbstractAction(
                "MENU_FILE_EXPORT_PETRI_SIMULATED", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, true);
                cmd.firstdo();
                CommandHistoCleaning.cleanMemory(_appl);
            }
        });
         
        // Same export as saveAsRDP_simulated, with the flag set to false for the "computed" menu
        // key.
        _actionMap.addAction("saveAsRDP_computed", new DocGrifAbstractAction(
                "MENU_FILE_EXPORT_PETRI_COMPUTED", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, false);
                cmd.firstdo();
                CommandHistoCleaning.cleanMemory(_appl);
            }
        });
         
        // Runs the optimized Petro export and then cleans command-history memory, without
        // recording the export for undo.
        _actionMap.addAction("saveAsPetroOptimised", new DocGrifAbstractAction(
                "MENU_FILE_EXPORT_PETRO_OPTIMIZED", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdExportToPetroOptimized cmd = new OCmdExportToPetroOptimized(doc);
                cmd.firstdo();
                CommandHistoCleaning.cleanMemory(_appl);
            }
        });
        
         // Uses the application's own icon, found through getApplIconKey. Unlike the exports, the
         // import is recorded with addCommandUndo.
         _actionMap.addAction("importDoc", new DocGrifAbstractAction("MENU_FILE_IMPORT_PETRO", ResIcon.getIcon(Appl.getAppl().getApplIconKey()), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                CmdImportDocument cmd = new CmdImportDocument((doc));
                // setAutoRename must be called before firstdo, because firstdo is the step that
                // performs the import.
                cmd.setAutoRename(true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        // Does not need an open document. The chooser is filtered to "*.jbd", and a null result,
        // meaning no file was chosen, ends the action quietly.
        _actionMap.addAction("jbdImport", new GrifAbstractAction(
                "MENU_FILE_IMPORT_TALVEVEL", ResIcon.getIcon("TalveVel.gif"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                File openFile = _appl.chooserOpenFile("*.jbd");
                if (openFile==null)
                    return;
                ((OAppl) _appl).selectedOpenImport(openFile, 10, true);// 10 : import d'un fichier jbd
            }
        });
        
        // Same flow as jbdImport, with a "*.jbk" filter and its own import code passed to
        // selectedOpenImport.
        _actionMap.addAction("jbkImport", new GrifAbstractAction(
                "MENU_FILE_IMPORT_BSTOK", ResIcon.getIcon("BStoK2.gif"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                File openFile = _appl.chooserOpenFile("*.jbk");
                if (openFile==null)
                    return;
                ((OAppl) _appl).selectedOpenImport(openFile, 20, true);// 20 : import d'un fichier jbk
            }
        });
    }
    
    /**
     * Creation des actions liées aux menu édition
     */
    private void createActionMenuEdit()
    {
        // Bound to shift F7. The extra true argument to CmdOrganiseBlocPage is the only thing that
        // separates it from the page-wide autoLayout on F7.
        _actionMap.addAction("autoLayoutSel", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_SELECTION", null, KeyStroke.getKeyStroke("shift F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc,true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
       
        // Bound to F7; it organises the current page with the one-argument constructor and is
        // undoable.
        _actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
         
        // Bound to ctrl F7. Each page gets its own organise command, pointed at that page with
        // setCurrentPage before firstdo, because the default constructor would otherwise target
        // the current page. All the commands go into one CmdArray that is given to addCommandUndo
        // as a single entry. A document with no pages still records an empty CmdArray.
        _actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                for (Page pg:doc.getGraphicManager().getPages())
                {
                    CmdOrganiseBlocPage cmdOrganise = new CmdOrganiseBlocPage(doc);
                    cmdOrganise.setCurrentPage(pg);
                    cmdOrganise.firstdo();
                    cmds.add(cmdOrganise);
                }
                doc.addCommandUndo(cmds);
            }
        });
        
        // Bound to alt ENTER. Nothing happens when the selection is empty or the document is
        // read-only, which blocks both undoable and direct edits.
        _actionMap.addAction("property", new DocGrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                ArrayList<ToolGraph> grfs = doc.getGraphicManager().getSelectedGraphs();
                if (grfs.isEmpty()||doc.isReadOnly())
                    return;
                
                if (grfs.size()==1)
                {
                    ToolGraph grf = grfs.get(0);
                    // Tag outputs are edited through CmdEditBasicProp on their logical object, so
                    // this change is undoable. Any other single graph edits itself through
                    // setProperties, and only when isPropertiesModificable allows it; this action
                    // records nothing for undo in that case.
                    if (grf instanceof OToolTagOutput) 
                    {
                        CmdEditBasicProp cmd = new CmdEditBasicProp(doc, doc.getMediator().getLogical(grf));
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                    else if(grf.isPropertiesModificable())
                    {
                        grf.setProperties();
                    }
                }
                else if (BlocContextualActionsManager.isSubsys(grfs))// Group subsys
                {//regroupement de blocs selectionné dans une page subsys
                    OCmdEditBlocToolGroup cmd = new OCmdEditBlocToolGroup(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            }
        });

        // This is a plain GrifAbstractAction, so it fetches the current document itself and beeps
        // when none is open instead of running the command.
        _actionMap.addAction("editBlocFailures", new GrifAbstractAction(
                "MENU_EDIT_BLOC_FAILURES", null, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = Appl.getAppl().getDocument();
                if (doc==null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                OCmdEditBlocFailures cmd = new OCmdEditBlocFailures(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });  

    }
    
    /**
     * Registers the result, Moca computation, batch, option-toggle and compute-preparation
     * actions, plus the toolbar duration control.
     */
    private void createActionMenuDataAndCompute()
    {
        _actionMap.addAction("displayca", new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                
                // Shows the synthesis results in a dialog owned by the application frame. Nothing
                // is recorded for undo because the command only displays data.
                OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(_appl.getFrame(), doc);
                cmd.firstdo();
            }
        });
        
        _actionMap.addAction("out_rpc", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH", ResIcon
                .getIcon("COMPUTE_RESTART"), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The variable is declared as the base CmdComputeMoca, but the Petro subclass
                // built with the application frame is what runs. configAndMoca calls this action
                // by its "out_rpc" key.
                CmdComputeMoca cmdMoca = new OCmdComputeMoca(doc, _appl.getFrame());
                cmdMoca.firstdo();
                if (cmdMoca.noEffect())
                    return;
            }

            @Override
            public String getHelpId() {
                return "Calculs.Moca";
            }
        });
        
        _actionMap.addAction("configDates", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DATES",
                ResIcon.getIcon("PLANNING_CONFIG")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Opens the dates dialog for this document modally. The DoModal result is ignored,
                // so there is no extra step after either OK or cancel.
                OPanelEditDates.getDlg(doc).DoModal();
            }

        });
        
        _actionMap.addAction("configAndMoca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C", ResIcon
                .getIcon("COMPUTE_CONFIG_AND_START")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {

                // The data-change command is recorded for undo whether or not it changed anything.
                OCmdChangeMoca12Data cmd = new OCmdChangeMoca12Data(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
                // The computation restarts only when the change had an effect. It does so by
                // looking up "out_rpc" in the application, casting it to DocGrifAbstractAction and
                // calling it with the same document and event. Renaming "out_rpc", or registering
                // it with another type, breaks this step.
                if (!cmd.noEffect()) {
                    ((DocGrifAbstractAction)_appl.getAction("out_rpc")).actionPerformed(doc, ae);
                }

            }

            @Override
            public String getHelpId() {
                return "Calculs.Moca";
            }
        });
        
        _actionMap.addAction("computationManyComputers", new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MANY_COMPUTERS", null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Runs the command that prepares computation across several computers, and records
                // it for undo.
                MocaCmdGenerateMultiPC cmd = new MocaCmdGenerateMultiPC(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        _actionMap.addAction("mergeManyComputers", new DocGrifAbstractAction(
                "MENU_DATA_AND_COMPUTE_MOCA_MERGE_BIN", null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Merges the binary results produced by the multi-computer run, as an undoable
                // command.
                MocaCmdBinMerger cmd = new MocaCmdBinMerger(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        _actionMap.addAction("batch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH", ResIcon.getIcon("batch.gif")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The declared type is the generic CmdBatchLaunch, while the Petro subclass is
                // what gets built and run.
                CmdBatchLaunch cmd;
                cmd = new OCmdBatchLaunch(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        _actionMap.addAction("autobatch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_AUTOBATCH",
                ResIcon.getIcon("batch.gif")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {

                // Same pattern as batch, using the automatic batch launcher and the same icon.
                CmdAutoBatchLaunch cmd;
                cmd = new OCmdAutoBatchLaunch(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        _actionMap.addAction("invalidateComputationCash", new DocGrifAbstractAction(
                "MENU_DEBUG_INVALID_COMPUTE_CASH", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                ((PetroDoc) doc).invalideComputeCache();
            }

        });
        
        // A check action. It fetches the current document itself and beeps when none is open.
        _actionMap.addAction("toggleBStock", new GrifAbstractCheckAction(
                "MENU_COMPUTE_TOGGLE_BSTOCK", null, null) {

            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = Appl.getAppl().getDocument();
                if (doc == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                OptionsTools options = doc.getDocOptions();
                // Reads the boolean "bstock" option of the "Export" section and stores its
                // negation. refreshSelect receives the same new value, so the check mark follows
                // the option. For example, false becomes true and the item is shown as checked.
                // The toggle is not undoable.
                boolean bStockMode = options.isProperty("Export", "bstock");
                options.setProperty("Export", "bstock", new Boolean(!bStockMode));
                refreshSelect(!bStockMode);
            }

        });

        _actionMap.addAction("prepareCompute", new GrifAbstractAction("DLG_COMPUTE_PREPARE_TITLE", ResIcon
                .getIcon("COMPUTE_MANAGER_PREPARE"), null) {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is computed when the preparation dialog is cancelled. Otherwise the
                // action chosen in its panel is handed to a modal wait box, which runs it.
                ComputePrepareBox box = new ComputePrepareBox(_appl, new OComputePreparePanelAction());
                if (!box.DoModal())
                    return;
                ComputePreparePanel panel = (ComputePreparePanel) box.getPanel();
                BoxWaitCompute boxWait = new BoxWaitCompute(_appl.getFrame());
                boxWait.setAction(panel.getAction());
                if (!boxWait.DoModal())
                    assert (false);
            }

        });

        // contrôle de la durée placé dans la barre d'outils
        _actionMap.addAction("autoCompute", new GrifUIAction() {

            // Kept as a field so that refreshUI can reload its text from ResPetro after it has
            // been placed in a toolbar.
            private final JLabel _durationLbl = new JLabel(ResPetro.getString("DLG_OPERATION_DURATION_YEAR"));

            // Wraps the label, a 5-pixel gap, the application's duration control and another
            // 5-pixel gap in a fresh JToolBar, adds it to the bar and returns it. The duration
            // control belongs to the application, and a Swing component has a single parent, so a
            // second addTo moves that control into the new toolbar.
            @Override
            public Component addTo(JComponent bar) throws GrifUIException {
                JToolBar panel = new JToolBar();
                panel.add(_durationLbl);

                panel.add(Box.createHorizontalStrut(5));
                panel.add(_appl.getDelayCtrl());

                panel.add(Box.createHorizontalStrut(5));

                bar.add(panel);

                return panel;
            }

            // This control only exists in toolbars: putting it in a menu always fails with the
            // generic error.
            @Override
            public Component addTo(JMenu menu) throws GrifUIException {
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            // Same refusal for popup menus.
            @Override
            public Component addTo(JPopupMenu menu) throws GrifUIException {
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }

            // Only the shared duration control is enabled or disabled; the label keeps its state.
            @Override
            public void setEnabled(boolean enable) {
                _appl.getDelayCtrl().setEnabled(enable);
            }

            @Override
            public void refreshUI() {
                _durationLbl.setText(ResPetro.getString("DLG_OPERATION_DURATION_YEAR"));

            }

            // Reports no key of its own, although the map registers the action under
            // "autoCompute".
            @Override
            public String getKey() {
                return null;
            }

        });

    }
    
    private void createActionDebug()
    {
        // Runs the repair of bloc variable names as an undoable command.
        _actionMap.addAction("repairBlocsVarNames", new DocGrifAbstractAction("MENU_DEBUG_REPARE_BLOCS_VAR_NAMES") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                OCmdRepearVarNames cmd =new OCmdRepearVarNames(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });     
        
        // Runs the repair of utility properties on blocs as an undoable command.
        _actionMap.addAction("repairUtilityProps", new DocGrifAbstractAction("MENU_DEBUG_REPARE_BLOCS_PROP_UTILITY") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                OCmdRepearPropUtilities cmd =new OCmdRepearPropUtilities(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });     
        
        _actionMap.addAction("showFlows", new DocGrifAbstractAction("MENU_DEBUG_SHOWFLOWS") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Toggles the "Flows" option of the "Bloc" section. Switching it off just clears
                // the option and redraws all views.
                if (doc.getDocOptions().isProperty("Bloc", "Flows"))
                {
                     doc.getDocOptions().setProperty("Bloc", "Flows", new Boolean(false));   
                     _appl.updateAllView();   
                }
                else
                {
                    // Before the option is switched on, flows are propagated through the
                    // separators. On a GrifException the message is shown over the current modal
                    // window and the option stays off. The option is therefore set to true only
                    // after a successful propagation.
                    try {
                        OExportOptimFlowPropagation.propage0ConnectorSep((PetroManager)doc.getLogicalManager());
                    } catch (GrifException e) {
                        e.showMessage(_appl.getCurrentModal());
                        return;
                    }
                    doc.getDocOptions().setProperty("Bloc", "Flows", new Boolean(true));   
                    _appl.updateAllView();   
                }
            }
        });     
        
        _actionMap.addAction("showSeries", new DocGrifAbstractAction("MENU_DEBUG_SHOWSERIES") {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                Mediator med=doc.getMediator();
                // Groups the logical nodes into serial sets using the same code as the optimized
                // export; the cast requires a Petro document.
                Set<SerialSet> sets=OExportOptimSerialization.createSerialSets((PetroManager)doc.getLogicalManager());


                for (SerialSet set : sets) {
                    // Only sets with more than one node are marked: each of their graphs receives
                    // flag 8L, and single-node sets are left alone. Nothing here clears flags set
                    // by an earlier run, and the views are redrawn once after the loop.
                    if (set.size()>1)
                    {
                        for (LogNode node :set.getNodes()) 
                        {
                            OToolBloc toolNode=(OToolBloc)med.getGraph(node);
                            toolNode.setFlag(8L);
                        }
                    }                        
                } 
                _appl.updateAllView();
           }
       });     
               
       
       _actionMap.addAction("showConnectorsAssoc", new DocGrifAbstractAction("MENU_DEBUG_SHOWCONNECTASSOC") {
           @Override
           public void actionPerformed(Document doc, ActionEvent ae) {

               // calcul de l'association
               AssocConnectorsUtils utils = new AssocConnectorsUtils(doc.getLogicalManager());
               GRIFMessages msgs = new GRIFMessages();
               // Messages collected during the run are shown only when there are any. They are
               // shown before the null check, so they appear even when no association map is
               // produced.
               utils.run(msgs, 71);

               // affichage des messages (Si necessaire)
               if (!msgs.isEmpty()) {
                   GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
               }
               
               Map<LogConnect, LogConnect> assoc =  utils.getAssocsConvDiv();
               // With no association map, the action stops after any messages are shown, and
               // nothing is marked or redrawn.
               if (assoc==null) return;
               Mediator med=doc.getMediator();
               // A new unseeded Random is created on each click, so each pair gets different
               // colours from one run to the next.
               Random rand = new Random();
               for (Map.Entry<LogConnect, LogConnect> entry : assoc.entrySet()) {
                   LogConnect conv = entry.getKey();
                   LogConnect div = entry.getValue();
                   // nextInt(255) gives 0 to 254 for each channel, and alpha is fixed at 255. For
                   // example, r=10, g=20, b=30 give getRGB 0xFF0A141E, which is -16116706 as an
                   // int.
                   int r = rand.nextInt(255); 
                   int g = rand.nextInt(255); 
                   int b = rand.nextInt(255); 
                   Color randomColor=new Color(r, g, b, 255);
                   int rgb = randomColor.getRGB();
                   // The key and value connectors store the same colour value, so each associated
                   // pair shares a colour. Their graphs get flag 8L, and the pair is logged at
                   // FINEST.
                   conv.setFlag(rgb);
                   div.setFlag(rgb);
                   ToolGraph toolConv=med.getGraph(conv);
                   toolConv.setFlag(8L);
                   ToolGraph toolDiv=med.getGraph(div);
                   toolDiv.setFlag(8L);
                   Loggeur.log(Loggeur.FINEST,"assoc : "+conv.getDisplayedName()+" to "+div.getDisplayedName());
               }
               _appl.updateAllView();
                 
          }
      });     
              
        _actionMap.addAction("cleanConnectors", new DocGrifAbstractAction("MENU_DEBUG_CLEAN_CONNECTORS", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Runs the connector cleanup as an undoable command.
                CmdCleanConnectors cmd = new CmdCleanConnectors(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        

        _actionMap.addAction("cleanPerfectComponents", new DocGrifAbstractAction("MENU_DEBUG_CLEAN_PERFECT_COMP", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                // Removes the failures of components treated as perfect, as an undoable command.
                OCmdCleanFailuresOfPerfectComp cmd = new OCmdCleanFailuresOfPerfectComp(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        _actionMap.addAction("optimDoc", new DocGrifAbstractAction("MENU_DEBUG_OPTIM_SERIAL", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Casts to PetroDoc, so only Petro documents can be optimized; the command is
                // recorded for undo.
                OCmdOptimDocument cmd = new OCmdOptimDocument((PetroDoc) doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        }); 
        _actionMap.addAction("editPrios", new DocGrifAbstractAction("OPTION_TAB_118_EXPORT_PRIORITY", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The options are cloned before the option box opens. On cancel the snapshot is
                // copied back with the true flag, which undoes any change the box made to the
                // document options. On OK, doAfterOptionChanged receives the old and new options
                // so the document can react to the difference.
                OptionsTools oldOpts = doc.getDocOptions().clone();
                BoxDialog box = doc.getAppl().getOptionManager().getOptionBox(
                        Appl.getAppl().getFrame(), doc,
                        "OPTION_TAB_118_EXPORT_PRIORITY");
                if (!box.DoModal()) {
                    doc.getDocOptions().copy(oldOpts, true);
                } else {
                    OptionsTools newOpts = doc.getDocOptions();
                    doc.doAfterOptionChanged(oldOpts, newOpts);
                }
            }
        });
    }
    
    /**
     * Registers actions that open named frames through _appl.displayFrame, plus a few undoable
     * edit commands. Most are plain GrifAbstractActions that do not receive a document, and most
     * of them point to the shared "Reseau.Tableaux" help topic.
     */
    private void createActionDisplayFrame()
    {
        // Opens the variables frame "DLG_EDIT_VAR". Its icon is a ToolDataIcon configured for
        // button use.
        _actionMap.addAction("vars", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_VARS",
                new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("DLG_EDIT_VAR");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the constants frame "DLG_EDIT_CST", with a ToolDataIcon that is also configured
        // for button use.
        _actionMap.addAction("csts", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CSTS",
                new ToolDataIcon(101, null).configure(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("DLG_EDIT_CST");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the tables frame "DLG_EDIT_TAB" with the TABLE icon.
        _actionMap.addAction("tabs", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_TAB", ResIcon.getIcon("TABLE"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("DLG_EDIT_TAB");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // The profile icon is built square, using ApplFrame.getIconSize for both width and height.
        _actionMap.addAction("tabsProfil", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_TAB_PROFIL", new ProfilsIcon(
                ApplFrame.getIconSize(), ApplFrame.getIconSize()), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("DLG_EDIT_TAB_PROFILE");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the attributes frame "DLG_EDIT_ATT".
        _actionMap.addAction("attributs", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_ATT", ResIcon.getIcon("ATTRIBUTS_16"), null) {

            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("DLG_EDIT_ATT");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        _actionMap.addAction("editFlows", new DocGrifAbstractAction("DLG_EDIT_FLOW_CONFIG", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Editing the flow configuration goes through an undoable command rather than a
                // frame.
                OCmdEditFlows cmd = new OCmdEditFlows(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        _actionMap.addAction("editPlanningMaintenance", new DocGrifAbstractAction("MENU_NET_PLANNING_MAINTENANCE",
                ResIcon.getIcon("PLANNING"), null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Calls clearFrame with the same key before displayFrame, which the team planning
                // action below does not do.
                _appl.clearFrame("MENU_NET_PLANNING_MAINTENANCE");
                _appl.displayFrame("MENU_NET_PLANNING_MAINTENANCE");
            }

        });

        _actionMap.addAction("editPlanningTeam", new DocGrifAbstractAction("MENU_NET_PLANNING_TEAM",
                ResIcon.getIcon("PLANNING"), null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Opens the team planning frame without clearing it first.
                _appl.displayFrame("MENU_NET_PLANNING_TEAM");
            }

        });

        _actionMap.addAction("editContributions", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONTRIBUTORS", null,
                null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Edits production-loss contributions as an undoable command.
                OCmdEditContributions cmd = new OCmdEditContributions(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        // Reuses the PLANNING icon for the costs frame.
        _actionMap.addAction("editCosts", new DocGrifAbstractAction("MENU_NET_COSTS",
                ResIcon.getIcon("PLANNING"), null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                _appl.displayFrame("MENU_NET_COSTS");
            }

        });
        
        // Opens the geographic zones frame; it has no icon and no help topic.
        _actionMap.addAction("editZoneGeos", new DocGrifAbstractAction("MENU_NET_ZONEGEOS",
                null, null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                _appl.displayFrame("MENU_NET_ZONEGEOS");
            }

        });
        
        // The frame key "MENU_NET_EQUIPMENTS" differs from the menu label key. The icon comes from
        // the generic bloc class.
        _actionMap.addAction("rotatingMachines", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_ROTATING_MACHINES",
                OToolBlocGeneric.getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_EQUIPMENTS");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // The frame key "MENU_NET_GLOBALS" differs from the menu label key
        // "MENU_DATA_AND_COMPUTE_COMPONENTS".
        _actionMap.addAction("components", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_COMPONENTS",
                ResIcon.getIcon("icon-list.gif"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_GLOBALS");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // Opens the connectors frame and has no icon.
        _actionMap.addAction("connectors", new GrifAbstractAction("MENU_NET_CONNECTORS", null, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CONNECTORS");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the converging-connector frame, with the KooN link icon.
        _actionMap.addAction("connectorsConv", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CONNECTOR_CONV", new KooNLinkIcon(), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CONNECTOR_CONV");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Uses the two-argument constructor, so no key stroke is passed, and the divider link
        // icon.
        _actionMap.addAction("connectorsDiv", new GrifAbstractAction("MENU_NET_CONNECTOR_DIV", new DividerLinkIcon() ) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CONNECTOR_DIV");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // The separator icon shows the text "Sep" under it and uses the default separator
        // configuration from OToolConnectSep.
        _actionMap.addAction("connectorsSep", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CONNECTOR_SEP", new ConnectorIcon(3).setTextUnder("Sep").configure(
                ToolIcon.IconConfiguration.BUTTON).setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CONNECTOR_SEP");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Built like the separator icon but with no text under it, and uses the default flare
        // configuration from OToolConnectTorch.
        _actionMap.addAction("connectorsFlare", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CONNECTOR_FLARE", new ConnectorIcon(3).configure(
                ToolIcon.IconConfiguration.BUTTON).setDefaultCfg(OToolConnectTorch.DEFAULT_FLARE_CFG), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CONNECTOR_FLARE");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // The icon comes from the process-input bloc class, configured for button use, as with the
        // other bloc tables below.
        _actionMap.addAction("blocpi", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCPI",
                OToolBlocProcessInput.getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOCPI");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the process-output bloc table.
        _actionMap.addAction("blocpo", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCPO", OToolBlocProcessOutput
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOCPO");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the utility-input bloc table.
        _actionMap.addAction("blocui", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCUI", OToolBlocUtilityInput
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOCUI");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the utility-output bloc table.
        _actionMap.addAction("blocuo", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCUO", OToolBlocUtilityOutput
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOCUO");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the ramp-up bloc table.
        _actionMap.addAction("blocrampup", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCRAMPUP", OToolBlocRampUp
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOCRAMPUP");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // The frame key "MENU_NET_TANK" does not follow the bloc action's label key.
        _actionMap.addAction("bloctanks", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCTANKS", OToolBlocTank
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_TANK");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // Opens the flares table, "MENU_NET_FLARES", with the torch bloc icon.
        _actionMap.addAction("blocflares", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BLOCFLARES", OToolBlocTorch
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_FLARES");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the team resource table; here the label key and the frame key are the same.
        _actionMap.addAction("blocteam", new GrifAbstractAction("MENU_NET_TEAM", OToolBlocRessourceTeam
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_TEAM");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the spare-parts resource table.
        _actionMap.addAction("blocspare", new GrifAbstractAction("MENU_NET_SPARE", OToolBlocRessourceSpare
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_SPARE");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
        
        // Opens the CCF resource table.
        _actionMap.addAction("blocccf", new GrifAbstractAction("MENU_NET_CCF", OToolBlocRessourceCCF
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_CCF");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the statistics bloc table.
        _actionMap.addAction("blocstat", new GrifAbstractAction("MENU_NET_STAT", OToolBlocStat
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_STAT");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });

        // Opens the timer resource table. It is the last action registered by
        // createActionDisplayFrame.
        _actionMap.addAction("bloctimer", new GrifAbstractAction("MENU_NET_BLOC_TIMER", OToolBlocRessourceTimer
                .getIcon(ToolIcon.IconConfiguration.BUTTON), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                _appl.displayFrame("MENU_NET_BLOC_TIMER");
            }

            @Override
            public String getHelpId() {
                return "Reseau.Tableaux";
            }
        });
    }
       
    
    
}
