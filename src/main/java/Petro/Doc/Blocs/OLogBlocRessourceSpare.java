/*
 * Describes a spare-part stock bloc with four quantity and cost expressions and a SupplyType under
 * "AskSupplyCal", which is NONE by default. The supply type goes out as an enum XML attribute and
 * is read back with SupplyType.class, again with NONE as the default. The expressions are written
 * as content after the parent's content. Export goes through OExpLogBlocRessourceSpare with the
 * Petri model named "Spare".
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceSpare;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Stock of spare parts (data type 83): its initial stock ("InitStock"), its supply ("AskSupplyCal",
 * "SupplyDelay", "SupplyQuantity") and the cost of a part ("CostUnit").
 */
public class OLogBlocRessourceSpare extends OLogBlocRessource
{
	public OLogBlocRessourceSpare()
	{
		setProperty("InitStock", new FormatLogicals("1"));
		// This property holds the enum constant itself, not a FormatLogicals, so it is saved
		// through the enum attribute methods and not through writeFLRessource.
		setProperty("AskSupplyCal", SupplyType.NONE);
		setProperty("SupplyDelay", new FormatLogicals("0.0"));
		setProperty("SupplyQuantity", new FormatLogicals("1"));
		setProperty("CostUnit", new FormatLogicals("0.0"));
	}

	@Override
	public Logical clone()
	{
		OLogBlocRessourceSpare clone = new OLogBlocRessourceSpare();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 83;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-spare";
	}

	@Override
	public String getBaseName()
	{
		return "Spare";
	}

	public String getComponentTypeKeyName()
	{
		return "MENU_NET_SPARE";
	}

	public Class getToolClass()
	{
		return OToolBlocRessourceSpare.class;
	}

	public String getPetriFilePath()
	{
		return getPetriFilePath("Spare");
	}

	public OComponentExportPetri12 getPetri12Exporter()
	{
		return new OExpLogBlocRessourceSpare();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "AskSupplyCal", SupplyType.NONE);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// The class and default here must agree with the constructor and writeAttributXML, so a
		// file without the attribute reloads as NONE.
		readEnumPropertyXML(attMap, helper, "AskSupplyCal", SupplyType.class, SupplyType.NONE);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// "AskSupplyCal" is left out of this list because it is saved as an attribute.
		writeFLRessource(out, "InitStock");
		writeFLRessource(out, "SupplyDelay");
		writeFLRessource(out, "SupplyQuantity");
		writeFLRessource(out, "CostUnit");
	}

	/** Way the stock is supplied: never, on order when a part is used, or periodically */
	public static enum SupplyType
	{
		/**
		 * The constant names build the resource keys in toString; for example, ON_ORDER looks up
		 * "SUPPLY_TYPE_ON_ORDER".
		 */
		NONE, ON_ORDER, PERIODIC;

		@Override
		public String toString()
		{
			// toString returns the localized label, so code that needs the constant's stable text
			// should use name().
			return ResPetro.getString("SUPPLY_TYPE_" + name());
		}
	}
}
