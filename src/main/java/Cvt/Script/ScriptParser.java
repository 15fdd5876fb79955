/*
 * Splits a text into plain strings and script items, and helps result scripts find their case and
 * result path. parse scans for "$data" and "$result", cuts each script at its end with scriptEnd,
 * and passes it to parseData or parseResult. A piece that is not a valid script is kept as plain
 * text. parseData keeps dataLogicals in step with the data scripts in order, so a caller can pass
 * the list back on the next parse and keep the same logicals.
 */
package Cvt.Script;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;
import Computation.ResultProvider;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the scripts of a text. A data script reads a property of a logical,
 * "$data.parameter.name(Lambda).value" or "$data.parameter.id(3).value"; a result script reads a
 * result of a case of the result bank, "$result.bank(/case).target(/path).column.last". A script
 * ends at the first blank outside parentheses.
 */
public class ScriptParser
{
	/**
	 * Groups: 1 is the logical type's short name, 2 the filter (name or id), 3 what is written in
	 * the parentheses, and 4 the property read.
	 */
	private static final Pattern __data = Pattern.compile("\\$data\\.([^.]+)\\.(\\w+)\\(([^)]*)\\)\\.(\\w+)", Pattern.CASE_INSENSITIVE);
	/**
	 * Only the start is checked here; the full result syntax is checked later by
	 * ScriptItemResult.getResult.
	 */
	private static final Pattern __bank = Pattern.compile("\\$result\\.bank\\(([^)]*)\\).*", Pattern.CASE_INSENSITIVE);

	private ScriptParser()
	{
	}

	/**
	 * Splits text into plain strings and scripts (ScriptItem), in order. The data scripts refer
	 * to their logicals through formats whose parent is parent. dataLogicals holds the logical of
	 * each data script in order: an entry given (not null) is taken instead of the name or ID
	 * written, so a renamed logical is still found; the entries missing are added.
	 */
	public static List<Object> parse(String text, Document doc, Logical parent, List<Logical> dataLogicals)
	{
		int dataIdx = 0;
		List<Object> parts = new ArrayList<Object>();
		int i = 0;
		int last = 0;
		while (i < text.length())
		{
			// Checked at every character, so a script can start in the middle of a word, as in
			// "x$data...".
			if (text.startsWith("$data", i) || text.startsWith("$result", i))
			{
				int end = scriptEnd(text, i);
				String script = text.substring(i, end);
				ScriptItem item = script.startsWith("$data") ? parseData(script, doc, parent, dataLogicals, dataIdx) : parseResult(script, doc);
				// Only valid data scripts move the index, so dataLogicals lines up with the
				// ScriptItemData items in order.
				if (item instanceof ScriptItemData)
					dataIdx++;
				// A piece that is not a valid script is skipped without moving last, so it stays
				// inside the next plain string.
				if (item != null)
				{
					if (i > last)
						parts.add(text.substring(last, i));
					parts.add(item);
					// Example: "a $data.p.name(X).value b" gives "a ", the item, then " b".
					last = end;
				}
				i = end;
			}
			else
				i++;
		}
		if (last < text.length())
			parts.add(text.substring(last));
		return parts;
	}

	/**
	 * The end of the script starting at start: the first blank outside parentheses.
	 */
	private static int scriptEnd(String text, int start)
	{
		// Parentheses are counted so that blanks inside them stay in the script: in
		// "$data.p.name(Lambda 2).value x" the script ends at the blank before "x". A ")" with no
		// "(" before it is not counted.
		int depth = 0;
		for (int i = start; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')' && depth > 0)
				depth--;
			else if (depth == 0 && Character.isWhitespace(c))
				return i;
		}
		// A script with no blank after it runs to the end of the text.
		return text.length();
	}

	private static ScriptItem parseResult(String script, Document doc)
	{
		return __bank.matcher(script).matches() ? new ScriptItemResult(doc, script) : null;
	}

	/**
	 * A data script reading the idx-th logical of dataLogicals, or the logical it names when
	 * there is none there (which is then set there); null when the text is not a data script.
	 */
	private static ScriptItemData parseData(String script, Document doc, Logical parent, List<Logical> dataLogicals, int idx)
	{
		Matcher m = __data.matcher(script);
		if (!m.matches())
			return null;
		// A logical already held at this position wins over the name or ID written, so a renamed
		// logical is still found.
		Logical known = idx < dataLogicals.size() ? dataLogicals.get(idx) : null;
		DataManager mng = doc.getLogicalManager();
		int type = mng.getShortNametype(m.group(1));
		String filter = m.group(2).toLowerCase();
		String match = m.group(3);
		Logical log = known;
		// An unknown type (a negative value) leaves log null, and then an empty format is used.
		if (log == null && type >= 0)
		{
			if (filter.equals(ScriptItemData.NAME))
				log = mng.findByName(type, match);
			else
			{
				try
				{
					// Any filter other than the name one reads the text as an ID. A
					// RuntimeException from CvtLong or findById leaves the logical null.
					log = mng.findById(type, new CvtLong(match));
				}
				catch (RuntimeException e)
				{
					log = null;
				}
			}
		}
		// Writes back what was used, null included, so the list always holds one entry per data
		// script parsed.
		if (idx < dataLogicals.size())
			dataLogicals.set(idx, log);
		else
			dataLogicals.add(log);
		// A missing logical gets an empty format that refers to no logical. A found one gets a
		// format not attached to any parent, whose parent is parent.
		FormatLogicals fl = log == null ? new FormatLogicals("") : FormatLogicals.createUnAttachedFormatLogicals(log, parent);
		return new ScriptItemData(doc, type, filter, match, m.group(4).toLowerCase(), fl);
	}

	/**
	 * The case of a result script ("$result.bank(/a/b)..."), found by its path in the bank, or
	 * null.
	 */
	public static CaseAnalysis parseCaseOnly(String script, ResultBank bank)
	{
		Matcher m = __bank.matcher(script);
		// A script that does not start with "$result.bank(...)", or a null bank, gives null.
		if (!m.matches() || bank == null)
			return null;
		String path = m.group(1).trim();
		// The first case whose path is exactly the trimmed text wins; no match gives null.
		for (CaseAnalysis ca : bank.getAllCases())
		{
			if (getCasePath(ca).equals(path))
				return ca;
		}
		return null;
	}

	/**
	 * "/a/b": the names of the bank nodes leading to the case, after the bank's root.
	 */
	public static String getCasePath(CaseAnalysis ca)
	{
		BankNode[] path = ResultBank.getCAPath(ca);
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the bank's root node: root, "A", "B" gives "/A/B". A case right
		// under the root gives "".
		for (int i = 1; i < path.length; i++)
			sb.append('/').append(path[i].getName());
		return sb.toString();
	}

	/**
	 * The path of a result of the case from its text "/a/b", or null when the case holds no result
	 * there: the path values of the nodes so named in the case's tree of results when it has one
	 * (a Moca case: "/TS5/x" gives {100, STAT_TYPE5, target x}), else the names between slashes.
	 */
	public static Object[] getCAREsultPath(CaseAnalysis ca, String resultPath, DataManager mng)
	{
		List<String> names = new ArrayList<String>();
		// Empty pieces are dropped, so "/a//b/" gives "a" and "b".
		for (String name : resultPath.split("/"))
			if (!name.isEmpty())
				names.add(name);
		ResultProvider provider = ca.createResultProvider();
		CAResultNode node = provider == null ? null : provider.getRoot();
		// Without a tree of results, the names themselves form the path, and it is kept only when
		// the case holds a result there.
		if (node == null)
		{
			Object[] path = names.toArray();
			return ca.getCAResult(path) == null ? null : path;
		}
		List<Object> path = new ArrayList<Object>();
		// With a tree, the path starts with the root's own path value, then adds one path value
		// for each name.
		path.add(node.getPathValue());
		for (String name : names)
		{
			CAResultNode next = null;
			if (node instanceof CAResultNodeTree)
				for (CAResultNode sub : ((CAResultNodeTree) node).getSubNode())
					if (sub.getNodeName().equals(name))
						next = sub;
			// A name missing under the current node, or a node with no subnodes, gives null.
			if (next == null)
				return null;
			path.add(next.getPathValue());
			node = next;
		}
		return ca.getCAResult(path.toArray()) == null ? null : path.toArray();
	}
}
