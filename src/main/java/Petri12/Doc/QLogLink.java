/*
 * Keeps the arc weight as a format of the language: new arcs start at "1", writing stores it as a
 * resource defaulting to "1", and reading rewraps whatever the parent reader left in the property.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogLink;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Arc of a Petri12 net: its weight ("Weight") is an expression of the language, evaluated when
 * the net is computed; upstream of a transition 0 makes it absorbing and -1 inhibitor.
 */
public class QLogLink extends PLogLink
{
	public QLogLink()
	{
		setProperty("Weight", new FormatLogicals("1"));
	}

	@Override
	public Logical clone()
	{
		QLogLink clone = new QLogLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, "Weight", "1");
	}

	/** A number read (from a Petri10 file, or the default) becomes the expression of the weight. */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// String.valueOf turns a number or a text into expression text, so a weight read as 2
		// becomes "2".
		setProperty("Weight", new FormatLogicals(String.valueOf(getProperty("Weight"))));
	}
}
