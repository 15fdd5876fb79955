package Bool.Cmd;

import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Ihm.BoxSelectCCF;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Attaches failure modes to CCF parents, which are either chosen by the user or given to the
 * constructor.
 */
public class CmdAttachCCF extends CmdAttachLog {

    /**Constructeur
     * @param doc Document
     * @param graphs liste de tool contenant les logicals à rattacher
     */
    public CmdAttachCCF(final Document doc, final List<ToolGraph> graphs) {
        super(doc, graphs);
    }

    /**Constructeur
     * @param doc Document
     * @param parent le logical parent à rattacher
     * @param child le logical enfant à rattacher
     */
    public CmdAttachCCF(final Document doc, final LogCCF parent, final Logical child) {
        // The child goes into the "Logicals" property. The existing children of the parent are
        // kept.
        super(doc, parent, "Logicals", child);
    }

    /**Constructeur
     * @param doc Document
     * @param parent le logical parent à rattacher
     * @param childs les logicals enfants à rattacher
     */
    public CmdAttachCCF(final Document doc, final LogCCF parent, final List<? extends Logical> childs) {
        // The list constructor of the base class replaces the parent's existing "Logicals" with
        // these children.
        super(doc, parent, "Logicals", childs);
    }

    /**Demande à l'utilisateur, via une boîte de sélection, les CCF auxquels rattacher les logicals.
     */
    @Override
    public void askUserForParents() {
        // The list is reset before the dialog opens. If the dialog is cancelled it stays empty,
        // and firstdo then marks the command as without effect.
        _newParentsOfLogs = new ArrayList<>();

        BoxSelectCCF dlg = BoxSelectCCF.create(_doc.getAppl().getCurrentModal());

        if (!dlg.DoModal())
            return;

        if (null != dlg._logCCF) {
            for (Logical log : dlg._logCCF) {

                // Only LogCCF entries can be parents. Any other selected logical is ignored.
                if (log instanceof LogCCF) {
                    _newParentsOfLogs.add(log);
                }
            }
        }
    }

    /**Ne retient que les modes de défaillance (directement ou via leur logical délégué).
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    @Override
    public Set<Logical> filterSelection(List<Logical> logs) {
        return filterSelectionStatic(logs);
    }

    /**Cette méthode dupliquée pour pouvoir être appelée directement depuis d'autres packages
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    public static Set<Logical> filterSelectionStatic(final Collection<Logical> logs) {
        // A HashSet drops duplicates. For example, two logicals that delegate to the same failure
        // mode give one entry. The order of the result is not kept.
        Set<Logical> logsSelection = new HashSet<>();
        // on remplace les critères liés avec leur objets délégués si présent
        for (Logical log : logs) {
            // A logical with a delegate only ever contributes its delegate, and only when that
            // delegate is a FailureMode. The logical itself is never added.
            if (log instanceof WithLogDelegate) {
                final Logical logDel = ((WithLogDelegate)log).getLogDelegate();
                if (logDel != null && logDel instanceof FailureMode) {
                    logsSelection.add(logDel);
                }
            } else {
                if (log instanceof FailureMode) {
                    logsSelection.add(log);
                }
            }
        }
        return logsSelection;
    }
}
