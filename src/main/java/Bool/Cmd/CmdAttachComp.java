package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Attaches logicals that carry a boolean reference to system components chosen by the user.
 */
public class CmdAttachComp extends CmdAttachLog {

    /**Constructeur
     * @param doc Document
     * @param graphs liste de tool contenant les logicals à rattacher
     */
    public CmdAttachComp(final Document doc, final List<ToolGraph> graphs) {
        super(doc, graphs);
    }

    /**Demande à l'utilisateur, via une boîte de sélection, les composants auxquels rattacher les logicals.
     */
    @Override
    public void askUserForParents() {
        final DataManager dataMng = getDoc().getLogicalManager();
        // Reset so that a cancelled dialog leaves the list empty, and firstdo then ends without
        // effect.
        _newParentsOfLogs = new ArrayList<>();
        PanelSelectComponentsToAttach panel = new PanelSelectComponentsToAttach();
        panel.init(_grfManager, dataMng);
        panel.setDataTypes(dataMng, 52);
        DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);

        if (!dlg.DoModal())
            return;

        java.util.List<Logical> logicals = panel.getSelectedItems();

        if (null != logicals) {
            for (Logical log : logicals) {

                // Only BoolLogSysComponent entries can be parents.
                if (log instanceof BoolLogSysComponent) {
                    _newParentsOfLogs.add(log);
                }
            }
        }

        // Check if not attach a system with a system 
        for (Logical logical: _newParentsOfLogs) {
            BoolLogSysComponent boolComp = (BoolLogSysComponent)logical;
            Set<Logical> logs = boolComp.getLogicalUsed();

            for(Logical log : logs) {

                if (log instanceof BoolLogSysComponent) {
                    CvtOptionPane.showErrorDialog(getView(), ResAralia.getString("ACTION_COMP_ERROR_SYSTEM_SELECTED"));
                    // Clearing the list makes firstdo stop on an empty list, so none of the
                    // remaining valid parents get attached.
                    _newParentsOfLogs.clear();
                    withoutEffect = true;
                    return ;
                }
            }
        }
    }

    /**Ne retient que les logicals comportant une référence booléenne.
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    @Override
    public Set<Logical> filterSelection(List<Logical> logs) {
        return filterSelectionStatic(logs);
    }

    /**
     * A selection panel that shows only the table. The tree panel it is given is discarded.
     */
    private static class PanelSelectComponentsToAttach extends PanelSelectLogicals {
        @Override
        protected JComponent createContentPanel(final JComponent treePanel, final JComponent tablePanel) {
            CvtJPanel allPanel = new CvtJPanel();
            allPanel.add(tablePanel); // on ne rajoute que celui de la table
            return allPanel;
        }
    }

    /**Cette méthode dupliquée pour pouvoir être appelée directement depuis d'autres packages
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    public static Set<Logical> filterSelectionStatic(final Collection<Logical> logs) {
        // Unlike the CCF filter, there is no delegate substitution: each logical is kept or
        // dropped as it is.
        Set<Logical> logsSelection = new HashSet<>();
        // on place les logicals comportant une référence booléenne
        for (Logical log : logs) {

            if (log instanceof WithBooleanReference) {
                logsSelection.add(log);
            }
        }
        return logsSelection;
    }
}
