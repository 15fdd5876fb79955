/*
 * Maps the element names of a network file to new nodes and links and their graphics in the first
 * reading pass; other names go to the boolean create handler.
 */
package Torsalio.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Torsalio.Doc.RLogLink;
import Torsalio.Doc.RLogNode;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a network: creates the nodes and links, and their graphics.
 */
public class RXMLDocCreateHandler extends BooleanXMLDocCreateHandler
{
	public RXMLDocCreateHandler(Document doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}

	@Override
	public Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
		switch (realName)
		{
			case "node" : return new RLogNode();
			case "link" : return new RLogLink();
			default : return super.createLogical(realName, attribMap);
		}
	}

	@Override
	public ToolGraph createGraphic(String type, Map attribMap)
	{
		switch (type)
		{
			// "node" matches the XML type RToolNode.getXMLType writes; the attributes are ignored
			// for both elements.
			case "node" : return new RToolNode();
			case "link" : return new RToolLink();
			default : return super.createGraphic(type, attribMap);
		}
	}
}
