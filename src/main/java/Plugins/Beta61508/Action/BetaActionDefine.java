/*
 * Action that runs a define command on a logical's property and registers it for undo only when it
 * changed something.
 */
package Plugins.Beta61508.Action;

import Cvt.Cmd.Command;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginDefineAction;

import Plugins.Beta61508.Res.ResBetaPlugin;

import java.awt.event.ActionEvent;

/**
 * Edits the beta factor table of a logical's property (CmdActionDefine), as an undoable change.
 */
public class BetaActionDefine extends GrifPluginDefineAction {

	public BetaActionDefine(Logical log, String propName) {
		super(ResBetaPlugin.BETA_PLUGIN_ACTION_DEFINE, null, log, propName);
	}

	@Override
	public void refreshUI() {
		// Label and tooltip are read again from the resources each time refreshUI runs.
		putValue(NAME, ResBetaPlugin.getString(ResBetaPlugin.BETA_PLUGIN_ACTION_DEFINE));
		putValue(SHORT_DESCRIPTION, ResBetaPlugin.getString(ResBetaPlugin.BETA_PLUGIN_ACTION_DEFINE_TOOLTIP));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Command cmd = new CmdActionDefine(_log.getDoc(), _log, _propName);
		// firstdo runs before the check, so noEffect reflects this run; a command without effect
		// is never added to the undo history.
		cmd.firstdo();
		if (!cmd.noEffect())
			_log.getDoc().addCommandUndo(cmd);
	}
}
