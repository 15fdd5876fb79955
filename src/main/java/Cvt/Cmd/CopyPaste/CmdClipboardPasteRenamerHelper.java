/*
 * Assigns IDs and names to logicals pasted into a document. init runs once with every logical to
 * copy and picks a new ID for each. getNewName then uses those IDs, the paste options and a
 * renamer to choose each name. The manager and the renumbering flag set by init are shared by both
 * steps, so init must run first.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gives the pasted logicals their IDs and names in the document receiving them. An ID is kept
 * when free (and renumbering is off), else the next free one of its ID space is taken. Modules
 * subclass it to derive some names from others.
 */
public class CmdClipboardPasteRenamerHelper {

	/**
	 * Manager set by init; subclasses use it to look up names.
	 */
	protected DataManager _mng;

	private boolean _renum;

	/** new ID of each pasted logical (the original logical is the key) */
	private final Map<Logical, Long> _newIds = new HashMap<Logical, Long>();

	/** Prepares the helper for a paste into the manager. */
	void init(DataManager mng, boolean renum, Collection<Logical> logs) {
		_mng = mng;
		_renum = renum;
		// Last ID handed out for each data type during this paste, so new IDs of one type keep
		// climbing.
		Map<Integer, Long> last = new HashMap<Integer, Long>();
		// Keys of the form type:id already given in this paste, so two pasted logicals never get
		// the same ID.
		Set<String> taken = new HashSet<String>();
		for (Logical log : logs) {
			Long id = log.getLongProperty("ID");
			// A logical without an ID property keeps none and gets no entry in the map.
			if (id == null)
				continue;
			int type = log.getDataType();
			String key = type + ":" + id;
			// A new ID is taken when renumbering is on, when another pasted logical already took
			// this ID, or when the manager holds a logical with it. For example, if the last ID of
			// the type is 7 and two pasted logicals both carry 3, which is used, they get 8 and
			// then 9.
			if (_renum || taken.contains(key) || mng.findById(type, id.longValue()) != null) {
				Long lastId = last.get(type);
				if (lastId == null)
					lastId = mng.getLastIDSpace(type);
				do
					lastId++;
				while (taken.contains(type + ":" + lastId));
				last.put(type, lastId);
				id = lastId;
				key = type + ":" + id;
			}
			taken.add(key);
			_newIds.put(log, id);
		}
	}

	/** @return the new ID of each pasted logical, the original logicals being the keys */
	public Map<Logical, Long> getNewIds() {
		return _newIds;
	}

	/**
	 * @return the name of the copy of a logical: made from its new ID for an automatically named
	 *         one (when renumbering), else given by the renamer and made free in the
	 *         manager; while the option "No two objects with the same name or ID" is off, a name
	 *         is only changed by a renamer of expressions
	 */
	protected String getNewName(Logical log, LogicalRenamer renamer, Set<String> forbiddenNames) {
		Long id = _newIds.get(log);
		// When renumbering, a logical with AutoName set to true is named from its base name and
		// new ID, for example base name plus 12. Its old name is not reused.
		if (_renum && id != null && log.getProperty("AutoName") != null && log.getBoolProperty("AutoName"))
			return log.getBaseName() + id;
		boolean free = _mng.getDoc().getAppl().getApplOptions().isProperty("Paste", "Nonameconflict");
		// With the no-conflict option off, an automatic renamer is replaced by one that keeps the
		// name.
		if (!free && renamer.getType() == LogicalRenamer.RenamerType.AUTO)
			renamer = LogicalRenamer.NO_RENAME;
		String name = renamer.getNewName(_mng, log, forbiddenNames);
		// With the option on, the renamer's result is then made free in the manager and among the
		// names already forbidden for the paste.
		return free ? _mng.getNewName(name, log.getDataType(), forbiddenNames) : name;
	}
}
