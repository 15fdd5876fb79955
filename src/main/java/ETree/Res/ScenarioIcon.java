/*
 * Draws a small scenario symbol in the line color the base icon picks for the component.
 */
package ETree.Res;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon of a scenario (a sequence): a branch leaving a node, going on and dropping to a failure,
 * each end marked.
 */
public class ScenarioIcon extends CvtIcon {

	public ScenarioIcon(double w, double h) {
		super(w, h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// One is taken off each size so the last pixel row and column stay inside the icon's
		// bounds.
		int w = getIconWidth() - 1, h = getIconHeight() - 1;
		g.setColor(getLineColor(c));
		// For a 16 x 16 icon, w and h are 15, so the lines sit at y+3 and y+11 and the drop at
		// x+5, and the 3 x 3 end squares start at x+12.
		int top = y + h / 4, bottom = y + 3 * h / 4, mid = x + w / 3;
		g.drawLine(x, top, x + w - 3, top);
		g.drawLine(mid, top, mid, bottom);
		g.drawLine(mid, bottom, x + w - 3, bottom);
		g.fillRect(x + w - 3, top - 1, 3, 3);
		g.fillRect(x + w - 3, bottom - 1, 3, 3);
	}
}
