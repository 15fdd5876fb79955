/*
 * Icon that draws the symbol of one EventType through ToolEvent.drawSymbol, taking the fill and
 * border colours from the paint configuration given at each draw, so one icon can be drawn in
 * several configurations.
 */
package Tree.Res;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Doc.EventType;
import Tree.Doc.ToolEvent;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a fault tree event: the symbol of its kind.
 */
public class ToolEventIcon16 extends ToolIcon {
	private final EventType _type;

	public ToolEventIcon16(EventType type) {
		_type = type;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		// Draws inside the rectangle given by the caller.
		ToolEvent.drawSymbol(g, r, _type, cfg.getBackgroundColor(), cfg.getBorderColor());
	}
}
