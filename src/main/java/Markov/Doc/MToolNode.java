/*
 * Draws a state as a circle of diameter 30, with an inner circle when the state is immediate. Its
 * info combines name, ID, description and attributes through GetInfoUtils, plus the start
 * probability. Writing stores the position and the creation index of its state under "key", and
 * reading pairs the graphic back with that state through MLogNode.getReadLogical.
 */
package Markov.Doc;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNodeCircle;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * State of a Markov graph: a circle (drawn twice for an immediate state) with its name and its
 * probability at the start under it. The file keeps its state by creation index (key).
 */
public class MToolNode extends ToolNodeCircle
{
	public static final String OPTION_KEY = "State";

	/** Diameter of the circle (without element zoom) */
	private static final double SIZE = 30;

	public MToolNode()
	{
		// The transition option key is passed with the size; the base circle class receives it.
		super(SIZE, MToolLink.OPTION_KEY);
	}

	@Override
	public Object clone()
	{
		MToolNode clone = new MToolNode();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType()
	{
		return "state";
	}

	/** @return the name, the ID, the description, the attributes as the options ask, and the probability at the start */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		if (log == null)
			return "";
		// The parameters are built from this graphic, and the flag chooses between the view text
		// and the tooltip text.
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		StringBuilder sb = new StringBuilder();
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		GetInfoUtils.appendAttributs(sb, params);
		// Shown only when nonzero, e.g. 0.5 adds "P0=0.5".
		if (log.getFloatProperty("Proba") != 0)
			sb.append("P0=").append(log.getProperty("Proba")).append("\n");
		// Drops the final line break left by the last line appended.
		GetInfoUtils.removeLastCR(sb);
		return sb.toString();
	}

	@Override
	protected void drawInCircle(Graphics2D g, Ellipse2D circle)
	{
		Logical log = getLogical();
		if (log != null && log.isBoolProperty("Immediate"))
			g.draw(new Ellipse2D.Double(circle.getX() + 3, circle.getY() + 3, circle.getWidth() - 6, circle.getHeight() - 6));
	}

	/** The state is kept by its creation index, its ID being shared between pages. */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		out.write(" x=\"" + _x + "\" y=\"" + _y + "\"");
		Logical log = getLogical();
		if (log != null)
			out.write(" key=\"" + log.getProperty(Logical.PROP_CREATE) + "\"");
	}

	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// No key, or a key that matches nothing read, leaves the graphic without a state.
		Logical log = MLogNode.getReadLogical(helper, attMap.get("key"));
		if (log != null)
			m_ParentDoc.getMediator().addLogical(this, log);
	}
}
