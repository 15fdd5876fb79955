/*
 * A node drawn as a rectangle with its remark laid out inside. The remark part is created with
 * this node and is copied, written and read together with the node's own state, always after the
 * inherited step.
 */
package Cvt.Graphic;

import Bool.Doc.RmkPartRect;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node drawn as a rectangle holding its description (remark).
 */
public abstract class ToolNodeRect extends ToolNode
{
	/** Size of the rectangle (the text under it is outside) */
	protected double _rectWidth = 0;
	protected double _rectHeight = 0;

	/** Description drawn in the rectangle */
	protected RmkPartRect _rmkRect = new RmkPartRect(this);

	/** @return the width of the rectangle */
	public abstract double getRectWidth();

	/** @return the height of the rectangle */
	public abstract double getRectHeight();

	/** @return the size of the icons shown over the node, none by default */
	protected Dimension2D getObervedIconDimension()
	{
		// Subclasses with icons return their size; here no space is reserved.
		return new Dimension(0, 0);
	}

	@Override
	public void copy(ToolGraph tg)
	{
		super.copy(tg);
		// tg must be a ToolNodeRect, or the cast throws ClassCastException.
		_rmkRect.copy(((ToolNodeRect) tg)._rmkRect);
	}

	/** Writes the position and the size of the description. */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// The remark's attributes go on the same element as the node's, and readExternalXML reads
		// them back from the same attribute map.
		_rmkRect.writeAttributXML(out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		_rmkRect.readExternalXML(attMap, helper);
	}
}
