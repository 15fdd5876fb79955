/*
 * Icon that draws the symbol of one GateType through ToolGate.drawSymbol, taking its colours from
 * the paint configuration given at each draw, so one icon can be drawn in several configurations.
 */
package Tree.Res;

import Bool.Doc.GateType;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Doc.ToolGate;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a fault tree gate: the symbol of its logic.
 */
public class ToolGateIcon16 extends ToolIcon {
	private final GateType _type;

	public ToolGateIcon16(GateType type) {
		_type = type;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		// An empty label is passed, and the border colour is passed for both of the last two
		// colour arguments.
		ToolGate.drawSymbol(g, r, _type, "", cfg.getBackgroundColor(), cfg.getBorderColor(), cfg.getBorderColor());
	}
}
