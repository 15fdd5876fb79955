package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**Classe pour rattacher les FM et autres logicals à des conteneurs en les créant au préalable
 */
public abstract class CmdAttachNewLog extends Command {

    //region VARIABLES

    protected CmdArray _cmds;
    private List<Logical> _logs;
    /**
     * Null until firstdo has created the container, and still null if the creation had no effect.
     */
    private Logical _log;

    //endregion

    //region CONSTRUCTEURS

    /**Constructeur
     * @param doc Document
     * @param graphs liste de tool graphiques dont les logicals associés seront rattachés
     */
    public CmdAttachNewLog(final Document doc, final List<ToolGraph> graphs) {
        super(doc);
        _cmds = new CmdArray(doc);
        _logs = new ArrayList<>();

        for (ToolGraph tg : graphs) {
            Logical log = _doc.getMediator().getLogical(tg);
            _logs.add(log);
        }
    }

    //endregion

    //region METHODES

    /** Permet de récupérer le logical qui est rattaché
     * @return _log le logical rattaché
     */
    public final Logical getCreatedLogical() {
        // Returns null before firstdo, or when the creation had no effect.
        return _log;
    }

    @Override
    public final void firstdo() {

        // Cette commande créé un logical, est ce que le document est prêt à le recevoir ?
        final CmdCreateLog cmdCreate = createCmdLog();
        assert cmdCreate != null;
        // If creation has no effect, nothing is recorded and no attachment is tried.
        if (cmdCreate.noEffect()) {
            withoutEffect = true;
            return;
        }
        _cmds.add(cmdCreate);
        _log = cmdCreate.getLogical();

        // on ne garde que les logicals validés
        assert _log != null;
        Set<Logical> logsSelection = filterSelection(_logs);

        Command cmdMod = createCmdAttach(_log, logsSelection);
        // If the attachment changes nothing, the creation is undone so that no empty container is
        // left, and the whole command reports no effect.
        if(cmdMod.noEffect()) {
            cmdCreate.undo();
            withoutEffect = true;
            return;
        }
        _cmds.add(cmdMod);
    }

    /** Fonction abstraite pour créer le logical lié aux liens dans les classes dérivées
     * @return la commande de création du logical correspondant
     */
    protected abstract CmdCreateLog createCmdLog();

    /** Fonction abstraite pour filtrer les logicals qui seront liés dans les classes dérivées
     * @param logs les logicals à sélectionner pour le rattachement
     * @return la liste des logicals validés pour l'ajout d'un lien
     */
    public abstract Set<Logical> filterSelection(final List<Logical> logs);

    /** Génère la commande pour rattacher les logicals de la sélection au conteneur
     * @param logParent le logical parent à rattacher
     * @param logsSelection les logicals enfants à rattacher
     * @return le jeu de commandes correspondantes
     */
    protected Command createCmdAttach(Logical logParent, Set<Logical> logsSelection) {
        // The children's order follows the iteration order of the set. With the HashSet returned
        // by the filters, that order is unspecified.
        FormatLogicals newFL = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(logsSelection), logParent);
        CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, logParent, "Logicals", newFL);
        cmdMod.firstdo();
        return cmdMod;
    }

    @Override
    public final void undo() {
        _cmds.undo();
    }

    @Override
    public final void redo() {
        _cmds.redo();
    }

    @Override
    public final boolean isUndoable() {
        return true;
    }

    //endregion
}
