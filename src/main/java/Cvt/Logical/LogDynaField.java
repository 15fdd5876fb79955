/*
 * Stores a page field's code and keeps, beside it, a format listing the logicals its data scripts
 * read. Setting the code through setProperty parses it with ScriptParser, which fills that list,
 * and swaps the old format for a new one. Later reads parse the code again and hand the parser the
 * listed logicals, so the shown scripts and values reflect those logicals as they are now. Without
 * a document the code is returned unchanged and no logical is listed.
 */
package Cvt.Logical;

import Computation.Case.CaseAnalysis;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Script.ScriptItem;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptParser;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A dynamic field of a page: a text ("ScriptCode") whose scripts show the values of data and
 * results (see ScriptParser). The logicals the data scripts read are listed in "FLCode", so the
 * field follows their renames and removals.
 */
public class LogDynaField extends LogicalUtil
{
	public static final String PROP_CODE = "ScriptCode";
	public static final String PROP_FLCODE = "FLCode";

	public LogDynaField()
	{
		// Goes through the overriding setProperty; the list is rebuilt only when _doc is non-null.
		setProperty(PROP_CODE, "");
		setProperty(PROP_FLCODE, new FormatLogicals(""));
	}

	@Override
	public int getDataType()
	{
		return 103;
	}

	@Override
	public String getBaseName()
	{
		return "DynaField";
	}

	@Override
	public String getXMLKey()
	{
		return "dynafield";
	}

	/**
	 * A new code also lists the logicals of its data scripts in FLCode.
	 */
	@Override
	public Object setProperty(String key, Object value)
	{
		// The plain store runs first, and its old value is returned whatever the key.
		Object old = super.setProperty(key, value);
		if (PROP_CODE.equals(key) && _doc != null)
		{
			List<Logical> logs = new ArrayList<Logical>();
			// Parsing fills logs with the logicals the data scripts read.
			ScriptParser.parse((String) value, _doc, this, logs);
			FormatLogicals fl = getFLProperty(PROP_FLCODE);
			// detachs runs on the old format before it is replaced, and attachs runs on the new
			// one only after it has been stored.
			if (fl != null)
				fl.detachs();
			FormatLogicals newFl = FormatLogicals.createUnAttachedFormatLogicals(logs, this);
			// super.setProperty is used so this store does not re-enter the override.
			super.setProperty(PROP_FLCODE, newFl);
			newFl.attachs();
		}
		return old;
	}

	/**
	 * The parts of the code, its data scripts reading the logicals of FLCode.
	 */
	private List<Object> parse()
	{
		FormatLogicals fl = getFLProperty(PROP_FLCODE);
		List<Logical> logs = new ArrayList<Logical>();
		for (int i = 0; fl != null && i < fl.getLogicals().size(); i++)
			logs.add(fl.isAttached(i) ? fl.getLogicals().get(i) : null);
		return ScriptParser.parse((String) getProperty(PROP_CODE), _doc, this, logs);
	}

	/**
	 * The code with the data scripts written with the current names of their logicals.
	 */
	public String getCodeArea()
	{
		if (_doc == null)
			return (String) getProperty(PROP_CODE);
		StringBuilder sb = new StringBuilder();
		for (Object part : parse())
			sb.append(part instanceof ScriptItem ? ((ScriptItem) part).getScript() : part);
		return sb.toString();
	}

	/**
	 * The code with each script replaced by its value.
	 */
	public String getEvaluatedText()
	{
		if (_doc == null)
			return (String) getProperty(PROP_CODE);
		StringBuilder sb = new StringBuilder();
		for (Object part : parse())
			sb.append(part instanceof ScriptItem ? ((ScriptItem) part).getResult() : part);
		return sb.toString();
	}

	/**
	 * Whether a result script of the code reads ca.
	 */
	public boolean use(CaseAnalysis ca)
	{
		if (_doc == null)
			return false;
		// Each call parses the code again; nothing is cached between calls.
		for (Object part : parse())
			if (part instanceof ScriptItemResult && ((ScriptItemResult) part).use(ca))
				return true;
		return false;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writeStringPropertyXML(out, PROP_CODE, true);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, PROP_FLCODE, "");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// Calling super.setProperty skips the override, so reading the code does not rebuild
		// FLCode.
		super.setProperty(PROP_CODE, readCode(attMap, helper));
	}

	private static String readCode(Map attMap, XMLHelperReader helper)
	{
		return Util.Xml.XMLUtils.readStringPropertyXML(attMap, helper, PROP_CODE, true, "");
	}
}
