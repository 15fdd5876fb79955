/*
 * Describes one flow kind of a production document and how it is saved and loaded. The constructor
 * gives every new flow the defaults of kind OTHER, blue, "m3" and "d". formatUnits joins the two
 * unit properties for display. writeAttributXML and readExternalXML handle the same four
 * properties in the same order after the base attributes. Reading falls back to the same kind and
 * unit defaults when an attribute is absent.
 */
package Petro.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Associable;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtColor;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Flow of the production (data type 89): oil, gas, water... Each component carries one capacity
 * and production per flow. Its quantities are in "VolUnit" per "TimeUnit".
 */
public class OLogFlow extends Logical implements Associable
{
	/** Kind of a flow */
	public static enum FlowType
	{
		LIQUID, GAS, OTHER;

		@Override
		public String toString()
		{
			return ResPetro.getString("FLOW_TYPE_" + name());
		}
	}

	/**
	 * The defaults set here also apply to every clone, since clone starts from a new flow before
	 * copying.
	 */
	public OLogFlow()
	{
		setProperty("Type", FlowType.OTHER);
		setProperty("Color", new CvtColor(Color.BLUE));
		setProperty("VolUnit", "m3");
		setProperty("TimeUnit", "d");
	}

	@Override
	public int getDataType()
	{
		return 89;
	}

	@Override
	public String getBaseName()
	{
		return "Flow";
	}

	@Override
	public String getXMLKey()
	{
		return "flow";
	}

	@Override
	public Logical clone()
	{
		// A new flow is built first so the copy starts from this class's defaults and data type,
		// then copy brings over this flow's properties.
		OLogFlow clone = new OLogFlow();
		clone.copy(this);
		return clone;
	}

	/** Any value may be associated to a flow (its price...). */
	public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value)
	{
		// No check is made on the value or its parent, so no message is ever added for a flow.
		return true;
	}

	/** @return the unit of the quantities of the flow, as "m3/d" */
	public String formatUnits()
	{
		// The result is built from the current property values, so a flow with VolUnit "bbl" and
		// TimeUnit "h" gives "bbl/h".
		return getProperty("VolUnit") + "/" + getProperty("TimeUnit");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		// The base attributes are written before this class's own, and readExternalXML reads them
		// in the same order.
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Type");
		XMLUtils.writeColorPropertyXML(out, "Color", CvtColor.CVT_WHITE, (CvtColor) getProperty("Color"));
		writeStringPropertyXML(out, "VolUnit", false);
		writeStringPropertyXML(out, "TimeUnit", false);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// A missing or unreadable Type falls back to OTHER, the same kind the constructor sets.
		readEnumPropertyXML(attMap, helper, "Type", FlowType.class, FlowType.OTHER);
		setProperty("Color", XMLUtils.readColorPropertyXML(attMap, helper, "Color", CvtColor.CVT_WHITE));
		// A missing VolUnit or TimeUnit reads back as "m3" or "d", matching the constructor
		// defaults.
		readStringPropertyXML(attMap, helper, "VolUnit", false, "m3");
		readStringPropertyXML(attMap, helper, "TimeUnit", false, "d");
	}
}
