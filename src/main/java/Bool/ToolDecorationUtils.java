/*
 * Draws small white boxes with a colored frame and a short label on node graphics: a red "CCF", a
 * blue "Ref", a magenta "I" and dark gray observation marks in a row under the node. Every mark
 * goes through drawMark, which places the box by one corner and returns its width so callers can
 * line marks up. computeObservedIconsDimension estimates, without a Graphics, the room the
 * observation row takes.
 */
package Bool;

import Bool.Doc.WithObservable;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.CvtIcon;
import Cvt.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * The marks drawn on the nodes of the boolean models: member of a CCF group, boolean reference,
 * initiator, observed. A mark is a small framed text.
 */
public final class ToolDecorationUtils {

	/**
	 * One fixed small bold font for every mark.
	 */
	private static final Font MARK_FONT = new Font("SansSerif", Font.BOLD, 9);
	private static final int MARK_MARGIN = 1;

	private ToolDecorationUtils() {
	}

	/**
	 * Draws a framed text with its corner at (x, y); fromRight/fromBottom take x/y as its right or
	 * bottom side.
	 *
	 * @return the width of the mark.
	 */
	private static int drawMark(Graphics2D g, String txt, double x, boolean fromRight, double y, boolean fromBottom, Color color) {
		// Font and color are saved here and restored at the end, so the caller's Graphics is left
		// as it was.
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(MARK_FONT);
		FontMetrics fm = g.getFontMetrics();
		// Width is the text width plus the margin on each side plus 2: a 12-pixel text gives 16.
		int w = fm.stringWidth(txt) + 2 * MARK_MARGIN + 2, h = fm.getHeight();
		// For a right-anchored mark with x = 100 and w = 16, x0 = 84, so the right side falls on
		// x; the same goes for y with fromBottom.
		int x0 = (int) Math.round(fromRight ? x - w : x), y0 = (int) Math.round(fromBottom ? y - h : y);
		g.setColor(Color.WHITE);
		// The white fill goes first so the label stays readable over the node drawing.
		g.fillRect(x0, y0, w, h);
		g.setColor(color);
		g.drawRect(x0, y0, w, h);
		g.drawString(txt, x0 + MARK_MARGIN + 1, y0 + fm.getAscent());
		g.setFont(oldFont);
		g.setColor(oldColor);
		return w;
	}

	/** Draws the mark "CCF" when the logical is a member of a CCF group. */
	public static void drawCCF(Graphics2D g, Logical log, int margin, double x, boolean fromRight, double y, boolean fromBottom) {
		// A null logical draws nothing; the margin moves the mark inward, so x = 100, margin 3 and
		// fromRight put its right side at 97.
		if (log != null && BoolCCFUtils.hasCCF(log, null))
			drawMark(g, "CCF", x + (fromRight ? -margin : margin), fromRight, y + (fromBottom ? -margin : margin), fromBottom, Color.RED);
	}

	/** Draws the mark "Ref" when the logical refers to another boolean element. */
	public static void drawReference(Graphics2D g, View view, Logical log, double x, boolean fromRight, double y, boolean fromBottom) {
		if (BooleanReferenceUtils.getBooleanReference(log) != null)
			drawMark(g, "Ref", x, fromRight, y, fromBottom, Color.BLUE);
	}

	/** Draws the reference mark in the lower right corner of the bounds, within the margins. */
	public static void drawReference(Graphics2D g, View view, Logical log, Rectangle2D bounds, int marginX, int marginY, int marginIn) {
		// Right side at maxX minus both horizontal margins, bottom at maxY minus marginY.
		drawReference(g, view, log, bounds.getMaxX() - marginX - marginIn, true, bounds.getMaxY() - marginY, true);
	}

	/** Draws the mark "I" at the top right of the shape when the logical is an initiator. */
	public static void drawInitiator(Graphics2D g, Logical log, RectangularShape shape) {
		// Anchored so the mark's top right corner meets the shape's top right corner.
		if (log != null && log.isBoolProperty("Initiator"))
			drawMark(g, "I", shape.getMaxX(), true, shape.getY(), false, Color.MAGENTA.darker());
	}

	public static void drawIcon(Graphics2D g, CvtIcon ico, double x, double y) {
		// Coordinates are rounded to whole pixels, and no component is passed to paintIcon.
		ico.paintIcon(null, g, (int) Math.round(x), (int) Math.round(y));
	}

	/** Draws the observation marks of the node below the graphic. */
	public static void drawIcons(Graphics2D g, ToolGraph tool) {
		Rectangle2D b = tool.getAlignBounds();
		// The row starts at the left edge of the align bounds, with its top on their bottom.
		drawIcons(g, tool.getView(), tool.getParentDoc().getMediator().getLogical(tool), b.getX(), b.getMaxY());
	}

	/** Draws, from (x, y) to the right, one mark for each observation property set on the logical. */
	public static void drawIcons(Graphics2D g, View view, Logical log, double x, double y) {
		if (!(log instanceof WithObservable))
			return;
		for (String prop : WithObservable.OBSERVABLE_PROPS)
			if (log.isBoolProperty(prop))
				x += drawMark(g, observedText(prop), x, false, y, false, Color.DARK_GRAY.darker()) + MARK_MARGIN;
	}

	/** @return the size of the observation marks of the logical. */
	public static Dimension computeObservedIconsDimension(Logical log) {
		Dimension dim = new Dimension(0, 0);
		if (!(log instanceof WithObservable))
			return dim;
		for (String prop : WithObservable.OBSERVABLE_PROPS)
			if (log.isBoolProperty(prop)) {
				// Estimated at 6 pixels a character: "OT" gives 12 + 2 + 3 = 17; the height is 12
				// once any mark is set, and no mark gives 0 by 0.
				dim.width += observedText(prop).length() * 6 + 2 * MARK_MARGIN + 3;
				dim.height = 12;
			}
		return dim;
	}

	/** "O", "OT" or "OC" for the observed, time spent and cuts properties. */
	private static String observedText(String prop) {
		// Cuts the first eight characters, the length of "Observed", then drops lower-case
		// letters, so "Observed" alone gives "O"; a name shorter than eight characters makes
		// substring throw.
		return "O" + prop.substring("Observed".length()).replaceAll("[a-z]", "");
	}
}
