package SIL.Cmd;

import Bool.SRS.LogSRS;
import Bool.SRS.PropSRS;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;

import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;

public class SCmdBDDVarChange extends Command {

    /**
     * Variable modifiée.
     */
    protected Logical _var;

    /**
     * Clé de la variable.
     */
    protected String _key;

    /**
     * Nouvelle valeur.
     */
    protected Object _nVal;

    /**
     * Ancienne valeur.
     */
    protected Object _oVal;
    /**
     * Commandes "Filles". Elles ne seront pas enregistrees: elles ne seront
     * rejouees que lorsque la commande parente le sera. Une seul Undo et un seul
     * Redo de la commande parente suffira donc a defaire/refaire
     * la cascade de commande
     */
    private CmdArray _cmds;

    /**
     * Constructeur.
     */
    public SCmdBDDVarChange(Document doc, SLogWithSons var, String key, Object val) {
        super(doc);

        _var = var;
        _key = key;
        _nVal = val;

        // The new value must not be null; this is checked only when assertions are enabled.
        assert (_nVal != null);

        _cmds = new CmdArray(doc);
    }

    protected DataManager getLogicalManager() {
        return getDoc().getLogicalManager();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void firstdo() {
        // The old value is captured at first execution and reused by undo and redo.
        _oVal = _var.getProperty(_key);

        // An equal value marks the command as without effect, with no event, no modification flag
        // and no child commands. A null old value never compares equal, so the change goes ahead.
        if ((_oVal != null) && _oVal.equals(_nVal)) {
            // place l'indicateur "sans effet" a true
            // ce qui permettra, cote appelant, de ne pas
            // recolorer/calculer si pas necessaire
            withoutEffect = true;
            return;
        }
        else {
            DataManager mng = getLogicalManager();

            LogEvent evt = new LogEventOneProp(_var, _key, _oVal, _nVal);
            // willBeModified before and modified after the change, so listeners see the event
            // around the new value.
            mng.willBeModified(evt);
            setProperty(_var, _key, _nVal);
            _var.setProperty(_key, _nVal);
            mng.modified(evt);
            _doc.setModified(true);

            // mise a jour des extensions
            if (_var instanceof WithPluginDefine) {
                // The plugin update runs once here; afterwards it is replayed only through _cmds
                // with this command.
                Command cmd = ((WithPluginDefine) _var).updateFromPlugin(null);
                cmd.firstdo();
                _cmds.add(cmd);
            }

        }
    }

    @Override
    public void undo() {
        DataManager mng = getLogicalManager();

        LogEvent evt = new LogEventOneProp(_var, _key, _nVal, _oVal);
        mng.willBeModified(evt);
        setProperty(_var, _key, _oVal);
        mng.modified(evt);
        _doc.setModified(true);

        // The property is restored first, then child commands are undone.
        _cmds.undo();
    }

    @Override
    public void redo() {
        DataManager mng = getLogicalManager();

        LogEvent evt = new LogEventOneProp(_var, _key, _oVal, _nVal);
        mng.willBeModified(evt);
        setProperty(_var, _key, _nVal);
        mng.modified(evt);
        _doc.setModified(true);

        _cmds.redo();
    }

    // Les proprietes SRS d'une SIF sont aussi reportees sur son SRS
    private void setProperty(Logical var, String key, Object val) {
        // For a SIF, SRS keys are written to its SRS as well. When the SIF has no SRS, only the
        // variable itself is written.
        if ((var instanceof SSIF) && PropSRS.contains(key)) {
            LogSRS srs = ((SSIF) var).getSRS();
            if (srs != null) {
                srs.setProperty(key, val);
            }
        }
        var.setProperty(key, val);
    }

}
