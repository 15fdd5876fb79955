/*
 * Holds a list of graphics and keeps its bounds around them with a margin. Moving the glue moves
 * its members, and a click hits only its margin. The members are written nested inside the glue's
 * XML element, while pages skip them.
 */
package Cvt.Graphic;

import Util.IO.IndentWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Graphics glued together: they move as one, and the glue is drawn around them when selected.
 */
public abstract class ToolGlue extends ToolGraph
{
	/** Space between the glued graphics and the outline of the glue */
	private static final double MARGIN = 4;

	/** The glued graphics, the first one being the reference of the positions */
	protected List<ToolGraph> _glued = new ArrayList<ToolGraph>();

	public List<ToolGraph> getGluedList()
	{
		return _glued;
	}

	/** Glues a graphic. */
	public void addGlued(ToolGraph tg)
	{
		_glued.add(tg);
		// Both sides of the link are set together, and removeGlued clears the graphic's glue in
		// the same way.
		tg.setGlue(this);
	}

	/** The graphics read inside the glue's element are glued. */
	@Override
	public void addGluedXML(ToolGraph tg)
	{
		addGlued(tg);
	}

	/** Unglues a graphic. */
	public void removeGlued(ToolGraph tg)
	{
		_glued.remove(tg);
		tg.setGlue(null);
	}

	/**
	 * Places the glued graphics from the one at index ref. By default they keep their places and
	 * only the glue's bounds follow them.
	 */
	public void computePosition(int ref)
	{
		// The base implementation ignores ref.
		updateRessources(null);
	}

	/** The glue surrounds its graphics. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		Rectangle2D r = null;
		for (ToolGraph tg : _glued)
		{
			// Example: members at (10,10,20,20) and (40,5,10,10) unite to (10,5,40,25), and the
			// margin gives the glue (6,1,48,33).
			if (r == null)
				r = tg.getBounds();
			else
				r.add(tg.getBounds());
		}
		// With no members, the glue becomes an 8 by 8 box centred on its former corner.
		if (r == null)
			r = new Rectangle2D.Double(_x, _y, 0, 0);
		_x = r.getX() - MARGIN;
		_y = r.getY() - MARGIN;
		_width = r.getWidth() + 2 * MARGIN;
		_height = r.getHeight() + 2 * MARGIN;
		super.updateRessources(g);
	}

	/** The glued graphics move with the glue. */
	@Override
	public void translate(double dx, double dy, boolean force)
	{
		// An anchored glue moves only when forced. Its members are always forced, so anchored
		// members move with it, and the bounds are then recomputed.
		if (_isAnchor && !force)
			return;
		for (ToolGraph tg : _glued)
			tg.translate(dx, dy, true);
		updateRessources(null);
	}

	/** A glue is hit on its margin, around its graphics. */
	@Override
	public boolean contains(double x, double y)
	{
		if (!super.contains(x, y))
			return false;
		// A point inside the outline but on a member counts as a miss, so the member under the
		// point gets the click.
		for (ToolGraph tg : _glued)
			if (tg.contains(x, y))
				return false;
		return true;
	}

	/** The outline is dashed, drawn when the glue is selected. */
	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		if (!isSelected())
			return;
		g.setColor(Color.GRAY);
		// The outline is gray and 1 wide, with dashes of 4 on and 4 off.
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0));
		g.draw(m_alignBounds);
	}

	/** The glued graphics are written inside the element of the glue. */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<");
		out.write(getXMLType());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		for (ToolGraph tg : _glued)
		{
			tg.writeExternalXML(out);
			out.write("\n");
		}
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLType());
		out.write(">");
	}
}
