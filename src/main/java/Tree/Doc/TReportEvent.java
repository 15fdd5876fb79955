/*
 * Draws an event report with the reported event's symbol, using the same drawing routine as
 * ToolEvent.
 */
package Tree.Doc;

import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Report of an event drawn elsewhere: the symbol of the event, its name under it.
 */
public class TReportEvent extends TReportNode {

	@Override
	public Object clone() {
		TReportEvent clone = new TReportEvent();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "revent";
	}

	@Override
	public String getOptionKey() {
		return ToolEvent.OPTION_KEY;
	}

	@Override
	protected void drawReportSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg) {
		Logical log = getReportedLogical();
		// With no reported logical, the base circle is drawn; the report's own colours are used,
		// so an initiating event's grey fill is not repeated.
		EventType type = log == null ? EventType.BASE : (EventType) log.getProperty("Type");
		ToolEvent.drawSymbol(g, r, type, cfg.getBackgroundColor(), cfg.getBorderColor());
	}
}
