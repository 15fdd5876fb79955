/*
 * Holds one transition of a Markov graph. Its Trans expression starts as "0" and is evaluated on
 * demand by MCompilTranslate against the document's MNetManager. Writing adds the creation indexes
 * of the two end states. Reading first records the transition's own creation index, then
 * reconnects it through MLogNode.getReadLogical, which matches states and transitions by those
 * indexes.
 */
package Markov.Doc;

import Markov.Doc.MarkXPR.MCompilTranslate;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

import Util.CvtDecimalFormat;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Transition of a Markov graph (data type 31) from a state to another: its expression (Trans) is
 * its rate, or its probability when it leaves an immediate state. The file joins it to its
 * states by their creation indexes (srck, dstk).
 */
public class MLogLink extends LogLink
{
	/** Creation index of the transition in the file read, -1 for none */
	private long _fileKey = -1;

	public MLogLink()
	{
		setProperty("Trans", new FormatLogicals("0"));
	}

	@Override
	public int getDataType()
	{
		return 31;
	}

	@Override
	public String getBaseName()
	{
		return "T";
	}

	long getFileKey()
	{
		return _fileKey;
	}

	/** @return the value of the expression of the transition, NaN when it has none */
	public double getTransValue()
	{
		// Ten fraction digits are enough here because only the numeric value is used, not the
		// formatted text.
		MCompilTranslate translate = new MCompilTranslate(new CvtDecimalFormat(1, 10), (MNetManager) getDoc().getLogicalManager());
		translate.restart(new StringReader(getProperty("Trans").toString()));
		translate.run();
		// Negative and infinite results count as errors too, so a rate of -1 also gives NaN.
		return translate.withError() ? Double.NaN : translate.getValue();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// An end that is not set writes no attribute, and that transition is then left unconnected
		// on reading.
		if (_src != null)
			out.write(" srck=\"" + _src.getProperty(PROP_CREATE) + "\"");
		if (_dest != null)
			out.write(" dstk=\"" + _dest.getProperty(PROP_CREATE) + "\"");
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		writeFLRessource(out, "Trans");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// Read after the base attributes, since the creation property comes from them.
		_fileKey = MLogNode.getFileKey(this);
	}

	/** The states are found by their creation indexes, their IDs being shared between pages. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readConnectXML(attMap, helper);
		LogNode src = (LogNode) MLogNode.getReadLogical(helper, attMap.get("srck"));
		LogNode dst = (LogNode) MLogNode.getReadLogical(helper, attMap.get("dstk"));
		// If either key is absent or matches nothing read, the transition stays unconnected and no
		// error is raised.
		if (src != null && dst != null)
			setConnect(src, dst);
	}
}
