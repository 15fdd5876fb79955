/*
 * Builds and clones circles, and create makes the rectangle square before the base creation runs.
 */
package Cvt.Graphic;

import Cvt.Document;

/**
 * Circle: an ellipse whose rectangle is made square (the larger side) when it is drawn.
 */
public class ToolCircle extends ToolEllipse
{
	@Override
	public Object clone()
	{
		ToolCircle clone = new ToolCircle();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Circle";
	}

	@Override
	protected String getXMLType()
	{
		return "circle";
	}

	@Override
	public ToolGraph create(Document doc)
	{
		// Example: a 30x50 rectangle becomes 50x50. The graphic's own size is changed, not a copy
		// of it.
		double d = Math.max(_width, _height);
		_width = d;
		_height = d;
		return super.create(doc);
	}
}
