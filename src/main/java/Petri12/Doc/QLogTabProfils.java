/*
 * Profile table that keeps its column names as a list of formats and rebuilds that list while
 * reading, because setProperty routes each "Col_i" property into slot i. Writing emits the type as
 * an attribute, each column name as "Col_i" and then the steps resource. Reading restores the
 * type, or TIME_VALUE when it is absent. An uncompiled clone rebuilds the values, column names and
 * steps from their text.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTab;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Profile table of a Petri12 net (data type 107): its values ("Args", column after column), the
 * names of its columns ("colnames") and its steps ("Steps"); a profile of flows, of
 * (time, value) pairs or of quantities.
 */
public class QLogTabProfils extends PLogTab
{
	public static enum ProfilsType
	{
		FLOWS, TIME_VALUE, QTY
	}

	/**
	 * Prefix of the per-column keys; writeContentXML and setProperty must agree on it.
	 */
	private static final String COL_PREFIX = "Col_";

	public QLogTabProfils()
	{
		setProperty("Type", ProfilsType.TIME_VALUE);
		// Each instance starts with its own empty list, which setProperty grows.
		setProperty("colnames", new ArrayList<FormatLogicals>());
	}

	@Override
	public Logical clone()
	{
		QLogTabProfils clone = new QLogTabProfils();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 107;
	}

	@Override
	public String getXMLKey()
	{
		return "tabp";
	}

	public boolean isTimeValueProfile()
	{
		return getProperty("Type") == ProfilsType.TIME_VALUE;
	}

	public boolean isQtyProfile()
	{
		return getProperty("Type") == ProfilsType.QTY;
	}

	/**
	 * @return a copy whose formats hold their printed text only, to be compiled in another document
	 */
	@SuppressWarnings("unchecked")
	public Logical createUncompiledClone()
	{
		// The clone's values, column names and steps are replaced by text-only copies; a missing
		// Steps stays null.
		QLogTabProfils clone = (QLogTabProfils) clone();
		clone.setProperty("Args", QLogTab.uncompiled(getArgs()));
		clone.setProperty("colnames", QLogTab.uncompiled((List<FormatLogicals>) getProperty("colnames")));
		FormatLogicals steps = (FormatLogicals) getProperty("Steps");
		clone.setProperty("Steps", steps == null ? null : new FormatLogicals(steps.getFormatedText()));
		return clone;
	}

	/** A format read as "Col_i" takes the place i of the names of the columns. */
	@SuppressWarnings("unchecked")
	@Override
	public Object setProperty(String key, Object value)
	{
		// Any other key, or a Col_ key whose value is not a format, goes to the parent unchanged.
		if (!key.startsWith(COL_PREFIX) || !(value instanceof FormatLogicals))
			return super.setProperty(key, value);
		// The text after the prefix must be an integer, so "Col_2" gives 2; anything else makes
		// parseInt throw.
		int idx = Integer.parseInt(key.substring(COL_PREFIX.length()));
		List<FormatLogicals> cols = (List<FormatLogicals>) getProperty("colnames");
		// Missing slots are padded with empty names: setting Col_3 on an empty list first adds
		// four empty formats, then replaces slot 3 and returns the empty one.
		while (cols.size() <= idx)
			cols.add(new FormatLogicals(""));
		((FormatLogicals) value).setParent(this);
		return cols.set(idx, (FormatLogicals) value);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		XMLUtils.writeEnumPropertyXML(out, "type", (Enum) getProperty("Type"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		List<FormatLogicals> cols = (List<FormatLogicals>) getProperty("colnames");
		// Written in list order, so reading back through setProperty restores the same positions.
		for (int i = 0; i < cols.size(); i++)
			cols.get(i).writeLogPropertyXML(out, COL_PREFIX + i);
		writeFLRessource(out, "Steps");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// A missing type attribute reads as TIME_VALUE.
		setProperty("Type", XMLUtils.readEnumPropertyXML(attMap, helper, "type", ProfilsType.class, ProfilsType.TIME_VALUE));
	}
}
