/*
 * Maps the element names of a bloc diagram file to new logical objects and graphics during the
 * first reading pass. Names it does not know fall through to the boolean create handler, so the
 * shared elements keep their handling.
 */
package TalveVel.Doc;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Bloc.ToolBLink;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a bloc diagram: creates the blocs (a bloc with a ref attribute is
 * a repeated bloc), connectors and links, and their graphics.
 */
public class BXMLDocCreateHandler extends BooleanXMLDocCreateHandler
{
	public BXMLDocCreateHandler(Document doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}

	@Override
	public Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
		switch (realName)
		{
			// Only the presence of a ref attribute decides the class, not its value: a bloc
			// carrying ref becomes a BLogBlocRep, any other bloc a BLogBlocRef.
			case "bloc" : return (attribMap.get("ref") != null) ? new BLogBlocRep() : new BLogBlocRef();
			case "conex" : return new BLogConnect();
			case "link" : return new BLogLink();
			default : return super.createLogical(realName, attribMap);
		}
	}

	@Override
	public ToolGraph createGraphic(String type, Map attribMap)
	{
		switch (type)
		{
			case "bloc" : return new BToolBloc();
			case "blocid" : return new BToolBlocId();
			case "conex" : return new BToolConnect();
			case "tagin" : return new BToolTagInput();
			case "tagout" : return new BToolTagOutput();
			case "link" : return new ToolBLink();
			default : return super.createGraphic(type, attribMap);
		}
	}
}
