/*
 * Holds one state of a Markov graph, with a start probability, an immediate flag, automatic naming
 * and a set of attributes. Writing emits a state element with these attributes and the Atts
 * content nested and indented. Reading restores Proba and Immediate and records the creation
 * index. getReadLogical is the shared lookup that states, transitions and their graphics use to
 * rejoin one another by that index while a file is read.
 */
package Markov.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValues;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * State of a Markov graph (data type 30): its probability at the start (Proba) and whether the
 * graph leaves it at once (Immediate: its transitions are then probabilities). A state drawn on
 * several pages has the same ID and name on each: the files therefore join states and transitions
 * by their creation index.
 */
public class MLogNode extends LogNode
{
	/** Creation index of the state in the file read, -1 for none */
	private long _fileKey = -1;

	public MLogNode()
	{
		// Defaults: start probability 0, not immediate, automatically named, and an empty
		// attribute set.
		setProperty("Proba", new CvtFloat(0));
		setProperty("Immediate", new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
		setProperty("Atts", new AssocValues());
	}

	@Override
	public int getDataType()
	{
		return 30;
	}

	@Override
	public String getBaseName()
	{
		return "S";
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "Proba", new CvtFloat(0));
		writePropertyXML(out, "Immediate", CvtBool.False);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// The element holds the attributes first; the Atts are written one indent level deeper and
		// the indent is restored before closing.
		out.write("<state");
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
		out.addIndent(-1);
		out.write("</state>");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		Object proba = attMap.get("proba");
		// The attribute is read as lowercase "proba"; when it is absent the probability is 0, so a
		// state written without it starts at 0.
		setProperty("Proba", (proba == null) ? new CvtFloat(0) : new CvtFloat(proba.toString()));
		readBoolPropertyXML(attMap, helper, "Immediate", false);
		// Taken after the base reading, which sets the creation property.
		_fileKey = getFileKey(this);
	}

	/** @return the creation index of a state or a transition */
	static long getFileKey(Logical log)
	{
		Object create = log.getProperty(PROP_CREATE);
		// Returns -1 when the logical has no creation property, so it never matches a key read
		// from a file.
		return (create == null) ? -1 : log.getLongProperty(PROP_CREATE);
	}

	/**
	 * @param key creation index in the file (text), null for none
	 * @return the state or the transition read from the file with that index, or null
	 */
	public static Logical getReadLogical(XMLHelperReader helper, Object key)
	{
		if (key == null)
			return null;
		// The key must be decimal text, so "12" gives 12; any other text makes parseLong throw
		// NumberFormatException.
		long k = Long.parseLong(key.toString());
		// A linear scan in read order that returns the first state or transition carrying the
		// index; a state is tested first on each logical.
		for (Logical log : helper.getReadLogicals())
			if ((log instanceof MLogNode && ((MLogNode) log)._fileKey == k) || (log instanceof MLogLink && ((MLogLink) log).getFileKey() == k))
				return log;
		return null;
	}
}
