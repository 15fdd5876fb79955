/*
 * Keeps the glued list ordered and places the connectors on the group's edges. addInput inserts at
 * the end of the input range, and removeGlued lowers the count when an input leaves. getInputs and
 * getOutPuts slice the list by that count and return new lists. On save the count is written as
 * "in". On reading it goes into _readInputs, and addGluedXML uses it up so the first non-group
 * graphics become inputs.
 */
package Cvt.Bloc;

import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Subsystem of a bloc diagram: a group glued with its input connectors, on its left side, and its
 * output connectors, on its right side. The glued list holds the group, the inputs, then the
 * outputs.
 */
public class ToolGlueGroup extends ToolGlue
{
	/** Count of inputs, after the group in the glued list */
	private int _inCount = 0;

	/** Inputs still to read in the glue's element */
	private int _readInputs = 0;

	@Override
	public Object clone()
	{
		ToolGlueGroup clone = new ToolGlueGroup();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "gluegrp";
	}

	/** @return the group of the subsystem, null before it is glued */
	public ToolGroup getToolGroup()
	{
		for (ToolGraph tg : _glued)
			if (tg instanceof ToolGroup)
				return (ToolGroup) tg;
		return null;
	}

	public List<ToolGraph> getInputs()
	{
		// Relies on the group being at index 0: with _inCount 2 the inputs are indexes 1 and 2.
		return new ArrayList<ToolGraph>(_glued.subList(1, 1 + _inCount));
	}

	public List<ToolGraph> getOutPuts()
	{
		return new ArrayList<ToolGraph>(_glued.subList(1 + _inCount, _glued.size()));
	}

	/** Glues a new input connector after the others. */
	public void addInput(ToolGraph tg)
	{
		addGlued(tg);
		// The tool is taken out and reinserted at 1 + _inCount before the count grows, so with two
		// inputs it lands at index 3, ahead of every output.
		_glued.remove(tg);
		_glued.add(1 + _inCount++, tg);
	}

	/** Glues a new output connector after the others. */
	public void addOutput(ToolGraph tg)
	{
		addGlued(tg);
	}

	@Override
	public void removeGlued(ToolGraph tg)
	{
		int idx = _glued.indexOf(tg);
		// Index 0 is the group and indexes 1 to _inCount are inputs, so only removing an input
		// lowers the count.
		if (idx >= 1 && idx <= _inCount)
			_inCount--;
		super.removeGlued(tg);
	}

	/** The inputs are spread along the left side of the group and the outputs along its right. */
	@Override
	public void computePosition(int ref)
	{
		ToolGroup group = getToolGroup();
		if (group != null)
		{
			Rectangle2D r = group.getAlignBounds();
			place(getInputs(), r.getX(), r);
			place(getOutPuts(), r.getMaxX(), r);
		}
		// The connectors are moved before the glue's own positioning runs.
		super.computePosition(ref);
	}

	/** Centres the connectors on the vertical line at x, evenly spaced along the group's height. */
	private void place(List<ToolGraph> connectors, double x, Rectangle2D r)
	{
		int n = connectors.size();
		for (int i = 0; i < n; i++)
		{
			ToolGraph tg = connectors.get(i);
			Rectangle2D b = tg.getAlignBounds();
			// Spreads n connectors at fractions 1/(n+1) of the height: three on a group 100 high
			// at y 0 get centres at 25, 50 and 75.
			double y = r.getY() + r.getHeight() * (i + 1) / (n + 1);
			tg.translate(x - b.getCenterX(), y - b.getCenterY(), true);
		}
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		out.write(" in=\"" + _inCount + "\"");
	}

	/** The inputs are the first graphics read after the group. */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		Object in = attMap.get("in");
		_readInputs = (in == null) ? 0 : Integer.parseInt(in.toString());
	}

	@Override
	public void addGluedXML(ToolGraph tg)
	{
		if (!(tg instanceof ToolGroup) && _readInputs > 0)
		{
			_readInputs--;
			addInput(tg);
		}
		else
			addGlued(tg);
	}
}
