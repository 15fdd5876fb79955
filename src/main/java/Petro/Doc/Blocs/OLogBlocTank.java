/*
 * Describes a tank bloc. It holds the stored flow, capacity values with a relative variant next to
 * the "WithNkRel" flag, and low and high levels with their coefficients. It also holds an
 * over-capacity value, initial, maximal and nominal stocks, a start condition set and a Packing
 * order. Only the flag and Packing are XML attributes, read back with the same defaults of false
 * and FIFO; the expressions and then the condition set are written as content after the parent's
 * content. Export uses the generic exporter with the Petri model named "Tank".
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Tank (data type 90) storing a flow ("Flow"): its stocks (initial, nominal, maximal), its low and
 * high levels ("Nb", "Nh") and the coefficients of capacity beyond them.
 */
public class OLogBlocTank extends OLogBlocWithAttributsAndUtilities implements OComponentWithRdp
{
	public OLogBlocTank()
	{
		setProperty("Flow", new FormatLogicals(""));
		setProperty("UserCondStart", new OConditionSet());
		setProperty("WithNkRel", new CvtBool(false));
		// "Nk" and "NkRel" are both stored with default 100.0. Both are always written, whatever
		// "WithNkRel" holds.
		setProperty("Nk", new FormatLogicals("100.0"));
		setProperty("NkRel", new FormatLogicals("100.0"));
		setProperty("Nb", new FormatLogicals("0.0"));
		setProperty("Nh", new FormatLogicals("100.0"));
		setProperty("CoeffNb", new FormatLogicals("1.0"));
		setProperty("CoeffNh", new FormatLogicals("1.0"));
		setProperty("OverCapacity", new FormatLogicals("0.0"));
		setProperty("StockInit", new FormatLogicals("0.0"));
		// The defaults keep StockInit 0 ≤ StockNominal 500 ≤ StockMax 1000 and Nb 0 ≤ Nh 100.
		// Nothing in this class enforces these orders once the values are edited.
		setProperty("StockMax", new FormatLogicals("1000.0"));
		setProperty("StockNominal", new FormatLogicals("500.0"));
		// Packing holds the enum constant itself, so it is saved as an attribute rather than
		// through writeFLRessource.
		setProperty("Packing", Packing.FIFO);
	}

	@Override
	public Logical clone()
	{
		OLogBlocTank clone = new OLogBlocTank();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 90;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-tank";
	}

	@Override
	public String getBaseName()
	{
		return "Tank";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_TANK";
	}

	public Class getToolClass()
	{
		return OToolBlocTank.class;
	}

	public String getPetriFilePath()
	{
		return getPetriFilePath("Tank");
	}

	public OComponentExportPetri12 getPetri12Exporter()
	{
		return new OExpLogBlocGeneric();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "WithNkRel", CvtBool.False);
		// FIFO is passed as the default here, matching the constructor and readExternalXML.
		writeEnumPropertyXML(out, "Packing", Packing.FIFO);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "WithNkRel", false);
		// A file without a Packing attribute reloads with FIFO.
		readEnumPropertyXML(attMap, helper, "Packing", Packing.class, Packing.FIFO);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// "WithNkRel" and "Packing" are left out here because they are attributes. The condition
		// set comes last, and its cast relies on the OConditionSet stored by the constructor.
		super.writeContentXML(out);
		writeFLRessource(out, "Flow");
		writeFLRessource(out, "Nk");
		writeFLRessource(out, "NkRel");
		writeFLRessource(out, "Nb");
		writeFLRessource(out, "Nh");
		writeFLRessource(out, "CoeffNb");
		writeFLRessource(out, "CoeffNh");
		writeFLRessource(out, "OverCapacity");
		writeFLRessource(out, "StockInit");
		writeFLRessource(out, "StockMax");
		writeFLRessource(out, "StockNominal");
		((LogPropWithFormatLogicalsExpression) getProperty("UserCondStart")).writeExternalXML(out, "UserCondStart");
	}

	/** Order in which the tank gives back what it stores */
	public static enum Packing
	{
		/**
		 * The constant names build the resource keys in toString; for example, LIFO looks up
		 * "TANK_PACKING_LIFO".
		 */
		FIFO, LIFO;

		@Override
		public String toString()
		{
			// toString returns a localized label, so name() is the stable text of a constant.
			return ResPetro.getString("TANK_PACKING_" + name());
		}
	}
}
