/*
 * Graphic of an output tag: a connector drawn as a fixed-size label with its name below.
 * updateRessources lays out label, text, bounds and link points from the element zoom, doDraw
 * paints them, and the reading and attach overrides join input tags and links on other pages to
 * this tag.
 */
package TalveVel.Doc;

import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.Bloc.ToolConnect;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import java.awt.Graphics2D;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Output tag: a connector (its logical is a BLogConnect) drawn as a label, that input tags
 * (BToolTagInput) show again elsewhere, on other pages, to carry on the diagram from there.
 */
public class BToolTagOutput extends ToolConnect
{
	/** Size of the label (without element zoom) */
	private static final double WIDTH = 30, HEIGHT = 20;

	/**
	 * One icon, shared by all tags, draws every label.
	 */
	private static final ConnectorShortcutIcon SHAPE = new ConnectorShortcutIcon(0);

	@Override
	public Object clone()
	{
		BToolTagOutput clone = new BToolTagOutput();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "tagout";
	}

	/** @return the name of the tag */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		return (log == null) ? "" : log.getExport();
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		SHAPE.drawSymbol(g, getShapePaintCfg(0), m_alignBounds);
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "blink");
	}

	/** The label, scaled by the element zoom, and the name under it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		// At zoom 1.5 the label is 45 by 30; with a 60 wide name the element is 60 wide and the
		// text starts 7.5 left of _x.
		double w = WIDTH * getZoomElement(), h = HEIGHT * getZoomElement();
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// The text is measured just before, then centred under the label; when wider it sticks out
		// on both sides, which _boundsSelect covers from the text's left edge.
		_drawTxt.setCoord(_x + (w - _drawTxt.getWidth()) / 2., _y + h + 2);
		_width = Math.max(w, _drawTxt.getWidth());
		_height = h + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, w, h);
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		refreshHeatPoint();
		// Links arrive at the middle of the left side and leave from the middle of the right side;
		// observers are notified only after both points are set.
		_pointDst.setLocation(_x, _y + h / 2);
		_pointSrc.setLocation(_x + w, _y + h / 2);
		notifyObservers(1);
	}

	/**
	 * Once paired with its logical, the tag joins the input tags and the links of the pages read
	 * before its own.
	 */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		Logical log = getLogical();
		// Input tags read before this tag waited for its logical and are paired now.
		for (ToolGraph tg : helper.getReadGraphics())
			if (tg instanceof BToolTagInput && ((BToolTagInput) tg).isWaitingFor(log))
				((BToolTagInput) tg).setObserved(this);
		// Links read earlier with no source yet but whose logical source is this tag's logical are
		// connected again now that the tag exists.
		for (ToolGraph tg : helper.getReadGraphics())
			if (tg instanceof ToolLink && ((ToolLink) tg).getSource() == null && tg.getLogical() instanceof LogLink
					&& ((LogLink) tg.getLogical()).getSrc() == log)
				tg.readConnectXML(attMap, helper);
	}

	/**
	 * A link leaving this tag from another page (the file joins the links to the tag's logical)
	 * leaves from the input tag of that page.
	 */
	@Override
	public void attach(NodeObserver observer, boolean updateRessource)
	{
		// A link leaving this tag on another page is attached to the input tag on its page
		// instead; when no such tag observes this one, it attaches here.
		if (observer instanceof ToolLink && ((ToolLink) observer).getSource() == this
				&& ((ToolGraph) observer).getParentPage() != getParentPage())
			for (NodeObserver obs : getObservers())
				if (obs instanceof BToolTagInput && ((ToolGraph) obs).getParentPage() == ((ToolGraph) observer).getParentPage())
				{
					ToolLink link = (ToolLink) observer;
					link.setConnectAndAttach((ToolNode) obs, link.getDestination());
					return;
				}
		super.attach(observer, updateRessource);
	}
}
