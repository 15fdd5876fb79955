/*
 * Draws a fault tree event: drawNodeSymbol picks the event's kind and fill, and the static
 * drawSymbol, also used by event reports, traces that kind's shape in the given bounds. appendInfo
 * adds the law line to the text that the node base builds.
 */
package Tree.Doc;

import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Res.ToolEventIcon16;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Event of a fault tree: its description box above the symbol of its kind (EventType).
 */
public class ToolEvent extends ToolTNode {

	public static final String OPTION_KEY = "Event";

	@Override
	public Object clone() {
		ToolEvent clone = new ToolEvent();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "event";
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public Icon getDisplayedIcon() {
		return new ToolEventIcon16(getEventType());
	}

	private EventType getEventType() {
		Logical log = getLogical();
		// With no logical, an event shows as a base event.
		return log == null ? EventType.BASE : (EventType) log.getProperty("Type");
	}

	@Override
	protected void drawNodeSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg) {
		Logical log = getLogical();
		Color fill = cfg.getBackgroundColor();
		// an initiating event is filled grey
		if (log != null && log.isBoolProperty("Initiator"))
			fill = Color.LIGHT_GRAY;
		drawSymbol(g, r, getEventType(), fill, cfg.getBorderColor());
	}

	/** Draws the symbol of a kind of event in r. */
	public static void drawSymbol(Graphics2D g, Rectangle2D r, EventType type, Color fill, Color border) {
		// Each shape fits the bounds r; for r at (0,0), 30 by 30, the diamond's corners are
		// (15,0), (30,15), (15,30) and (0,15).
		double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
		Shape s;
		GeneralPath p = new GeneralPath();
		switch (type) {
			case UNDEVELOPED :
				p.moveTo(x + w / 2, y);
				p.lineTo(x + w, y + h / 2);
				p.lineTo(x + w / 2, y + h);
				p.lineTo(x, y + h / 2);
				p.closePath();
				s = p;
				break;
			case HOUSE :
				// The house has a peak at the top middle, with walls starting a third of the way
				// down.
				p.moveTo(x + w / 2, y);
				p.lineTo(x + w, y + h / 3);
				p.lineTo(x + w, y + h);
				p.lineTo(x, y + h);
				p.lineTo(x, y + h / 3);
				p.closePath();
				s = p;
				break;
			case CONDITIONING :
				// Half the height, centred vertically: for a 30-high r, it runs from y+7.5 to
				// y+22.5.
				s = new Ellipse2D.Double(x, y + h / 4, w, h / 2);
				break;
			case ELEM :
				p.append(new Rectangle2D.Double(x, y, w, h), false);
				// The inner circle is inset by 2 on every side of the square.
				p.append(new Ellipse2D.Double(x + 2, y + 2, w - 4, h - 4), false);
				s = p;
				break;
			default :
				// BASE, and any kind without its own case, is a full circle.
				s = new Ellipse2D.Double(x, y, w, h);
		}
		if (fill != null) {
			g.setColor(fill);
			g.fill(s);
		}
		g.setColor(border);
		g.draw(s);
	}

	/** Adds the law when the option (Event, Law) asks it. */
	@Override
	protected void appendInfo(StringBuilder sb, Logical log, boolean forToolTip) {
		Object opt = getOption(getOptionKey(), "Law");
		Law law = log.getLawProperty("Law");
		// The law line appears only for an event without a Boolref, and only when its option is a
		// ViewOrToolTipOption turned on for this use (view or tooltip).
		if (law != null && log.getProperty("Boolref") == null && opt instanceof ViewOrToolTipOption
				&& ((ViewOrToolTipOption) opt).getValue(forToolTip))
			sb.append(law).append("\n");
	}
}
