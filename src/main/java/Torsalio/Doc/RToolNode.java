package Torsalio.Doc;

import Bool.Doc.BoolGetInfoUtils;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Node of a network: a circle ("S" inside for a source, "T" for a target) with its text under
 * it; the links leave and arrive on the circle.
 */
public class RToolNode extends ToolNode
{
	public static final String OPTION_KEY = "Node";

	/** Diameter of the circle (without element zoom) */
	private static final double SIZE = 24;

	@Override
	public Object clone()
	{
		RToolNode clone = new RToolNode();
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
		return "node";
	}

	@Override
	public String getInfo(Graphics2D g)
	{
		return getInfo(false);
	}

	@Override
	public String getToolTip(MouseEvent e)
	{
		return getInfo(true);
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		if (getLogical() == null)
			return "";
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		params.displayLawAndCCF = !getLogical().isBoolProperty("Reliable");
		return BoolGetInfoUtils.getInfo(params);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		Ellipse2D circle = new Ellipse2D.Double(m_alignBounds.getX(), m_alignBounds.getY(), m_alignBounds.getWidth(), m_alignBounds.getHeight());
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(circle);
		}
		cfg.configureGraphic(g);
		g.draw(circle);
		Logical log = getLogical();
		String mark = (log == null) ? "" : log.isBoolProperty(RLogNode.PROP_SRC) ? "S" : log.isBoolProperty(RLogNode.PROP_TGT) ? "T" : "";
		if (!mark.isEmpty())
			g.drawString(mark, (float) (circle.getCenterX() - g.getFontMetrics().stringWidth(mark) / 2.),
					(float) (circle.getCenterY() + g.getFontMetrics().getAscent() / 2.5));
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, RToolLink.OPTION_KEY);
	}

	/** The circle, scaled by the element zoom, and the text centred under it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		double size = SIZE * getZoomElement();
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		_drawTxt.setCoord(_x + (size - _drawTxt.getWidth()) / 2., _y + size + 2);
		_width = Math.max(size, _drawTxt.getWidth());
		_height = size + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, size, size);
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		refreshHeatPoint();
		notifyObservers(1);
	}

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint)
	{
		return getCirclePoint((specPoint == null) ? askingLink.getDestination().getPtDst() : specPoint);
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
	{
		return getCirclePoint((specPoint == null) ? askingLink.getSource().getPtSrc() : specPoint);
	}

	/** @return the point of the circle towards another point */
	private Point2D getCirclePoint(Point2D to)
	{
		double dx = to.getX() - m_alignBounds.getCenterX(), dy = to.getY() - m_alignBounds.getCenterY();
		double d = Math.hypot(dx, dy), r = m_alignBounds.getWidth() / 2;
		return (d <= r) ? new Point2D.Double(m_alignBounds.getCenterX(), m_alignBounds.getCenterY())
				: new Point2D.Double(m_alignBounds.getCenterX() + dx * r / d, m_alignBounds.getCenterY() + dy * r / d);
	}

	/** Edits the name and the description of the node. */
	@Override
	public void setProperties()
	{
		CmdEditBasicProp cmd = new CmdEditBasicProp(getParentDoc(), getLogical());
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
