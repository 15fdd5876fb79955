/*
 * Defines a parameter logical on top of LogVar, adding its unit and its XML form. The value is
 * kept as a CvtNumber under Init and written as the init attribute, while the define format, the
 * unit and the attributes go in the element content. On reading, the base class reads first so
 * that the domain is known when init is parsed. All instances share a single GlobalActionType.
 */
package Cvt.Logical;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Import.XMLHelperReader;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter: a named constant value ("Init") of a domain and a dimension, shown in its unit
 * ("Unit").
 */
public class LogCst extends LogVar
{
	public static final String PROP_UNIT = "Unit";

	/**
	 * Static and shared, built with the same type code that getDataType returns.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogVar(101);

	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

	/** A number without dimension: the one a file gives when it writes none. */
	public LogCst()
	{
		// Only the no-argument constructor sets the dimension; the others leave it to the LogVar
		// constructors.
		setProperty(PROP_DIMENSION, CvtDimension.OTHER);
	}

	public LogCst(String name, boolean val)
	{
		super(name, val);
	}

	public LogCst(String name, long val, CvtDimension dim)
	{
		super(name, val, dim);
	}

	public LogCst(String name, double val, CvtDimension dim)
	{
		super(name, val, dim);
	}

	@Override
	public int getDataType()
	{
		return 101;
	}

	@Override
	public String getBaseName()
	{
		return "Cst";
	}

	@Override
	public String getXMLKey()
	{
		return "cst";
	}

	public CvtUnit getUnit()
	{
		return (CvtUnit) getProperty(PROP_UNIT);
	}

	/**
	 * The value as entered, in the unit of the parameter.
	 */
	public CvtNumber getBaseValue()
	{
		return (CvtNumber) getProperty(PROP_INIT);
	}

	/**
	 * Whether the property is given by a plug-in's value.
	 */
	public boolean isLockedByPlugin(String propKey)
	{
		return LogicalDefinePlugin.isUsedByPlugin(this, propKey);
	}

	/**
	 * &lt;cst ... init="..."&gt; with the unit and the definition as content.
	 */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// Open tag with its attributes, indented content, then the closing tag; the indent is
		// raised only around the content.
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// With no value the init attribute is omitted, and reading then sets nothing.
		Object init = getProperty(PROP_INIT);
		if (init != null)
		{
			out.write(" init=\"");
			out.write(String.valueOf(init));
			out.write("\"");
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// Content order: base content, the define format, the unit, then the attributes.
		writeFLRessource(out, PROP_DEFINE);
		XMLUtils.writeLogPropertyXML(out, PROP_UNIT, getProperty(PROP_UNIT));
		XMLUtils.writeLogPropertyXML(out, PROP_ATTS, getProperty(PROP_ATTS));
	}

	/**
	 * The initial value is read in the domain read before it.
	 */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Must run first: it reads the domain that parseValue needs below.
		super.readExternalXML(attMap, helper);
		Object init = attMap.get("init");
		if (init != null)
		{
			try
			{
				setProperty(PROP_INIT, CvtNumber.parseValue(init.toString(), (CvtDomain) getProperty(PROP_DOMAIN)));
			}
			catch (NumberFormatException e)
			{
				// A value that does not parse in the domain becomes a parse error at the reader's
				// position.
				throw new SAXParseException("Bad init value " + init, helper.getLocator());
			}
		}
	}
}
