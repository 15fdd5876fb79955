/*
 * Adds name and ID lookups to the ranked tree. Once initWithTreeRank or an inaccessible
 * setTreeRankAccessible has built the maps, add, remove and clear keep them in step, and lookups
 * read them; when the maps are null, lookups scan the tree in comparator order.
 */
package Cvt.Util.Collection;

import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Collection.TreeRank;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sorted collection of the logicals of a data type, searched by name and by ID. While the tree
 * is not accessible (bulk changes, see DataManager.setTreeRankAccessible), searches use maps
 * built by initWithTreeRank and kept up to date by add and remove.
 */
public class TreeRankLog extends TreeRank {

	private final boolean _propNameDefined;
	private final boolean _propIDDefined;
	/**
	 * _byName doubles as the flag for both maps: they are always both built or both null.
	 */
	private Map<String, Logical> _byName;
	private Map<String, Logical> _byId;

	/**
	 * @param comparator order of the logicals
	 * @param propNameDefined the logicals have a name
	 * @param propIDDefined the logicals have an ID
	 */
	public TreeRankLog(Comparator comparator, boolean propNameDefined, boolean propIDDefined) {
		super(comparator);
		_propNameDefined = propNameDefined;
		_propIDDefined = propIDDefined;
	}

	private static String name(Logical log) {
		// String.valueOf turns a missing property into the text "null", which is then indexed and
		// matched like any name.
		return String.valueOf(log.getProperty("Name"));
	}

	private static String id(Logical log) {
		return String.valueOf(log.getProperty("ID"));
	}

	/**
	 * Builds the search maps from the logicals of the collection.
	 */
	public void initWithTreeRank() {
		_byName = new HashMap<String, Logical>();
		_byId = new HashMap<String, Logical>();
		Iterator it = iterator();
		while (it.hasNext())
			index((Logical) it.next());
	}

	/**
	 * With duplicate names or IDs the last indexed logical wins in the map, while a scan returns
	 * the first in tree order.
	 */
	private void index(Logical log) {
		if (_propNameDefined)
			_byName.put(name(log), log);
		if (_propIDDefined)
			_byId.put(id(log), log);
	}

	/**
	 * Accessible again: the search maps are dropped, searches read the logicals themselves.
	 */
	public void setTreeRankAccessible(boolean accessible) {
		if (accessible) {
			_byName = null;
			_byId = null;
		}
		else if (_byName == null)
			initWithTreeRank();
	}

	@Override
	public boolean add(Object log) {
		boolean ret = super.add(log);
		if (ret && _byName != null)
			index((Logical) log);
		return ret;
	}

	@Override
	public boolean remove(Object log) {
		boolean ret = super.remove(log);
		if (ret && _byName != null) {
			// Removes by value because the name or ID may have changed since the logical was
			// indexed, leaving its old key in the map.
			_byName.values().remove(log);
			_byId.values().remove(log);
		}
		return ret;
	}

	@Override
	public void clear() {
		super.clear();
		if (_byName != null) {
			_byName.clear();
			_byId.clear();
		}
	}

	/** @return the logicals have a name */
	public boolean isPropNameDefined() {
		return _propNameDefined;
	}

	/**
	 * @return the logical of this name, null if none
	 */
	public Logical findByName(String name) {
		if (name == null)
			return null;
		// Without names the map stays empty, so the search falls back to scanning, which compares
		// against the text "null".
		if (_byName != null && _propNameDefined)
			return _byName.get(name);
		Iterator it = iterator();
		while (it.hasNext()) {
			Logical log = (Logical) it.next();
			if (name.equals(name(log)))
				return log;
		}
		return null;
	}

	/**
	 * @return the highest ID of the logicals, 0 if none
	 */
	public long getLastId() {
		// IDs that are not CvtLong are skipped, and the result never goes below 0; for IDs 3, 9
		// and 5 it returns 9.
		long max = 0;
		Iterator it = iterator();
		while (it.hasNext()) {
			Object id = ((Logical) it.next()).getProperty("ID");
			if (id instanceof CvtLong)
				max = Math.max(max, ((CvtLong) id).Long());
		}
		return max;
	}

	public Logical findById(CvtLong id) {
		return id == null ? null : findById(String.valueOf(id));
	}

	public Logical findById(long id) {
		return findById(String.valueOf(id));
	}

	/**
	 * Both public overloads turn the ID into text as id() does, so map keys and scans compare the
	 * same form.
	 */
	private Logical findById(String id) {
		if (!_propIDDefined)
			return null;
		if (_byId != null)
			return _byId.get(id);
		Iterator it = iterator();
		while (it.hasNext()) {
			Logical log = (Logical) it.next();
			if (id.equals(id(log)))
				return log;
		}
		return null;
	}
}
