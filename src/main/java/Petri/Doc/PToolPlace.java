/*
 * Graphic of a place drawn as a circle 30 units across times the element zoom, with its text
 * centred below. updateRessources sets the size and bounds that doDraw and contains use. doDraw
 * draws the circle, the marking of its PLogPlace logical as dots or a number, the text and the
 * incoming arcs.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;

import Petri.PCmdPropertyPlace;
import Petri.Res.PlaceIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * Graphic of a place: a circle holding its tokens (its marking during a simulation), with its
 * information under it.
 */
public class PToolPlace extends ToolNode {
	/** Diameter of the circle without element zoom */
	protected static final double DIAMETER = 30;
	/** Short name of the tokens in the information */
	protected static String __tokensShortName = "#";

	@Override
	public Object clone() {
		PToolPlace clone = new PToolPlace();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "place";
	}

	@Override
	public String getOptionKey() {
		return "Place";
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		PCmdPropertyPlace cmd = new PCmdPropertyPlace(doc, this);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public Icon getDisplayedIcon() {
		return new PlaceIcon(false, 16, 16);
	}

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		if (log == null)
			return "";
		StringBuilder sb = new StringBuilder();
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		GetInfoUtils.appendName(sb, params);
		Object jets = getOption("Place", "Jets");
		// The token count appears only in tooltips, and only when getValue(true) of the Place/Jets
		// option holds.
		if (forToolTip && jets instanceof ViewOrToolTipOption && ((ViewOrToolTipOption) jets).getValue(true))
			sb.append(__tokensShortName).append(" = ").append(((PLogPlace) log).getMarking()).append("\n");
		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		return sb.toString().trim();
	}

	/** The circle scaled by the element zoom, the text centred under it. */
	@Override
	public void updateRessources(Graphics2D g) {
		double side = DIAMETER * getZoomElement();
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		if (g == null)
			g = getViewGraphics();
		// Without any graphics the text size is not recomputed, and the previous size is used in
		// the layout below.
		if (g != null)
			computeDrawInfoDimension(g);
		// The text starts 2 below the circle and is centred on it. With zoom 2 the side is 60, so
		// a text 80 wide starts 10 left of the circle.
		_drawTxt.setCoord(_x + (side - _drawTxt.getWidth()) / 2., _y + side + 2);
		_width = side;
		_height = side;
		m_alignBounds.setRect(_x, _y, side, side);
		double x = Math.min(_x, _drawTxt.getX());
		// The selection box covers circle and text: it starts at the leftmost of the two, is as
		// wide as the wider one, and is as tall as the circle, the gap and the text.
		_boundsSelect.setRect(x, _y, Math.max(side, _drawTxt.getWidth()), side + 2 + _drawTxt.getHeight());
		refreshHeatPoint();
		notifyObservers(1);
	}

	@Override
	public boolean contains(double x, double y) {
		return m_alignBounds.contains(x, y) || _boundsSelect.contains(x, y);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		Logical log = getLogical();
		Ellipse2D circle = new Ellipse2D.Double(_x, _y, _width, _height);
		g.setColor(Color.WHITE);
		g.fill(circle);
		g.setColor(Color.BLACK);
		g.draw(circle);
		if (log instanceof PLogPlace)
			drawTokens(g, ((PLogPlace) log).getMarking());
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "plink");
	}

	/** Up to four tokens are dots, more are written as a number. */
	protected void drawTokens(Graphics2D g, long tokens) {
		// The dot radius is an eighth of the width, and dots sit 1.5 radii from the centre. For a
		// width of 30, r is 3.75 and two tokens sit 5.625 either side.
		double cx = _x + _width / 2, cy = _y + _height / 2, r = _width / 8;
		// Negative markings and those above four are written as a number, centred with the font
		// metrics.
		if (tokens > 4 || tokens < 0) {
			String txt = String.valueOf(tokens);
			g.drawString(txt, (float) (cx - g.getFontMetrics().stringWidth(txt) / 2.), (float) (cy + g.getFontMetrics().getAscent() / 2. - 1));
			return;
		}
		double[][] pos = tokens == 1 ? new double[][] { { 0, 0 } } : tokens == 2 ? new double[][] { { -1, 0 }, { 1, 0 } }
				: tokens == 3 ? new double[][] { { -1, 1 }, { 1, 1 }, { 0, -1 } } : tokens == 4 ? new double[][] { { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } }
						: new double[0][];
		for (double[] p : pos)
			g.fill(new Ellipse2D.Double(cx + p[0] * 1.5 * r - r, cy + p[1] * 1.5 * r - r, 2 * r, 2 * r));
	}
}
