/*
 * Draws a data symbol with a fixed white fill and black lines, without using the shape
 * configuration's colours. The text is either fitted to the bounds or drawn at a given font size.
 * The static method can be called without an icon instance.
 */
package Cvt.Res.Icon;

import Cvt.Logical.CvtDomain;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A data of a page (a variable, type 100, or a constant, type 101): a box, rounded for a variable,
 * holding "V" or "C" and the initial of its domain.
 */
public class ToolDataIcon extends ToolIcon {
	private final int _dataType;
	private final CvtDomain _domain;

	public ToolDataIcon(int dataType, CvtDomain domain) {
		_dataType = dataType;
		_domain = domain;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		drawSymbol(g, r, _dataType, _domain, -1);
	}

	/**
	 * Draws a data symbol in the bounds.
	 * @param fontSize the size of the text, -1 to fit the bounds
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D r, int dataType, CvtDomain domain, int fontSize) {
		// Only type 100 gets rounded corners, with an arc of half the smaller side. Every other
		// type gets square corners and the letter C.
		double arc = dataType == 100 ? Math.min(r.getWidth(), r.getHeight()) / 2 : 0;
		RoundRectangle2D box = new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc, arc);
		g.setColor(Color.WHITE);
		g.fill(box);
		g.setColor(Color.BLACK);
		g.draw(box);
		// Example: type 100 with a domain whose name starts with R gives "Vr". A null domain gives
		// just the letter.
		String text = (dataType == 100 ? "V" : "C") + (domain == null ? "" : domain.name().substring(0, 1).toLowerCase());
		if (fontSize < 0) {
			// A 2 pixel margin keeps the text off the border.
			drawCenteredText(g, text, new Rectangle2D.Double(r.getX() + 2, r.getY() + 2, r.getWidth() - 4, r.getHeight() - 4));
			return;
		}
		g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, (int) (r.getCenterX() - fm.stringWidth(text) / 2.0), (int) (r.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
	}
}
