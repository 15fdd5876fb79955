/*
 * Undoable command that sets one plugin define property of a logical to a BetaLogProps value,
 * either the value given to the constructor or one the user edits in a modal dialog. firstdo
 * builds the plugin property key, gets the value, then runs a CmdLogChgPluginDefineProperty at
 * once and keeps it in a CmdArray, so undo and redo only replay that inner command.
 */
package Plugins.Beta61508.Action;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.BetaPlugin;
import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Table.PanelEditTableBetaEnum;

public class CmdActionDefine extends Command {
      
    /**
     * Holds the inner property-change command built by firstdo; undo and redo delegate to it, and
     * nothing is added to it when the dialog is cancelled.
     */
    private final CmdArray _cmds;

    private Logical _log;
    private String _propKeyDefine;
    private BetaLogProps _value;
    
    public CmdActionDefine(Document doc, Logical log, String definePropKey) {
        this(doc, log, definePropKey, null);
    }

    public CmdActionDefine(Document doc, Logical log, String definePropKey, Object value) {
        super(doc);
        // Null means firstdo asks the user for the value; anything else must be a BetaLogProps.
        // The assert checks this only when assertions are enabled, otherwise the cast below fails
        // with ClassCastException.
        assert value == null || value instanceof BetaLogProps;
        
        _cmds = new CmdArray(doc);
        _log = log;
        _propKeyDefine = definePropKey;
        _value = (BetaLogProps) value;
    }

    @Override
    public void firstdo() {
       String pluginLogPropKey = LogicalDefinePlugin.getLogPropKeyPlugin(_log.getDataType(), BetaPlugin.PLUGIN_ID, _propKeyDefine);
        if (_value == null) { // pas de valeur fournie : on l'edite dans une boite
            PanelEditTableBetaEnum panel = new PanelEditTableBetaEnum(false);
            
            BetaLogProps props = (BetaLogProps) _log.getProperty(pluginLogPropKey);
            if (props == null) {
                _value = new BetaLogProps();
            } else {
                // The panel edits a clone rather than the object held by the logical; with no
                // stored value yet, editing starts from a fresh BetaLogProps.
                _value = props.clone();
            }
            panel.setValue(_value);
            
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel, ResBetaPlugin.getString(ResBetaPlugin.D1_TITLE_SF));
            // A false result from DoModal counts as cancellation: the command is flagged
            // withoutEffect and returns before any inner command exists.
            if (box.DoModal() == false) {
                withoutEffect = true; // ne rien faire
                return;
            }
            _value = panel.getValue();
        }
        // The change is applied right away through the inner command's firstdo, then recorded in
        // _cmds for later undo and redo.
        CmdLogChgDataProperty cmd = new CmdLogChgPluginDefineProperty(_doc, _log, pluginLogPropKey, _value);
        cmd.firstdo();
        _cmds.add(cmd);
    }
    
    @Override
    public void undo() {
        _cmds.undo();
    }
    
    @Override
    public void redo() {
        _cmds.redo();
    }
    
    @Override
    public boolean isUndoable() {
        return true;
    }
    
}
