/*
 * Icon whose size follows its text. Width and height are measured on a throwaway 1 by 1 image
 * configured as for painting. paintIcon centres the text in that size, with an optional underline
 * and frame. configure applies the icon's own font and colour first and then the text
 * configuration, so whatever that configuration sets wins.
 */
package Cvt.Res.Icon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An icon showing a text, sized to the text; its font and colour are set directly or taken from a
 * text configuration.
 */
public class TxtIcon implements Icon {
	protected String _text;
	protected Color _color = Color.BLACK;
	protected Font _font = new Font("SansSerif", Font.PLAIN, 12);
	protected boolean _outline = false;
	protected boolean _underline = false;
	protected TextPaintConfiguration _cfg = null;

	public TxtIcon(String text) {
		_text = text;
	}

	public void setText(String text) {
		_text = text;
	}

	public void setColor(Color color) {
		_color = color;
	}

	/**
	 * @param size the font size (-1: fitted to the icon, where the icon has a fixed size)
	 * @param style Font.PLAIN, BOLD, ITALIC
	 */
	public TxtIcon setFont(String name, int size, int style) {
		_font = new Font(name, style, size);
		return this;
	}

	/** Draws a frame around the text. */
	public void setOutline(boolean outline) {
		_outline = outline;
	}

	public void setUnderline(boolean underline) {
		_underline = underline;
	}

	/** Takes the font and colour of the configuration. */
	public void init(TextPaintConfiguration cfg) {
		_cfg = cfg;
	}

	/** @return the metrics of the text's font, from the configuration when there is one. */
	protected FontMetrics getMetrics() {
		// A new image graphics is made on every size query because the icon keeps no measured
		// size. A change of text, font or configuration therefore shows at once.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		configure(g, null);
		FontMetrics fm = g.getFontMetrics();
		g.dispose();
		return fm;
	}

	/** Sets the font and colour of the text on the graphics. */
	protected void configure(Graphics2D g, Component c) {
		g.setFont(_font);
		// A disabled component gets light grey unless the configuration sets a colour afterwards.
		g.setColor((c == null || c.isEnabled()) ? _color : Color.LIGHT_GRAY);
		if (_cfg != null) {
			_cfg.configureGraphics(g);
		}
	}

	@Override
	public int getIconWidth() {
		// Four pixels of margin, which the centring in paintIcon splits as 2 on each side.
		return getMetrics().stringWidth(_text) + 4;
	}

	@Override
	public int getIconHeight() {
		FontMetrics fm = getMetrics();
		return fm.getAscent() + fm.getDescent() + 2;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		configure(g2d, c);
		FontMetrics fm = g2d.getFontMetrics();
		int w = fm.stringWidth(_text);
		int tx = x + (getIconWidth() - w) / 2;
		// Example: ascent 12 and descent 3 give a height of 17 and a baseline at y+13.
		int ty = y + (getIconHeight() + fm.getAscent() - fm.getDescent()) / 2;
		g2d.drawString(_text, tx, ty);
		if (_underline) {
			// The underline runs one pixel below the baseline and is as wide as the text.
			g2d.drawLine(tx, ty + 1, tx + w, ty + 1);
		}
		if (_outline) {
			g2d.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}
		g2d.dispose();
	}
}
