/*
 * Defines the zone logical: its constructor stores a fresh FormatLogicals under "Logicals", which
 * Logical.setProperty parents to the zone, and writeContentXML writes that list after the base
 * class content.
 */
package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * A geographical zone: a named list of logicals ("Logicals").
 */
public class LogZoneGeo extends Logical
{
	public static final String PROP_LOGICALS = "Logicals";

	public LogZoneGeo()
	{
		setProperty(PROP_LOGICALS, new FormatLogicals(""));
	}

	@Override
	public int getDataType()
	{
		return 54;
	}

	@Override
	public String getBaseName()
	{
		return "Zone";
	}

	@Override
	public String getXMLKey()
	{
		return "zonegeo";
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, PROP_LOGICALS, "");
	}
}
