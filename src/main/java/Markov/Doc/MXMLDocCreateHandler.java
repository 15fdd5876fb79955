/*
 * Creates the objects of a Markov file as its elements are met, before any connection is read.
 * Elements named "state", "link" and "matrix" become MLogNode, MLogLink and MLogMatrix. Graphic
 * types "state" and "link" become MToolNode and MToolLink, and every other name falls back to the
 * base handler.
 */
package Markov.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a Markov graph: creates the states, transitions and matrices, and
 * the graphics of the states and transitions.
 */
public class MXMLDocCreateHandler extends XMLDocCreateHandler
{
	public MXMLDocCreateHandler(Document doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
		// A switch on a String throws NullPointerException for a null name.
		switch (realName)
		{
			case "state" : return new MLogNode();
			case "link" : return new MLogLink();
			case "matrix" : return new MLogMatrix();
			default : return super.createLogical(realName, attribMap);
		}
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap)
	{
		switch (type)
		{
			// A matrix has no graphic here, so a "matrix" graphic type falls through to the base
			// handler.
			case "state" : return new MToolNode();
			case "link" : return new MToolLink();
			default : return super.createGraphic(type, attribMap);
		}
	}
}
