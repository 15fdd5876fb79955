package Bool.SRS;

import Bool.Res.ResAralia;
import Bool.SRS.Box.SRSPanel;
import Bool.SRS.TableModel.SRSExportTableModel;
import Bool.SRS.TableModel.SRSResultTableModel2;

import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.LogProp.LogicalByPropTreePanel2;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Document;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.Doc.SSIF;

import Util.Collection.TreeRank;
import Util.Exception.DialogException;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree panel for the type-55 logicals, which the load action casts to LogSRS. It adds save/load
 * entries to the popup menu and import, synthesis and Excel export buttons to the toolbar.
 */
public class SRSTreePanel extends LogicalByPropTreePanel2 {

    private AbstractAction _actionSynthesisResult;
    private AbstractAction _actionExportSRS;

    /**
     * 
     * @param appl L'application
     * @param props Les propriétes ne sont pas triées (faire attention de les donner en conséquence)
     */
    public SRSTreePanel(Appl appl, String... props) {
        // 55 is the data type handed to the superclass; every isEmpty, getLastID, collect and
        // import call below uses the same code, so change them together.
        super(appl, 55, props);
    }

    //*******************************************************       
    @Override
    public void doCreate() {
        super.doCreate();

        // On ajoute la sauvegarde
        AbstractAction saveAction = createSaveAction(_tree);
        AbstractAction loadAction = createLoadAction(_tree);
        _tree.getComponentPopupMenu().addSeparator();
        _tree.getComponentPopupMenu().add(saveAction);
        _tree.getComponentPopupMenu().add(loadAction);

        // On écoute les modifications de sélection
        _tree.getSelectionModel().addTreeSelectionListener((TreeSelectionEvent e) -> {
            TreePath path = e.getPath();
            // Pas de chemin
            if (path == null) {
                saveAction.setEnabled(false);
                loadAction.setEnabled(false);
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // Pas de noeud
            if (node == null) {
                saveAction.setEnabled(false);
                loadAction.setEnabled(false);
                return;
            }
            // On cherche si le
            // noeud est une srs
            Object obj = node.getUserObject();
            boolean isSRSSelected = obj instanceof LogSRS;

            saveAction.setEnabled(isSRSSelected);
            loadAction.setEnabled(isSRSSelected);
        });
    }    
   
    @Override
    public void copyFromCtrl() throws DialogException {
    }
    
    //*******************************************************************
    @Override
    public String getTitle() {
        return ResAralia.getString("SRS_TITLE");
    }

    @Override
    protected Box getToolbarCreationButtons() {

        Box box = super.getToolbarCreationButtons();

        // Import de données
        AbstractButton         button = new JButton(createNewFromImportAction());
        button.setToolTipText(ResAralia.getString("SRS_IMPORT_DATA"));
        button.setBorder(BorderFactory.createEtchedBorder());
        ToolBarButtonUtils.configureSize(button);
        box.add(button);

        // Un peu d'espace
        box.add(Box.createRigidArea(new Dimension(10, 35)));
        Document doc = _appl.getDocument();

        // Synthèse des résultats
        _actionSynthesisResult = openSynthesisPanelAction();
        // The enabled state is taken when the toolbar is built; createLog and deleteSelectionPanel
        // refresh it afterwards.
        _actionSynthesisResult.setEnabled(!doc.getLogicalManager().isEmpty(55));
        JButton synthesisBtn = new JButton(_actionSynthesisResult);
        synthesisBtn.setToolTipText(ResAralia.getString("SRS_SYNTHESIS_TABLE_TOOLTIP"));
        synthesisBtn.setBorder(BorderFactory.createEtchedBorder());
        ToolBarButtonUtils.configureSize(synthesisBtn);
        box.add(synthesisBtn);

        // Un peu d'espace
        box.add(Box.createRigidArea(new Dimension(10, 35)));

        // Export de l'ensemble des tables de l'IHM
        _actionExportSRS = createSRSExport();
        _actionExportSRS.setEnabled(!doc.getLogicalManager().isEmpty(55));
        JButton exportBtn = new JButton(_actionExportSRS);
        exportBtn.setToolTipText(ResAralia.getString("SRS_EXPORT_TABLE_TOOLTIP"));
        exportBtn.setBorder(BorderFactory.createEtchedBorder());
        ToolBarButtonUtils.configureSize(exportBtn);
        box.add(exportBtn);
        return box;
    }

    /**
     * Creates a new entry and its description as a single undoable operation, and rolls it back if
     * the edit is cancelled.
     */
    @Override
    public void createLog() {
        // On récupère le document 
        Document doc = _logicalbypTreeModel.getDocument();
        if (doc == null) {
            return;
        }
        // On créé une command pour mettre la srs et sa description sur une seule opération
        CmdArray cmds = new CmdArray(doc);
        // Le nom par défaut
        String name = "Specif" + (doc.getLogicalManager().getLastID(55) + 1);
        // On créé la srs
        SRSCmdCreateLog cmd = new SRSCmdCreateLog(doc, name);
        // Must run before openEditPanel, since getCreatedLog only has a value once the command has
        // been done.
        cmd.firstdo();
        cmds.add(cmd);

        // On affiche la fenêtre pour rentrer la description
        boolean successfullEdit = openEditPanel(doc, cmd.getCreatedLog(), cmds);
        // .. Et on finalise la commande
        if (successfullEdit) {
            doc.addCommandUndo(cmds);
        } else { // On annule tout si pas succès
            // Cancelled edit: the whole array is undone and nothing is pushed on the undo stack.
            cmds.undo();
        }
        // Enable or disable action encore selon s'il y a des srs
        _actionSynthesisResult.setEnabled(!doc.getLogicalManager().isEmpty(55));
        _actionExportSRS.setEnabled(!doc.getLogicalManager().isEmpty(55));
    }

    
    
    @Override
    protected void deleteSelectionPanel() {
        Logical log = getSelectedLogical();
        // No selection: nothing is deleted and the actions are left as they are.
        if (log == null) {
            return;
        }
        Document doc = _logicalbypTreeModel.getDocument();
        CmdLogDataDel cmd = new CmdLogDataDel(doc, doc.getLogicalManager(), log) {
            @Override
            public void undo() {
                super.undo();
                // After undo, listeners on type 55 are notified so the restored entry shows again.
                doc.getLogicalManager().fireLogicalModified(55);
            }
        };
        cmd.firstdo();

        doc.addCommandUndo(cmd);
        
        // Enable or disable action encore selon s'il y a des srs
        _actionSynthesisResult.setEnabled(!doc.getLogicalManager().isEmpty(55));
        _actionExportSRS.setEnabled(!doc.getLogicalManager().isEmpty(55));
    }

    @Override
    public PanelLogModifier createDetailPanel() {
        return new SRSDescriptionForTreePanel();
    }
    
    

    @Override
    public PanelLogModifierWithDelegates createEditPanel(Logical log) {
        SRSPanel panel = new SRSPanel();
        
        // On vérifie si la srs est liée à une ssif
        // si elle l'est, on verrouille le "name / ID"
        Logical ref = ((LogSRS) log).getRefLogical();
        // Name/ID is locked only when the referenced logical is an SSIF whose SRS is this same
        // instance (reference equality), not just any SSIF.
        panel.setLockedNameID(ref instanceof SSIF && ((SSIF) ref).getSRS() == log);
        return panel;
    }

    //****************************************************
    /**
     * The load action.
     *
     * @param tree The tree to find data on
     * @return the load action
     */
    private AbstractAction createLoadAction(final CvtTree tree) {
        return new AbstractAction(ResAralia.getString("SRS_LOAD_DATA"), ResIcon.getIcon("IMPORT")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // On cherche le noeud sélectionné
                CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) tree.getSelectedNode();
                // Pas de selection
                if (node == null) {
                    return;
                }
                // On récupère la srs
                LogSRS srs = (LogSRS) node.getUserObject();
                Document doc = srs.getDoc();

                // Document temporaire qui reçoit la srs importée
                Document tmpDoc = doc.getAppl().createDocumentTmp();

                // On indique à tmpDoc d'importer des données
                CmdImportDatasXML              cmd = new Cvt.Import.CmdImportDatasXML(tmpDoc, new int[]{55});
                cmd.firstdo();

                // Dans ce doc temporaire, on ne devrait trouver que des srs
                // Dans ce cas - on prend la première
                if (tmpDoc.getLogicalManager().isEmpty(55)) {
                    return;
                }
                LogSRS newSRS = null;
                // Only the first type-55 logical found is used; any others in the imported file
                // are ignored.
                for (Iterator<? extends Logical> iter = tmpDoc.getLogicalManager().iterator(); iter.hasNext();) {
                    Logical log = iter.next();
                    if (log.getDataType() == 55) {
                        newSRS = (LogSRS) log;
                        break;
                    }
                }

                // The name is read before the copy, because the copy overwrites it with the
                // imported one.
                String                         nameSRS = srs.getUserUnderstandableName();

                CmdLogCopyFromLog              cmdCopy = new Cvt.Cmd.CmdLogCopyFromLog(doc);
                cmdCopy.setToBeModifiedLog(srs);
                cmdCopy.setReferenceLog(newSRS);
                cmdCopy.setSwitchMap(new LinkedHashMap<>());
                cmdCopy.firstdo();
                // Copy and rename go on the undo stack as two separate entries, so one undo
                // reverts only the rename.
                doc.addCommandUndo(cmdCopy);

                // On remet le nom initial
                CmdLogChgDataProperty cmdChgName = new CmdLogChgDataProperty(doc, srs, "Name", nameSRS);
                cmdChgName.firstdo();
                doc.addCommandUndo(cmdChgName);
            }
        };

    }

    /**
     * The import action creating new data.
     *
     * @return An import action
     */
    private AbstractAction createNewFromImportAction() {

        return new AbstractAction("", ResIcon.getIcon("IMPORT")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = _appl.getDocument();
                // On indique au document d'importer des données
                CmdImportDatasXML cmd = new CmdImportDatasXML(doc, new int[]{55});
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    /**
     * The save action.
     *
     * @param tree The tree to find data on
     * @return the save action
     */
    private AbstractAction createSaveAction(final CvtTree tree) {
        return new AbstractAction(ResAralia.getString("SRS_SAVE_DATA"), ResIcon.getIcon("save.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // On cherche le noeud sélectionné
                CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) tree.getSelectedNode();
                // Pas de selection
                if (node == null) {
                    return;
                }
                // On récupère la srs
                LogSRS srs = (LogSRS) node.getUserObject();
                Document doc = srs.getDoc();

                // Saving is not added to the undo stack.
                CmdSaveAsModel cmd = new CmdSaveAsModel(doc, srs, false);
                cmd.firstdo();
            }
        };
    }

    /**
     * Opens a table built over the whole logical manager of the current document in a dialog sized
     * 1000 x 420.
     */
    private AbstractAction openSynthesisPanelAction() {
        return new AbstractAction(null, ResIcon.getIcon("TABLE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // La référence à la table
                SRSResultTableModel2 model = new SRSResultTableModel2(SRSTreePanel.this._appl);
                // On lui met la référence vers le data manager (donc la liste des données)
                model.setDataManager(SRSTreePanel.this._appl.getDocument().getLogicalManager());
                // On initialise la table
                model.init();
                // la configuration de la table
                CvtJXTable table = new CvtJXTable(model);
                // La boite de dialogue
                BoxDialogEXPanel box = new DefaultBoxDialogEXPanel();
                box.add(new JScrollPane(table), new GBC(0, 0).setWeight(100, 100).setFill(1).setInsets(5));
                DefaultBoxDialogEx boxDialog = new DefaultBoxDialogEx(getParentWindow(), box);
                boxDialog.setPreferredSize(new Dimension(1000, 420));

                boxDialog.DoModal();
            }
        };
    }

    // Export de toutes les tables des srs en Excel
    private AbstractAction createSRSExport() {
        return new AbstractAction(null, ResIcon.getIcon("EXPORT_XLS")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = _appl.getDocument();
                TreeRank tree = doc.getLogicalManager().collect(55);
                
                // for: Nom de la SRS / table
                Map<String, JTable> tablesWithIDs = new LinkedHashMap<>();
                for (Object obj : tree) {
                    LogSRS logSRS = (LogSRS) obj;
                    SRSExportTableModel model = new SRSExportTableModel(logSRS);
                    // Keys are display names, so when two entries share a name the later one
                    // replaces the earlier and only its table is exported.
                    tablesWithIDs.put(logSRS.getUserUnderstandableName(), new JTable(model));
                }

                // OK: on demande au writer de faire son travail
                XlsWriter.exportTables(tablesWithIDs, getParentWindow());
            }
        };
    }
}
