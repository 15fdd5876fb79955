/*
 * Paints a round status light of one colour with a dark grey outline. Its size follows
 * ResIcon.getIconSize each time it is asked, so it follows the scaled icon size.
 */
package Cvt.Res;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A status light: a disc of the given colour with a dark outline, at the usual icon size.
 */
public class StatusIcon implements Icon {
	private final Color _color;

	public StatusIcon(Color color) {
		_color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy of the Graphics so the antialiasing and colour set here don't leak to
		// the caller; the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Leaves a 2-pixel margin on every side: at size 16 the disc is 12 wide and drawn from x +
		// 2 to x + 14.
		int d = getIconWidth() - 4;
		g2d.setColor(_color);
		// The fill and the outline use the same bounds, so the outline lies on the disc's edge.
		g2d.fillOval(x + 2, y + 2, d, d);
		g2d.setColor(Color.DARK_GRAY);
		g2d.drawOval(x + 2, y + 2, d, d);
		g2d.dispose();
	}

	@Override
	public int getIconWidth() {
		return ResIcon.getIconSize();
	}

	@Override
	public int getIconHeight() {
		return ResIcon.getIconSize();
	}
}
