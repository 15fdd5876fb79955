/*
 * Sets every property of a variable edited in its table in one step, with a single multi-property
 * event. It also drags along the commands the editor made meanwhile, which are undone and redone
 * with this one. firstdo records the current value of each key of the new map, and apply then
 * writes one map over the other in both directions. The formats of the values replaced are removed
 * from the user lists before the write, and those of the new values are added after it.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogEventMultiProp;

import Petro.Doc.OLogVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes at once the values of a variable edited in its table (initial value, definition,
 * profile, conditions, data of models), with the commands the editor made meanwhile.
 */
public class CmdLogModifierForVar extends CmdLogChgPropertyEX
{
	private final Map<String, Object> _newMap;
	private final Map<String, Object> _oldMap = new HashMap<String, Object>();
	private CmdArray _otherCmds = null;

	public CmdLogModifierForVar(Document doc, OLogVar log, Map<String, Object> map)
	{
		// The parent only receives the "Define" key and its value; every other property is written
		// from _newMap by apply.
		super(doc, log, "Define", map.get("Define"));
		_newMap = map;
	}

	@Override
	public CmdLogModifierForVar clone()
	{
		// A clone copies the new values but not the other commands; its old values are captured
		// again when it runs.
		return new CmdLogModifierForVar(_doc, (OLogVar) _log, new HashMap<String, Object>(_newMap));
	}

	/** The commands the editor of the variable made, undone and redone with this one. */
	public void setOtherCmds(CmdArray otherCmds)
	{
		_otherCmds = otherCmds;
	}

	@Override
	public void firstdo()
	{
		// The old values are captured when firstdo runs, for exactly the keys of the new map, so
		// both maps always share the same keys.
		for (String key : _newMap.keySet())
			_oldMap.put(key, _log.getProperty(key));
		apply(_oldMap, _newMap);
	}

	@Override
	public void undo()
	{
		// Undo restores the properties before undoing the other commands, and redo replays the
		// other commands before setting the properties, so each one runs the steps in reverse
		// order of the other.
		apply(_newMap, _oldMap);
		if (_otherCmds != null)
			_otherCmds.undo();
	}

	@Override
	public void redo()
	{
		if (_otherCmds != null)
			_otherCmds.redo();
		apply(_oldMap, _newMap);
	}

	private void apply(Map<String, Object> from, Map<String, Object> to)
	{
		// The keys come from the target map; since both maps share the same keys, from.get never
		// misses a key.
		String[] keys = to.keySet().toArray(new String[0]);
		Object[] olds = new Object[keys.length], news = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			olds[i] = from.get(keys[i]);
			news[i] = to.get(keys[i]);
		}
		// The same event is sent before and after the change, carrying every key with its old and
		// new value, so listeners see one change of several properties.
		LogEventMultiProp evt = new LogEventMultiProp(_log, keys, olds, news, true);
		_mng.willBeModified(evt);
		FormatLogicals.delUsers(formats(olds));
		for (int i = 0; i < keys.length; i++)
			_log.setProperty(keys[i], news[i]);
		FormatLogicals.addUsers(formats(news));
		_mng.modified(evt);
		refresh();
		_doc.setModified(true);
	}

	/** @return the formats of the values */
	private static List<FormatLogicals> formats(Object[] values)
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		RecupFL recup = new RecupFL(fls);
		// FormatLogicals values are added directly; CompilFormater values report their formats
		// through a RecupFL built on the same list. Values of any other type add nothing.
		for (Object v : values)
			if (v instanceof FormatLogicals)
				fls.add((FormatLogicals) v);
			else if (v instanceof CompilFormater)
				((CompilFormater) v).compilFormat(recup);
		return fls;
	}
}
