/*
 * Reads one value from the result bank for a result script. The regular expression splits the
 * script into case path, target path, column, optional point index and optional selector. The case
 * is found lazily through ScriptParser.parseCaseOnly and kept in _ca, so getResult and use search
 * again only while it has not been found. getResult walks from case to result path to column to
 * value, and each failure maps to its own marker string.
 */
package Cvt.Script;

import Computation.Bank.ResultBank;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.IO.DocumentWriter;

import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * A result script: "$result.bank(/case).target(/path).column.selector", the selector being
 * last, min, max, avg or summary, or the column written with a point index, "column(3)".
 */
public class ScriptItemResult implements ScriptItem
{
	/**
	 * Groups: 1 is the case path, 2 the target path, 3 the column, 4 the optional digits in
	 * parentheses after the column, and 5 the optional selector.
	 * "$result.bank(/c).target(/x).t(3)" gives "/c", "/x", "t", "3" and null.
	 */
	private static final Pattern __script = Pattern
		.compile("\\$result\\.bank\\(([^)]*)\\)\\.target\\(([^)]*)\\)\\.(\\w+)(?:\\((\\d*)\\))?(?:\\.(\\w+))?", Pattern.CASE_INSENSITIVE);

	private Document _doc;
	private String _script;
	/**
	 * Case the script reads; null until it is found, and it stays null while no case of the bank
	 * has the script's path.
	 */
	private CaseAnalysis _ca;

	public ScriptItemResult(Document doc, String script)
	{
		_doc = doc;
		_script = script;
	}

	/**
	 * Finds the case of the script in bank, or in the document's bank when bank is null.
	 */
	public void initialiseCaseAfterOpenning(Document doc, ResultBank bank)
	{
		_doc = doc;
		// When bank is null the document's own bank is searched, so doc must not be null.
		_ca = ScriptParser.parseCaseOnly(_script, bank != null ? bank : doc.getResultBank());
	}

	/**
	 * Whether the script reads a result of ca.
	 */
	public boolean use(CaseAnalysis ca)
	{
		// The case is looked up again on demand here, so a script read before its bank was filled
		// can still match later.
		if (_ca == null && _doc != null)
			initialiseCaseAfterOpenning(_doc, null);
		// Compares by identity, so only the very case object found in the bank counts.
		return _ca != null && _ca == ca;
	}

	@Override
	public String getScript()
	{
		return _script;
	}

	/**
	 * The value read, ERROR when the script is not valid, NOTFOUND when its case or target is
	 * missing or holds no point.
	 */
	@Override
	public String getResult()
	{
		// The whole script must match, so trailing text after the selector gives ERROR.
		Matcher m = __script.matcher(_script);
		if (!m.matches())
			return ERROR;
		if (_ca == null && _doc != null)
			initialiseCaseAfterOpenning(_doc, null);
		if (_ca == null)
			return NOTFOUND;
		Object[] path = ScriptParser.getCAREsultPath(_ca, m.group(2), _doc.getLogicalManager());
		CAResult result = path == null ? null : _ca.getCAResult(path);
		if (result == null || result.isEmpty())
			return NOTFOUND;
		// No selector means the last point: "...target(/x).t" reads the last value of column t.
		String selector = m.group(5) == null ? "last" : m.group(5).toLowerCase();
		// "summary" works both as the column word and as the selector, and returns the whole
		// result's text instead of one value.
		if (m.group(3).equalsIgnoreCase("summary") || selector.equals("summary"))
			return String.valueOf(result);
		// Columns are named by the first point only, and the name is compared without case.
		int col = findColumn((CAPoint) result.get(0), m.group(3));
		if (col < 0)
			return POINT_NOT_FOUND;
		// An explicit index goes before any selector: "t(3).max" returns point 3, not the maximum.
		// Empty parentheses "t()" fall through to the selector.
		if (m.group(4) != null && !m.group(4).isEmpty())
		{
			int idx = Integer.parseInt(m.group(4));
			// An index at or past the number of points gives POINT_NOT_FOUND.
			return idx < result.size() ? format(((CAPoint) result.get(idx)).getValue(col)) : POINT_NOT_FOUND;
		}
		if (selector.equals("last"))
			return format(((CAPoint) result.getLast()).getValue(col));
		// For min, max and avg every point is read as a Number. An unknown selector still runs
		// this loop and then returns ERROR. Example: values 1, 4, 7 give min 1, max 7 and avg 4.
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double sum = 0;
		for (int i = 0; i < result.size(); i++)
		{
			double v = ((Number) ((CAPoint) result.get(i)).getValue(col)).doubleValue();
			min = Math.min(min, v);
			max = Math.max(max, v);
			sum += v;
		}
		switch (selector)
		{
		case "min":
			return format(min);
		case "max":
			return format(max);
		case "avg":
			return format(sum / result.size());
		default:
			return ERROR;
		}
	}

	/**
	 * Index of the first column whose script name equals column, ignoring case, or -1 when none
	 * does.
	 */
	private static int findColumn(CAPoint pt, String column)
	{
		for (int i = 0; i < pt.size(); i++)
			if (pt.getScriptName(i).equalsIgnoreCase(column))
				return i;
		return -1;
	}

	private String format(Object val)
	{
		// Uses the document's "Digits"/"Format" option when it is a NumberFormat, and otherwise
		// plain String.valueOf.
		Object fmt = _doc.getDocOptions().getProperty("Digits", "Format");
		return fmt instanceof java.text.NumberFormat ? ScriptItemData.format(val, (java.text.NumberFormat) fmt) : String.valueOf(val);
	}

	/**
	 * A result script refers to no logical.
	 */
	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
	}

	@Override
	public void writeExternalXML(DocumentWriter outDoc) throws IOException
	{
		// Only the script text is stored; the case is found again after reading, through
		// initialiseCaseAfterOpenning or on demand.
		outDoc.append("<script-item type=\"$result\"");
		XMLUtils.writeStringPropertyXML(outDoc, "script", false, _script);
		outDoc.append("/>");
	}

	@Override
	public void readExternalXML(Map att, XMLHelperReader reader) throws SAXParseException
	{
		_script = reader.getAttribut(att, "script");
	}

	@Override
	public ScriptItemResult clone()
	{
		// The clone shares the same document and case, so it needs no new lookup.
		ScriptItemResult clone = new ScriptItemResult(_doc, _script);
		clone._ca = _ca;
		return clone;
	}

	@Override
	public String toString()
	{
		return _script;
	}
}
