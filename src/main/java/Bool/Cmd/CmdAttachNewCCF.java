package Bool.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

/**
 * Creates a new CCF, then attaches the filtered failure modes to it.
 */
public class CmdAttachNewCCF extends CmdAttachNewLog {

    /**Constructeur
     * @param doc Document
     */
    public CmdAttachNewCCF(final Document doc, final List grphsOrLogs) {
        // The base constructor iterates this list as ToolGraph, so every element must be a
        // ToolGraph.
        super(doc, grphsOrLogs);
    }

    /**Méthode de création du logical à attacher
     * @return la commande de création du logical
     */
    @Override
    protected CmdCreateLog createCmdLog() {

        final CmdCreateCCF cmdCreate = new CmdCreateCCF(_doc);
        cmdCreate.setAllowImpactedChange(false);
        // Run here because the base class checks noEffect and reads the created logical right
        // after this returns.
        cmdCreate.firstdo();
        return cmdCreate;
    }

    /**Ne retient que les modes de défaillance (directement ou via leur logical délégué).
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    @Override
    public Set<Logical> filterSelection(final List<Logical> logs) {
        return CmdAttachCCF.filterSelectionStatic(logs);
    }
}
