/*
 * Maps XML element names to new Petri12 logicals and graphics during the first reading pass.
 * Variables and constants are built at once from their attributes by createVar. Other elements
 * start empty and are filled by the base handler. Names not known here fall back to the Petri10
 * graphic factory, then to the base handler.
 */
package Petri12.Import;

import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PDoc;
import Petri.Doc.PLogCst;

import Petri12.Doc.QLogLink;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogStat;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a Petri12 document: its places, transitions, arcs, data and
 * their graphics.
 */
public class QXMLDocCreateHandler extends XMLDocCreateHandler
{
	public QXMLDocCreateHandler(QDoc doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
		switch (realName)
		{
		case "place":
			return new QLogPlace();
		case "trans":
			return new QLogTrans();
		case "plink":
			return new QLogLink();
		case "var":
			// Variables need their name, domain and value when they are constructed, so they are
			// built from the attributes; errors go to this reading's messages.
			return createVar(attribMap, _locator, getMessages(), false);
		case "cst":
			return createPCst(attribMap, _locator, getMessages());
		case "tab":
			return new QLogTab();
		case "tabp":
			return new QLogTabProfils();
		case "stat":
			return new QLogStat();
		default:
			return super.createLogical(realName, attribMap);
		}
	}

	/**
	 * @return the constant of a "cst" element, of its name, domain and initial value; a wrong
	 *         value is reported in msgs and read as 0
	 */
	public static Logical createPCst(Map attribMap, Locator locator, GRIFMessages msgs)
	{
		return createVar(attribMap, locator, msgs, true);
	}

	/**
	 * @return the variable or constant of an element, of its name, domain and initial value (a
	 *         wrong value is reported in msgs and read as 0); without "dim" its dimension is OTHER,
	 *         the one not written
	 */
	private static LogVar createVar(Map attribMap, Locator locator, GRIFMessages msgs, boolean cst)
	{
		Object name = attribMap.get("name");
		Object init = attribMap.get("init");
		CvtDomain domain = attribMap.get("dom") == null ? CvtDomain.FLOAT : CvtDomain.fromXML((String) attribMap.get("dom"));
		double value = 0;
		try
		{
			// The value is held as a double for every domain. A BOOL init of "true" gives 1 and
			// any other text gives 0. INT and FLOAT are parsed as decimals, and a missing init
			// gives 0.
			value = init == null ? 0 : domain == CvtDomain.BOOL ? (Boolean.parseBoolean(init.toString()) ? 1 : 0) : Double.parseDouble(init.toString());
		}
		catch (NumberFormatException e)
		{
			// On a bad number, the error names the element and the locator's line when there is
			// one. The value stays 0, so reading goes on.
			msgs.addError("Bad init value " + init + " of " + name + " (line " + (locator == null ? "?" : locator.getLineNumber()) + ")");
		}
		String varName = name == null ? "" : name.toString();
		LogVar var;
		switch (domain)
		{
		case BOOL:
			var = cst ? new PLogCst(varName, value != 0) : new QLogVar(varName, value != 0);
			break;
		case INT:
			// An INT init such as "2.7" parses as 2.7, and the cast truncates it to 2.
			var = cst ? new PLogCst(varName, (long) value) : new QLogVar(varName, (long) value);
			break;
		default:
			var = cst ? new PLogCst(varName, value) : new QLogVar(varName, value);
		}
		// Every variable or constant read from a file gets the OTHER dimension.
		var.setProperty("Dimension", CvtDimension.OTHER);
		return var;
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap)
	{
		switch (type)
		{
		case "place":
			return new QToolPlace();
		case "trans":
			return new QToolTrans();
		case "plink":
			return new QToolLink();
		case "data":
			return new QToolData();
		default:
			ToolGraph tg = PDoc.createPetriGraphic(type);
			return tg != null ? tg : super.createGraphic(type, attribMap);
		}
	}
}
