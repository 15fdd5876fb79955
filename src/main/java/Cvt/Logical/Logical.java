/*
 * Base model object: named properties from CvtProperties, a Document link, a bit flag for graph
 * walks and an identity list of LogUser objects. References to other logicals sit in
 * FormatLogicals values; compilValue reaches them through properties, nested CompilFormater
 * objects, collections and map values, and that walk drives findLogicalsUsed, getParentUsers, user
 * attach and detach, copy and XML connection. Reading takes two passes: readExternalXML sets the
 * attributes, then readConnectXML, once every logical of the file exists, connects the formats and
 * registers them as users. setDoc draws a missing creation index from the document's DataManager.
 */
package Cvt.Logical;

import Cvt.Att.Attribut;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Util.Collection.TreeRankLog;
import Cvt.Util.Compare.CvtDifferences;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtComparable;
import Util.Bean.CvtLong;
import Util.Filter;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Root of every model object. A logical holds its properties by name ("Name", "ID", "Desc" and
 * "$Create", its creation index in the document, plus those of its kind), belongs to the
 * DataManager of its document, knows the users that refer to it, and is written to and read from
 * the document's XML.
 */
public abstract class Logical extends CvtProperties implements CompilFormater, CvtComparable
{
	public static final String PROP_NAME = "Name";
	public static final String PROP_ID = "ID";
	public static final String PROP_DESC = "Desc";
	public static final String PROP_CREATE = "$Create";
	public static final String PROP_AUTONAME = "AutoName";
	public static final String PROP_ATTS = "Atts";

	/**
	 * Null until setDoc and again after trash. isNameFree dereferences it, so it must be set
	 * there; fireUsersChange and isCorrect skip their manager work while it is null.
	 */
	protected Document _doc;

	/** Marks used by graph walks; see setFlag and the binary forms. */
	protected long _flag;

	/** Users registered on this logical, compared by identity. */
	protected List<LogUser> _users = new ArrayList<LogUser>();

	/**
	 * ID starts at 0, which Mediator.addLogical takes as not yet numbered; no creation index is
	 * set here, leaving setDoc or readExternalXML to supply one.
	 */
	public Logical()
	{
		setProperty(PROP_NAME, "");
		setProperty(PROP_ID, new CvtLong(0L));
		setProperty(PROP_DESC, "");
	}

	/**
	 * The code of the kind of logical, which selects its collection in the DataManager.
	 */
	public abstract int getDataType();

	public Document getDoc()
	{
		return _doc;
	}

	/**
	 * A logical entering a document without a creation index takes the next one of the
	 * document's manager, so that it gets its own place in the collections.
	 */
	public void setDoc(Document doc)
	{
		_doc = doc;
		// An index already present, copied or read from XML, is kept, so only fresh logicals draw
		// from nextIdx; a null document or one without a manager leaves it unset.
		if (doc != null && getProperty(PROP_CREATE) == null && doc.getLogicalManager() != null)
			setProperty(PROP_CREATE, new CvtLong(doc.getLogicalManager().nextIdx()));
	}

	// ------------------------------------------------------------------------------------------
	// Names
	// ------------------------------------------------------------------------------------------

	public Object getKey()
	{
		return getProperty(PROP_ID);
	}

	public String getBaseName()
	{
		return "L";
	}

	/**
	 * Base name followed by the ID, for example "Var12".
	 */
	public String getExportID()
	{
		return getBaseName() + getProperty(PROP_ID);
	}

	/**
	 * The name, or the export ID when the name is blank.
	 */
	public String getExport()
	{
		Object name = getProperty(PROP_NAME);
		// Whitespace-only names count as blank too, so a name made of spaces exports as base name
		// plus ID.
		if (name == null || name.toString().trim().isEmpty())
			return getExportID();
		return name.toString();
	}

	/**
	 * @return true if the logical may be renamed so: the name is not empty and, while the option
	 *         "No two objects with the same name or ID" is on, no other logical of its name space
	 *         bears it
	 */
	public boolean isNameFree(String name)
	{
		Logical other = _doc.getLogicalManager().findByNamespace(getDataType(), name);
		// Finding this very logical is no conflict, so keeping its current name passes; with the
		// option off, any non-empty name passes.
		return !name.isEmpty() && (other == null || other == this || !_doc.getAppl().getApplOptions().isProperty("Paste", "Nonameconflict"));
	}

	@Override
	public String getUserUnderstandableName()
	{
		return getExport();
	}

	public String getDisplayedName()
	{
		return getUserUnderstandableName();
	}

	/**
	 * A logical has no icon of its own; kinds shown with one override this.
	 */
	public Icon getDisplayedIcon()
	{
		return null;
	}

	/**
	 * The description, or the name when there is none.
	 */
	public String getToolTip(MouseEvent e)
	{
		Object desc = getProperty(PROP_DESC);
		if (desc == null || desc.toString().isEmpty())
			return getUserUnderstandableName();
		return desc.toString();
	}

	public String getXMLKey()
	{
		return "logical";
	}

	// ------------------------------------------------------------------------------------------
	// Flags
	// ------------------------------------------------------------------------------------------

	public long getFlag()
	{
		return _flag;
	}

	public void setFlag(long flag)
	{
		_flag = flag;
	}

	/**
	 * True when every bit of flag is set.
	 */
	public boolean matchFlag(long flag)
	{
		// E.g. with _flag 0b1011, matchFlag(0b0011) is true but matchFlag(0b0110) is false, since
		// bit 2 is clear; matchFlag(0) is always true.
		return (_flag & flag) == flag;
	}

	public void incFlagBin(long flag)
	{
		_flag |= flag;
	}

	public void resetFlagBin(long flag)
	{
		_flag &= ~flag;
	}

	/**
	 * Sets the flag (adds its bits with incr) and tells whether anything changed, so that a
	 * propagation stops at logicals already marked.
	 */
	public boolean changeFlag(long flag, boolean incr)
	{
		// Without incr the flag is replaced, which may clear bits. E.g. with _flag 5,
		// changeFlag(4, true) leaves 5 and returns false, while changeFlag(4, false) sets 4 and
		// returns true.
		long newFlag = incr ? (_flag | flag) : flag;
		if (newFlag == _flag)
			return false;
		_flag = newFlag;
		return true;
	}

	/**
	 * Marks this logical and, recursively, the logicals its formats use.
	 */
	public void propageFlag(int flag)
	{
		// Whole-value comparison, not a bit test. Setting the flag before recursing is what ends
		// cycles: a logical reached again through a loop of references already holds the flag and
		// returns.
		if (_flag == flag)
			return;
		setFlag(flag);
		Set<Logical> used = new HashSet<Logical>();
		findLogicalsUsed(used);
		for (Logical log : used)
			log.propageFlag(flag);
	}

	/**
	 * Adds to setToFill the logicals referred to by the formats of this logical.
	 */
	public void findLogicalsUsed(Set<Logical> setToFill)
	{
		findLogicalsUsed(setToFill, null);
	}

	/**
	 * Same, leaving out the properties whose keys the filter matches.
	 */
	public void findLogicalsUsed(Set<Logical> setToFill, Filter excludePropRef)
	{
		// Walks a snapshot of the keys, one property at a time, so the filter can drop whole
		// properties and the loop does not run over the live key set.
		for (String key : new ArrayList<String>(getPropertiesKeys()))
		{
			if (excludePropRef != null && excludePropRef.matchFilter(key))
				continue;
			List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
			compilValue(getProperty(key), new RecupFL(fls));
			for (FormatLogicals fl : fls)
				for (Logical log : fl.getLogicals())
					if (log != null)
						setToFill.add(log);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Users
	// ------------------------------------------------------------------------------------------

	public Collection<LogUser> getUsers()
	{
		return _users;
	}

	public void addUser(LogUser user)
	{
		// Identity, not equals, so one user object is registered once while distinct but equal
		// users are all kept.
		for (LogUser u : _users)
			if (u == user)
				return;
		_users.add(user);
	}

	public void removeUser(LogUser user)
	{
		// Removes only the first identical entry, by index; an unregistered user is ignored.
		for (int i = 0; i < _users.size(); i++)
		{
			if (_users.get(i) == user)
			{
				_users.remove(i);
				return;
			}
		}
	}

	/**
	 * The logicals holding the users of this one, each once.
	 */
	public Collection<Logical> getParentUsers()
	{
		List<Logical> parents = new ArrayList<Logical>();
		for (LogUser user : _users)
		{
			Logical parent = user.getParent();
			// Users without a parent are skipped; each parent keeps the position of its first
			// user.
			if (parent != null && !parents.contains(parent))
				parents.add(parent);
		}
		return parents;
	}

	/**
	 * The parents that refer to this logical through their property propKey.
	 */
	public Collection<Logical> getParentUsers(String propKey)
	{
		return getParentUsers(Logical.class, propKey);
	}

	public <T> Collection<T> getParentUsers(Class<T> clazz, String propKey)
	{
		List<T> parents = new ArrayList<T>();
		for (LogUser user : _users)
		{
			Logical parent = user.getParent();
			if (parent == null || !clazz.isInstance(parent) || parents.contains(parent))
				continue;
			List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
			compilValue(parent.getProperty(propKey), new RecupFL(fls));
			for (FormatLogicals fl : fls)
			{
				// A parent counts only if the user is one of the very format objects in its
				// propKey property, so references through other properties leave it out.
				if (fl == user)
				{
					parents.add(clazz.cast(parent));
					break;
				}
			}
		}
		return parents;
	}

	/**
	 * The parents of the users are announced as modified, without refreshing their own users.
	 */
	public void fireUsersChange()
	{
		// Without a document there is no manager to notify; with no parents nothing is fired.
		if (_doc == null)
			return;
		Collection<Logical> parents = getParentUsers();
		if (parents.isEmpty())
			return;
		List<LogEvent> evts = new ArrayList<LogEvent>();
		for (Logical parent : parents)
			evts.add(new LogEvent(parent, false));
		// All parents reach the manager in one batched modified call.
		_doc.getLogicalManager().modified(evts.toArray(new LogEvent[evts.size()]));
	}

	/**
	 * Tells the users that this logical left the document.
	 */
	public void fireUsersDetach()
	{
		// Loops over a copy, so a user may add or remove itself on this logical during the call
		// without breaking the iteration.
		for (LogUser user : new ArrayList<LogUser>(_users))
			user.detach(this);
	}

	/**
	 * Tells the users that this logical is back in the document.
	 */
	public void fireUsersAttach()
	{
		for (LogUser user : new ArrayList<LogUser>(_users))
			user.attach(this);
	}

	/**
	 * The formats of this logical stop being users of the logicals they refer to.
	 */
	public void fireUsedDetach()
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		compilFormat(new RecupFL(fls));
		// Uses the same RecupFL walk as fireUsedAttach, so the two calls act on the same formats
		// while the properties are unchanged.
		FormatLogicals.delUsers(fls);
	}

	/**
	 * The formats of this logical become users of the logicals they refer to again.
	 */
	public void fireUsedAttach()
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		compilFormat(new RecupFL(fls));
		FormatLogicals.addUsers(fls);
	}

	// ------------------------------------------------------------------------------------------
	// Properties
	// ------------------------------------------------------------------------------------------

	/**
	 * A format stored in a logical gets the logical as parent.
	 */
	@Override
	public Object setProperty(String key, Object value)
	{
		// Only an unowned format is claimed; one already parented elsewhere keeps its owner, and
		// copy re-parents those that came from its source.
		if (value instanceof FormatLogicals && ((FormatLogicals) value).getParent() == null)
			((FormatLogicals) value).setParent(this);
		return super.setProperty(key, value);
	}

	/**
	 * The value of the attribute att for this logical, or the attribute's default value.
	 */
	public Object getAttValue(Attribut att)
	{
		return AssocValues.getAssocValue((AssocValues) getProperty(PROP_ATTS), att, att.getProperty("DefValue"));
	}

	/**
	 * Takes every property of src, creation index included. The copied formats that belonged to
	 * src belong to this logical.
	 */
	public void copy(Logical src)
	{
		// After super.copy this logical holds src's property values, formats included; those
		// parented to src, or to nothing, are re-parented so getParent on them leads here. Formats
		// owned by a third logical keep their owner.
		super.copy(src);
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		compilFormat(new RecupFL(fls));
		for (FormatLogicals fl : fls)
			if (fl.getParent() == src || fl.getParent() == null)
				fl.setParent(this);
	}

	/**
	 * Takes every property of src but keeps its own creation index.
	 */
	public void copyKeepingCreate(Logical src)
	{
		// Saved before copy overwrites it with src's index and restored after, so this logical
		// keeps its own place in the collections.
		Object create = getProperty(PROP_CREATE);
		copy(src);
		setProperty(PROP_CREATE, create);
	}

	/**
	 * A new logical of the same class holding a copy of this one.
	 */
	@Override
	public Logical clone()
	{
		try
		{
			// Every concrete class needs a no-argument constructor; without one the
			// ReflectiveOperationException comes out as IllegalStateException.
			Logical clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Passes every format held by the properties, directly or inside property objects, to lfc.
	 */
	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		// Values are walked from a snapshot, so a compiler that sets properties does not disturb
		// the loop.
		for (Object val : new ArrayList<Object>(_props.values()))
			compilValue(val, lfc);
	}

	protected static void compilValue(Object val, FormatLogsCompiler lfc)
	{
		// Tested in this order: a format goes to lfc, another CompilFormater (a logical held as a
		// value included) walks itself, collections and map values (not keys) recurse, and
		// anything else, null included, is ignored.
		if (val instanceof FormatLogicals)
			lfc.action((FormatLogicals) val);
		else if (val instanceof CompilFormater)
			((CompilFormater) val).compilFormat(lfc);
		else if (val instanceof Collection)
			for (Object o : (Collection<?>) val)
				compilValue(o, lfc);
		else if (val instanceof Map)
			for (Object o : ((Map<?, ?>) val).values())
				compilValue(o, lfc);
	}

	/**
	 * Checks the name against the pattern of the kind, when its logicals are named and the manager
	 * defines one, and the attribute values.
	 */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = true;
		DataManager mng = _doc == null ? null : _doc.getLogicalManager();
		TreeRankLog rank = mng == null ? null : mng.collect(getDataType());
		// No manager means no name check. A type without collection (rank null) is still checked;
		// one whose collection says names are undefined is not.
		if (mng != null && (rank == null || rank.isPropNameDefined()) && mng.getPattern(getDataType()) != null)
			result &= mng.verifyName(mess, this, (String) getProperty(PROP_NAME));
		AssocValues atts = (AssocValues) getProperty(PROP_ATTS);
		if (atts != null)
			result &= atts.isCorrect(mess, opts, this);
		return result;
	}

	/**
	 * Releases the document and the users; the logical is not used afterwards.
	 */
	public void trash()
	{
		_doc = null;
		_users.clear();
	}

	// ------------------------------------------------------------------------------------------
	// Comparison
	// ------------------------------------------------------------------------------------------

	/**
	 * The properties compared between two documents: all but the creation index.
	 */
	public Set<String> getComparableProperties()
	{
		Set<String> set = new HashSet<String>(getPropertiesKeys());
		// Returns a fresh set, which equals then extends with the other side's keys.
		set.remove(PROP_CREATE);
		return set;
	}

	public boolean createNewCvtDifferences()
	{
		return true;
	}

	/**
	 * Compares the comparable properties; with diffs null, stops at the first difference.
	 * Formats compare by their printed text.
	 */
	public boolean equals(Object obj, CvtDifferences diffs, String parentProp)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof Logical) || ((Logical) obj).getDataType() != getDataType())
			return false;
		Logical o = (Logical) obj;
		Set<String> props = getComparableProperties();
		// The union of both key sets, so a property present on one side only is compared against
		// null.
		props.addAll(o.getComparableProperties());
		for (String prop : props)
		{
			Object v1 = getProperty(prop);
			Object v2 = o.getProperty(prop);
			boolean same;
			if (v1 instanceof FormatLogicals && v2 instanceof FormatLogicals)
				same = ((FormatLogicals) v1).getFormatedText().equals(((FormatLogicals) v2).getFormatedText());
			else if (v1 instanceof CvtComparable && v2 != null && !(v1 instanceof Logical))
			{
				// The property object records its own differences.
				CvtComparable c1 = (CvtComparable) v1;
				// Without diffs, the first nested difference ends the comparison; with diffs, a
				// value that makes its own CvtDifferences is stored as one sub-entry under the
				// property's code, and otherwise writes its differences straight into diffs.
				if (diffs == null)
				{
					if (!c1.equals(v2, null, prop))
						return false;
				}
				else if (c1.createNewCvtDifferences())
				{
					CvtDifferences sub = new CvtDifferences(c1, (CvtComparable) v2);
					if (!c1.equals(v2, sub, prop))
						diffs.add(CvtDifferences.getLogPropCode(prop), sub);
				}
				else
					c1.equals(v2, diffs, prop);
				// Skips the generic recording below, since the nested value has already reported.
				continue;
			}
			else
				same = CvtProperties.equals(v1, v2);
			if (!same)
			{
				if (diffs == null)
					return false;
				diffs.add(CvtDifferences.getLogPropCode(prop), v1, v2);
			}
		}
		// With diffs the result is true only if diffs is empty, counting entries the caller put
		// there before the call.
		return diffs == null || diffs.isEmpty();
	}

	// ------------------------------------------------------------------------------------------
	// XML
	// ------------------------------------------------------------------------------------------

	/**
	 * The element named by getXMLKey, with the attributes and then the content.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		// The content is indented one level; no newline follows the closing tag, leaving line
		// breaks to the caller.
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">");
	}

	/**
	 * id, create, name, desc and autoname; name and desc are omitted when empty, autoname when
	 * the logical has no such property.
	 */
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		out.write(" id=\"");
		out.write(String.valueOf(getProperty(PROP_ID)));
		out.write("\"");
		if (getProperty(PROP_CREATE) != null)
		{
			out.write(" create=\"");
			out.write(String.valueOf(getProperty(PROP_CREATE)));
			out.write("\"");
		}
		writeStringPropertyXML(out, PROP_NAME, true);
		writeStringPropertyXML(out, PROP_DESC, true);
		Object autoName = getProperty(PROP_AUTONAME);
		if (autoName != null)
		{
			out.write(" autoname=\"");
			// AutoName must hold a CvtBool, or the cast throws ClassCastException.
			out.write(String.valueOf(((CvtBool) autoName).Bool()));
			out.write("\"");
		}
	}

	/**
	 * The nested elements of the logical; kinds with formats or property objects write them here.
	 */
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// the plug-in chosen for a property ("plugin.<prop>") and the plug-in's value
		for (String key : getPropertiesKeys())
			if (key.startsWith("plugin.") || getProperty(key) instanceof PluginLogProps)
				XMLUtils.writeLogPropertyXML(out, key, getProperty(key));
	}

	/**
	 * Reads what writeAttributXML wrote; the nested elements are given back by the reader through
	 * setProperty.
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		Object id = attMap.get("id");
		// id and create are set only when present, so a missing id keeps the constructor's 0 and a
		// missing create leaves the index unset.
		if (id != null)
			setProperty(PROP_ID, new CvtLong(helper.getLongAttribut(attMap, "id").longValue()));
		if (attMap.get("create") != null)
			setProperty(PROP_CREATE, new CvtLong(helper.getLongAttribut(attMap, "create").longValue()));
		setProperty(PROP_NAME, XMLUtils.readStringPropertyXML(attMap, helper, PROP_NAME, true, ""));
		setProperty(PROP_DESC, XMLUtils.readStringPropertyXML(attMap, helper, PROP_DESC, true, ""));
		// AutoName is created only when the attribute is there, mirroring the writer, which omits
		// it for a logical without the property.
		if (attMap.get("autoname") != null)
			readBoolPropertyXML(attMap, helper, PROP_AUTONAME, false);
	}

	/**
	 * Second pass of the reading, once every logical of the file exists: the formats resolve the
	 * references they could not resolve yet and become users of their logicals.
	 */
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		RecupFL recup = new RecupFL(fls);
		// each format is joined when met, so the values keyed by it (attribute values) follow
		compilFormat(fl -> {
			if (fl != null)
				fl.readConnectXML(helper);
			return recup.action(fl);
		});
		for (FormatLogicals fl : fls)
		{
			// Unowned formats are claimed before registration, so getParent on them leads here
			// once they become users.
			if (fl.getParent() == null)
				fl.setParent(this);
		}
		// Runs after the whole walk, so every format is connected and owned before it registers.
		FormatLogicals.addUsers(fls);
	}

	/**
	 * A new framework logical for its XML element name, or null when the name is unknown.
	 */
	public static Logical createLogical(String xmlName)
	{
		// Builds one instance of each known kind just to ask its XML key, returns the matching
		// instance and drops the rest; any other element name gives null.
		for (Logical log : new Logical[] { new LogCst(), new LogComment(), new LogDynaField(), new LogZoneGeo(), new Attribut(), new CourbeControleur() })
			if (log.getXMLKey().equals(xmlName))
				return log;
		return null;
	}

	/**
	 * One line per property, for debugging.
	 */
	public void dump(IndentWriter wr) throws IOException
	{
		wr.write(getClass().getSimpleName());
		wr.write(" ");
		wr.write(getExport());
		wr.write("\n");
		wr.addIndent(1);
		for (String key : getPropertiesKeys())
		{
			wr.write(key);
			wr.write("=");
			wr.write(String.valueOf(getProperty(key)));
			wr.write("\n");
		}
		wr.addIndent(-1);
	}

	@Override
	public String toString()
	{
		return getExport();
	}
}
