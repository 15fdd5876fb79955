/*
 * Base of the graph nodes. It keeps a list of observers (links and reports) and derives from it
 * the incoming and outgoing links, the previous nodes and the counts. It does so by comparing each
 * link's source or destination with this node. After refreshHeatPoint, both anchor points sit at
 * the centre of the alignment bounds, and getRealPtSrc/getRealPtDst cut a link from there to the
 * border of those bounds. updateRessources recomputes the graphic before notifying type 1, so
 * attached links are redrawn from the new position.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Graphic of a node: links hang on it and reports show it elsewhere. Both observe the node, which
 * notifies them when it moves (type 1) or changes (type 2).
 */
public abstract class ToolNode extends ToolDraw implements NodeObservable
{
	/** Points where the outgoing links leave and the incoming links arrive */
	protected Point2D _pointSrc = new Point2D.Double();
	/**
	 * Both points are reset to the same centre whenever the handles are refreshed.
	 */
	protected Point2D _pointDst = new Point2D.Double();

	/** Links and reports attached to this node */
	private List<NodeObserver> _observers = new ArrayList<NodeObserver>();

	/** @return the node shown: this one, or the observed node for a report */
	public ToolNode getSource()
	{
		return this;
	}

	/** Creates a copy of this node on the current page through an undoable command. */
	@Override
	public ToolGraph create(Document doc)
	{
		// The clone, not this tool instance, is what the command places on the page. The command
		// is run once and then stacked for undo.
		ToolNode created = (ToolNode) clone();
		CmdCreateNode cmd = new CmdCreateNode(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return created;
	}

	/** A click with the node's tool on an empty place creates the node there (not for reports). */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// A click that hits an existing graphic, or a click with a report tool, keeps the
		// inherited behaviour instead of creating a node.
		if (_selectGraph != null || this instanceof NodeReport)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		create(doc);
	}

	/* ***********************
	 * Observers
	 *************************/

	@Override
	public void attach(NodeObserver observer, boolean updateRessource)
	{
		if (!_observers.contains(observer))
			_observers.add(observer);
		// Recomputing here notifies every observer with type 1, the new one included.
		if (updateRessource)
			updateRessources(null);
	}

	@Override
	public void detach(NodeObserver observer)
	{
		_observers.remove(observer);
	}

	@Override
	public void notifyObservers(int type)
	{
		// Iterates over a copy, so an observer that attaches or detaches during update cannot
		// break the loop with a concurrent modification.
		for (NodeObserver observer : new ArrayList<NodeObserver>(_observers))
			observer.update(this, type);
	}

	@Override
	public List<NodeObserver> getObservers()
	{
		// The live list is returned, so changes made by the caller change this node's observers.
		return _observers;
	}

	/* ***********************
	 * Links
	 *************************/

	/** @return the links leaving this node */
	public List<ToolLink> getOutGoingLinks()
	{
		List<ToolLink> links = new ArrayList<ToolLink>();
		// A link to itself is both outgoing and incoming, so it counts in both directions.
		for (NodeObserver observer : _observers)
			if (observer instanceof ToolLink && ((ToolLink) observer).getSource() == this)
				links.add((ToolLink) observer);
		return links;
	}

	/** @return the links arriving on this node */
	protected List<ToolLink> getInComingLinks()
	{
		List<ToolLink> links = new ArrayList<ToolLink>();
		for (NodeObserver observer : _observers)
			if (observer instanceof ToolLink && ((ToolLink) observer).getDestination() == this)
				links.add((ToolLink) observer);
		return links;
	}

	/** @return the source nodes of the arriving links */
	public List<ToolNode> getPrevs()
	{
		List<ToolNode> prevs = new ArrayList<ToolNode>();
		for (ToolLink link : getInComingLinks())
			prevs.add(link.getSource());
		return prevs;
	}

	public int getCountPrev()
	{
		return getInComingLinks().size();
	}

	public int getCountNext()
	{
		return getOutGoingLinks().size();
	}

	/** @return true if a link is attached to this node */
	public boolean isConnectedNode()
	{
		for (NodeObserver observer : _observers)
			if (observer instanceof ToolLink)
				return true;
		return false;
	}

	public Point2D getPtSrc()
	{
		return _pointSrc;
	}

	public Point2D getPtDst()
	{
		return _pointDst;
	}

	/**
	 * @param askingLink the link leaving this node
	 * @param specPoint point the link goes to, null for its destination
	 * @return the point of the node's border where the link leaves
	 */
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint)
	{
		// With no given point, the link aims at its destination's anchor.
		return getBorderPoint(_pointSrc, (specPoint == null) ? askingLink.getDestination().getPtDst() : specPoint);
	}

	/**
	 * @param askingLink the link arriving on this node
	 * @param specPoint point the link comes from, null for its source
	 * @return the point of the node's border where the link arrives
	 */
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
	{
		return getBorderPoint(_pointDst, (specPoint == null) ? askingLink.getSource().getPtSrc() : specPoint);
	}

	/** @return where the segment from the inside point to the outside one crosses the alignment bounds */
	private Point2D getBorderPoint(Point2D inside, Point2D outside)
	{
		// Example: bounds (0,0,10,10), inside (5,5), outside (25,15) give dx=20, dy=10,
		// tx=(10-5)/20=0.25, ty=(10-5)/10=0.5. The smaller factor 0.25 yields (10,7.5) on the
		// right side.
		Rectangle2D r = m_alignBounds;
		double dx = outside.getX() - inside.getX();
		double dy = outside.getY() - inside.getY();
		// A target within the bounds, or equal to the inside point, has no crossing, so the anchor
		// itself is used.
		if (r.contains(outside) || (dx == 0 && dy == 0))
			return new Point2D.Double(inside.getX(), inside.getY());
		// Smallest factor that brings the inside point on a side
		double t = Double.MAX_VALUE;
		if (dx != 0)
			t = Math.min(t, ((dx > 0 ? r.getMaxX() : r.getMinX()) - inside.getX()) / dx);
		if (dy != 0)
			t = Math.min(t, ((dy > 0 ? r.getMaxY() : r.getMinY()) - inside.getY()) / dy);
		// A negative factor, which occurs when the inside point lies beyond the side faced, is
		// clamped so the point never moves backwards.
		t = Math.max(0, t);
		return new Point2D.Double(inside.getX() + t * dx, inside.getY() + t * dy);
	}

	/** Places the handles, and the link points in the middle of the alignment bounds. */
	@Override
	protected void refreshHeatPoint()
	{
		super.refreshHeatPoint();
		_pointSrc.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getCenterY());
		_pointDst.setLocation(_pointSrc);
	}

	/** Recomputes the bounds and moves the attached links and reports. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		super.updateRessources(g);
		// Type 1 tells observers the node moved. Reports react only to type 2.
		notifyObservers(1);
	}

	/**
	 * Draws the arrow heads of the arriving links of one kind, over the node.
	 * @param linkOptionKey option key of the links concerned
	 */
	protected void drawIncomingArrows(Graphics2D g, DrawingInfos drawingInfo, String linkOptionKey)
	{
		for (ToolLink link : getInComingLinks())
			if (linkOptionKey.equals(link.getOptionKey()) && (!drawingInfo.isSelectionOnly() || link.isSelected()))
				link.drawArrow(g, getColorIncomingArrows(link));
	}

	/** @return the colour of the arrow head of an arriving link */
	public Color getColorIncomingArrows(ToolLink link)
	{
		return link.getConfiguration().getColor();
	}
}
