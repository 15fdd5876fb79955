/*
 * Polyline link of the bloc diagram, with option key "blink"; clone copies it into a new instance.
 */
package Cvt.Bloc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Link of a bloc diagram. Its path is automatic (straight between its ends) until points are
 * given to it.
 */
public class ToolBLink extends ToolLinkPoly
{
	@Override
	public Object clone()
	{
		ToolBLink clone = new ToolBLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "blink";
	}

	/** @return true if the path has no given point */
	public boolean isAutoPoint()
	{
		// A list of two points holds only the two ends.
		return _points.size() == 2;
	}
}
