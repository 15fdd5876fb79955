/*
 * Toggles one logical in a format-of-logicals property of another logical. It adds the logical
 * when absent and removes it when present, through a single CmdLogModifierFormatLogical kept in
 * this array.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a logical in the set (a format of logicals) of another one (a zone, a group...), or takes
 * it out when it is already in it.
 */
public class CmdSwitchLogSet<T extends Logical> extends CmdArray
{
	private final Logical _log;
	private final String _key;
	private final T _set;

	public CmdSwitchLogSet(Document doc, Logical log, String key, Class<T> setClass, T set)
	{
		super(doc);
		_log = log;
		_key = key;
		_set = set;
	}

	@Override
	public void firstdo()
	{
		// The logicals are copied, so the set's current format is not changed until the command
		// applies the new list.
		List<Logical> logs = new ArrayList<Logical>(_set.getFLProperty(_key).getLogicals());
		// remove returns false when the logical is absent, and it is then added at the end. A
		// logical that is present is removed once, which takes out its first occurrence.
		if (!logs.remove(_log))
			logs.add(_log);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _set, _key, logs);
		// The command is run here and then kept in the array, which undoes and redoes it.
		cmd.firstdo();
		add(cmd);
	}
}
