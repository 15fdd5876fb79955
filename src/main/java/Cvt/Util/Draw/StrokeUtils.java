/*
 * Builds the strokes the drawings share from a style code and a width, and converts colors to and
 * from the text stored in the option strings.
 */
package Cvt.Util.Draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Strokes shared by the drawings.
 */
public final class StrokeUtils {

	/** 1 pixel, dashes of 1 pixel */
	public static final Stroke BASIC_STROKE_1_1 = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 1f, 1f }, 0f);
	/** plain, 2 pixels */
	public static final Stroke BASIC_STROKE_2 = new BasicStroke(2f);

	private StrokeUtils() {
	}

	/** @return the color as #rrggbb, "none" for null */
	static String toText(Color color) {
		// Alpha is dropped: only the low 24 bits are written, as six hex digits, so orange
		// (255,128,0) gives '#ff8000'.
		return color == null ? "none" : String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/** @return the color of toText */
	static Color colorOf(String text) {
		// Reverses toText: 'none' gives null, and any other text is parsed by Color.decode, which
		// throws NumberFormatException on bad text.
		return "none".equals(text) ? null : Color.decode(text);
	}

	/**
	 * @param style 0 plain, 1 dashed, 2 dotted
	 * @param width width in pixels
	 */
	public static Stroke createStroke(int style, float width) {
		switch (style) {
		case 1:
			// Dash lengths scale with the width: width 2 gives 12 pixels drawn and 8 skipped.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f * width, 4f * width }, 0f);
		case 2:
			// Dots are as long as the width, with twice that as the gap: width 2 gives 2 pixels
			// drawn and 4 skipped.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { width, 2f * width }, 0f);
		default:
			return new BasicStroke(width);
		}
	}
}
