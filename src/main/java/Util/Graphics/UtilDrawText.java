/*
 * Lays out and paints a text of several lines inside a rectangular box. The text is fetched from
 * the IRecupInfo on every getLines call, so computeDimension and draw each see its current value.
 * computeDimension must run with the font that draw will use, or the measured size will not match
 * what is painted. The box size is the text size plus twice the border, unless forceWidth or
 * forceHeight sets a non-negative size, which the next computeDimension clears. computeTxtReturn
 * stands apart: it wraps a given string to a width and height and returns the lines that fit.
 */
package Util.Graphics;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws a text of several lines (separated by line breaks) in a box: the box has a border around
 * the text and an extra space between lines. The text comes from an IRecupInfo each time it is
 * measured or drawn; it is painted with the font and colour of the graphics.
 */
public class UtilDrawText
{
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	private IRecupInfo _info;
	private int _border = 0;
	private int _interLine = 0;
	private int _alignment = CENTER;

	private double _x = 0;
	private double _y = 0;
	/** Size of the text with its border, from computeDimension. */
	private double _txtWidth = 0;
	private double _txtHeight = 0;
	/** Size given to the box instead of the text's, negative when none. */
	private double _forcedWidth = -1;
	private double _forcedHeight = -1;

	public UtilDrawText()
	{
	}

	public UtilDrawText(IRecupInfo info)
	{
		_info = info;
	}

	public void setInfo(IRecupInfo info)
	{
		_info = info;
	}

	public int getBorder()
	{
		return _border;
	}

	public void setBorder(int border)
	{
		_border = border;
	}

	public void setInterLine(int interLine)
	{
		_interLine = interLine;
	}

	/**
	 * LEFT, CENTER or RIGHT: where each line stands in the width of the box.
	 */
	public void setAlignment(int alignment)
	{
		_alignment = alignment;
	}

	/**
	 * Top-left corner of the box.
	 */
	public void setCoord(double x, double y)
	{
		_x = x;
		_y = y;
	}

	public double getX()
	{
		return _x;
	}

	public double getY()
	{
		return _y;
	}

	/** Width of the box: the forced one, else the text's. */
	public double getWidth()
	{
		return _forcedWidth >= 0 ? _forcedWidth : _txtWidth;
	}

	/** Height of the box: the forced one, else the text's. */
	public double getHeight()
	{
		return _forcedHeight >= 0 ? _forcedHeight : _txtHeight;
	}

	/** Width of the text with its border, from the last computeDimension. */
	public double getTxtWidth()
	{
		return _txtWidth;
	}

	/** Height of the text with its border, from the last computeDimension. */
	public double getTxtHeight()
	{
		return _txtHeight;
	}

	public void forceWidth(double width)
	{
		_forcedWidth = width;
	}

	public void forceHeight(double height)
	{
		_forcedHeight = height;
	}

	private String[] getLines(Graphics2D g)
	{
		// No info source, or a null or empty text, gives no lines, so the measured box is the
		// border alone.
		String txt = _info == null ? null : _info.getInfo(g);
		if (txt == null || txt.isEmpty())
			return new String[0];
		// The -1 limit keeps trailing empty strings, so "a\n" gives two lines, the second empty,
		// and a final break adds a line's height.
		return txt.split("\r\n|\n|\r", -1);
	}

	private double getTextHeight(FontMetrics fm, int lineCount)
	{
		// Example: 3 lines with font height 15 and interLine 4 give 3*15 + 2*4 = 53; the spacing
		// only goes between lines.
		return lineCount == 0 ? 0 : lineCount * fm.getHeight() + (lineCount - 1) * _interLine;
	}

	/**
	 * Measures the text with the font of the graphics. The box takes that size again (a forced
	 * size is dropped).
	 */
	public void computeDimension(Graphics2D g)
	{
		FontMetrics fm = g.getFontMetrics();
		String[] lines = getLines(g);
		int width = 0;
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		// The border counts on both sides: a widest line of 80 with border 5 gives 90.
		_txtWidth = width + 2 * _border;
		_txtHeight = getTextHeight(fm, lines.length) + 2 * _border;
		_forcedWidth = -1;
		_forcedHeight = -1;
	}

	/**
	 * Draws the lines from the top of the box, each aligned in its width.
	 */
	public void draw(Graphics2D g)
	{
		FontMetrics fm = g.getFontMetrics();
		// Alignment uses the box width less the border, so a forced width wider than the text
		// moves centred and right lines. A forced width narrower than the text makes innerWidth -
		// lineWidth negative.
		double innerWidth = getWidth() - 2 * _border;
		// drawString takes the baseline, so the first line's baseline sits one ascent below the
		// top border.
		double y = _y + _border + fm.getAscent();
		for (String line : getLines(g))
		{
			double x = _x + _border;
			int lineWidth = fm.stringWidth(line);
			if (_alignment == CENTER)
				x += (innerWidth - lineWidth) / 2.0;
			else if (_alignment == RIGHT)
				x += innerWidth - lineWidth;
			g.drawString(line, (float) x, (float) y);
			y += fm.getHeight() + _interLine;
		}
	}

	/**
	 * Breaks the text into lines that fit the width (at spaces, or inside a word too long for a
	 * line) and keeps the lines that fit the height, both less the border.
	 * @return the lines kept, separated by line breaks
	 */
	public String computeTxtReturn(Graphics2D g, String txt, double width, double height)
	{
		FontMetrics fm = g.getFontMetrics();
		// The limits are the box less the border, as in computeDimension.
		double maxWidth = width - 2 * _border;
		double maxHeight = height - 2 * _border;
		StringBuilder result = new StringBuilder();
		int lineCount = 0;
		// Each line break ends a line; the -1 limit keeps empty paragraphs as empty lines.
		for (String paragraph : txt.split("\r\n|\n|\r", -1))
		{
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ", -1))
			{
				// Words are joined by one space; consecutive spaces give empty words, and each of
				// those still adds a space.
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (fm.stringWidth(candidate) <= maxWidth)
				{
					line.setLength(0);
					line.append(candidate);
					continue;
				}
				if (line.length() > 0)
				{
					// The first line that no longer fits in height ends the work, and only the
					// lines kept so far are returned.
					if (!addLine(result, line.toString(), ++lineCount, fm, maxHeight))
						return result.toString();
					line.setLength(0);
				}
				// a word wider than the box is cut where it overflows
				while (word.length() > 1 && fm.stringWidth(word) > maxWidth)
				{
					int n = 1;
					while (n < word.length() && fm.stringWidth(word.substring(0, n + 1)) <= maxWidth)
						n++;
					if (!addLine(result, word.substring(0, n), ++lineCount, fm, maxHeight))
						return result.toString();
					word = word.substring(n);
				}
				line.append(word);
			}
			if (!addLine(result, line.toString(), ++lineCount, fm, maxHeight))
				return result.toString();
		}
		return result.toString();
	}

	private boolean addLine(StringBuilder result, String line, int lineCount, FontMetrics fm, double maxHeight)
	{
		// lineCount is the line count including this line. With maxHeight 40, font height 15 and
		// interLine 4, two lines need 34 and fit; the third needs 53 and is refused.
		if (getTextHeight(fm, lineCount) > maxHeight)
			return false;
		if (lineCount > 1)
			result.append('\n');
		result.append(line);
		return true;
	}
}
