/*
 * Draws connector symbols. The shape is built by createShape, a circle for kind 3 and a diamond
 * otherwise, fitted as a square centred in the given bounds. drawConnectorShape fills and outlines
 * it and can centre a text inside it. drawSymbol uses both, keeping the lower third of the bounds
 * for an optional caption.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a connector: a circle (kind 3) or a diamond (other kinds), with an optional text under
 * it.
 */
public class ConnectorIcon extends ToolIcon
{
	private final int _kind;

	private String _textUnder = "";

	public ConnectorIcon(int kind)
	{
		_kind = kind;
	}

	/** Sets the text written under the connector. */
	public ConnectorIcon setTextUnder(String text)
	{
		_textUnder = text;
		return this;
	}

	/** @return the shape of a connector of this kind in the bounds */
	public static Shape createShape(Rectangle2D r, int kind)
	{
		// The side is the smaller dimension. For bounds of 40x20, d is 20 and the diamond's points
		// lie 10 from the centre.
		double d = Math.min(r.getWidth(), r.getHeight());
		if (kind == 3)
			return new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
		Path2D p = new Path2D.Double();
		p.moveTo(r.getCenterX(), r.getCenterY() - d / 2);
		p.lineTo(r.getCenterX() + d / 2, r.getCenterY());
		p.lineTo(r.getCenterX(), r.getCenterY() + d / 2);
		p.lineTo(r.getCenterX() - d / 2, r.getCenterY());
		p.closePath();
		return p;
	}

	/**
	 * Draws a connector shape.
	 * @param text text centred in the shape, empty for none
	 * @param fontSize size of the text, 0 for the font of g
	 * @param fill fill colour, null for the configuration's background
	 */
	public static void drawConnectorShape(Graphics2D g, Shape shape, int kind, String text, int fontSize, Color fill,
		ShapePaintConfiguration cfg)
	{
		// If there is no fill colour and the configuration has no background, the shape is only
		// outlined.
		Color background = (fill != null) ? fill : cfg.getBackgroundColor();
		if (background != null)
		{
			g.setColor(background);
			g.fill(shape);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(shape);
		if (text.isEmpty())
			return;
		// The font of g is saved and restored, so a custom size does not leak out to later
		// drawing.
		Font font = g.getFont();
		if (fontSize > 0)
			g.setFont(font.deriveFont((float) fontSize));
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D r = shape.getBounds2D();
		// The text is centred horizontally. Its baseline is placed half the ascent below the
		// centre, less one pixel, which roughly centres it vertically.
		g.drawString(text, (float) (r.getCenterX() - fm.stringWidth(text) / 2.), (float) (r.getCenterY() + fm.getAscent() / 2. - 1));
		g.setFont(font);
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r)
	{
		// Without a caption the shape uses the whole bounds.
		if (_textUnder.isEmpty())
		{
			drawConnectorShape(g, createShape(r, _kind), _kind, "", 0, null, cfg);
			return;
		}
		// The text takes the lower third
		Rectangle2D top = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight() * 2 / 3);
		drawConnectorShape(g, createShape(top, _kind), _kind, "", 0, null, cfg);
		Font font = g.getFont();
		g.setFont(font.deriveFont((float) (r.getHeight() / 3)));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(_textUnder, (float) (r.getCenterX() - fm.stringWidth(_textUnder) / 2.), (float) r.getMaxY());
		g.setFont(font);
	}
}
