/*
 * Describes a repair-team bloc with six expressions and three flags. The expressions cover size,
 * mobilisation delay, working hours and costs; the flags cover mobilisation, hours and zones. The
 * flags are XML attributes written with false defaults and read back in the same order by
 * readExternalXML. The expressions are written as content after the parent's content. Export goes
 * through OExpLogBlocRessourceTeam with the Petri model named "Team".
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceTeam;
import Petro.Export.OComponentExportPetri12;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Team of repairers (data type 84): its size ("TeamCount"), its mobilisation ("WithMob",
 * "DelayMob"), its working hours ("WithHours", "HourStart", "HourStop"), its costs, and whether it
 * works by geographic zone ("WithZones").
 */
public class OLogBlocRessourceTeam extends OLogBlocRessource
{
	public OLogBlocRessourceTeam()
	{
		setProperty("TeamCount", new FormatLogicals("1"));
		setProperty("WithMob", new CvtBool(false));
		setProperty("DelayMob", new FormatLogicals("0.0"));
		setProperty("WithHours", new CvtBool(false));
		// "HourStart" and "HourStop" default to the expressions 8.0 and 17.0. Nothing in this
		// class checks that the start comes before the stop once they are edited.
		setProperty("HourStart", new FormatLogicals("8.0"));
		setProperty("HourStop", new FormatLogicals("17.0"));
		setProperty("CostHour", new FormatLogicals("0.0"));
		setProperty("CostHourMob", new FormatLogicals("0.0"));
		setProperty("WithZones", new CvtBool(false));
	}

	@Override
	public Logical clone()
	{
		OLogBlocRessourceTeam clone = new OLogBlocRessourceTeam();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 84;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-team";
	}

	@Override
	public String getBaseName()
	{
		return "Team";
	}

	public String getComponentTypeKeyName()
	{
		return "MENU_NET_TEAM";
	}

	public Class getToolClass()
	{
		return OToolBlocRessourceTeam.class;
	}

	public String getPetriFilePath()
	{
		return getPetriFilePath("Team");
	}

	public OComponentExportPetri12 getPetri12Exporter()
	{
		return new OExpLogBlocRessourceTeam();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Each flag written here has a matching read in readExternalXML. A flag that is written
		// but not read is lost on reload, and one that is read but not written never reaches the
		// file.
		writePropertyXML(out, "WithMob", CvtBool.False);
		writePropertyXML(out, "WithHours", CvtBool.False);
		writePropertyXML(out, "WithZones", CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "WithMob", false);
		readBoolPropertyXML(attMap, helper, "WithHours", false);
		readBoolPropertyXML(attMap, helper, "WithZones", false);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// The three flags are not in this content list because they are saved as attributes.
		writeFLRessource(out, "TeamCount");
		writeFLRessource(out, "DelayMob");
		writeFLRessource(out, "HourStart");
		writeFLRessource(out, "HourStop");
		writeFLRessource(out, "CostHour");
		writeFLRessource(out, "CostHourMob");
	}
}
