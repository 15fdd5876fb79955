/*
 * Undoable command that turns plug-in records into new logicals. firstdo takes the given records
 * or asks getRecords for them. For each record it queues an add command and the two property
 * changes that choose the plug-in and store the record. Everything queued runs together at the end
 * through _cmds, which undo and redo replay; refused names are reported in one error dialog.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates one logical by plug-in value (a record of the plug-in): the logical gets a name and a
 * new ID, then the plug-in as the choice of its defined property and the record as its value.
 */
public abstract class CmdImportLogsFromDefines<T extends PluginLogPropsValue> extends Command {
	/** The records to import; null to ask them with getRecords. */
	protected List<T> _defines;
	/** The logical of each record, created or already there. */
	protected final Map<PluginLogPropsValue, Logical> _createdLogicals = new LinkedHashMap<>();
	/**
	 * Collects every sub-command, so undo and redo act on all of them as one step.
	 */
	protected final CmdArray _cmds;

	public CmdImportLogsFromDefines(Document doc) {
		this(doc, null);
	}

	public CmdImportLogsFromDefines(Document doc, List<T> defines) {
		super(doc);
		_defines = defines;
		_cmds = new CmdArray(doc);
	}

	/** @return the type of the created logicals. */
	protected abstract int getDataType();

	/** @return the name of the logical of the record, null when it cannot be created. */
	protected abstract String getNewName(PluginLogPropsValue value);

	/** @return where the record comes from, to report it. */
	protected abstract String getLocalisation(PluginLogPropsValue value);

	protected abstract String getPluginID();

	/** @return the property of the logicals that the plug-in defines. */
	protected abstract String getPropKeyDefined();

	/** @return the new logical, added to the document by this command. */
	protected abstract Logical createLogical(PluginLogPropsValue value, String name, long id);

	/** @return the records to import, null when the user cancels. */
	protected abstract List<T> getRecords(Window parent);

	/**
	 * Queues the commands giving the logical the plug-in and the record as the value of its defined
	 * property; firstdo does them once every record is read.
	 */
	protected void usePluginValue(Logical log, PluginLogPropsValue value) {
		// Two changes are queued: the plug-in id under "plugin.P", then the record under "<id>.P",
		// for defined property P.
		String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), getPropKeyDefined());
		_cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, choice, getPluginID()));
		_cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, LogicalDefinePlugin.getLogPropKeyPlugin(getPluginID(), choice), value));
	}

	@Override
	public void firstdo() {
		// Given records skip the dialog. A null from getRecords means the user cancelled, so the
		// command is marked without effect and nothing is queued.
		List<T> records = _defines != null ? _defines : getRecords(Appl.getAppl().getCurrentModal());
		if (records == null) {
			withoutEffect = true;
			return;
		}
		List<String> rejected = new ArrayList<>();
		// IDs continue from the type's last ID: with last ID 7 and three accepted records, the
		// logicals get 8, 9 and 10; refused records use no ID.
		long id = _doc.getLogicalManager().getLastID(getDataType());
		for (T value : records) {
			// A record equal to one already in _createdLogicals creates no second logical.
			if (_createdLogicals.containsKey(value)) {
				continue;
			}
			String name = getNewName(value);
			if (name == null) {
				rejected.add(getLocalisation(value));
				continue;
			}
			Logical log = createLogical(value, name, ++id);
			_createdLogicals.put(value, log);
			_cmds.add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), log));
			usePluginValue(log, value);
		}
		// The error dialog comes after the accepted logicals are added, so a partly refused import
		// still creates the rest.
		_cmds.firstdo();
		if (!rejected.isEmpty()) {
			CvtOptionPane.showErrorDialog(getView(), ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR") + ":\n" + rejected);
		}
		// The command's effect follows that of the sub-commands it ran.
		withoutEffect = _cmds.noEffect();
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
