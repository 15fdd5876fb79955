/*
 * Holds the font, colour and alignment used to paint a text, and pushes them to the two places
 * that need them. configureGraphics sets the font and colour on a Graphics2D, and
 * configureDrawText sets the alignment on a UtilDrawText, so both should run before UtilDrawText
 * measures and draws. toString and the String constructor use the same semicolon-separated form,
 * and clone builds a new instance over the same three references.
 */
package Util.Graphics;

import Util.Bean.CvtCloneable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Objects;

/**
 * How a text is painted: its font, its colour and its horizontal alignment. Its text form
 * (toString) is read back by the String constructor.
 */
public class TextPaintConfiguration implements CvtCloneable
{
	/**
	 * The alignment values are those of UtilDrawText, so a stored alignment goes to its
	 * setAlignment without conversion.
	 */
	public static final int LEFT = UtilDrawText.LEFT;
	public static final int CENTER = UtilDrawText.CENTER;
	public static final int RIGHT = UtilDrawText.RIGHT;

	private Font _font;
	private Color _color;
	private int _alignment;

	/**
	 * Black SansSerif 12, centred.
	 */
	public TextPaintConfiguration()
	{
		this(new Font(Font.SANS_SERIF, Font.PLAIN, 12), Color.BLACK, CENTER);
	}

	public TextPaintConfiguration(Font font, Color color, int alignment)
	{
		_font = font;
		_color = color;
		_alignment = alignment;
	}

	/**
	 * Reads the text form "name;style;size;#rrggbb;alignment".
	 */
	public TextPaintConfiguration(String text)
	{
		// Needs at least five fields, else ArrayIndexOutOfBoundsException; a non-numeric style,
		// size or alignment throws NumberFormatException. The font name is used as it stands,
		// without trim.
		String[] parts = text.split(";");
		_font = new Font(parts[0], Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		// Color.decode builds an opaque colour, so a colour with transparency reads back opaque.
		_color = Color.decode(parts[3].trim());
		_alignment = Integer.parseInt(parts[4].trim());
	}

	public Font getFont()
	{
		return _font;
	}

	public void setFont(Font font)
	{
		_font = font;
	}

	public int getFontSize()
	{
		return _font.getSize();
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public int getAlignment()
	{
		return _alignment;
	}

	public void setAlignment(int alignment)
	{
		_alignment = alignment;
	}

	/**
	 * Sets the font and colour of the graphics.
	 */
	public void configureGraphics(Graphics2D g)
	{
		g.setFont(_font);
		g.setColor(_color);
	}

	/**
	 * Sets the alignment of the lines of the text drawer.
	 */
	public void configureDrawText(UtilDrawText drawText)
	{
		drawText.setAlignment(_alignment);
	}

	@Override
	public TextPaintConfiguration clone()
	{
		return new TextPaintConfiguration(_font, _color, _alignment);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TextPaintConfiguration))
			return false;
		TextPaintConfiguration cfg = (TextPaintConfiguration) obj;
		// Font and colour are compared with their own equals, so this instance's font and colour
		// must not be null.
		return _font.equals(cfg._font) && _color.equals(cfg._color) && _alignment == cfg._alignment;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_font, _color, _alignment);
	}

	@Override
	public String toString()
	{
		// The 0xFFFFFF mask drops the alpha byte, so %06x always gives six hex digits: pure red
		// gives #ff0000.
		return _font.getName() + ";" + _font.getStyle() + ";" + _font.getSize() + ";"
				+ String.format("#%06x", _color.getRGB() & 0xFFFFFF) + ";" + _alignment;
	}
}
