/*
 * Nature of the state a sequence reaches, stored as an enum property and shown through localized
 * descriptions keyed by the constant's name. getIcon builds a new 16 by 16 icon on each call and
 * returns null for NONE, so callers must check for null.
 */
package ETree.Doc;

import Cvt.Res.Icon.CvtIcon;

import ETree.Res.ResETree;

import Util.EnumWithDesc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Nature of the state a sequence (or a risk state) leads to: none, safe or dangerous; the safe
 * and dangerous ones are drawn with an icon.
 */
public enum StateCharacter implements EnumWithDesc {
	NONE, SAFE, DANGEROUS;

	@Override
	public String getDesc() {
		return ResETree.getString("STATE_CHARACTER_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}

	/** @return the icon of the nature: a green disc for safe, a red triangle for dangerous, none else */
	public CvtIcon getIcon() {
		if (this == NONE)
			return null;
		final boolean safe = this == SAFE;
		return new CvtIcon(16, 16) {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// Shapes fit in the width and height minus one so that the last pixel of the
				// outline stays inside the 16 by 16 area.
				int w = getIconWidth() - 1, h = getIconHeight() - 1;
				Color old = g.getColor();
				if (safe) {
					g.setColor(new Color(0, 170, 0));
					g.fillOval(x, y, w, h);
					g.setColor(Color.BLACK);
					g.drawOval(x, y, w, h);
				}
				else {
					Polygon p = new Polygon(new int[] { x + w / 2, x + w, x }, new int[] { y, y + h, y + h }, 3);
					g.setColor(Color.RED);
					g.fillPolygon(p);
					g.setColor(Color.BLACK);
					g.drawPolygon(p);
				}
				// The caller's colour is restored so that painting the icon leaves the Graphics
				// colour unchanged.
				g.setColor(old);
			}
		};
	}
}
