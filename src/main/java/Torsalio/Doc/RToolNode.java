/*
 * Draws a network node as a fixed-size circle whose mark and tool tip follow its logical node: a
 * source or target mark, and law details only when the node is not sure.
 */
package Torsalio.Doc;

import Bool.Doc.BoolGetInfoUtils;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNodeCircle;
import Cvt.Logical.Logical;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Node of a network: a circle ("S" inside for a source, "T" for a target) with its text under
 * it; the links leave and arrive on the circle.
 */
public class RToolNode extends ToolNodeCircle
{
	public static final String OPTION_KEY = "Node";

	/** Diameter of the circle (without element zoom) */
	private static final double SIZE = 24;

	public RToolNode()
	{
		super(SIZE, RToolLink.OPTION_KEY);
	}

	@Override
	public Object clone()
	{
		RToolNode clone = new RToolNode();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType()
	{
		return "node";
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		if (getLogical() == null)
			return "";
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		// Law and CCF lines are shown only for a node that is not sure.
		params.displayLawAndCCF = !getLogical().isBoolProperty("Reliable");
		return BoolGetInfoUtils.getInfo(params);
	}

	@Override
	protected void drawInCircle(Graphics2D g, Ellipse2D circle)
	{
		Logical log = getLogical();
		// Source wins over target when both are set.
		String mark = (log == null) ? "" : log.isBoolProperty(RLogNode.PROP_SRC) ? "S" : log.isBoolProperty(RLogNode.PROP_TGT) ? "T" : "";
		if (!mark.isEmpty())
			g.drawString(mark, (float) (circle.getCenterX() - g.getFontMetrics().stringWidth(mark) / 2.),
					(float) (circle.getCenterY() + g.getFontMetrics().getAscent() / 2.5));
	}
}
