/*
 * Draws the largest 3:2 rectangle that fits centred in the given area, filled when a background
 * colour is set and then outlined. When setWithRepetedBloc is on, it adds a vertical line one
 * eighth of the width in from the left edge.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a bloc: a rectangle of fixed ratio, marked when the bloc is repeated elsewhere.
 */
public class DefaultBlocIcon extends ToolIcon
{
	/** Width divided by height of a bloc */
	private static final double RATIO = 1.5;

	/** Draws the mark of a repeated bloc */
	private boolean _withRepetedBloc = false;

	public double getRatio()
	{
		return RATIO;
	}

	public void setWithRepetedBloc(boolean withRepetedBloc)
	{
		_withRepetedBloc = withRepetedBloc;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r)
	{
		// Fits the 1.5 ratio to the area: 30 by 30 gives w = min(30, 45) = 30 and h = 20, and 60
		// by 20 gives w = min(60, 30) = 30 and h = 20.
		double w = Math.min(r.getWidth(), r.getHeight() * RATIO);
		double h = w / RATIO;
		Rectangle2D bloc = new Rectangle2D.Double(r.getCenterX() - w / 2, r.getCenterY() - h / 2, w, h);
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(bloc);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(bloc);
		// A repeated bloc has a second side line on its left
		if (_withRepetedBloc)
			g.draw(new Rectangle2D.Double(bloc.getX() + w / 8, bloc.getY(), 0, h));
	}
}
