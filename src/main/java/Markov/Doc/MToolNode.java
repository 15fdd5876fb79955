package Markov.Doc;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * State of a Markov graph: a circle (drawn twice for an immediate state) with its name and its
 * probability at the start under it. The file keeps its state by creation index (key).
 */
public class MToolNode extends ToolNode
{
	public static final String OPTION_KEY = "State";

	/** Diameter of the circle (without element zoom) */
	private static final double SIZE = 30;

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

	/** @return the name, the ID, the description, the attributes as the options ask, and the probability at the start */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		if (log == null)
			return "";
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		StringBuilder sb = new StringBuilder();
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		GetInfoUtils.appendAttributs(sb, params);
		if (log.getFloatProperty("Proba") != 0)
			sb.append("P0=").append(log.getProperty("Proba")).append("\n");
		GetInfoUtils.removeLastCR(sb);
		return sb.toString();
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
		if (log != null && log.isBoolProperty("Immediate"))
			g.draw(new Ellipse2D.Double(circle.getX() + 3, circle.getY() + 3, circle.getWidth() - 6, circle.getHeight() - 6));
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, MToolLink.OPTION_KEY);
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
		Logical log = MLogNode.getReadLogical(helper, attMap.get("key"));
		if (log != null)
			m_ParentDoc.getMediator().addLogical(this, log);
	}

	/** Edits the name and the description of the state. */
	@Override
	public void setProperties()
	{
		CmdEditBasicProp cmd = new CmdEditBasicProp(getParentDoc(), getLogical());
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
