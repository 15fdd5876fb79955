/*
 * Keeps a document's logicals in one sorted TreeRankLog per integer data type, with collect
 * mapping each type to its collection, and builds lookup, iteration, naming, validation, XML
 * output and listener notification on top of them. Adding, removing and copying go through
 * addLogical, removeLogical and copyData. Each of these wraps its change in a before/after pair of
 * LogEvent notifications sent to the registered LogListener instances. Subclasses supply the
 * type-specific parts (getType, link rules, renumberable and statistic types,
 * evaluate/verify/compile/compute helpers) and may widen getTypesLogical, collect and the naming
 * rules. A manager that is not the document's own forwards its checkers to that one. Call init
 * after construction to fill the shared short-name table and register built-in checkers, and trash
 * to drop the contents and detach from the document.
 */
package Cvt.Logical;

import Computation.EngineComputeHelper;

import Cvt.Assumption.ModelTableLogAssumption;
import Cvt.Att.Attribut;
import Cvt.Att.Tables.ModelTableAttribut;
import Cvt.Check.LogChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdDeleteToolData;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.File.ModelTableLogFile;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Mediator;
import Cvt.Option.ComputeOptionListener;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAction;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Collection.TreeRank;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import org.xml.sax.SAXParseException;

abstract public class DataManager {
	/**
	 * Compared case-insensitively by isKeyWord, so names spelled true or false in any case are
	 * refused by verifyName.
	 */
	public final static String TRUE = "true";
	public final static String FALSE = "false";

	/**
	 * Used by getPattern for types 110 and 56: a letter first, then letters, digits, underscore,
	 * dot or hyphen; e.g. "a1.b-c" matches, "1a" does not.
	 */
	private static final Pattern __patternAssumption = Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*");
	/**
	 * Used by getPattern for type 109; the star lets the empty string match and whitespace is
	 * allowed anywhere, though verifyNameCharacters still rejects a leading or trailing space.
	 */
	private static final Pattern __patternFiles = Pattern.compile("[A-Za-z0-9_\\.\\-\\s]*");

	public static final Pattern PARAM_PATTERN_SIMPLE_AUTORIZEDCHAR = Pattern.compile("[A-Za-z0-9_]");
	/**
	 * Default per-character test returned by getParamAutorizedChar, which normalizeName uses to
	 * decide which characters are kept; the simple variant above leaves out dot and hyphen.
	 */
	public static final Pattern PARAM_PATTERN_AUTORIZEDCHAR = Pattern.compile("[A-Za-z0-9_\\.\\-]");

	/**
	 * Shared comparator handed to every collection built by createTreeRank, so all eight
	 * collections order and match logicals the same way.
	 */
	protected static Comparator __createComparator = new LogComparatorCreate();

	/**
	 * Builds a manager with no document; isManagerOfTheDoc then returns true, but getMediator and
	 * other uses of _doc throw NullPointerException until a document is set.
	 */
	public DataManager() {
		this(null);
	}

	/**
	 * _comments, _dynafields and _courbes get createTreeRank(false), the other five
	 * createTreeRank(true); init must still be called afterwards.
	 */
	public DataManager(Document doc) {
		_doc = doc;

		_comments = createTreeRank(false);
		_dynafields = createTreeRank(false);
		_courbes = createTreeRank(false);

		_csts = createTreeRank(true);
		_attributs = createTreeRank(true);
		_files = createTreeRank(true);

		_assumptions = createTreeRank(true);
		_actions = createTreeRank(true);
	}

	/**
	 * fillShortNames writes into the static table shared by all managers, then
	 * createBuildInCheckers registers checkers through addLogChecker, which may forward them to
	 * the document's manager.
	 */
	public void init() {
		fillShortNames();
		createBuildInCheckers();
	}

	/**
	 * The flag only chooses the second TreeRankLog constructor argument; the comparator and the
	 * third argument are the same for every collection.
	 */
	protected static TreeRankLog createTreeRank(boolean propNameDefined) {
		if (propNameDefined) {
			return new TreeRankLog(__createComparator, true, true);
		}
		return new TreeRankLog(__createComparator, false, true);
	}

	protected Document _doc;

	public Mediator getMediator() {
		return _doc.getMediator();
	}

	public Document getDoc() {
		return _doc;
	}

	abstract public int getType();

	abstract public String getModelName();

	public List<DataManager> getSubManagers() {
		return null;
	}

	/**
	 * Single managers answer every type with themselves; multi-managers override this together
	 * with getSubManagers.
	 */
	public DataManager getSubManager(int mngType) {
		return this;
	}

	/**
	 * True exactly when getSubManagers returns non-null, so an override returning an empty list
	 * still counts as multi.
	 */
	public final boolean isMultiManager() {
		return getSubManagers() != null;
	}

	/**
	 * A manager without a document counts as the document's manager, so the asserts in the fire
	 * methods pass before a document is attached.
	 */
	public final boolean isManagerOfTheDoc() {
		return getDoc() == null || getDoc().getLogicalManager() == this;
	}

	public abstract boolean isLink(int type);
	public abstract int getLinkDataType(int type);

	/**
	 * _doc is dropped first, then every logical is trashed through the all-types iterator, then
	 * each collection is cleared. _checkerMap is left null, so any later call on this instance
	 * that reaches it throws NullPointerException.
	 */
	public void trash() {
		_doc = null;
		Iterator log = new LogicalIterator();
		while (log.hasNext()) {
			Logical l = (Logical) log.next();
			l.trash();
		}

		int[] tabTypes = getTypesLogical();
		for (int i = 0; i < tabTypes.length; i++) {
			TreeRank tr = collect(tabTypes[i]);
			if (tr != null) {
				tr.clear();
				tr = null;
			}
		}
		_checkerMap.clear();
		_checkerMap = null;
	}

	/**
	 * Writes the current creation counter as next-id so readExternalXML can restore it;
	 * writeFooterXML removes the indent added here and must follow.
	 */
	public void writeHeaderXML(IndentWriter out) throws IOException {
		out.write("<logicals-manager next-id=\"");
		out.write(Long.toString(getNextIdx()));
		out.write("\">\n");
		out.addIndent(1);
	}

	public void writeFooterXML(IndentWriter out) throws IOException {
		out.addIndent(-1);
		out.write("</logicals-manager>");
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		writeExternalXML(out, 0);
	}

	/**
	 * Type 0 writes every type in getTypesLogical order; a type without a collection still writes
	 * the header and footer around no entries.
	 */
	public void writeExternalXML(IndentWriter out, int type) throws IOException {
		writeHeaderXML(out);
		Iterator<? extends Logical> i = iterator(type);
		while (i.hasNext()) {
			Logical log = i.next();
			log.writeExternalXML(out);
			out.write("\n");
		}
		writeFooterXML(out);
	}

	public void exportData(IndentWriter out, int type) throws IOException {
		writeExternalXML(out, type);
	}

	/**
	 * next-id is ignored when helper.appendDoc() is true, so merging a file into an open document
	 * keeps this manager's counter; a non-numeric value becomes a SAXParseException at the
	 * reader's locator.
	 */
	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
		Object value = attribMap.get("next-id");
		if (value != null && !helper.appendDoc()) {
			try {
				_nextCreateIdx = Long.parseLong(value.toString());
			} catch (java.lang.NumberFormatException e) {
				throw new SAXParseException("Bad next-id", helper.getLocator());
			}
		}
	}


	/**
	 * Next $Create value to hand out; saved and reloaded through the next-id XML attribute.
	 */
	private long _nextCreateIdx = 0;

	public long getNextIdx() {
		return _nextCreateIdx;
	}

	/**
	 * Returns the current value, then increments it. Once the counter exceeds Long.MAX_VALUE minus
	 * 10, every $Create is first renumbered from the reaffectStart system property, so the
	 * returned value drops back near that start instead of overflowing.
	 */
	public long nextIdx() {
		if (_nextCreateIdx > 0X7FFFFFFFFFFFFFF5L) {
			reaffectCreateIdx();
		}
		return _nextCreateIdx++;
	}

	public void setNextCreateIdx(long createIdx) {
		_nextCreateIdx = createIdx;
	}

	/**
	 * Renumbers $Create of every logical densely while keeping their relative order, after
	 * trashing the document history.
	 */
	public void reaffectCreateIdx() {
		_doc.trashHisto();

		// Orders by $Create and falls back to hashCode, so two logicals sharing a $Create but with
		// distinct hash codes are both kept by the TreeSet instead of one replacing the other.
		TreeSet set = new TreeSet(new Comparator() {
					public int compare(Object a, Object b) {
						long result = 0;
						if (a == b)
							return 0;

						CvtLong aL = (CvtLong) ((Logical) a).getProperty("$Create");
						CvtLong bL = (CvtLong) ((Logical) b).getProperty("$Create");
						result = aL.Long() - bL.Long();
						if (result != 0) {
							return (int) result;
						}

						result = a.hashCode() - b.hashCode();
						assert result != 0;
						return (int) result;
					}
				});


		Iterator i = iterator(0);
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			assert (log.getProperty("$Create")) != null;
			set.add(log);
		}

		i = set.iterator();
		// Start comes from the reaffectStart system property, 0 when unset. Example: $Create
		// values 5, 900 and 12 with no property become 0, 2 and 1, and the counter is set to 3.
		long startRenumCreate = Long.getLong("reaffectStart", 0x00L);
		long cpt = startRenumCreate;
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			CvtLong cur = (CvtLong) log.getProperty("$Create");
			if (cur != null) {
				cur.setValue(cpt);
			}
			cpt++;
		}

		_nextCreateIdx = startRenumCreate + set.size();
	}

	/**
	 * Reusable probe: verifyCreateIdxNotUsed sets its $Create and asks each collection whether it
	 * contains an equal element.
	 */
	private final Logical _testLog = new LogCst();

	/**
	 * A clash is found only when a collection's comparator treats the probe as equal to a stored
	 * logical; the first such collection causes a SEVERE log and false.
	 */
	public boolean verifyCreateIdxNotUsed(CvtLong createIdx) {
		int[] tabTypes = getTypesLogical();
		_testLog.setProperty("$Create", createIdx);
		for (int i = 0; i < tabTypes.length; i++) {
			int type = tabTypes[i];
			TreeRank tr = collect(type);
			if (tr.contains(_testLog)) {
				Loggeur.log(Loggeur.SEVERE, "CreateIdx already in datamanager :" + createIdx);
				return false;
			}
		}
		return true;
	}

	/**
	 * Subclasses return extra data types that verifyUniqNameAndID must skip; null skips none.
	 */
	protected List<Integer> getSkippingConflictList() {
		return null;
	}


	/**
	 * Runs only when the application option Paste/Nonameconflict is true, otherwise reports
	 * success. For each type outside 100 to 104, not a link and not in the skipping list, the
	 * first repeated ID or Name, compared by equals of the property values, ends the check with
	 * false.
	 */
	public boolean verifyUniqNameAndID() {
		Boolean uniqueOption = (Boolean) _doc.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict");
		if (!uniqueOption)
			return true;

		int[] tabTypes = getTypesLogical();
		Logical log;
		for (int i = 0; i < tabTypes.length; i++) {
			int type = tabTypes[i];
			if (type != 101 && type != 100 && !isLink(type) && type != 104 && type != 102
					&& type != 103 && (getSkippingConflictList() == null || !getSkippingConflictList().contains(type))) {
				Map<CvtLong, Logical> id2Log = new HashMap<CvtLong, Logical>();
				Collection<Logical> logs = logicals(type);
				if (logs == null)
					continue;

				for (Logical log2 : logs) {
					log = log2;
					CvtLong id = (CvtLong) log.getProperty("ID");
					Logical existing = id2Log.get(id);
					if (existing == null) {
						id2Log.put(id, log);
					} else {
						return false;
					}
				}

				Map<String, Logical> name2Log = new HashMap<String, Logical>();

				for (Logical log2 : logs) {
					log = log2;
					String name = (String) log.getProperty("Name");
					Logical existing = name2Log.get(name);
					if (existing == null) {
						name2Log.put(name, log);
					} else {
						return false;
					}
				}
			}
		}
		return true;
	}


	/**
	 * Listeners get willBeAdded before the insertion and added after it, with the index the
	 * logical took in its collection; addLogicalExt runs just before added. A type without a
	 * collection returns false after willBeAdded and fires no added. Otherwise the result is that
	 * of the collection's add.
	 */
	public final boolean addLogical(Logical log) {
		boolean ret = false;
		LogEvent event = new LogEvent(log, false);
		willBeAdded(event);
		TreeRank set = collect(log.getDataType());
		if (set == null) {
			return false;
		}
		ret = set.add(log);
		event.setIndex(set.indice(log));
		addLogicalExt(log);
		added(event);
		return ret;
	}

	/**
	 * All willBeAdded events go out in one call before any insertion and all added events in one
	 * call after. The return value is the result of the last add that ran, not of all of them.
	 */
	@Deprecated
	public final boolean addLogical(Logical... logs) {
		boolean ret = false;
		LogEvent[] events = new LogEvent[logs.length];
		for (int i = 0; i < logs.length; i++) {
			Logical data = logs[i];
			events[i] = new LogEvent(data, false);
		}
		willBeAdded(events);
		for (int i = 0; i < logs.length; i++) {
			Logical data = logs[i];
			TreeRank set = collect(data.getDataType());
			if (set != null) {
				ret = set.add(data);
				events[i].setIndex(set.indice(data));
				addLogicalExt(data);
			}
		}
		added(events);
		return ret;
	}

	/**
	 * Hook run after the logical is in its collection and before added is fired.
	 */
	public void addLogicalExt(Logical log) {
	}

	/**
	 * The event index is read before removal, -1 for a type without a collection. removeLogicalExt
	 * runs after willBeRemoved but before the logical leaves its collection, so the hook still
	 * finds it there.
	 */
	public final boolean removeLogical(Logical log) {
		boolean ret = false;
		TreeRank set = collect(log.getDataType());
		LogEvent event = null;
		if (set == null) {
			event = new LogEvent(log, -1);
		} else {
			event = new LogEvent(log, set.indice(log));
		}
		willBeRemoved(event);
		removeLogicalExt(log);
		if (set != null) {
			ret = set.remove(log);
		}
		removed(event);
		return ret;
	}

	/**
	 * Every event index is computed before any removal, so each one is a position in the unchanged
	 * collection.
	 */
	@Deprecated
	public final boolean removeLogical(Logical... logs) {
		boolean ret = false;
		List<LogEvent> eventsList = new ArrayList<>();
		for (int i = 0; i < logs.length; i++) {
			Logical data = logs[i];
			TreeRank set = collect(data.getDataType());
			if (set == null) {
				eventsList.add(new LogEvent(data, -1));
			} else {
				eventsList.add(new LogEvent(data, set.indice(data)));
			}
		}
		LogEvent[] events = eventsList.toArray(new LogEvent[0]);
		willBeRemoved(events);
		for (int i = 0; i < events.length; i++) {
			Logical data = events[i].getLogical();
			removeLogicalExt(data);
			TreeRank set = collect(data.getDataType());
			if (set != null) {
				ret = set.remove(data);
			}
		}
		removed(events);
		return ret;
	}

	public void removeLogicalExt(Logical log) {
	}

	/**
	 * type selects the collection used for the event index and should be the one holding data;
	 * when it has no collection, nothing is copied and no event fires.
	 */
	public void copyData(int type, Logical data, Logical src) {
		TreeRank set = collect(type);
		if (set != null) {
			LogEvent evt = new LogEvent(data, set.indice(data));
			willBeModified(evt);
			data.copyKeepingCreate(src);
			modified(evt);
		}
	}

	/**
	 * Answers true for a type without a collection, so such logicals are treated as present.
	 */
	public boolean containsData(Logical data) {
		TreeRank set = collect(data.getDataType());
		if (set != null) {
			return set.contains(data);
		}
		return true;
	}

	/**
	 * Each user of src is moved to dst first, then src is removed and detached. Iterating a copy
	 * of the users keeps the loop valid if move changes src's user collection. attach and
	 * updateParentData are passed to LogUser.move unchanged.
	 */
	public void switchLogs(Logical src, Logical dst, boolean attach, boolean updateParentData) {
		assert src != dst;

		Collection<LogUser> users = new java.util.ArrayList<LogUser>();
		if (src.getUsers() != null) {
			users.addAll(src.getUsers());
		}

		Iterator<LogUser> itUser = users.iterator();
		LogUser user;
		while (itUser.hasNext()) {
			user = itUser.next();
			user.move(src, dst, attach, updateParentData);
		}

		removeLogical(src);
		src.fireUsedDetach();
		src.fireUsersDetach();
	}


	/**
	 * Chains the iterators of several types in array order, opening each type's iterator only once
	 * the previous one is exhausted. hasNext must be called before next, because _cur stays null
	 * until hasNext opens the first iterator. Types without a collection give an empty iterator
	 * and are passed over; a 0 entry expands to all types via iterator(0).
	 */
	private class LogicalIterator implements Iterator<Logical> {
		protected int _idx;
		protected int[] _types;
		protected Iterator<? extends Logical> _cur;

		private LogicalIterator() {
			_types = getTypesLogical();
			_idx = 0;
			_cur = null;
		}

		private LogicalIterator(int[] types) {
			_types = types;
			_idx = 0;
			_cur = null;
		}

		/**
		 * Recurses once per exhausted type; e.g. types {101, 102} with 101 empty moves straight on
		 * to 102 within the same call.
		 */
		public boolean hasNext() {
			if (_cur != null && _cur.hasNext()) {
				return true;
			} else if (_idx < _types.length) {
				_cur = iterator(_types[_idx]);
				_idx++;
				return hasNext();
			} else {
				return false;
			}
		}

		public Logical next() {
			return _cur.next();
		}

		/**
		 * Removes through the current type's iterator, so it acts on that collection directly.
		 */
		public void remove() {
			_cur.remove();
		}
	}

	/**
	 * Read-only view over several types built on LogicalIterator; size sums the current per-type
	 * sizes on each call, so the view follows later changes.
	 */
	private class LogicalCollection extends AbstractCollection<Logical> {
		protected int[] _types;

		private LogicalCollection() {
			_types = getTypesLogical();
		}

		private LogicalCollection(int[] types) {
			_types = types;
		}

		public Iterator<Logical> iterator() {
			return new LogicalIterator(_types);
		}

		public int size() {
			int size = 0;
			for (int i = 0; i < _types.length; i++) {
				size += DataManager.this.size(_types[i]);
			}
			return size;
		}
	}

	public final Iterator<? extends Logical> iterator() {
		return new LogicalIterator();
	}

	/**
	 * Type 0 walks every type of getTypesLogical; a type with no collection gets an empty iterator
	 * whose next returns null.
	 */
	public final Iterator<? extends Logical> iterator(final int type) {
		if (type == 0) {
			return new LogicalIterator();
		}
		TreeRank tr = collect(type);
		if (tr == null) {
			return new java.util.Iterator() {
				public boolean hasNext() {
					return false;
				};

				public Object next() {
					return null;
				};

				public void remove() {
				};
			};
		}
		return tr.iterator();
	}

	/**
	 * No check for 0 here, but LogicalIterator resolves each entry through iterator(int), so a 0
	 * entry still yields all logicals.
	 */
	public final Iterator<? extends Logical> iterator(int... types) {
		return new LogicalIterator(types);
	}

	/**
	 * Order follows the iteration order of the given set.
	 */
	public final Iterator<? extends Logical> iterator(Set<Integer> types) {
		int[] typesInt = new int[types.size()];
		int i = 0;
		for (Integer type : types) {
			typesInt[i++] = type;
		}
		return new LogicalIterator(typesInt);
	}


	/**
	 * Read-only view of the live collection, not a copy; null for an unknown type, and 0 is not
	 * accepted.
	 */
	public final Collection logicals(int type) {
		assert type != 0;
		TreeRank collection = collect(type);
		if (collection == null)
			return null;
		return Collections.unmodifiableCollection(collection);
	}

	/**
	 * The assert checks only the first entry for 0.
	 */
	public Collection logicals(int... types) {
		assert types != null && types[0] != 0;
		return Collections.unmodifiableCollection(new LogicalCollection(types));
	}

	/**
	 * Type 0 sums the sizes over getTypesLogical; an unknown type counts as 0.
	 */
	public final int size(int type) {

		if (type == 0) {
			int count = 0;
			int[] types = getTypesLogical();
			for (int i = 0; i < types.length; i++) {
				count += size(types[i]);
			}
			return count;
		}

		TreeRank set = collect(type);
		if (set != null) {
			return set.size();
		}
		return 0;
	}

	/**
	 * Unknown types count as empty; type 0 is empty only when every collection of getTypesLogical
	 * is.
	 */
	public final boolean isEmpty(int type) {

		if (type == 0) {
			int[] types = getTypesLogical();
			for (int i = 0; i < types.length; i++) {
				TreeRank set = collect(types[i]);
				if (set != null && !set.isEmpty()) {
					return false;
				}
			}
			return true;
		}

		TreeRank set = collect(type);
		if (set == null || set.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * null for an unknown type or when the collection's get returns null for idx.
	 */
	public final Logical get(int type, int idx) {
		TreeRank set = collect(type);
		if (set != null) {
			Object result = set.get(idx);
			if (result != null) {
				return (Logical) result;
			}
		}
		return null;
	}

	/**
	 * -1 for an unknown type, otherwise whatever the collection's indice returns.
	 */
	public final int indice(int type, Logical src) {
		TreeRank set = collect(type);
		if (set != null) {
			return set.indice(src);
		}
		return -1;
	}

	public final boolean contains(int type, Logical src) {
		TreeRank set = collect(type);
		if (set != null) {
			return set.contains(src);
		}
		return false;
	}

	/**
	 * Searches every type sharing a namespace with type, by default only the type itself. The set
	 * is a HashSet, so when several types hold the name, which one is returned is not fixed.
	 */
	public final Logical findByNamespace(int type, String name) {
		Set<Integer> namespace = getDataTypesOfSameNamespace(type);
		Logical ret = null;
		for (Integer dataType : namespace) {
			ret = findByName(dataType, name);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	public final Logical findByIdspace(int type, CvtLong id) {
		Set<Integer> idspace = getDataTypesOfSameIdspace(type);
		Logical ret = null;
		for (Integer dataType : idspace) {
			ret = findById(dataType, id);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Subclasses widen this so name lookups in findByNamespace and findAvailableNamespace cover
	 * several types.
	 */
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
		Set<Integer> set = new HashSet<>();
		set.add(dataType);
		return set;
	}

	/**
	 * Same idea for IDs, used by findByIdspace and getLastIDSpace.
	 */
	public Set<Integer> getDataTypesOfSameIdspace(int dataType) {
		Set<Integer> set = new HashSet<>();
		set.add(dataType);
		return set;
	}

	/**
	 * Linear scan comparing export names case-insensitively; type 0 scans all types.
	 */
	public final Logical findByExport(int type, String name) {
		Iterator it = iterator(type);
		while (it.hasNext()) {
			Logical log = (Logical) it.next();
			if (log.getExport().equalsIgnoreCase(name)) {
				return log;
			}
		}
		return null;
	}

	/**
	 * Type 0 tries each type of getTypesLogical in order and returns the first hit; otherwise it
	 * delegates to the collection's findByName.
	 */
	public final Logical findByName(int type, String name) {
		if (type == 0) {
			Logical log = null;
			int[] types = getTypesLogical();
			for (int dataType : types) {
				log = findByName(dataType, name);
				if (log != null)
					return log;
			}
			return null;
		}

		TreeRankLog tr = collect(type);
		if (tr == null)
			return null;
		return tr.findByName(name);
	}

	public final Logical findById(int type, CvtLong id) {
		if (type == 0) {
			Logical log = null;
			int[] types = getTypesLogical();
			for (int dataType : types) {
				log = findById(dataType, id);
				if (log != null)
					return log;
			}
			return null;
		}

		TreeRankLog tr = collect(type);
		if (tr == null)
			return null;
		return tr.findById(id);
	}

	public final Logical findById(int type, long id) {
		if (type == 0) {
			Logical log = null;
			int[] types = getTypesLogical();
			for (int dataType : types) {
				log = findById(dataType, id);
				if (log != null)
					return log;
			}
			return null;
		}

		TreeRankLog tr = collect(type);
		if (tr == null)
			return null;
		return tr.findById(id);
	}

	/**
	 * Linear scan over iterator(type); unlike findById it does not use the collection's own
	 * lookup.
	 */
	public final Logical findByCreate(int type, long create) {
		Iterator it = iterator(type);
		while (it.hasNext()) {
			Logical log = (Logical) it.next();
			if (log.getLongProperty("$Create").longValue() == create) {
				return log;
			}
		}
		return null;
	}

	public final String findAvailableName(String baseName, int dataType, long startIdx) {
		return findAvailableName(baseName, dataType, startIdx, null);
	}

	/**
	 * Candidates are baseName followed by startIdx, startIdx+1 and so on, passing over names held
	 * by dataType or listed in forbidenNames. Example: baseName "T" and startIdx 2, with T2 and T3
	 * taken, gives "T4".
	 */
	public String findAvailableName(String baseName, int dataType, long startIdx, Collection<String> forbidenNames) {
		String newName = baseName + startIdx;
		long num = startIdx;
		while (findByName(dataType, newName) != null || (forbidenNames != null && forbidenNames.contains(newName))) {
			StringBuffer sb = new StringBuffer();
			sb.append(baseName);
			sb.append(String.valueOf(num));
			newName = sb.toString();
			num++;
		}
		return newName;
	}

	/**
	 * Same search as findAvailableName, but a name counts as taken when any type of the namespace
	 * holds it.
	 */
	public String findAvailableNamespace(String baseName, int dataType, long startIdx, Collection<String> forbidenNames) {
		String newName = baseName + startIdx;
		long num = startIdx;
		while (findByNamespace(dataType, newName) != null || (forbidenNames != null && forbidenNames.contains(newName))) {
			StringBuffer sb = new StringBuffer();
			sb.append(baseName);
			sb.append(String.valueOf(num));
			newName = sb.toString();
			num++;
		}
		return newName;
	}

	/**
	 * Splits a name into a prefix ending in a non-digit and a trailing digit run; e.g. "Tank12"
	 * gives "Tank" and "12", while "12" and "Tank" do not match.
	 */
	private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$");
	private static final String UNDERSCORE_SUFFY = "_";

	public String getNewName(String actualName, int dataType) {
		return getNewName(actualName, dataType, null, _nameAndIDSeparator);
	}

	public String getNewName(String actualName, int dataType, Collection<String> forbiddenNames) {
		return getNewName(actualName, dataType, forbiddenNames, _nameAndIDSeparator);
	}

	/**
	 * Returns actualName itself when it is free. A name ending in digits continues from the next
	 * number: "Tank12" taken gives "Tank13" or later. Otherwise the separator is appended and
	 * numbering starts at 2: "Tank" gives "Tank_2" with the default separator. A digit run beyond
	 * int range makes Integer.parseInt throw NumberFormatException.
	 */
	private String getNewName(String actualName, int dataType, Collection<String> forbiddenNames, Pattern specPattern) {
		if (findByName(dataType, actualName) == null && (forbiddenNames == null || !forbiddenNames.contains(actualName))) {
			return actualName;
		}

		Matcher matcher = specPattern.matcher(actualName);
		if (!matcher.matches()) {
			return findAvailableName(actualName + getAllowedSeperatorForDataType(dataType), dataType, 2, forbiddenNames);
		}

		assert matcher.groupCount() == 2;
		String prefix = matcher.group(1);
		String num = matcher.group(2);
		return findAvailableName(prefix, dataType, Integer.parseInt(num) + 1, forbiddenNames);
	}

	/**
	 * Used both as the suffix added by getNewName and as the replacement character in
	 * normalizeName.
	 */
	public String getAllowedSeperatorForDataType(int dataType) {
		return UNDERSCORE_SUFFY;
	}


	/**
	 * null gives the string "null" and empty input gives "". After unQuote, a name already
	 * matching getPattern(dataType) is returned as is. For types 101 and 108, "Cst" plus the
	 * separator is prefixed when the first character fails the pattern, and each character failing
	 * getParamAutorizedChar becomes the separator, e.g. "a b" gives "a_b" by default. Other types
	 * come back unquoted but otherwise unchanged.
	 */
	public String normalizeName(int dataType, String name) {
		if (name == null) {
			return "null";
		}
		if (name.isEmpty()) {
			return "";
		}

		String normalizedName = unQuote(name);

		if (normalizedName.isEmpty()) {
			return "";
		}

		Pattern pattern = getPattern(dataType);

		if (pattern.matcher(normalizedName).matches()) {
			return normalizedName;
		}

		String replacement = getAllowedSeperatorForDataType(dataType);


		if (dataType == 101 || dataType == 108) {
			StringBuilder newName = new StringBuilder();
			if (normalizedName.isEmpty() || !pattern.matcher(normalizedName.substring(0, 1)).matches()) {
				newName.append("Cst");
				newName.append(replacement);
			}
			for (int i = 0; i < normalizedName.length(); i++) {
				String charact = normalizedName.substring(i, i + 1);
				if (!getParamAutorizedChar().matcher(charact).matches()) {
					newName.append(replacement);
				} else {
					newName.append(charact);
				}
			}
			return newName.toString();
		}

		assert false : normalizedName + "n'est pas un nom correct pour le type " + dataType + "et rien n'est impl\u00e9ment\u00e9 pour normaliserLeNom";
		return normalizedName;
	}

	protected Pattern getParamAutorizedChar() {
		return PARAM_PATTERN_AUTORIZEDCHAR;
	}

	/**
	 * Removes the first and last characters when the name starts with ' or `, without checking the
	 * last one: "'abc'" gives "abc" and a lone "'" gives "". Empty input trips the assert and is
	 * returned as is.
	 */
	public static String unQuote(String name) {
		if (name.isEmpty()) {
			assert false;
			return name;
		}
		if ((name.charAt(0) != '\'') && (name.charAt(0) != '`'))
			return name;
		int lenght = name.length();
		if (lenght < 2)
			return "";
		return name.substring(1, name.length() - 1);
	}


	public static boolean verifyExport(SortedSet set, GRIFMessages mess, String defMess) {

		return verifyExport(set.iterator(), mess, defMess);
	}

	/**
	 * Reports both members of each pair sharing an export name and keeps going to find every
	 * clash; the same object met twice is also logged as SEVERE. Example: A, B and C all exporting
	 * X give errors for A and B, then for B and C.
	 */
	public static boolean verifyExport(Iterator<Logical> i, GRIFMessages mess, String defMess) {
		boolean result = true;
		HashMap<String, Logical> map = new HashMap<String, Logical>();
		while (i.hasNext()) {
			Logical cur = i.next();
			String exportName = cur.getExport();
			Logical existingWithSameExport = map.put(exportName, cur);
			if (existingWithSameExport != null) {
				result = false;
				GRIFMessageLog.addLogicalError(mess, existingWithSameExport, defMess + " : " + exportName);
				GRIFMessageLog.addLogicalError(mess, cur, defMess + " : " + exportName);
				if (existingWithSameExport == cur) {
					Loggeur.log(Loggeur.SEVERE, "Logical with export " + exportName + " is twice in manager");
				}
			}
		}
		return result;
	}


	public abstract int[] getRenumberableLogTypes();

	/**
	 * Renumberable types followed by 101 and 108; e.g. {100} becomes {100, 101, 108}.
	 */
	public int[] getRenamableLogTypes() {
		int[] renumable = getRenumberableLogTypes();
		int[] res = Arrays.copyOf(renumable, renumable.length + 2);
		res[renumable.length] = 101;
		res[renumable.length + 1] = 108;
		return res;

	}

	/**
	 * Sets which types, in this order, iterator(0), size(0), trash, collectAll and the all-type
	 * searches visit; each entry needs a collection in collect, since collectAll adds it without a
	 * null check.
	 */
	public int[] getTypesLogical() {
		return new int[] { 104, 102, 103, 101, 108, 109, 110, 56 };
	}

	public Collection<Object> getCompletionList() {
		return getCstCompletionList();
	}

	/**
	 * A live read-only view of the 101 collection, cast to Collection<Object>.
	 */
	public final Collection<Object> getCstCompletionList() {
		return (Collection<Object>) (Collection) logicals(new int[] { 101 });
	}

	/**
	 * Gathers into a HashSet, so the result has no defined order.
	 */
	public final Collection<Logical> collectAll() {
		Collection<Logical> collec = new HashSet<>();
		for (int dataType : getTypesLogical()) {
			collec.addAll(collect(dataType));
		}
		return collec;
	}

	/**
	 * The single mapping from data type to collection; every other access goes through it, so
	 * subclasses adding types override it together with getTypesLogical. Unknown types give null.
	 */
	public TreeRankLog collect(int type) {
		assert type != 0;
		switch (type) {
		case 56:
			return _actions;
		case 101:
			return _csts;
		case 102:
			return _comments;
		case 103:
			return _dynafields;
		case 104:
			return _courbes;
		case 108:
			return _attributs;
		case 109:
			return _files;
		case 110:
			return _assumptions;
		default:
			return null;
		}
	}

	protected TreeRankLog _comments;
	protected TreeRankLog _dynafields;
	protected TreeRankLog _courbes;
	protected TreeRankLog _csts;

	protected TreeRankLog _attributs;
	protected TreeRankLog _files;
	protected TreeRankLog _assumptions;
	protected TreeRankLog _actions;


	public final void actionRenameData(int type, Logical data, Object key) {
	}


	/**
	 * Only 109, 110 and 56 have a pattern here; other types give null unless a subclass overrides
	 * this.
	 */
	public Pattern getPattern(int type) {
		if (type == 109) {
			return __patternFiles;
		}
		if (type == 110 || type == 56)
			return __patternAssumption;
		return null;
	}

	/**
	 * When null, verifyName falls back to the generic VERIFY_GLOBAL_NAME_ERROR_MF message built
	 * with the name.
	 */
	public String getPatternUserFriendly(int type) {
		return null;
	}

	/**
	 * Leading or trailing spaces are rejected before the pattern test; e.g. " a" fails even for
	 * type 109, whose pattern allows spaces.
	 */
	public boolean verifyNameCharacters(int type, String sval) {
		if (!sval.isEmpty()) {
			if (sval.charAt(0) == ' ')
				return false;
			if (sval.charAt(sval.length() - 1) == ' ')
				return false;
		}
		return getPattern(type).matcher(sval).matches();
	}

	public boolean isKeyWord(int dataType, String name) {

		if (name.equalsIgnoreCase(TRUE) || name.equalsIgnoreCase(FALSE))
			return true;

		return false;
	}

	/**
	 * Checks null, then characters, then keyword; any failure gives false.
	 */
	public final boolean verifyName(int type, String sval) {
		return sval != null && verifyNameCharacters(type, sval) && !isKeyWord(type, sval);
	}

	/**
	 * Same checks as verifyName(int, String), but the first failure adds one error for log to mess
	 * and stops.
	 */
	public final boolean verifyName(GRIFMessages mess, Logical log, String name) {
		int type = log.getDataType();
		if (name == null) {
			GRIFMessageLog.addLogicalError(mess, log, ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
			return false;
		}
		if (!verifyNameCharacters(type, name)) {
			String desc = getPatternUserFriendly(type);
			GRIFMessageLog.addLogicalError(mess, log,
					desc == null ? ResCvt.msgFormat("VERIFY_GLOBAL_NAME_ERROR_MF", name) : desc);
			return false;
		}
		if (isKeyWord(type, name)) {
			GRIFMessageLog.addLogicalError(mess, log, ResCvt.getString("VERIFY_GLOBAL_NAME_KEYWORD_ERROR"));
			return false;
		}
		return true;
	}

	/**
	 * Only logicals of logs that are in the dataType collection are checked; the first repeated ID
	 * adds one error and returns false, so later duplicates go unreported.
	 */
	public final boolean verifyIDConflict(Collection<Logical> logs, GRIFMessages mess, int dataType) {
		Collection<Logical> concernedLogs = getConcernedLogicals(logs, dataType);
		if (concernedLogs == null)
			return true;
		Set<CvtLong> uniqIDs = new HashSet<CvtLong>(concernedLogs.size());
		for (Logical log : concernedLogs) {
			CvtLong cvtLong = (CvtLong) log.getProperty("ID");
			boolean added = uniqIDs.add(cvtLong);
			if (!added) {
				GRIFMessageLog.addLogicalError(mess, log,
						ResCvt.msgFormat("VERIFY_ID_CONFLICT_AUTO_RENUM_MF", cvtLong, getTypeName(dataType)));
				return false;
			}
		}

		return true;
	}


	public abstract boolean isEmptyManager();

	/**
	 * Checks every logical of getTypesLogical.
	 */
	public final boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		return verifyLogicals(collectAll(), mess, opts);
	}

	/**
	 * Returns false early when the document forbids computation or the manager is empty. Otherwise
	 * every logical is checked, since &= keeps going after a failure, then the registered checkers
	 * run. Any message in mess, including ones already there before the call, makes the result
	 * false.
	 */
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		assert isManagerOfTheDoc();
		if (_doc.isComputationForbiden(mess)) {
			return false;
		}

		if (isEmptyManager()) {
			mess.addError(ResCvt.getString("VERIFY_EMPTY_MODEL"));
			return false;
		}

		boolean result = true;

		result &= isCorrectLogicals(logs, mess, opts);

		validateCheckers(logs, mess);


		if (!mess.isEmpty()) {
			result = false;
		}
		return result;
	}

	private boolean isCorrectLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = true;
		Iterator<Logical> iterator = logs.iterator();
		while (iterator.hasNext()) {
			Logical log = iterator.next();
			result &= log.isCorrect(mess, opts);
		}
		return result;
	}

	/**
	 * Checkers per data type; the TreeMap runs types in ascending order and each list in
	 * registration order. Only the document's manager fills it.
	 */
	private Map<Integer , List<LogChecker>> _checkerMap = new TreeMap<>();
	public final static String VARS_SHORT = "variable";
	public final static String CSTS_SHORT = "parameter";


	/**
	 * A sub-manager forwards the checker to the document's manager, so all checkers end up in one
	 * map.
	 */
	protected void addLogChecker(LogChecker checker) {
		if (!isManagerOfTheDoc()) {
			DataManager mngOfTheDoc = getDoc().getLogicalManager();
			mngOfTheDoc.addLogChecker(checker);
			return;
		}
		int type = checker.getDataType();
		List<LogChecker> checkers = _checkerMap.get(type);
		if (checkers == null) {
			checkers = new ArrayList<LogChecker>();
			_checkerMap.put(type, checkers);
		}
		checkers.add(checker);
	}

	/**
	 * The concerned logicals are recomputed for each checker, and a checker only sees those it
	 * accepts through canCheck; their order is that of a HashSet.
	 */
	private void validateCheckers(Collection<Logical> logs, GRIFMessages msgs) {
		Set<Map.Entry<Integer, List<LogChecker>>> entries = _checkerMap.entrySet();
		for (Map.Entry<Integer, List<LogChecker>> entry : entries) {
			int dataType = entry.getKey();
			List<LogChecker> checkers = entry.getValue();
			for (int i = 0; i < checkers.size(); i++) {
				LogChecker checker = checkers.get(i);
				Iterator<Logical> logsIt = getConcernedLogicals(logs, dataType).iterator();
				while (logsIt.hasNext()) {
					Logical logical = logsIt.next();
					if (checker.canCheck(logical)) {
						checker.check(logical, msgs);
					}
				}
			}
		}
	}


	/**
	 * Hook called by init; subclasses register their checkers here through addLogChecker.
	 */
	protected void createBuildInCheckers() {

	}


	public final boolean isData(Logical log) {
		return isData(log.getDataType());
	}

	public boolean isData(int dataType) {
		return (dataType == 101 || dataType == 100
				||
				dataType == 108 || dataType == 110
				|| dataType == 56);
	}

	public boolean isDataRenamer(int dataType) {
		return isData(dataType);
	}

	public boolean isSwitchable(int dataType) {
		return isData(dataType);
	}

	/**
	 * LogicalUtil and LogLink instances are refused first, then types 100, 101, 105, 107 and 108.
	 */
	public boolean isAutonameAllowed(Logical log) {
		if (log instanceof LogicalUtil)
			return false;
		if (log instanceof LogLink)
			return false;
		int logType = log.getDataType();
		switch (logType) {
		case 100:
		case 101:
		case 105:
		case 107:
		case 108:
			return false;
		default:
			return true;
		}
	}


	/**
	 * -1 for a type without a collection, otherwise the collection's getLastId.
	 */
	public final long getLastID(int type) {
		TreeRank tr = collect(type);
		if (tr == null) {
			return -1;
		}

		if (tr instanceof TreeRankLog) {
			return ((TreeRankLog) tr).getLastId();
		} else {
			long maxId = 0;
			Iterator it = iterator(type);
			while (it.hasNext()) {
				Logical log = (Logical) it.next();
				maxId = Math.max(maxId, ((CvtLong) log.getProperty("ID")).Long());
			}
			return maxId;
		}
	}

	/**
	 * Maximum over the ID space starting from 0, so a -1 from a type without a collection never
	 * lowers it; e.g. last IDs 7 and -1 give 7.
	 */
	public final long getLastIDSpace(int type) {
		long lastID = 0;
		for (int dataType : getDataTypesOfSameIdspace(type)) {
			lastID = Math.max(lastID, getLastID(dataType));
		}
		return lastID;
	}

	public int[] getCleanableType() {
		return new int[] { 101, 108 };
	}

	/**
	 * One command per logical: a CmdDeleteToolData when the mediator returns a graph for it, else
	 * a CmdLogDataDel on this manager. The commands are only built here, not executed.
	 */
	public CmdArray createCleaningCmds(Collection<Logical> logsToDelete) {
		CmdArray cmds = new CmdArray(_doc);
		for (Logical log : logsToDelete) {
			ToolGraph tg = getMediator().getGraph(log);
			assert tg == null || tg instanceof ToolData;
			if (tg != null) {
				CmdDeleteToolData delGrf = new CmdDeleteToolData(_doc, (ToolData) tg);
				cmds.add(delGrf);
			} else {
				CmdLogDataDel del = new CmdLogDataDel(_doc, this, log);
				cmds.add(del);
			}
		}

		return cmds;
	}

	/**
	 * Localised label per type; unknown types give "".
	 */
	public String getTypeName(int type) {
		switch (type) {
		case 101:
			return ResCvt.getString("GLOBAL_CONSTANTS");
		case 102:
			return ResCvt.getString("GLOBAL_TEXTAREAS");
		case 103:
			return ResCvt.getString("GLOBAL_DYNAFIELDS");
		case 104:
			return ResCvt.getString("GLOBAL_CURVES");
		case 100:
			return ResCvt.getString("GLOBAL_VARIABLES");
		case 108:
			return ResCvt.getString("GLOBAL_ATTRIBUTS");
		case 109:
			return ResCvt.getString("GLOBAL_FILES");
		case 110:
			return ResCvt.getString("GLOBAL_ASSUMPTIONS");
		case 56:
			return ResCvt.getString("GLOBAL_ACTIONS");
		default:
			return "";
		}
	}


	/**
	 * Static, so every manager shares it; each init writes into the same map, and the last writer
	 * of a key wins.
	 */
	protected final static Map<Integer, String> __scriptsShortNames = new HashMap<Integer, String>();

	public final static String getTypeShortName(int type) {
		String res = __scriptsShortNames.get(type);
		return res == null ? "" : res;
	}

	public void fillShortNames() {
		__scriptsShortNames.put(101, CSTS_SHORT);
		__scriptsShortNames.put(100, VARS_SHORT);
	}

	/**
	 * Lowercases the input and compares it with the stored names exactly; e.g. "Parameter" finds
	 * 101. -1 when none matches.
	 */
	public final int getShortNametype(String shortName) {
		String lowerCaseShortname = shortName.toLowerCase();
		Set<Map.Entry<Integer, String>> entries = __scriptsShortNames.entrySet();
		for (Map.Entry<Integer, String> entry : entries) {

			if (entry.getValue().equals(lowerCaseShortname)) {
				return entry.getKey();
			}
		}
		return -1;
	}

	public abstract int[] getTypesForStat();

	public int[] getTypesCost() {
		return new int[] {};
	}

	public int[] getTypesForBatchModifier() {
		return new int[] { 101 };
	}

	public int[] getTypesForAttributs() {
		return new int[] { 101, 110 };
	}

	public int[] getTypesForNotPrint() {
		return new int[] { 109 };
	}

	/**
	 * Removes the non-comparable types while keeping the order of getTypesLogical; e.g. the eight
	 * types minus {109} give seven. The result array is sized by subtraction, so each
	 * non-comparable type must occur exactly once in getTypesLogical.
	 */
	public final int[] getTypesComparable() {
		int[] typesLogicals = getTypesLogical();
		int[] typesNonComparable = getTypesNonComparable();
		if (typesNonComparable == null || typesNonComparable.length == 0)
			return typesLogicals;
		int[] typesComparable = new int[typesLogicals.length - typesNonComparable.length];
		int k = 0;
		for (int i = 0; i < typesLogicals.length; i++) {
			boolean comparable = true;
			for (int j = 0; j < typesNonComparable.length; j++) {
				if (typesNonComparable[j] == typesLogicals[i]) {
					comparable = false;
				}
			}
			if (comparable) {
				typesComparable[k++] = typesLogicals[i];
			}
		}
		return typesComparable;
	}

	public int[] getTypesNonComparable() {
		return new int[] { };
	}

	/**
	 * Table models exist only for 56, 108, 109 and 110; other types give null.
	 */
	public ModelTableLogDocListener createTableModel(int dataType) {
		switch (dataType) {
		case 56:
			return new ModelTableLogAction(getDoc().getAppl());
		case 108:
			return new ModelTableAttribut(getDoc().getAppl());
		case 109:
			return new ModelTableLogFile(getDoc().getAppl());
		case 110:
			return new ModelTableLogAssumption(getDoc().getAppl());
		default:
			return null;
		}
	}

	/**
	 * The asserts admit only cst with domain FLOAT; value must be non-null since it is unboxed.
	 */
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		assert cst;
		assert domain == CvtDomain.FLOAT;
		return new LogCst(name, value.doubleValue(), dim);
	}


	/**
	 * Holds both LogListener and ComputeOptionListener entries. getListenerList returns
	 * alternating class/listener pairs, hence the step of 2 from the end, so the last added
	 * listener is told first.
	 */
	private final EventListenerList _listenerList = new EventListenerList();

	/**
	 * A listener already present is logged as SEVERE and not added again.
	 */
	public final void addLogicalListener(LogListener l) {
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				if (l == (LogListener) listeners[i + 1]) {
					Loggeur.log(Loggeur.SEVERE, "NetManager::addLogicalListener(l) with l already added ...");
					return;
				}
			}
		}
		_listenerList.add(LogListener.class, l);
	}

	public final void removeLogicalListener(LogListener l) {
		_listenerList.remove(LogListener.class, l);
	}

	/**
	 * Fallback after a listener threw: tells it that each distinct data type among the events
	 * changed, a coarser per-type notice in place of the failed event.
	 */
	private void fireRefresh(LogListener listener, LogEvent... evts) {
		assert isManagerOfTheDoc();
		Set<Integer> types = new HashSet<>();
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			if (log != null)
				types.add(log.getDataType());
		}
		for (int type : types) {
			try {
				listener.modified(type);
			} catch (Exception e) {
				logListenerError(e);
			}
		}
	}

	/**
	 * A failing listener is logged and then gets fireRefresh while the others are still told. With
	 * assertions enabled, logListenerError throws AssertionError before fireRefresh, ending the
	 * loop.
	 */
	public final void willBeAdded(LogEvent... evts) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.willBeAdded(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	/**
	 * Same loop as willBeAdded, but not final, so subclasses may extend it.
	 */
	public void added(LogEvent... evts) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.added(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	public final void willBeRemoved(LogEvent... evts) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.willBeRemoved(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	public void removed(LogEvent... evts) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.removed(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	public final void willBeModified(LogEvent... evts) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.willBeModified(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	/**
	 * Events that ask for it first make their logical fire fireUsersChange, then the listeners are
	 * told; a failure for one logical is logged and does not stop the rest.
	 */
	public final void modified(LogEvent... evts) {
		assert isManagerOfTheDoc();
		for (int i = 0; i < evts.length; i++) {
			if (evts[i].getNeedRefreshParentUsers()) {
				try {
					evts[i].getLogical().fireUsersChange();
				} catch (Exception e) {
					logListenerError(e);
				}
			}
		}

		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				LogListener listener = (LogListener) listeners[i + 1];
				try {
					listener.modified(evts);
				} catch (Exception e) {
					logListenerError(e);
					fireRefresh(listener, evts);
				}
			}
		}
	}

	/**
	 * Per-type notice with no event; a failing listener is only logged, with no fallback.
	 */
	public final void fireLogicalModified(int type) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				try {
					((LogListener) listeners[i + 1]).modified(type);
				} catch (Exception e) {
					logListenerError(e);
				}
			}
		}
	}

	/**
	 * props null gives a whole-logical event, one name a single-property event, anything else a
	 * multi-property one; a call with no props passes an empty array and takes the multi-property
	 * branch.
	 */
	public final void fireLogicalModified(Logical log, String... props) {
		final LogEvent evt;
		if (props == null) {
			evt = new LogEvent(log, true);
		} else if (props.length == 1) {
			evt = new LogEventOneProp(log, props[0]);
		} else {
			evt = new LogEventMultiProp(log, props);
		}
		modified(evt);
	}

	/**
	 * Same loop as fireLogicalModified(int), but calls structureChange.
	 */
	public final void fireLogicalStructureChange(int type) {
		assert isManagerOfTheDoc();
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LogListener.class) {
				try {
					((LogListener) listeners[i + 1]).structureChange(type);
				} catch (Exception e) {
					logListenerError(e);
				}
			}
		}
	}

	/**
	 * Logs the exception; with assertions enabled, assert false then throws AssertionError out of
	 * the calling fire loop.
	 */
	protected final void logListenerError(Exception e) {
		Loggeur.log(e);
		assert false;
	}


	public void addComputeOptionListener(ComputeOptionListener l) {
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ComputeOptionListener.class) {
				if (l == (ComputeOptionListener) listeners[i + 1]) {
					Loggeur.log(Loggeur.SEVERE, "NetManager::addComputeOptionsListener(l) with l already added ...");
					return;
				}
			}
		}
		_listenerList.add(ComputeOptionListener.class, l);
	}

	public void removeComputeOptionListener(ComputeOptionListener l) {
		_listenerList.remove(ComputeOptionListener.class, l);
	}

	/**
	 * No try/catch here, so an exception from one listener stops the remaining ones.
	 */
	public void fireComputeOptionChangeAll() {
		Object[] listeners = _listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ComputeOptionListener.class) {
				((ComputeOptionListener) listeners[i + 1]).changeComputeOptionAll();
			}
		}
	}


	/**
	 * Writes the class name and hash code, then each logical of all types, one per line.
	 */
	public void dump(IndentWriter wr) throws IOException {
		wr.write(getClass().getSimpleName());
		wr.write(":");
		wr.write(String.valueOf(hashCode()));
		wr.write("\n");
		Iterator<? extends Logical> it = iterator(0);
		while (it.hasNext()) {
			Logical logical = it.next();
			if (logical != null) {
				logical.dump(wr);
			}
			wr.write("\n");
		}
	}


	/**
	 * Replaces identifying text in every logical, type by type. Each type's logicals are first
	 * copied into a LinkedList, because removeLogical for type 109 changes the collection being
	 * walked. Data logicals get IDs renumbered from 1 within each type and their export ID as
	 * name; other named logicals take their export ID and, where allowed, AutoName. One
	 * fireLogicalModified per type follows.
	 */
	public final void anonymise() {
		int[] types = getTypesLogical();

		for (int i = 0; i < types.length; i++) {
			int type = types[i];
			Iterator<Logical> it = new LinkedList<Logical>(logicals(type)).iterator();
			int dataIdx = 1;
			while (it.hasNext()) {
				Logical log = it.next();
				if (type == 109) {
					removeLogical(log);
				}
				if (isData(log)) {
					((CvtLong) log.getProperty("ID")).setValue(dataIdx++);
					log.setProperty("Name", log.getExportID());
				} else if (((String) log.getProperty("Name")).length() != 0) {
					log.setProperty("Name", log.getExportID());
					if (isAutonameAllowed(log)) {
						log.setProperty("AutoName", new CvtBool(true));
					}
				}
				log.setProperty("Desc", "");
				if (type == 102) {
					log.setProperty("Desc", log.getExportID());
				}
				if (type == 103) {
					log.setProperty("FLCode", new FormatLogicals(""));
					log.setProperty("ScriptCode", "");
				}
				if (type == 104) {
					((CourbeControleur) log).anonymise();
				}
				if (type == 110) {
					log.setProperty("Info", "");
				}
			}
			fireLogicalModified(type);
		}
	}

	/**
	 * Type 0 becomes iterator(int...) with {0}, which LogicalIterator expands to all types.
	 */
	public void setFlagLogicals(long flag) {
		setFlagLogicals(flag, 0);
	}

	public final void setFlagLogicals(long flag, int... dataTypes) {
		Iterator<? extends Logical> it = iterator(dataTypes);
		while (it.hasNext()) {
			Logical log = it.next();
			log.setFlag(flag);
		}
	}

	/**
	 * Same traversal as setFlagLogicals, calling resetFlagBin on each logical.
	 */
	public final void resetFlagBinLogicals(long flag, int... dataTypes) {
		Iterator<? extends Logical> it = iterator(dataTypes);
		while (it.hasNext()) {
			Logical log = it.next();
			log.resetFlagBin(flag);
		}
	}

	/**
	 * Logged at FINER, one line per logical as name-$Create=flag.
	 */
	public final void printFlags(String title) {
		StringBuilder sb = new StringBuilder();
		sb.append("<--");
		sb.append(title);
		sb.append("-->\n");
		Iterator<? extends Logical> it = iterator(getTypesLogical());
		while (it.hasNext()) {
			Logical log = it.next();
			sb.append(log.getUserUnderstandableName());
			sb.append("-");
			sb.append(log.getProperty("$Create"));
			sb.append("=");
			sb.append(log.getFlag());
			sb.append("\n");
		}
		Loggeur.log(Loggeur.FINER, sb.toString());
	}

	/**
	 * Builds a new evaluator on each call from the subclass helper.
	 */
	public RecursiveEvaluator getRecursiveEvaluator() {
		return new DefaultRecursiveEvaluator(getEvaluateHelper(), this);
	}

	public abstract EvaluateHelper getEvaluateHelper();

	public abstract FormatLogsVerifyHelper getSyntaxVerifyHelper();

	public abstract FormatLogsCompileHelper getCompileHelper();

	public abstract EngineComputeHelper getComputeHelper();

	/**
	 * Nesting depth of setTreeRankAccessible(false) calls; 0 means accessible.
	 */
	private int _treeRankAccessibleLevel = 0;

	/**
	 * Calls must come in pairs. Only the first disable, taking the level from 0 to 1, calls
	 * initWithTreeRank and switches the collections off; only the enable that brings it back to 0
	 * switches them on. Example: disable, disable, enable leaves them off at level 1.
	 */
	public void setTreeRankAccessible(boolean enable) {
		int[] dataTypes = getTypesLogical();
		ArrayList<TreeRankLog> treeRanks = new ArrayList<TreeRankLog>();
		for (int dataType : dataTypes) {
			final TreeRank treeRank = collect(dataType);
			if (treeRank != null && treeRank instanceof TreeRankLog) {
				treeRanks.add((TreeRankLog) treeRank);
			}
		}
		if (!enable) {
			if (_treeRankAccessibleLevel == 0) {
				for (TreeRankLog tr : treeRanks) {
					tr.initWithTreeRank();
					tr.setTreeRankAccessible(false);
				}
			}
			_treeRankAccessibleLevel++;
		} else {
			--_treeRankAccessibleLevel;
			if (_treeRankAccessibleLevel == 0) {
				for (TreeRankLog tr : treeRanks) {
					tr.setTreeRankAccessible(true);
				}
			}
		}
	}

	/**
	 * A first entry of 0 returns the live 108 collection itself; otherwise each 108 logical is
	 * kept once, in collection order, when any of its linked data types is requested.
	 */
	public Collection<Attribut> collectAttributs(int... dataTypes) {
		assert dataTypes != null && dataTypes.length > 0;
		if (dataTypes[0] == 0) {
			return (Collection<Attribut>) (Collection) collect(108);
		} else {
			Set<Attribut> collect = new LinkedHashSet<Attribut>();
			Iterator<Logical> it = (Iterator< Logical >)iterator(108);
			while (it.hasNext()) {
				Attribut att = (Attribut) it.next();
				List<Integer> types = att.getLinkedDataTypes();
				for (int dataType : dataTypes) {
					if (types.contains(dataType)) {
						collect.add(att);
						break;
					}
				}
			}
			return collect;
		}
	}

	/**
	 * Intersection of logs with the collections of the given types, built in a fresh HashSet, so
	 * logs this manager does not hold and types without a collection drop out.
	 */
	public Collection<Logical> getConcernedLogicals(Collection<Logical> logs, int... types) {
		Collection<Logical> allLogs = new HashSet<>();
		for (int i : types) {
			Collection<Logical> collect = collect(i);
			if (collect != null) {
				allLogs.addAll(collect);
			}
		}
		allLogs.retainAll(logs);
		return allLogs;
	}

}
