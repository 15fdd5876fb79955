/*
 * Draws a barrier symbol, chosen by mode, into a rectangle, filled with a fixed colour per mode
 * and outlined in the line colour. paintIcon adapts the Swing icon call to paintSymbol, which can
 * also draw into any rectangle directly.
 */
package Risk.Res;

import Cvt.Res.Icon.CvtIcon;

import ETree.Doc.BarrierMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Symbol of a barrier of a risk graph after its mode: a wall for a barrier, a diamond for a
 * conditional modifier, a disc for an enabling event; drawn dashed for a proposed barrier.
 */
public class DToolBarrierIcon extends CvtIcon {

	private final boolean _proposed;
	private final BarrierMode _mode;

	public DToolBarrierIcon(double w, double h, boolean proposed, BarrierMode mode) {
		super(w, h);
		_proposed = proposed;
		_mode = mode;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// One pixel is taken off each size so the outline stays inside the icon's area.
		paintSymbol((Graphics2D) g, new Rectangle2D.Double(x, y, getIconWidth() - 1, getIconHeight() - 1), getLineColor(c));
	}

	/** Draws the symbol in r. */
	public void paintSymbol(Graphics2D g, Rectangle2D r, Color line) {
		Shape s;
		Color fill;
		switch (_mode) {
			case CONDITIONAL_MODIFIER :
				GeneralPath p = new GeneralPath();
				p.moveTo(r.getCenterX(), r.getY());
				p.lineTo(r.getMaxX(), r.getCenterY());
				p.lineTo(r.getCenterX(), r.getMaxY());
				p.lineTo(r.getX(), r.getCenterY());
				p.closePath();
				s = p;
				fill = new Color(255, 230, 150);
				break;
			case ENABLING_EVENT :
				// The disc uses the smaller side so it stays round in a rectangle that is not
				// square.
				double d = Math.min(r.getWidth(), r.getHeight());
				s = new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
				fill = new Color(200, 220, 255);
				break;
			// Every other mode is drawn as the wall.
			default :
				// The wall is a third of the width but at least 4, e.g. width 30 gives 10 and
				// width 9 gives 4.
				double w = Math.max(4, r.getWidth() / 3);
				s = new Rectangle2D.Double(r.getCenterX() - w / 2, r.getY(), w, r.getHeight());
				fill = new Color(120, 120, 120);
		}
		// The caller's stroke is saved and restored after the outline, so a dashed stroke does not
		// leak into later drawing.
		Stroke old = g.getStroke();
		g.setColor(fill);
		g.fill(s);
		g.setColor(line);
		if (_proposed)
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0));
		g.draw(s);
		g.setStroke(old);
	}
}
