/*
 * Draws a fault tree gate: drawNodeSymbol takes the gate's logic and its text from getSymbolText
 * and hands them to the static drawSymbol. drawSymbol traces the logic's outline and writes the
 * text in the middle with drawText. Without a LogGate logical nothing is drawn, and the icon shows
 * an OR gate.
 */
package Tree.Doc;

import Bool.Doc.GateType;

import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Res.ToolGateIcon16;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Gate of a fault tree: its description box above the symbol of its logic; its inputs hang under
 * the symbol.
 */
public class ToolGate extends ToolTNode {

	public static final String OPTION_KEY = "Gate";

	@Override
	public Object clone() {
		ToolGate clone = new ToolGate();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "gate";
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public Icon getDisplayedIcon() {
		Logical log = getLogical();
		return new ToolGateIcon16(log instanceof LogGate ? ((LogGate) log).getGateType() : GateType.OR);
	}

	@Override
	protected void drawNodeSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg) {
		Logical log = getLogical();
		if (!(log instanceof LogGate))
			return;
		LogGate gate = (LogGate) log;
		drawSymbol(g, r, gate.getGateType(), getSymbolText(gate), cfg.getBackgroundColor(), cfg.getBorderColor(),
				getInsideFont().getColor());
	}

	/** @return the text written in the symbol: "k/n" for the K-of-N gates, "k..m" for cardinality */
	public static String getSymbolText(LogGate gate) {
		switch (gate.getGateType()) {
			case KOFN :
				// A K-of-N gate with K=2 and three inputs shows "2/3"; the count is the current
				// number of incoming links.
				return gate.getK() + "/" + gate.getCountPrev();
			case CARD :
				// K=1 and AtMost=3 give "1..3".
				return gate.getK() + ".." + gate.getAtMost();
			default :
				return "";
		}
	}

	/**
	 * Draws the symbol of a logic, output on the top side of r, inputs on the bottom side.
	 * @param text written in the middle of the symbol
	 * @param fill background colour, null for none
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D r, GateType type, String text, Color fill, Color border,
			Color textColor) {
		double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
		GeneralPath p = new GeneralPath();
		switch (type) {
			case AND :
				// AND goes from the bottom left up to mid-height, takes the top half of the
				// ellipse as a dome, then goes down to the bottom right.
				p.moveTo(x, y + h);
				p.lineTo(x, y + h / 2);
				p.append(new Arc2D.Double(x, y, w, h, 180, -180, Arc2D.OPEN), true);
				p.lineTo(x + w, y + h);
				p.closePath();
				break;
			case NEG :
				// NEG is a triangle whose apex is a quarter of the way down, with a small circle
				// of diameter h/4 resting above it as a separate subpath.
				p.moveTo(x + w / 2, y + h / 4);
				p.lineTo(x + w, y + h);
				p.lineTo(x, y + h);
				p.closePath();
				p.append(new Ellipse2D.Double(x + w / 2 - h / 8, y, h / 4, h / 4), false);
				break;
			case RMK :
				p.moveTo(x + w / 4, y);
				p.lineTo(x + 3 * w / 4, y);
				p.lineTo(x + w, y + h / 2);
				p.lineTo(x + 3 * w / 4, y + h);
				p.lineTo(x + w / 4, y + h);
				p.lineTo(x, y + h / 2);
				p.closePath();
				if (text == null || text.isEmpty())
					text = type.getBaseName();
				break;
			default :
				// OR and its relatives (K of N, cardinality...)
				p.moveTo(x + w / 2, y);
				p.quadTo(x + w, y + h / 4, x + w, y + h);
				p.quadTo(x + w / 2, y + 2 * h / 3, x, y + h);
				p.quadTo(x, y + h / 4, x + w / 2, y);
				p.closePath();
				// OR stays empty, while RMK and the other logics drawn with this outline fall back
				// to their base name when no text is given.
				if (type != GateType.OR && (text == null || text.isEmpty()))
					text = type.getBaseName();
		}
		if (fill != null) {
			g.setColor(fill);
			g.fill(p);
		}
		g.setColor(border);
		g.draw(p);
		if (text != null && !text.isEmpty()) {
			g.setColor(textColor);
			// The text box spans the middle three fifths across and the middle third down: for a
			// 30 by 30 symbol, it is 18 wide and 10 high at (x+6, y+10).
			drawText(g, text, new Rectangle2D.Double(x + w / 5, y + h / 3, 3 * w / 5, h / 3));
		}
	}

	/** Draws the text centred in r, in the largest sans-serif font that fits. */
	static void drawText(Graphics2D g, String text, Rectangle2D r) {
		Font old = g.getFont();
		// The font starts as tall as the box and shrinks one point at a time while the text is too
		// wide; the shrinking stops at 4.
		int size = Math.max(1, (int) r.getHeight());
		Font font = new Font("SansSerif", Font.PLAIN, size);
		FontMetrics fm = g.getFontMetrics(font);
		while (size > 4 && fm.stringWidth(text) > r.getWidth()) {
			font = font.deriveFont((float) --size);
			fm = g.getFontMetrics(font);
		}
		g.setFont(font);
		// The text starts half its width left of centre, and the baseline is shifted by half of
		// ascent minus descent so the glyphs sit at mid-height.
		g.drawString(text, (float) (r.getCenterX() - fm.stringWidth(text) / 2.0),
				(float) (r.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
		g.setFont(old);
	}
}
