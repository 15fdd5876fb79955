/*
 * Paints two boxes inside a dashed frame. The boxes are offset by a sixth and by a half of the
 * size, and each is a third wide and a quarter high.
 */
package Cvt.Res.Icon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The group tool's icon: two boxes in a dashed frame.
 */
public class ToolGroupIcon extends CvtIcon {

	public ToolGroupIcon(int size) {
		super(size, size);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth() - 1;
		int h = getIconHeight() - 1;
		// A copy of the graphics keeps the dashed stroke off the caller's graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(getLineColor(c));
		g2d.drawRect(x + w / 6, y + h / 6, w / 3, h / 4);
		g2d.drawRect(x + w / 2, y + h / 2, w / 3, h / 4);
		g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {2, 2}, 0));
		g2d.drawRect(x, y, w, h);
		g2d.dispose();
	}
}
