/*
 * Draws a text in an icon of fixed width and height, the square icon size by default. When the
 * font size is automatic (the default, or any negative size passed to setFont), configure shrinks
 * the font one point at a time until the text fits the box left after the inset on each side. The
 * base font set through setFont only gives the name and style, since the painted size is derived
 * again on every configure.
 */
package Cvt.Res.Icon;

import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A text icon of a fixed size; a font size of -1 fits the text in the icon, less its inset.
 */
public class TxtIconAutoFont extends TxtIcon {
	/**
	 * Icon width and height in pixels, fixed at construction and returned as they are by
	 * getIconWidth and getIconHeight.
	 */
	private final int _width;
	private final int _height;
	/**
	 * Margin kept free on each of the four sides when the font is fitted; it is subtracted twice
	 * from each dimension.
	 */
	private int _inset = 0;
	/**
	 * True until setFont is given a size of zero or more, so a new icon fits its text without any
	 * setFont call.
	 */
	private boolean _autoSize = true;

	public TxtIconAutoFont(String text) {
		this(text, ResIcon.getIconSize(), ResIcon.getIconSize());
	}

	public TxtIconAutoFont(String text, int w, int h) {
		super(text);
		_width = w;
		_height = h;
	}

	@Override
	public TxtIcon setFont(String name, int size, int style) {
		// A negative size turns fitting on; the base font is then created at 12 only as a seed,
		// because configure derives the size it really paints with.
		_autoSize = size < 0;
		return super.setFont(name, _autoSize ? 12 : size, style);
	}

	public void setInset(int inset) {
		_inset = inset;
	}

	@Override
	protected void configure(Graphics2D g, Component c) {
		super.configure(g, c);
		if (_autoSize) {
			// largest size whose text fits the inner box
			int size = Math.max(1, _height - 2 * _inset);
			Font font = _font.deriveFont((float) size);
			FontMetrics fm = g.getFontMetrics(font);
			// The loop stops at the first size whose text width and line height (ascent plus
			// descent) both fit the inner box, or at size 1 even if the text still overflows.
			while (size > 1 && (fm.stringWidth(_text) > _width - 2 * _inset || fm.getAscent() + fm.getDescent() > _height - 2 * _inset)) {
				font = _font.deriveFont((float) --size);
				fm = g.getFontMetrics(font);
			}
			// Only the Graphics2D is given the fitted font; the base font is left unchanged, so
			// the next paint fits the text again.
			g.setFont(font);
		}
	}

	@Override
	public int getIconWidth() {
		return _width;
	}

	@Override
	public int getIconHeight() {
		return _height;
	}
}
