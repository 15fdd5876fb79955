/*
 * Draws a free polyline joined to no node: it keeps its own line style and moves all of its
 * points, ends included. It is made by a press, a drag that traces one segment in XOR, and a
 * release that creates the line through an undoable command. In XML it is stored only as its list
 * of points.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLine;
import Cvt.Cmd.CmdGraphEditLine;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Line drawn on a page, linked to no node, with its own style.
 */
public class ToolLine extends ToolLinkPoly
{
	/** Style of this line */
	private LinePaintConfiguration _config = new LinePaintConfiguration(Color.BLACK, 0, 1, false, false, 10, 10);

	@Override
	public Object clone()
	{
		ToolLine clone = new ToolLine();
		clone.copy(this);
		return clone;
	}

	/** Takes the path and the style of a link, without its nodes. */
	public void copy(ToolLink link)
	{
		super.copy(link);
		// A line copied from a link keeps the path but drops the nodes, so nothing moves it when
		// those nodes move.
		_src = null;
		_dest = null;
		// The style object is stored as returned, so it is shared with the link.
		_config = link.getConfiguration();
	}

	@Override
	protected String getXMLType()
	{
		return "line";
	}

	@Override
	public LinePaintConfiguration getConfiguration()
	{
		return _config;
	}

	public void setConfiguration(LinePaintConfiguration config)
	{
		_config = config;
	}

	/** Creates a copy of this line through an undoable command. */
	@Override
	public ToolGraph create(Document doc)
	{
		ToolLine created = (ToolLine) clone();
		CmdCreateLine cmd = new CmdCreateLine(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return created;
	}

	@Override
	public void setProperties()
	{
		CmdGraphEditLine cmd = new CmdGraphEditLine(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}

	/** A line moves with its ends. */
	@Override
	public void translate(double dx, double dy, boolean force)
	{
		if (_isAnchor && !force)
			return;
		// Unlike a link, the ends move too, since no node holds them.
		for (LinkPoint pt : _points)
			pt.setLocation(pt.getX() + dx, pt.getY() + dy);
		updateRessources(null);
	}

	/** A line is written with all its points. */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		// Only pts is written, with no id and no x/y, so the reader rebuilds the line from its
		// points alone.
		writePoints(out, _points);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		setLinkPoints(readPoints(attMap, helper), true);
		// Reading only sets the points, so the bounds are recomputed right after.
		updateRessources(null);
	}

	/* Mouse: a segment from the press to the release */

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		_pressX = e.getX();
		_pressY = e.getY();
		// Both ends start at the press point, so the first drag erases a zero-length segment.
		_pointSrc.setLocation(_pressX, _pressY);
		_pointDst.setLocation(_pointSrc);
	}

	@Override
	public void onCreateDrag(MouseEvent e, Document doc, Graphics g)
	{
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		drawXORDrag(g, _pointSrc, _pointDst, doc);
		_pointDst.setLocation(e.getX(), e.getY());
		drawXORDrag(g, _pointSrc, _pointDst, doc);
		g.setPaintMode();
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		drawXORDrag(g, _pointSrc, _pointDst, doc);
		g.setPaintMode();
		_pointDst.setLocation(e.getX(), e.getY());
		// A click without movement creates nothing.
		if (_pointDst.equals(_pointSrc))
			return;
		// Inner points are cleared, so the line is one segment from the press to the release.
		setInnerPoints(null);
		// The document is set before the update so that options and the view graphics can be read.
		m_ParentDoc = doc;
		updateRessources((Graphics2D) g);
		create(doc);
	}
}
