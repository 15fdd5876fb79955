/*
 * Static helpers for the logicals that carry statistic settings, working on their properties keyed
 * by WithEtatStat.PROPERTIES. init and readExternalXML both go through
 * WithEtatStat.createPropertiesMap, so a new logical and one read back get their settings the same
 * way. writeAttributXML writes the attributes that readExternalXML reads. printESToMoca and
 * printHistoFormatXML turn the settings into the engine's observe line and into the histogram
 * element.
 */
package Petri12;

import Cvt.Logical.Logical;

import Petri12.Doc.WithEtatStat;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.MocaOptions;

import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistic settings (WithEtatStat.PROPERTIES) of a variable, a table or a statistic: read
 * as one map (the "observed" column of their tables), defaults, XML attributes and the observe
 * declaration of the model text.
 */
public class EtatStatUtils
{
	/**
	 * @return the map of every WithEtatStat property of the logical, by its key
	 */
	public static Map<String, Object> getProperties(Logical log)
	{
		// A fresh map is built on each call, and every key is present even when its property is
		// unset.
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : WithEtatStat.PROPERTIES)
			map.put(key, log.getProperty(key));
		return map;
	}

	/** Gives the logical the default settings: not observed, document's times. */
	public static void init(Logical log)
	{
		Map<String, String> defaults = new HashMap<String, String>();
		// Only the flag for the document's times is passed, as the string "true"; every other
		// setting is left to createPropertiesMap.
		defaults.put(WithEtatStat.PROPERTY_DEF_TIME, "true");
		for (Map.Entry<String, Object> e : WithEtatStat.createPropertiesMap(defaults).entrySet())
			log.setProperty(e.getKey(), e.getValue());
	}

	/** Writes the settings as attributes of the logical's element. */
	public static void writeAttributXML(Logical log, IndentWriter out) throws IOException
	{
		for (String key : WithEtatStat.PROPERTIES)
		{
			Object val = log.getProperty(key);
			// Unset settings write no attribute, so they are absent when the element is read back.
			if (val == null)
				continue;
			out.write(" " + key + "=\"");
			// Values are escaped with XMLEscape, so a time list or an interval text cannot break
			// out of the quoted attribute.
			out.write(XMLEscape.toXML(val.toString(), true));
			out.write("\"");
		}
	}

	/** Reads the attributes written by writeAttributXML (missing ones take their default). */
	public static void readExternalXML(Logical log, Map attMap)
	{
		Map<String, String> strings = new HashMap<String, String>();
		for (String key : WithEtatStat.PROPERTIES)
			if (attMap.get(key) != null)
				strings.put(key, attMap.get(key).toString());
		// A document saved without that attribute reads back as using the document's times, the
		// same as a new logical from init.
		if (!strings.containsKey(WithEtatStat.PROPERTY_DEF_TIME))
			strings.put(WithEtatStat.PROPERTY_DEF_TIME, "true");
		for (Map.Entry<String, Object> e : WithEtatStat.createPropertiesMap(strings).entrySet())
			log.setProperty(e.getKey(), e.getValue());
	}

	/**
	 * Writes the observe declaration of the model text: the statistics asked (TS1 to TS9), the
	 * times of the statistic (in hours) when it does not take the computation's ones, histogram,
	 * chronogram and convergence graph.
	 * @param name the name of the observed value in the results
	 * @param expr its expression in the simulation language
	 */
	public static void printESToMoca(Logical log, String name, String expr, Appendable out) throws IOException
	{
		out.append("  observe ").append(name).append(" = ").append(expr);
		StringBuilder stats = new StringBuilder();
		// Stat numbers are the 1-based positions in PROPERTIES_TSX: with the first and third flags
		// set, the line gets " stats 1 3".
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++)
			if (log.getBoolProperty(WithEtatStat.PROPERTIES_TSX[i]))
				stats.append(' ').append(i + 1);
		if (stats.length() > 0)
			out.append(" stats").append(stats);
		String times = String.valueOf(log.getProperty(WithEtatStat.PROPERTY_TIME)).trim();
		// Times are written only when the logical does not use the document's times, has a
		// non-blank list, and the list does not start with MocaOptions.CALENDAR. A missing time
		// type is passed as 0.
		if (!log.getBoolProperty(WithEtatStat.PROPERTY_DEF_TIME) && !times.isEmpty() && !times.startsWith(MocaOptions.CALENDAR))
		{
			Long type = log.getLongProperty(WithEtatStat.PROPERTY_TIMETYPE);
			out.append(" times ").append(Moca12CmdGenerator.toEngineTimes(times, type == null ? 0 : type,
				String.valueOf(log.getProperty(WithEtatStat.PROPERTY_TIME_UNIT))));
		}
		if (log.getBoolProperty(WithEtatStat.PROPERTY_HISTO))
			out.append(" histo");
		if (log.getBoolProperty(WithEtatStat.PROPERTY_CHRONO))
			out.append(" chrono");
		if (log.getBoolProperty(WithEtatStat.PROPERTY_CONVERGENCE))
			out.append(" conv");
		// With name N, expression E, the first stat and a histogram, the whole line is "  observe
		// N = E stats 1 histo;".
		out.append(";\n");
	}

	/**
	 * Writes the histogram asked, as an XML element: fixed step (with its number of classes),
	 * equiprobable classes (with their number) or the defined intervals.
	 */
	public static void printHistoFormatXML(Logical log, Appendable out) throws IOException
	{
		// Nothing is written without a histogram. Otherwise defined intervals win over
		// equiprobable classes, which win over the fixed step.
		if (!log.getBoolProperty(WithEtatStat.PROPERTY_HISTO))
			return;
		out.append("<histo");
		if (log.getBoolProperty(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP))
			out.append(" type=\"defined\" intervals=\"")
				.append(XMLEscape.toXML(String.valueOf(log.getProperty(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_INTERVALS)), true))
				.append("\" leftIncl=\"").append(String.valueOf(log.getBoolProperty(WithEtatStat.PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL)));
		else if (log.getBoolProperty(WithEtatStat.PROPERTY_HISTO_EQUIPROB))
			out.append(" type=\"equiprob\" nb=\"").append(String.valueOf(log.getProperty(WithEtatStat.PROPERTY_HISTO_EQUIPROB_NB)));
		else
			out.append(" type=\"fix\" nb=\"").append(String.valueOf(log.getProperty(WithEtatStat.PROPERTY_HISTO_FIXSTEP_NB)));
		// Each branch leaves its last attribute value open; this closes the value and the element.
		out.append("\"/>");
	}
}
