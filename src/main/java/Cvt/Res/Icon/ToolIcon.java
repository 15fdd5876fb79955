/*
 * Base of icons drawn from a tool symbol. Subclasses implement drawSymbol, and paintIcon calls it
 * with the stored configuration and the icon's bounds. configure resizes the icon for buttons, the
 * tool mode bar or tree nodes.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a graphic tool: the tool's symbol drawn in the icon's bounds with a shape configuration.
 * The same symbol serves buttons, the tools bar and the trees, at their own sizes.
 */
public abstract class ToolIcon extends CvtIcon implements Cloneable {

	/** Where the icon is shown, which gives its size. */
	public static enum IconConfiguration {
		BUTTON, TOOLMODE, TREENODE;

		public int getSize() {
			// Only TOOLMODE uses the tool mode size; buttons and tree nodes share the icon size.
			return this == TOOLMODE ? ApplFrame.getToolModeSize() : ResIcon.getIconSize();
		}
	}

	/** Default look of the symbols drawn as icons. */
	public static final ShapePaintConfiguration DEFAULT_CFG = new ShapePaintConfiguration();

	/** Look of the symbol when painted as an icon. */
	private ShapePaintConfiguration _defaultCfg = DEFAULT_CFG;

	public ToolIcon() {
		// The size is read when the icon is made, so a later size change needs configure.
		super(ResIcon.getIconSize(), ResIcon.getIconSize());
	}

	/** Sizes the icon for where it is shown. */
	public ToolIcon configure(IconConfiguration cfg) {
		setIconWidth(cfg.getSize());
		setIconHeight(cfg.getSize());
		return this;
	}

	/** Sets the look of the symbol when painted as an icon. */
	public ToolIcon setDefaultCfg(ShapePaintConfiguration cfg) {
		_defaultCfg = cfg;
		return this;
	}

	/** Draws the tool's symbol in the given bounds. */
	public abstract void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r);

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (g instanceof Graphics2D) {
			// The antialiasing hint goes on a copy, so the caller's graphics is left as it was.
			// The bounds are one pixel smaller so the right and bottom strokes stay inside.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			drawSymbol(g2d, _defaultCfg, new Rectangle2D.Double(x, y, getIconWidth() - 1, getIconHeight() - 1));
			g2d.dispose();
		}
	}

	@Override
	public ToolIcon clone() {
		try {
			// The copy is shallow: the clone shares the configuration object.
			return (ToolIcon) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
