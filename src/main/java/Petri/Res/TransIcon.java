/*
 * Draws transition icons as a horizontal bar. The fill colour shows the transition's simulation
 * state, and the lock states add a diagonal cross. getIcon creates one icon per key on first use
 * and caches it. The size is read from ApplFrame.getIconSize at each call, so cached icons follow
 * a size change.
 */
package Petri.Res;

import Cvt.ApplFrame;

import Petri.Doc.PSimulator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Icons of the transitions, a bar coloured by the state of the transition in a simulation:
 * TRANS_ICON_STANDARD, _SIMUL, _VALID, _DETERMINIST, _EQUIPROBABILITY, _DETERMINIST_LOCK and
 * _INFINITY_LOCK.
 */
public class TransIcon implements Icon {
	/**
	 * Shared cache, guarded by the synchronized getIcon.
	 */
	private static final Map<String, TransIcon> __icons = new HashMap<String, TransIcon>();

	private final Color _fill;
	private final boolean _crossed;

	private TransIcon(Color fill, boolean crossed) {
		_fill = fill;
		_crossed = crossed;
	}

	/** @return the icon of the key, the standard one for an unknown key */
	public static synchronized Icon getIcon(String key) {
		TransIcon icon = __icons.get(key);
		if (icon == null) {
			switch (key) {
			case "TRANS_ICON_SIMUL": icon = new TransIcon(Color.GRAY, false); break;
			case "TRANS_ICON_VALID": icon = new TransIcon(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS, false); break;
			case "TRANS_ICON_DETERMINIST": icon = new TransIcon(PSimulator.__COLOR_TRANS_VALID_DETERMINIST, false); break;
			case "TRANS_ICON_EQUIPROBABILITY": icon = new TransIcon(PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY, false); break;
			case "TRANS_ICON_DETERMINIST_LOCK": icon = new TransIcon(PSimulator.__COLOR_TRANS_VALID_DETERMINIST, true); break;
			case "TRANS_ICON_INFINITY_LOCK": icon = new TransIcon(Color.LIGHT_GRAY, true); break;
			// Unknown keys, TRANS_ICON_STANDARD among them, get a white bar and are also cached
			// under their own key.
			default: icon = new TransIcon(Color.WHITE, false);
			}
			__icons.put(key, icon);
		}
		return icon;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The bar is a third of the icon high and centred vertically. At size 16: h = 5, top = y +
		// 5, and the bar starts at x+1 and spans 14 pixels.
		int w = getIconWidth(), h = getIconHeight() / 3;
		int top = y + (getIconHeight() - h) / 2;
		g.setColor(_fill);
		g.fillRect(x + 1, top, w - 2, h);
		g.setColor(Color.BLACK);
		g.drawRect(x + 1, top, w - 2, h);
		if (_crossed)
			g.drawLine(x + 1, top + h, x + w - 1, top);
	}

	@Override
	public int getIconWidth() {
		return ApplFrame.getIconSize();
	}

	@Override
	public int getIconHeight() {
		return ApplFrame.getIconSize();
	}
}
