/*
 * Joins a source node to a destination node by a path whose end points are computed by the nodes
 * and whose inner points are placed by the user. As a NodeObserver attached to both nodes, it
 * recomputes its ends in update whenever a node changes, then updateRessources recomputes the
 * bounds, text position and handles. Creation by mouse runs as a press on a source node, an XOR
 * rubber band while dragging, a release on another node, a check of the ends, then an undoable
 * CmdCreateLink. In XML the inner points are written as pts, and an end drawn on another graphic
 * than its logical's own is written as its rank on the page; readConnectXML joins the ends in a
 * second pass.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link from a source node to a destination node, drawn as a path of points. It observes both
 * nodes and follows them. The arrow head is drawn by the destination node, over it.
 */
public abstract class ToolLink extends ToolGraph implements NodeObserver
{
	/** Default style of the links: black, arrow at the end */
	private static final LinePaintConfiguration __defaultConfig = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 10, 10);

	/** Distance in pixels within which a click hits the link */
	private static final double HIT_DISTANCE = 4;

	/** Source and destination nodes */
	protected ToolNode _src = null;
	protected ToolNode _dest = null;

	/** Ends of the link */
	protected LinkPoint _pointSrc = new LinkPoint();
	/**
	 * _pointSrc and _pointDst are always the first and last entries of _points, and every rebuild
	 * of the list keeps them there; they are changed in place so the list stays valid.
	 */
	protected LinkPoint _pointDst = new LinkPoint();

	/** Whole path: _pointSrc, the inner points, _pointDst */
	protected List<LinkPoint> _points = new ArrayList<LinkPoint>();

	public ToolLink()
	{
		// A new link starts with the two ends and no inner point.
		_points.add(_pointSrc);
		_points.add(_pointDst);
	}

	@Override
	protected String getXMLType()
	{
		return "link";
	}

	@Override
	public void copy(ToolGraph tg)
	{
		super.copy(tg);
		ToolLink link = (ToolLink) tg;
		_src = link._src;
		_dest = link._dest;
		_pointSrc.setLocation(link._pointSrc);
		_pointDst.setLocation(link._pointDst);
		// The inner points become new objects, so the two links never share them; the copy is not
		// attached to the nodes here.
		setInnerPoints(link.getInnerPoints());
	}

	/** Creates a copy of this link, joined to its nodes, through an undoable command. */
	@Override
	public ToolGraph create(Document doc)
	{
		ToolLink created = (ToolLink) clone();
		// The copy is attached to the nodes before the command runs, then this tool forgets its
		// ends so the next drag starts empty.
		created.setConnectAndAttach(_src, _dest);
		CmdCreateLink cmd = new CmdCreateLink(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		_src = null;
		_dest = null;
		return created;
	}

	/* ***********************
	 * Ends
	 *************************/

	public ToolNode getSource()
	{
		return _src;
	}

	public ToolNode getDestination()
	{
		return _dest;
	}

	/** Sets the ends without observing them. */
	public void setConnect(ToolNode src, ToolNode dest)
	{
		_src = src;
		_dest = dest;
	}

	/** Sets the ends, observes them and computes the path. */
	public void setConnectAndAttach(ToolNode src, ToolNode dest)
	{
		setConnect(src, dest);
		// Both nodes are observed first, so later moves reach update; the two updates then place
		// each end against its node.
		src.attach(this, false);
		dest.attach(this, false);
		update(src, 1);
		update(dest, 1);
	}

	/** Swaps the source and the destination: the path is followed the other way. */
	public void reverse()
	{
		List<LinkPoint> inner = getInnerPoints();
		// The inner points are reversed on a copy, and both nodes are detached before the swap so
		// the old source stops sending updates; the path A, p1, p2, B becomes B, p2, p1, A.
		Collections.reverse(inner);
		ToolNode src = _src;
		detachNodes();
		setInnerPoints(inner);
		setConnectAndAttach(_dest, src);
	}

	/** Stops observing the ends (the link is removed). */
	public void detachNodes()
	{
		if (_src != null)
			_src.detach(this);
		if (_dest != null)
			_dest.detach(this);
	}

	/**
	 * @return true if the link can go from its source to its destination; errors go to msgs
	 */
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs)
	{
		// At this level no message is written, so the one-argument form never shows a box for
		// these failures.
		return _src != null && _dest != null && _src != _dest;
	}

	/** Checks the ends and shows the errors found. */
	public boolean isGoodSrcAndDst(Document doc)
	{
		GRIFMessages msgs = new GRIFMessages();
		boolean good = isGoodSrcAndDst(doc, msgs);
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(doc.getAppl().getFrame(), msgs);
		return good;
	}

	/**
	 * The observed end moved or changed: its end point is computed again, and so is the other one
	 * when no inner point lies between them (it aims at this node).
	 */
	@Override
	public void update(NodeObservable node, int type)
	{
		List<LinkPoint> inner = getInnerPoints();
		// Each end aims at its neighbour: the first or last inner point, or the other node when
		// there is none (null). With no inner point, a change of either node recomputes both ends;
		// with inner points, only the changed node's end moves.
		if (_src != null && (node == _src || inner.isEmpty() && node == _dest))
			_pointSrc.setLocation(_src.getRealPtSrc(this, inner.isEmpty() ? null : inner.get(0)));
		if (_dest != null && (node == _dest || inner.isEmpty() && node == _src))
			_pointDst.setLocation(_dest.getRealPtDst(this, inner.isEmpty() ? null : inner.get(inner.size() - 1)));
		updateRessources(null);
	}

	/* ***********************
	 * Path
	 *************************/

	/** @return a copy of the points between the ends */
	protected List<LinkPoint> getInnerPoints()
	{
		List<LinkPoint> inner = new ArrayList<LinkPoint>();
		// Indices 1 to size-2 skip the two ends, so a link with only its ends gives an empty list.
		for (int i = 1; i < _points.size() - 1; i++)
			inner.add(new LinkPoint(_points.get(i)));
		return inner;
	}

	/** Replaces the points between the ends. */
	protected void setInnerPoints(List<? extends Point2D> inner)
	{
		// A new list is built each time, so the list passed in is never kept inside the link.
		_points = new ArrayList<LinkPoint>();
		_points.add(_pointSrc);
		if (inner != null)
			for (Point2D pt : inner)
				_points.add(new LinkPoint(pt));
		_points.add(_pointDst);
	}

	/** @return the style of the link (option getOptionKey()/"Line" or the default one) */
	public LinePaintConfiguration getConfiguration()
	{
		Object cfg = getOption(getOptionKey(), "Line");
		// A missing or wrong-typed option gives the shared default style.
		return (cfg instanceof LinePaintConfiguration) ? (LinePaintConfiguration) cfg : __defaultConfig;
	}

	@Override
	public void translate(double dx, double dy, boolean force)
	{
		// The ends follow the nodes; only the inner points move
		for (int i = 1; i < _points.size() - 1; i++)
			_points.get(i).setLocation(_points.get(i).getX() + dx, _points.get(i).getY() + dy);
		updateRessources(null);
	}

	/** Computes the bounds of the path and places the text at its middle. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		Path2D path = getPath();
		Rectangle2D r = path.getBounds2D();
		// For a link the position and size come from the path, so values set elsewhere are
		// overwritten here.
		_x = r.getX();
		_y = r.getY();
		_width = r.getWidth();
		_height = r.getHeight();
		m_alignBounds.setRect(r);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// a and b are the middle points: with 4 points they are indices 1 and 2, with 3 points
		// both are index 1, and with 2 points they are the two ends. The text thus sits 2 pixels
		// right of and below the middle point, or the middle of the middle segment.
		LinkPoint a = _points.get((_points.size() - 1) / 2);
		LinkPoint b = _points.get(_points.size() / 2);
		_drawTxt.setCoord((a.getX() + b.getX()) / 2 + 2, (a.getY() + b.getY()) / 2 + 2);
		// The selection bounds take in the text, then grow by HIT_DISTANCE on every side, the same
		// distance contains uses.
		r.add(new Rectangle2D.Double(_drawTxt.getX(), _drawTxt.getY(), _drawTxt.getWidth(), _drawTxt.getHeight()));
		_boundsSelect.setRect(r.getX() - HIT_DISTANCE, r.getY() - HIT_DISTANCE, r.getWidth() + 2 * HIT_DISTANCE, r.getHeight() + 2 * HIT_DISTANCE);
		refreshHeatPoint();
	}

	/** @return the path through the points */
	protected Path2D getPath()
	{
		Path2D path = new Path2D.Double();
		// _points always holds at least the two ends, so index 0 exists.
		path.moveTo(_points.get(0).getX(), _points.get(0).getY());
		for (int i = 1; i < _points.size(); i++)
			path.lineTo(_points.get(i).getX(), _points.get(i).getY());
		return path;
	}

	/** A link is hit near one of its segments. */
	@Override
	public boolean contains(double x, double y)
	{
		// For the segment (0,0)-(100,0), a click at (50,3) is 3 away and hits, while one at (50,5)
		// misses.
		for (int i = 1; i < _points.size(); i++)
			if (Line2D.ptSegDist(_points.get(i - 1).getX(), _points.get(i - 1).getY(), _points.get(i).getX(), _points.get(i).getY(), x, y) <= HIT_DISTANCE)
				return true;
		return false;
	}

	/* ***********************
	 * Drawing
	 *************************/

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		LinePaintConfiguration cfg = getConfiguration();
		cfg.configureGraphics(g);
		g.draw(getPath());
		// The start arrow follows the first segment toward the source end.
		if (cfg.isArrowAtStart())
			cfg.drawArrow(g, _points.get(1), _pointSrc);
		// Without destination node nothing draws the end arrow over it
		if (_dest == null && cfg.isArrowAtEnd())
			cfg.drawArrow(g, _points.get(_points.size() - 2), _pointDst);
		drawInfo(g);
	}

	@Override
	public void draw(Graphics2D g, DrawingInfos drawingInfo)
	{
		doDraw(g, drawingInfo);
		if (isSelected() && drawingInfo.isDrawSelectionBounds())
		{
			int w = getWidthHeatPoint();
			g.setColor(Color.BLACK);
			// Handles go on every point of the path, not on the alignment bounds as in the base
			// draw.
			for (LinkPoint pt : _points)
				g.fill(new Rectangle2D.Double(pt.getX() - w / 2., pt.getY() - w / 2., w, w));
		}
	}

	/** Draws the arrow head at the destination, when the style has one. */
	public void drawArrow(Graphics2D g, Color color)
	{
		// The given color replaces the colour set by configureGraphics, so the node drawing the
		// head chooses it.
		LinePaintConfiguration cfg = getConfiguration();
		if (!cfg.isArrowAtEnd())
			return;
		cfg.configureGraphics(g);
		g.setColor(color);
		cfg.drawArrow(g, _points.get(_points.size() - 2), _pointDst);
	}

	/** Draws the link followed by the mouse during its creation. */
	protected void drawXORDrag(Graphics g, Point2D src, Point2D dst, Document doc)
	{
		// The casts truncate to whole pixels; under XOR, drawing the same line twice erases it.
		g.drawLine((int) src.getX(), (int) src.getY(), (int) dst.getX(), (int) dst.getY());
	}

	/* ***********************
	 * XML: the inner points
	 *************************/

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		List<LinkPoint> inner = getInnerPoints();
		if (!inner.isEmpty())
			writePoints(out, inner);
		// The cast assumes the logical of a link graphic is a LogLink.
		LogLink log = (LogLink) getLogical();
		if (log != null && _parentPage != null)
		{
			writeEndXML(out, "src-grf", _src, log.getSrc());
			writeEndXML(out, "dst-grf", _dest, log.getDest());
		}
	}

	/**
	 * An end drawn on another graphic than the one of its logical (a report) is written as its
	 * rank among the graphics of the page, in file order.
	 */
	private void writeEndXML(IndentWriter out, String att, ToolNode end, Logical endLog) throws IOException
	{
		// Nothing is written when the end is the logical's own graphic; the reader then falls back
		// on that graphic.
		if (end == null || end == m_ParentDoc.getMediator().getGraph(endLog))
			return;
		// Ranks come from the same walk that readEndXML uses, so the writer and the reader count
		// alike.
		int idx = getGraphicsInFileOrder(_parentPage).indexOf(end);
		if (idx >= 0)
			out.write(" " + att + "=\"" + idx + "\"");
	}

	/** @return the graphics of the page in the order of its file: each glue followed by its graphics */
	private static List<ToolGraph> getGraphicsInFileOrder(Page page)
	{
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		// Top-level graphics are those outside any glue, and each glue is followed at once by its
		// glued graphics, depth first; a page with A, glue G holding B and C, then D gives A, G,
		// B, C, D.
		for (ToolGraph tg : page)
			if (!tg.isInGlue())
				addInFileOrder(graphs, tg);
		return graphs;
	}

	private static void addInFileOrder(List<ToolGraph> graphs, ToolGraph tg)
	{
		graphs.add(tg);
		if (tg instanceof ToolGlue)
			for (ToolGraph glued : ((ToolGlue) tg).getGluedList())
				addInFileOrder(graphs, glued);
	}

	/** Writes the points as the attribute pts="x,y;x,y..." */
	protected static void writePoints(IndentWriter out, List<LinkPoint> points) throws IOException
	{
		// Points (1,2) and (3.5,4) are written as pts="1.0,2.0;3.5,4.0", since the doubles print
		// with a decimal.
		out.write(" pts=\"");
		for (int i = 0; i < points.size(); i++)
		{
			if (i > 0)
				out.write(";");
			out.write(points.get(i).getX() + "," + points.get(i).getY());
		}
		out.write("\"");
	}

	/** @return the points of the attribute pts, empty without it */
	protected static List<LinkPoint> readPoints(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		Object pts = attMap.get("pts");
		List<LinkPoint> points = new ArrayList<LinkPoint>();
		try
		{
			if (pts != null)
				for (String pt : pts.toString().split(";"))
				{
					String[] xy = pt.split(",");
					// An entry without a comma fails on xy[1], and an unparsable number fails too;
					// both become one parse error. An absent pts gives an empty list.
					points.add(new LinkPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
				}
		}
		catch (Exception e)
		{
			throw new SAXParseException("Invalid link points", helper.getLocator());
		}
		return points;
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// Only the inner points are set here; the ends wait for readConnectXML.
		setInnerPoints(readPoints(attMap, helper));
	}

	/** Joins the graphics of the ends of the logical link, or the reports written as its ends. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		LogLink log = (LogLink) getLogical();
		// A link without a logical gets no ends.
		if (log == null)
			return;
		Mediator mediator = m_ParentDoc.getMediator();
		ToolGraph src = readEndXML(attMap, "src-grf", mediator.getGraph(log.getSrc()));
		ToolGraph dst = readEndXML(attMap, "dst-grf", mediator.getGraph(log.getDest()));
		// Both ends must be nodes; otherwise the link stays unattached.
		if (src instanceof ToolNode && dst instanceof ToolNode)
			setConnectAndAttach((ToolNode) src, (ToolNode) dst);
	}

	/** @return the graphic of the page at the rank written under att, else def */
	private ToolGraph readEndXML(Map attMap, String att, ToolGraph def)
	{
		Object idx = attMap.get(att);
		// A missing rank, or no page, keeps the logical's own graphic.
		if (idx == null || _parentPage == null)
			return def;
		List<ToolGraph> graphs = getGraphicsInFileOrder(_parentPage);
		int i = Integer.parseInt(idx.toString());
		// A rank outside the page's graphics also falls back to the logical's own graphic.
		return (i >= 0 && i < graphs.size()) ? graphs.get(i) : def;
	}

	/* ***********************
	 * Mouse: draw a link from a node to another
	 *************************/

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		super.onCreatePress(e, doc, g);
		// The base press has already selected the graphic under the mouse; only a node starts a
		// link, and otherwise drag and release act as the select tool.
		if (_selectGraph instanceof ToolNode)
		{
			_src = (ToolNode) _selectGraph;
			// The rubber band starts at the node's getPtSrc point.
			_pointSrc.setLocation(_src.getPtSrc());
			_pointDst.setLocation(_pointSrc);
		}
		else
			_src = null;
	}

	@Override
	public void onCreateDrag(MouseEvent e, Document doc, Graphics g)
	{
		if (_src == null)
		{
			super.onCreateDrag(e, doc, g);
			return;
		}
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
		if (_src == null)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		drawXORDrag(g, _pointSrc, _pointDst, doc);
		g.setPaintMode();
		// Cleared because this gesture does not use the base move on release.
		_selectGraph = null;
		ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
		// A release on empty space, on a graphic that is not a node, or on the source itself
		// cancels the link.
		if (!(grf instanceof ToolNode) || grf == _src)
		{
			_src = null;
			return;
		}
		_dest = (ToolNode) grf;
		// A new link is a single segment, so each end aims at the other node (a null neighbour).
		setInnerPoints(null);
		_pointSrc.setLocation(_src.getRealPtSrc(this, null));
		_pointDst.setLocation(_dest.getRealPtDst(this, null));
		if (isGoodSrcAndDst(doc))
		{
			m_ParentDoc = doc;
			create(doc);
		}
		// The tool's ends are cleared whatever the outcome; on success create has already cleared
		// them.
		_src = null;
		_dest = null;
	}
}
