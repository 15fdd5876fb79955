/*
 * Describes a ramp-up bloc with six delay expressions, all "0.0" by default, and the
 * "WithPreservation" flag. The flag goes out as an XML attribute and reloads as false when it is
 * absent. The delays are written as content after the parent's content. The bloc also names its
 * Petri model file, supplies OExpLogBlocRampUp as its exporter, and derives the name of its
 * start-condition variable through OExportUtils.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.Blocs.OExpLogBlocRampUp;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Ramp up (data type 87): after a stop of the production upstream, the flows come back after its
 * delays, which depend on the time of the stop (warm, cold, preservation).
 */
public class OLogBlocRampUp extends OLogBlocWithAttributsAndUtilities implements OComponentWithRdp
{
	public OLogBlocRampUp()
	{
		// The preservation delays sit beside "WithPreservation", but this constructor gives them
		// values whether or not the flag is set.
		setProperty("DelayBeforeRampUp", new FormatLogicals("0.0"));
		setProperty("WithPreservation", new CvtBool(false));
		setProperty("DelayBeforePreservation", new FormatLogicals("0.0"));
		setProperty("DelayPreservation", new FormatLogicals("0.0"));
		setProperty("DelayWarmCold", new FormatLogicals("0.0"));
		setProperty("DelayWarm", new FormatLogicals("0.0"));
		setProperty("DelayCold", new FormatLogicals("0.0"));
	}

	@Override
	public Logical clone()
	{
		OLogBlocRampUp clone = new OLogBlocRampUp();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 87;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-rampup";
	}

	@Override
	public String getBaseName()
	{
		return "RampUp";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_RAMPUP";
	}

	public Class getToolClass()
	{
		return OToolBlocRampUp.class;
	}

	public String getPetriFilePath()
	{
		// The model file is found from "Rampup", with a lower-case u, while the base name is
		// "RampUp". The two literals are separate, so changing one does not change the other.
		return getPetriFilePath("Rampup");
	}

	public OComponentExportPetri12 getPetri12Exporter()
	{
		// Each call returns a new exporter, so callers get no shared exporter state.
		return new OExpLogBlocRampUp();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// The attribute name must match the read in readExternalXML, or the flag reloads as false.
		writePropertyXML(out, "WithPreservation", CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "WithPreservation", false);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// "WithPreservation" is not among these values because it is saved as an attribute, not as
		// content.
		writeFLRessource(out, "DelayBeforeRampUp");
		writeFLRessource(out, "DelayBeforePreservation");
		writeFLRessource(out, "DelayPreservation");
		writeFLRessource(out, "DelayWarmCold");
		writeFLRessource(out, "DelayWarm");
		writeFLRessource(out, "DelayCold");
	}

	/** @return the variable of its model holding the condition to start the ramp up */
	public String getVarNameConditionToStart()
	{
		// The name is built by OExportUtils.getVarNameFromRdp from this bloc and the fixed
		// variable name "Condition_to_start".
		return OExportUtils.getVarNameFromRdp(this, "Condition_to_start");
	}
}
