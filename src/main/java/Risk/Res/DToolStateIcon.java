/*
 * Paints a state box, square or rounded, with a white or given fill, a shaded logic strip on the
 * left and an outline in the graphics context's current colour. The static paintIcon can be used
 * outside the tool icon, and drawSymbol uses it for the tool symbol.
 */
package Risk.Res;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * Symbol of a risk state: a rectangle, with on its left a coloured strip holding the logic of the
 * state when it has inputs.
 */
public class DToolStateIcon extends ToolIcon {

	/** width of the strip of the logic */
	public static final double NODE_LEFT_PART_WIDTH = 20;
	/** colour of the strip of the logic */
	public static final Color DSTATE_NODE_BACKGROUND_COLOR = new Color(200, 235, 200);

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		// The tool symbol uses two thirds of the height, with the strip and the border always
		// drawn.
		paintIcon(null, g, r.getX(), r.getY(), r.getWidth(), r.getHeight() * 2 / 3, null, true, true, cfg.getRoundedRect());
	}

	/**
	 * Draws a state.
	 * @param fill background of the rectangle, null for white
	 * @param border draw the outline
	 * @param withNodeLogic draw the strip of the logic
	 * @return the outline of the state
	 */
	public static RectangularShape paintIcon(Component c, Graphics2D g, double x, double y, double w, double h, Color fill,
			boolean border, boolean withNodeLogic, boolean rounded) {
		// Rounded corners have a fixed arc of 10 in both directions.
		RectangularShape shape = rounded ? new RoundRectangle2D.Double(x, y, w, h, 10, 10) : new Rectangle2D.Double(x, y, w, h);
		// The current colour is taken as the line colour and set back before returning.
		Color line = g.getColor();
		g.setColor(fill == null ? Color.WHITE : fill);
		g.fill(shape);
		if (withNodeLogic) {
			g.setColor(DSTATE_NODE_BACKGROUND_COLOR);
			// The strip is inset by one pixel and never wider than the box: for a box 12 wide it
			// is 11 wide.
			g.fill(new Rectangle2D.Double(x + 1, y + 1, Math.min(NODE_LEFT_PART_WIDTH, w) - 1, h - 1));
			g.setColor(line);
			// The divider is drawn 20 from the left edge, on the strip's right side.
			g.draw(new java.awt.geom.Line2D.Double(x + NODE_LEFT_PART_WIDTH, y, x + NODE_LEFT_PART_WIDTH, y + h));
		}
		g.setColor(line);
		if (border)
			g.draw(shape);
		return shape;
	}
}
