/*
 * Registers the tree application's menu and toolbar actions in a shared GrifActionMap, each under
 * a string key, as an anonymous action whose actionPerformed builds a command or importer and runs
 * it. Most document actions follow one pattern: build the command on the current Document, apply
 * it with firstdo, then hand it to that document's addCommandUndo. Import actions instead load
 * data into a new document and record nothing for undo. Two public entry points split the work:
 * createApplCommonsActions adds the shared sets and createTApplActions adds the tree-specific
 * ones. Both write into the same map given at construction.
 */
package Tree;

import Bool.ApplAralia;
import Bool.Doc.GateType;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdDeleteEmptyGroups;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Tree.ArboLog.TLogTreeBox;
import Tree.Cmd.TCmdComputeTargetValue;
import Tree.Cmd.TCmdCreateNewDocConfidential;
import Tree.Cmd.TCmdEditShowRmk;
import Tree.Cmd.TCmdExportGlobal;
import Tree.Cmd.TCmdGateConfidential;
import Tree.Cmd.TCmdGroupDoc;
import Tree.Cmd.TCmdOrganisePage;
import Tree.Cmd.TCmdReattachGroups;
import Tree.Cmd.TCmdRenameGroupAuto;
import Tree.Cmd.TCmdRenumberByHierarchy;
import Tree.Doc.EventType;
import Tree.Import.TImportFileWithAlbizia;
import Tree.Import.TImportMultiTreeCecilia;
import Tree.Res.ResTree;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiStore;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Holds only the application and action map given at construction and no other state, so calling a
 * create method again registers new action objects under the same keys.
 */
public class TApplActionsCreator {
   /**
    * Keys for the remark-dimension hide and show actions. They equal the literal keys registered
    * in createActionMenuEdit, so a change to one must be mirrored in the other.
    */
   public static final String ACTION_RMK_DIMENSION_HIDE = "rmkHide";
   public static final String ACTION_RMK_DIMENSION_SHOW = "rmkShow";

   private final GrifActionMap _actionMap;
   private final Appl _appl;

   /**
    * Stores both references without checks. A null map fails as soon as a create method runs,
    * while a null appl fails only when an action fires.
    */
   public TApplActionsCreator(Appl appl, GrifActionMap actionMap) {
      _appl = appl;
      _actionMap = actionMap;
   }

   /**
    * Builds an ApplActionsCreator over the same appl and map, so its graphics remark tools land in
    * this registry. It then adds this class's import, export, display-frame and edit actions.
    */
   public void createApplCommonsActions() {
      ApplActionsCreator creator2 = new ApplActionsCreator(_appl, _actionMap);
      creator2.createActionMenuToolsGraphicsRmk();
      createActionMenuFileImport();
      createActionMenuFileExport();
      createActionDisplayFrame();
      createActionMenuEdit();
   }

   /**
    * Adds the tree-specific actions: the layout set first, then KB3 opening, logical-tree display
    * and target-value computation.
    */
   public void createTApplActions() {

      createActionMenuLayout();
      // Requires _appl to be an ApplAralia. Any other Appl throws ClassCastException when the
      // action fires, not at registration.
      _actionMap.addAction("kb3", new DocGrifAbstractAction("MENU_FILE_IMPORT_KB3", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            ((ApplAralia) _appl).selectedOpenKB3(null, true);
         }
      });

      _actionMap.addAction("displayLogicalTree", new DocGrifAbstractAction("MENU_TOOLS_DISPLAY_LOGICAL_TREE", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // Opens a modal box on the application frame. The current document is not passed, so
            // doc is unused here.
            TLogTreeBox box = new TLogTreeBox(_appl.getFrame());
            box.DoModal();
         }
      });

      _actionMap.addAction("computeTargets", new DocGrifAbstractAction("DLG_TARGET_VALUE_CALCULATION", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // Standard document-command sequence: the command is built on doc, applied at once by
            // firstdo, then recorded with addCommandUndo so the step can be undone.
            TCmdComputeTargetValue cmd = new TCmdComputeTargetValue(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

   }

   /**
    * Registers one importer action per external format. Each builds a fresh TImportFileWithAlbizia
    * with its AlbiStore.Format and calls importInNewDoc, so no current document is needed; that is
    * why these use GrifAbstractAction rather than the Doc variant. Adding a format means adding a
    * key, a resource string and a Format entry, all kept in step.
    */
   private void createActionMenuFileImport() {

      _actionMap.addAction("importDag", new GrifAbstractAction("MENU_FILE_IMPORT_DAG", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The cast to ApplAralia is checked only when the menu item is used, and the same
            // holds for every Albizia import below.
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.ARALIA);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importSimtree21", new GrifAbstractAction("MENU_FILE_IMPORT_SIMTREE21", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.SIMTREE21);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importOpenPSA-Albizia", new GrifAbstractAction("MENU_FILE_IMPORT_OPENPSA_ALBIZIA", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.OPENPSA_ALBI);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("import-FT9X", new GrifAbstractAction("MENU_FILE_IMPORT_FT9X", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.FT9);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importOpenPSA-Simtree430108", new GrifAbstractAction("MENU_FILE_IMPORT_OPENPSA_SIMTREE", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.OPENPSA_AW);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importRamco", new GrifAbstractAction("MENU_FILE_IMPORT_RAMCO", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.RAMCO);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importCecilia5XML", new GrifAbstractAction("MENU_FILE_IMPORT_CECILIA5_XML", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CECILIA_XML);
            importAlbizia.importInNewDoc(null);
         }
      });

      // Unlike the other imports, this one uses TImportMultiTreeCecilia, built from the plain Appl
      // with no cast and the one-argument action constructor. It runs through firstdo with nothing
      // recorded for undo.
      _actionMap.addAction("importMultiArbreCecilia5XML", new GrifAbstractAction("MENU_FILE_IMPORT_MULTI_ARBRES_CECILIA5_XML") {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportMultiTreeCecilia importMultiTree = new TImportMultiTreeCecilia(_appl);
            importMultiTree.firstdo();
         }
      });

      _actionMap.addAction("importCAFTA", new GrifAbstractAction("MENU_FILE_IMPORT_CAFTA", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CAFTA);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importCeciliaArb", new GrifAbstractAction("MENU_FILE_IMPORT_CECILIAARB", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.CECILIA_ARB);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importIsographFT10", new GrifAbstractAction("MENU_FILE_IMPORT_ISOGRAPH_FT", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.FT10);
            importAlbizia.importInNewDoc(null);
         }
      });

      _actionMap.addAction("importITK", new GrifAbstractAction("MENU_FILE_IMPORT_ITEMTOOLKIT", null, null) {
         @Override
         public void actionPerformed(ActionEvent e) {
            final TImportFileWithAlbizia importAlbizia = new TImportFileWithAlbizia((ApplAralia) _appl, AlbiStore.Format.ITK);
            importAlbizia.importInNewDoc(null);
         }
      });

   }

   private void createActionMenuFileExport() {

      _actionMap.addAction("globalExport", new DocGrifAbstractAction("MENU_FILE_EXPORT_FT_ACTION", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // The export command is built from the application rather than the document, yet it is
            // still recorded on the current doc's undo list.
            TCmdExportGlobal cmd = new TCmdExportGlobal(_appl);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("saveAsConfidential", new DocGrifAbstractAction("ACTION_CONFIDENTIALITY_MENU_TITLE", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            
            // Collects the messages produced while the confidential copy is created. The box
            // appears only when at least one message was added, and only after the command has
            // been recorded.
            GRIFMessages msgs = new GRIFMessages();
            TCmdCreateNewDocConfidential cmdSaveAs = new TCmdCreateNewDocConfidential(doc,msgs);
            cmdSaveAs.firstdo();
            doc.addCommandUndo(cmdSaveAs);
            if (!msgs.isEmpty()){
               GRIFMessagesBox.showMessages(_appl.getFrame(), msgs);            
            }
         }

      });

   }

   private void createActionMenuLayout() {
      // F7 lays out the current page only; ctrl F7 below repeats this over every page.
      _actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdOrganisePage cmd = new TCmdOrganisePage(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke
            .getKeyStroke("ctrl F7")) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // Each page gets its own TCmdOrganisePage, aimed at it with setCurrentPage and run at
            // once. All of them are gathered in one CmdArray, so the whole pass is a single undo
            // step. With three pages, three commands run and one CmdArray is recorded; with no
            // pages, an empty CmdArray is still recorded.
            CmdArray cmds = new CmdArray(doc);
            Iterator<Page> pgs = doc.getGraphicManager().pageIterator();
            while (pgs.hasNext()) {
               Page pg = pgs.next();
               TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(doc);
               cmdOrganise.setCurrentPage(pg);
               cmdOrganise.firstdo();
               cmds.add(cmdOrganise);
            }
            doc.addCommandUndo(cmds);
         }
      });

      _actionMap.addAction("autoCutLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_CUT_LAYOUT_PAGE", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdGroupDoc cmd = new TCmdGroupDoc(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
            // Re-layout follows only when grouping changed something. It reaches the autoLayoutAll
            // action through _appl.getAction, which must return a DocGrifAbstractAction or the
            // cast fails. The layout is then recorded as a separate undo entry after the grouping.
            if (!cmd.noEffect()) {
               ((DocGrifAbstractAction) _appl.getAction("autoLayoutAll")).actionPerformed(doc, ae);
            }
         }
      });
   }

   private void createActionDisplayFrame() {
      // Events and gates open named frames and take no document. Costs below uses the Doc variant
      // but also ignores doc, and all three report the same help id.
      _actionMap.addAction("events", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_EVENTS", new ToolEventIcon16(EventType.ELEM),
            null) {

         @Override
         public void actionPerformed(final ActionEvent e) {

            _appl.displayFrame("DLG_EDIT_EVT");
         }

         @Override
         public String getHelpId() {
            return "Reseau.Tableaux";
         }
      });

      _actionMap.addAction("gates", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_GATES", new ToolGateIcon16(GateType.AND), null) {
         @Override
         public void actionPerformed(final ActionEvent e) {
            _appl.displayFrame("DLG_EDIT_GATES");
         }

         @Override
         public String getHelpId() {
            return "Reseau.Tableaux";
         }
      });
      _actionMap.addAction("costs", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_COSTS", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            _appl.displayFrame("GLOBAL_COSTS");
         }

         @Override
         public String getHelpId() {
            return "Reseau.Tableaux";
         }
      });
   }

   /**
    * Every edit action follows the build, firstdo, addCommandUndo sequence, except
    * autoRenamePages, which asks the user first.
    */
   private void createActionMenuEdit() {
      _actionMap.addAction("hierachicalID", new DocGrifAbstractAction("MENU_EDIT_HIERARCHICAL_IDS", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdRenumberByHierarchy cmd = new TCmdRenumberByHierarchy(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("groupGlueWithReport", new DocGrifAbstractAction("MENU_REGROUP_GLUE_WITH_REPORT", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdReattachGroups cmd = new TCmdReattachGroups(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      // Uses the generic CmdDeleteEmptyGroups from the shared Cvt package rather than a
      // tree-specific command.
      _actionMap.addAction("deleteEmptyGroups", new DocGrifAbstractAction("MENU_CORRECT_DOC_EMPTY_GROUP", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            CmdDeleteEmptyGroups cmd = new CmdDeleteEmptyGroups(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);

         }
      });
      _actionMap.addAction("autoRenamePages", new DocGrifAbstractAction("MENU_EDIT_RENAME_GROUP_AUTO", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // Yes and No both proceed, passing true or false respectively as the first flag of
            // TCmdRenameGroupAuto. Cancel returns before any command is created, so nothing is
            // recorded.
            int res = CvtOptionPane.showConfirmDialog(_appl.getCurrentModal(), ResTree
                  .getString("DLG_MSG_RENAME_GROUP_AUTO_QUESTION_PAGE"), ResCvt.getString("GLOBAL_RENAME"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (res == JOptionPane.CANCEL_OPTION) {
               return;
            }

            TCmdRenameGroupAuto cmd = new TCmdRenameGroupAuto(doc, res == JOptionPane.YES_OPTION, true, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("groupSubSystem", new DocGrifAbstractAction("MENU_GROUP_SUB_SYSTEM", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // Same build, run and record sequence as the other edit commands.
            TCmdGroupSubSytem cmd = new TCmdGroupSubSytem(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("makeGateConfidential", new DocGrifAbstractAction("MENU_ACTION_MAKE_CONFIDENTIAL", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            // The boolean sets the direction: true here makes gates confidential, and false in the
            // next action reverses it, both through TCmdGateConfidential.
            TCmdGateConfidential cmd = new TCmdGateConfidential(doc, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });
      _actionMap.addAction("makeGateNonConfidential", new DocGrifAbstractAction("MENU_ACTION_MAKE_NONCONFIDENTIAL", null, null) {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdGateConfidential cmd = new TCmdGateConfidential(doc, false);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      // Registered under the literal that matches ACTION_RMK_DIMENSION_HIDE, and
      // ContextualGrifAbstractAction takes only a resource key here. The flag false hides remark
      // dimensions; rmkShow passes true to show them.
      _actionMap.addAction("rmkHide", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_HIDE") {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdEditShowRmk cmd = new TCmdEditShowRmk(doc, false);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

      _actionMap.addAction("rmkShow", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_SHOW") {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae) {
            TCmdEditShowRmk cmd = new TCmdEditShowRmk(doc, true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
         }
      });

   }
}
