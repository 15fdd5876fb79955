/*
 * Keeps the rectangle's position and size but replaces its shape with the ellipse inscribed in it,
 * under its own option key and XML type.
 */
package Cvt.Graphic;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Ellipse drawn in its rectangle.
 */
public class ToolEllipse extends ToolRectangle
{
	@Override
	public Object clone()
	{
		ToolEllipse clone = new ToolEllipse();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Ellipse";
	}

	@Override
	protected String getXMLType()
	{
		return "ellipse";
	}

	@Override
	protected Shape getShape()
	{
		return new Ellipse2D.Double(_x, _y, _width, _height);
	}
}
