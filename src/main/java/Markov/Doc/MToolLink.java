/*
 * Draws a transition as a polyline arrow and shows its Trans expression as its info. Writing
 * stores the position, the creation index of its logical under "key", and any inner points.
 * Reading pairs the graphic with its transition through MLogNode.getReadLogical before the base
 * class reads the connection.
 */
package Markov.Doc;

import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Transition of a Markov graph: an arrow from a state to another with the expression of the
 * transition at its middle. The file keeps its transition by creation index (key).
 */
public class MToolLink extends ToolLinkPoly
{
	public static final String OPTION_KEY = "transition";

	@Override
	public Object clone()
	{
		// A fresh MToolLink filled by copy, so the clone keeps this exact type.
		MToolLink clone = new MToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	/** @return the expression of the transition */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		// An empty string when there is no logical; a logical without Trans gives "null".
		return (log == null) ? "" : String.valueOf(log.getProperty("Trans"));
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		out.write(" x=\"" + _x + "\" y=\"" + _y + "\"");
		Logical log = getLogical();
		if (log != null)
			out.write(" key=\"" + log.getProperty(Logical.PROP_CREATE) + "\"");
		List<LinkPoint> inner = getInnerPoints();
		// Inner points are written only when the polyline has some.
		if (!inner.isEmpty())
			writePoints(out, inner);
	}

	/** Pairs the transition found by its creation index, then joins the states of its ends. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// A missing or unmatched key leaves the graphic without a logical, but the base connection
		// reading still runs.
		Logical log = MLogNode.getReadLogical(helper, attMap.get("key"));
		if (log != null)
			m_ParentDoc.getMediator().addLogical(this, log);
		super.readConnectXML(attMap, helper);
	}
}
