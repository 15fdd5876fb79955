/*
 * Draws two bloc rectangles, each 80% of the area's width and height. When requested, it first
 * draws the original at the top left in the default look. It then draws the marked repetition at
 * the bottom right, overlapping the original.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a repeated bloc: the bloc drawn in grey over the outline of the bloc it repeats.
 */
public class RepetedBlocIcon extends ToolIcon
{
	/** Look of the repeated bloc */
	public static final ShapePaintConfiguration DEFAULT_REPEATED_BLOC_CFG = new ShapePaintConfiguration();

	static
	{
		DEFAULT_REPEATED_BLOC_CFG.setBorderColor(Color.GRAY);
	}

	/** Draws the outline of the bloc repeated behind */
	private final boolean _withOriginal;

	private final DefaultBlocIcon _bloc = new DefaultBlocIcon();

	public RepetedBlocIcon(boolean withOriginal)
	{
		_withOriginal = withOriginal;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r)
	{
		double w = r.getWidth() * 0.8, h = r.getHeight() * 0.8;
		if (_withOriginal)
			_bloc.drawSymbol(g, DEFAULT_CFG, new Rectangle2D.Double(r.getX(), r.getY(), w, h));
		// The same DefaultBlocIcon draws both rectangles, so the mark is switched on only for the
		// second drawing and off again afterwards.
		_bloc.setWithRepetedBloc(true);
		_bloc.drawSymbol(g, cfg, new Rectangle2D.Double(r.getMaxX() - w, r.getMaxY() - h, w, h));
		_bloc.setWithRepetedBloc(false);
	}
}
