package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base command that puts the filtered children into one FormatLogicals property of each parent.
 * Subclasses choose the parents and filter the children. Every change is kept in _cmds so that
 * undo and redo replay them together.
 */
public class CmdAttachLog extends Command {

    private final CmdArray _cmds;
    private final String _propKey;
    protected List<Logical> _newParentsOfLogs; //A voir si je peux rendre privé
    private final List<Logical> _logsSelectedGraph; //A voir si je peux rendre privé
    private final boolean _clearOldChilds;

    /**Constructeur
     * @param doc Document
     * @param graphs liste de tool contenant les logicals à rattacher
     */
    public CmdAttachLog(final Document doc, final List<ToolGraph> graphs) {
        super(doc);
        _propKey = "Logicals";
        _cmds = new CmdArray(doc);
        _logsSelectedGraph = new ArrayList<>();

        for (ToolGraph tg : graphs) {
            // The mediator maps each graphic tool to its logical, and the order of the graphs is
            // kept.
            final Logical log = _doc.getMediator().getLogical(tg);
            _logsSelectedGraph.add(log);
        }
        _clearOldChilds = false;
    }

    /**Constructeur
     * @param doc Document
     * @param parent le logical parent à rattacher
     * @param propKey la propriété où on rattache l'enfant
     * @param child le logical enfant à rattacher
     */
    public CmdAttachLog(final Document doc, final Logical parent, final String propKey, final Logical child) {

        super(doc);
        _propKey = propKey;
        _cmds = new CmdArray(doc);

        _logsSelectedGraph = new ArrayList<>();
        _logsSelectedGraph.add(child);
        // With the parent given here, the list is not null, so firstdo never asks the user.
        _newParentsOfLogs = new ArrayList<>();
        _newParentsOfLogs.add(parent);
        _clearOldChilds = false;
    }

    /**Constructeur
     * @param doc Document
     * @param parent le logical parent à rattacher
     * @param propKey la propriété où on rattache l'enfant
     * @param childs les logicals enfants à rattacher
     */
    public CmdAttachLog(final Document doc, final Logical parent, final String propKey, final List<? extends Logical> childs) {
        super(doc);
        _propKey = propKey;
        _cmds = new CmdArray(doc);

        // les enfants donnés remplacent les anciens rattachements
        _logsSelectedGraph = new ArrayList<>();
        _logsSelectedGraph.addAll(childs);
        _newParentsOfLogs = new ArrayList<>();
        _newParentsOfLogs.add(parent);
        // The given children replace the old attachments instead of being merged with them.
        _clearOldChilds = true;
    }

    /**Permet de demander à l'utilisateur avec quels parents on veut mettre les logicals en relation.
     * De base : ne fait rien, surchargée dans les classes dérivées.
     */
    public void askUserForParents() {
    }

    /**Surchargée dans les classes dérivées. De base : toute la collection est retenue.
     * @param logs collection de logicals à filtrer
     * @return le sous ensemble retenu pour rattachement
     */
    public Collection<Logical> filterSelection(final List<Logical> logs) {
        return logs;
    }

    @Override
    public final void firstdo() {
        // Choice of the parents
        if (_newParentsOfLogs == null) {
            askUserForParents();
        }

        // A cancelled or empty choice of parents records no sub-command.
        if (_newParentsOfLogs == null || _newParentsOfLogs.isEmpty()) {
            withoutEffect = true;
            return;
        }

        // on rattache les logicals sélectionnés à chaque parent
        Collection<Logical> logsSelection = filterSelection(_logsSelectedGraph);

        for (Logical log : _newParentsOfLogs) {
            final FormatLogicals fl = log.getFLProperty(_propKey);
            // New children come first, in filter order, and existing ones are appended without
            // duplicates. For example, new {A,B} and existing {B,C} give [A,B,C].
            final Set<Logical> set = new LinkedHashSet<>(logsSelection);

            // When replacing, an empty filter result leaves the parent with no attached logicals.
            if (!_clearOldChilds && fl != null) {
                set.addAll(fl.getAttachedLogicals());
            }

            CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, log, _propKey, set);
            // Each change runs at once and is stored, so undo reverts every parent.
            cmdMod.firstdo();
            _cmds.add(cmdMod);
        }
    }

    @Override
    public boolean noEffect() {
        // The effect is decided by the recorded sub-commands.
        return _cmds.noEffect();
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
}
