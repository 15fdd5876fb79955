/*
 * Draws a gate report as a triangle; naming, option key and XML type follow the common report
 * base.
 */
package Tree.Doc;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Report of a gate drawn elsewhere (transfer in): a triangle, the gate's name under it.
 */
public class TReportGate extends TReportNode {

	@Override
	public Object clone() {
		TReportGate clone = new TReportGate();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "rgate";
	}

	@Override
	public String getOptionKey() {
		return ToolGate.OPTION_KEY;
	}

	@Override
	protected void drawReportSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg) {
		GeneralPath p = new GeneralPath();
		// Apex at the top middle of r, base along its bottom edge.
		p.moveTo(r.getCenterX(), r.getY());
		p.lineTo(r.getMaxX(), r.getMaxY());
		p.lineTo(r.getX(), r.getMaxY());
		p.closePath();
		// The triangle is filled only when a background colour is set; the border is drawn
		// afterwards, so it stays visible over the fill.
		if (cfg.getBackgroundColor() != null) {
			g.setColor(cfg.getBackgroundColor());
			g.fill(p);
		}
		g.setColor(cfg.getBorderColor());
		g.draw(p);
	}
}
