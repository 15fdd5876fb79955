/*
 * A text that refers to logicals by position. Compiled text holds "$n$" markers that are resolved
 * against the list each time it is printed, so renames show at once. While attached, the format is
 * registered as a user of each listed logical, which then reports to it through detach, attach and
 * move. Detached logicals stay in the list but print as "<undef>" and are written as "0:0".
 * Reading XML takes two steps: readLogPropertyXML resolves the logicals already read and keeps the
 * raw references, and readConnectXML, called once the whole file is read, fills in the rest.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * A text, a formula or a list, that refers to logicals. Once compiled, the text holds "$n$" in
 * place of the n-th logical of the list (counting from 1) and "$$" for a '$'; it is printed back
 * with the current names, so a renamed logical shows its new name and a detached one shows
 * "&lt;undef&gt;". Before compilation the list is empty and the text is the user's text. The
 * format is a user of its logicals while it is attached.
 */
public class FormatLogicals implements LogUser, CloneableLogProperty, CvtCloneable
{
	/**
	 * Printed in place of a missing or detached logical; isCorrect searches the printed text for
	 * it.
	 */
	public static final String UNDEF = "<undef>";

	/** Names printed without quotes. */
	private static final Pattern __plainName = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	protected String _text;
	/**
	 * May hold null where a reference could not be resolved; the same logical may appear more than
	 * once.
	 */
	protected List<Logical> _logicals = new ArrayList<Logical>();
	/** Logicals of the list that left the document. */
	protected List<Logical> _detached = new ArrayList<Logical>();
	protected Logical _parent;
	/** Whether this format is registered as a user of its logicals. */
	protected boolean _attached;
	/** "dataType:ID" references read from a file, until they are resolved. */
	private List<String> _pendingRefs;

	public FormatLogicals()
	{
		this("");
	}

	public FormatLogicals(String text)
	{
		// A null text becomes "", so getText().trim() in isCorrect never meets null.
		_text = text == null ? "" : text;
	}

	/**
	 * A compiled format: text with "$n$" references into logs.
	 */
	public FormatLogicals(String text, List<? extends Logical> logs)
	{
		this(text);
		// The logicals are copied into the format's own list, so later changes to logs do not
		// reach it; the format is not yet a user of them.
		_logicals.addAll(logs);
	}

	/**
	 * A compiled format listing the logicals separated by commas.
	 */
	public FormatLogicals(List<? extends Logical> logs)
	{
		// For example, three logicals give "$1$, $2$, $3$".
		this(listText(logs.size()), logs);
	}

	/**
	 * A compiled format listing one logical, not yet a user of it.
	 */
	public static FormatLogicals createUnAttachedFormatLogicals(Logical log, Logical parent)
	{
		List<Logical> logs = new ArrayList<Logical>();
		logs.add(log);
		return createUnAttachedFormatLogicals(logs, parent);
	}

	/**
	 * A compiled format listing the logicals separated by commas, in the collection's order, not
	 * yet a user of them.
	 */
	public static FormatLogicals createUnAttachedFormatLogicals(Collection<? extends Logical> logs, Logical parent)
	{
		// The parent is set, but registration as a user is left to attachs.
		FormatLogicals fl = new FormatLogicals(listText(logs.size()), new ArrayList<Logical>(logs));
		fl.setParent(parent);
		return fl;
	}

	/**
	 * "$1$, $2$, ..." for count logicals.
	 */
	static String listText(int count)
	{
		StringBuilder sb = new StringBuilder();
		// For zero logicals the text is empty.
		for (int i = 1; i <= count; i++)
		{
			if (i > 1)
				sb.append(", ");
			sb.append('$').append(i).append('$');
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Content
	// ------------------------------------------------------------------------------------------

	/**
	 * The stored text: with "$n$" references once compiled.
	 */
	public String getText()
	{
		return _text;
	}

	/**
	 * The logicals referred to, in reference order; empty before compilation.
	 */
	public List<Logical> getLogicals()
	{
		// The live list, not a copy, so changes made through it bypass user registration.
		return _logicals;
	}

	public Logical getFirstLogical()
	{
		return _logicals.isEmpty() ? null : _logicals.get(0);
	}

	/**
	 * Sets the result of a compilation; a format registered as a user moves its registration
	 * to the new logicals.
	 */
	public void setCompiled(String text, List<? extends Logical> logs)
	{
		// Unregistering from the old logicals comes before replacing the list; otherwise they
		// would keep this format as a user. _detached is cleared because it referred to the old
		// list.
		boolean attached = _attached;
		if (attached)
			detachs();
		_text = text;
		_logicals = new ArrayList<Logical>(logs);
		_detached.clear();
		if (attached)
			attachs();
	}

	/**
	 * Whether the idx-th logical (from 0) is present and in the document.
	 */
	public boolean isAttached(int idx)
	{
		if (idx < 0 || idx >= _logicals.size())
			return false;
		Logical log = _logicals.get(idx);
		// A null entry, an unresolved reference, counts as not attached.
		return log != null && !containsSame(_detached, log);
	}

	/**
	 * Whether a logical of the list left the document or could not be found.
	 */
	public boolean withDetach()
	{
		// Null entries count too, so a format with an unresolved reference fails isCorrect.
		return !_detached.isEmpty() || _logicals.contains(null);
	}

	public List<Logical> getAttachedLogicals()
	{
		return getAttachedLogicals(Logical.class);
	}

	/**
	 * The logicals of the list that are in the document and of the given class, in order.
	 */
	public <T> List<T> getAttachedLogicals(Class<T> clazz)
	{
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < _logicals.size(); i++)
		{
			// Detached and null entries are skipped, so positions in the result no longer match
			// the "$n$" numbers.
			if (isAttached(i) && clazz.isInstance(_logicals.get(i)))
				result.add(clazz.cast(_logicals.get(i)));
		}
		return result;
	}

	public int getAttachedCount()
	{
		return getAttachedLogicals().size();
	}

	/**
	 * Whether a logical of the list has one of the data types.
	 */
	public boolean containsData(int... dataTypes)
	{
		for (Logical log : _logicals)
		{
			if (log == null)
				continue;
			// With no data types given the result is false.
			for (int type : dataTypes)
				if (log.getDataType() == type)
					return true;
		}
		return false;
	}

	public Logical getParent()
	{
		return _parent;
	}

	public void setParent(Logical parent)
	{
		_parent = parent;
	}

	// ------------------------------------------------------------------------------------------
	// Printing
	// ------------------------------------------------------------------------------------------

	/**
	 * The text with the current names of the logicals.
	 */
	public String getFormatedText()
	{
		return getFormatedText(_text);
	}

	/**
	 * Prints text, which may hold "$n$" references into this format's logicals. Text without
	 * compiled logicals is returned as is.
	 */
	public String getFormatedText(String text)
	{
		// Without logicals even "$$" is left doubled, since an uncompiled text is the user's own
		// text.
		if (text == null || _logicals.isEmpty())
			return text;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			// Scans from a '$' to the next one: "$2$+$$" prints the second logical's name, then
			// "+$".
			int end = c == '$' ? text.indexOf('$', i + 1) : -1;
			if (end < 0)
			{
				sb.append(c);
				i++;
				continue;
			}
			String num = text.substring(i + 1, end);
			// For "$a$1$" the first '$' is copied as it is and scanning resumes after it, so the
			// later "$1$" is still read as a reference.
			if (!num.matches("\\d*"))
			{
				sb.append(c);
				i++;
				continue;
			}
			// "$$" with nothing between prints a single '$'.
			if (num.isEmpty())
				sb.append('$');
			else
			{
				// "$0$", or a number past the end of the list, gives an index that isAttached
				// rejects, so "<undef>" is printed.
				int idx = Integer.parseInt(num) - 1;
				sb.append(isAttached(idx) ? printName(_logicals.get(idx)) : UNDEF);
			}
			i = end + 1;
		}
		return sb.toString();
	}

	/**
	 * The name as written in a formula: quoted when it is not a plain identifier.
	 */
	static String printName(Logical log)
	{
		String name = log.getExport();
		if (__plainName.matcher(name).matches())
			return name;
		return "'" + name + "'";
	}

	@Override
	public String toString()
	{
		return getFormatedText();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof FormatLogicals))
			return false;
		// Compares printed texts, so formats with different stored texts but the same names are
		// equal. A rename changes the hash of a format used as a hash key.
		return getFormatedText().equals(((FormatLogicals) obj).getFormatedText());
	}

	@Override
	public int hashCode()
	{
		return getFormatedText().hashCode();
	}

	/**
	 * Same text, logicals and parent; the clone is not a user of the logicals.
	 */
	@Override
	public FormatLogicals clone()
	{
		// The constructor copies the list; the clone starts with _attached false.
		FormatLogicals clone = new FormatLogicals(_text, _logicals);
		clone._detached.addAll(_detached);
		clone._parent = _parent;
		return clone;
	}

	// ------------------------------------------------------------------------------------------
	// Users
	// ------------------------------------------------------------------------------------------

	/**
	 * Registers this format as a user of its logicals.
	 */
	public void attachs()
	{
		// Null entries are skipped; they are not registered with anything.
		for (Logical log : _logicals)
			if (log != null)
				log.addUser(this);
		_attached = true;
	}

	/**
	 * Unregisters this format from its logicals.
	 */
	public void detachs()
	{
		for (Logical log : _logicals)
			if (log != null)
				log.removeUser(this);
		_attached = false;
	}

	public static void addUsers(Collection<FormatLogicals> fls)
	{
		for (FormatLogicals fl : fls)
			if (fl != null)
				fl.attachs();
	}

	public static void delUsers(Collection<FormatLogicals> fls)
	{
		for (FormatLogicals fl : fls)
			if (fl != null)
				fl.detachs();
	}

	@Override
	public void detach(Logical log)
	{
		// Only logicals of the list are recorded, once each, by identity.
		if (containsSame(_logicals, log) && !containsSame(_detached, log))
			_detached.add(log);
	}

	@Override
	public void attach(Logical log)
	{
		// Removes the single entry that is the same object; a logical that was never detached is
		// ignored.
		for (int i = 0; i < _detached.size(); i++)
		{
			if (_detached.get(i) == log)
			{
				_detached.remove(i);
				return;
			}
		}
	}

	@Override
	public void move(Logical src, Logical dst, boolean attach, boolean updateParentData)
	{
		// Every occurrence of src is replaced by dst, and src leaves the detached list.
		for (int i = 0; i < _logicals.size(); i++)
			if (_logicals.get(i) == src)
				_logicals.set(i, dst);
		attach(src);
		if (attach)
		{
			// The user registration moves only when attach is true; otherwise src keeps this
			// format as a user.
			src.removeUser(this);
			dst.addUser(this);
		}
		// Reports a change of the parent to its document's logical manager, only when the parent
		// belongs to a document.
		if (updateParentData && _parent != null && _parent.getDoc() != null)
			_parent.getDoc().getLogicalManager().modified(new LogEvent(_parent, true));
	}

	private static boolean containsSame(List<Logical> logs, Logical log)
	{
		// Compares by identity, not equals.
		for (Logical l : logs)
			if (l == log)
				return true;
		return false;
	}

	// ------------------------------------------------------------------------------------------
	// Checks
	// ------------------------------------------------------------------------------------------

	/**
	 * Checks fl, held by parent under the name propName: present and not empty unless emptyAllowed,
	 * no logical left the document, and, unless onlyLogicals, a formula that the syntax helper
	 * of the parent's manager accepts. Errors are reported on parent.
	 */
	public static boolean isCorrect(Logical parent, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl,
		String propName, boolean emptyAllowed, boolean onlyLogicals)
	{
		// For example, propName "law" makes every message start with "law : ".
		String prefix = propName == null || propName.isEmpty() ? "" : propName + " : ";
		// Tests the stored text, so a formula of only spaces counts as empty.
		if (fl == null || fl.getText().trim().isEmpty())
		{
			if (emptyAllowed)
				return true;
			GRIFMessageLog.addLogicalError(mess, parent, prefix + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			return false;
		}
		String text = fl.getFormatedText();
		// Catches both detached or null entries and a printed "<undef>", including one the user
		// typed.
		if (fl.withDetach() || text.contains(UNDEF))
		{
			GRIFMessageLog.addLogicalError(mess, parent, prefix + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " (" + text + ")");
			return false;
		}
		// Without a document there is no manager to check the syntax, so the format passes.
		if (onlyLogicals || parent.getDoc() == null)
			return true;
		DataManager mng = parent.getDoc().getLogicalManager();
		FormatLogsVerifyHelper verifier = mng.getSyntaxVerifyHelper();
		try
		{
			// Checks the printed text, as the user sees it, against the manager's default
			// expression target.
			verifier.verifySyntax(mng, null, false, verifier.getDefaultExpressionTarget(), false, text);
		}
		catch (GrifException e)
		{
			GRIFMessageLog.addLogicalError(mess, parent, prefix + e.getMessage());
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------------------------------------
	// XML: the stored text and, for a compiled format, its logicals as "dataType:ID" references,
	// resolved among the logicals read from the same file.
	// ------------------------------------------------------------------------------------------

	/**
	 * &lt;fl text="..." refs="..."/&gt;
	 */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<fl");
		writeContentAttributsXML(out);
		out.write("/>");
	}

	/**
	 * &lt;logprop class="...FormatLogicals" name="propName" text="..." refs="..."/&gt;
	 */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		out.write("<logprop class=\"");
		out.write(getClass().getCanonicalName());
		out.write("\" name=\"");
		out.write(propName);
		out.write("\"");
		writeContentAttributsXML(out);
		out.write("/>\n");
	}

	private void writeContentAttributsXML(IndentWriter out) throws IOException
	{
		// The text keeps its "$n$" markers, not names, so renaming a logical does not change what
		// this attribute holds.
		XMLUtils.writeStringPropertyXML(out, "text", true, _text);
		// An uncompiled format is written without a refs attribute.
		if (_logicals.isEmpty())
			return;
		StringBuilder refs = new StringBuilder();
		for (int i = 0; i < _logicals.size(); i++)
		{
			Logical log = _logicals.get(i);
			if (i > 0)
				refs.append(' ');
			// Two logicals of data type 3 with IDs 12 and 40 give refs="3:12 3:40". A detached one
			// is written "0:0", which keeps its position so the later "$n$" numbers still match.
			if (isAttached(i))
				refs.append(log.getDataType()).append(':').append(log.getProperty(Logical.PROP_ID));
			else
				refs.append("0:0");
		}
		out.write(" refs=\"");
		out.write(refs.toString());
		out.write("\"");
	}

	/**
	 * Takes the text and references of a logprop or fl element. References to logicals not read
	 * yet stay pending until readConnectXML.
	 */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		List<Logical> logs = new ArrayList<Logical>();
		// A fresh pending list on each read, aligned index by index with logs.
		_pendingRefs = new ArrayList<String>();
		Object refs = atts.get("refs");
		if (refs != null)
		{
			// An empty refs attribute yields a single empty reference, which resolves to null, so
			// the format then holds one null entry.
			for (String ref : refs.toString().trim().split("\\s+"))
			{
				logs.add(findReadLogical(ref, helper));
				_pendingRefs.add(ref);
			}
		}
		// setCompiled also clears _detached and moves the registration if the format is attached.
		setCompiled(XMLUtils.readStringPropertyXML(atts, helper, "text", true, ""), logs);
		return this;
	}

	/**
	 * Resolves the references still pending, once every logical of the file is read.
	 */
	public void readConnectXML(XMLHelperReader helper)
	{
		if (_pendingRefs == null)
			return;
		// Only null slots are looked up again; entries found in the first pass are kept. Clearing
		// _pendingRefs makes a second call do nothing.
		for (int i = 0; i < _logicals.size() && i < _pendingRefs.size(); i++)
			if (_logicals.get(i) == null)
				_logicals.set(i, findReadLogical(_pendingRefs.get(i), helper));
		_pendingRefs = null;
	}

	private static Logical findReadLogical(String ref, XMLAttributHelper helper)
	{
		// Without an XMLHelperReader no reference can be resolved, so every entry stays null until
		// readConnectXML.
		if (!(helper instanceof XMLHelperReader))
			return null;
		int sep = ref.indexOf(':');
		try
		{
			// "3:12" asks for data type 3 and ID 12. A reference without a colon or with
			// non-numeric parts throws a RuntimeException, caught below, which gives null.
			return ((XMLHelperReader) helper).getReadLogical(Integer.parseInt(ref.substring(0, sep)),
				Long.parseLong(ref.substring(sep + 1)));
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	@Override
	public boolean isComplexProperty()
	{
		// False because the format is written as attributes of its own element, unlike ParamNamed,
		// which nests it.
		return false;
	}
}
