package Bool.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

/**
 * Creates a new system component, then attaches the logicals that carry a boolean reference to it.
 */
public class CmdAttachNewComp extends CmdAttachNewLog {

    /**Constructeur
     * @param doc Document
     */
    public CmdAttachNewComp(final Document doc, final List<ToolGraph> graphs) {
        super(doc, graphs);
    }

    /**Méthode de création du logical à attacher
     * @return la commande de création du logical
     */
    @Override
    protected CmdCreateLog createCmdLog() {

        final CmdCreateSysComp cmdCreate = new CmdCreateSysComp(getDoc());
        // Run before returning because the base class reads noEffect and the logical immediately
        // afterwards.
        cmdCreate.setAskNewName(true);
        cmdCreate.firstdo();
        return cmdCreate;
    }

    /**Ne retient que les logicals comportant une référence booléenne.
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    @Override
    public Set<Logical> filterSelection(final List<Logical> logs) {
        return CmdAttachComp.filterSelectionStatic(logs);
    }
}
