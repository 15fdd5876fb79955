/*
 * Builds the engine's command text. The commands are the "set" options, the simulation with an
 * optional binary save, and display commands that write the XML result file. All options are read
 * under the "Moca" key. A complete result file comes from generateResultDisplayCommand with the
 * header first, then the results and any additional commands (such as the attribute display), then
 * the footer. Only the header is written with ">"; every later text uses ">>".
 */
package Moca.CmdsGenHelper;

import Cvt.Att.Attribut;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.Computation.MocaXMLReader;
import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;
import Util.Time.DateUtility;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Writes the commands sent to the engine (see its stand-in com.total.moca.MocaBatch): options,
 * simulation, and display of the results in the XML file that MocaXMLReader reads.
 */
public class Moca12CmdGenerator {
	/** Format of the engine writing all the results of a bank as XML elements */
	public static final String FORMAT_XML = "Grif.Xml";
	/**
	 * Written as the MOCA_APPL_VERSION attribute of the root element when the header is generated.
	 */
	public static final String MOCA_XML_VERSION = "14.26.0.0";

	private Moca12CmdGenerator() {
	}

	/** Options of the engine: seed, computation times, loop limit, statistics of places. */
	public static void generateOptions(Writer w, OptionsToolsInterface opts) throws IOException {
		// Each command ends with ";\n". The seed and the loop limit are read as longs, and the
		// times go through getEngineTimes. The two flags choose fixed words: a set DisablePlTrStat
		// gives "off", and a set English gives "english", otherwise "french".
		w.write("set seed " + opts.getLongProperty("Moca", "Seed") + ";\n");
		w.write("set times " + getEngineTimes(opts) + ";\n");
		w.write("set loop " + opts.getLongProperty("Moca", "LoopDetect") + ";\n");
		w.write("set pltrstat " + (opts.isProperty("Moca", "DisablePlTrStat") ? "off" : "on") + ";\n");
		w.write("set language " + (opts.isProperty("Moca", "English") ? "english" : "french") + ";\n");
	}

	/** The simulation of the histories of the options, and the saving of the results if asked. */
	public static void createSimulCommand(StringBuffer sb, OptionsToolsInterface opts) throws IOException {
		// With NetName "N", BankName "B", 100 stories and 5 tries activated, this gives "simul
		// N=>B {story 100; tries 5};". Without tries the text is "simul N=>B {story 100};".
		String bank = getNetName(opts) + "=>" + opts.getProperty("Moca", "BankName");
		sb.append("simul ").append(bank).append(" {story ").append(MocaOptions.getStoriesNb(opts));
		if (MocaOptions.isTriesActivate(opts))
			sb.append("; tries ").append(MocaOptions.getTriesNb(opts));
		sb.append("};\n");
		// The save reuses the same "net=>bank" reference, and its path has its backslashes turned
		// to slashes.
		if (opts.isProperty("Moca", "WithBinRes"))
			sb.append("result save ").append(bank).append(" \"").append(path(opts.getProperty("Moca", "BinResName").toString())).append("\";\n");
	}

	/**
	 * Display of the attributes of the logicals (their default value and the value of each
	 * logical they apply to) in the result file, when the option DisplayAttributs is set.
	 */
	public static void generateResultDisplayCommandAttributs(DataManager mng, OptionsToolsInterface opts, StringBuffer sb, String resultPath) {
		if (!opts.isProperty("Moca", "DisplayAttributs"))
			return;
		StringBuilder xml = new StringBuilder();
		// The "\\n" puts a backslash and an n into the text rather than a real line break, so each
		// display command stays on one line of the command text.
		xml.append("  <").append(MocaXMLReader.ATTRIBUTS).append(">\\n");
		// The logicals that iterator(108) yields are cast to Attribut. Each one becomes an element
		// holding its escaped export name and default value.
		for (Iterator<? extends Logical> i = mng.iterator(108); i.hasNext();) {
			Attribut att = (Attribut) i.next();
			xml.append("    <").append(MocaXMLReader.ATTRIBUT).append(' ').append(MocaXMLReader.ATTRIBUT_NAME).append("='").append(xml(att.getExport()))
					.append("' ").append(MocaXMLReader.ATTRIBUT_DEFAULT_VALUE).append("='").append(xml(String.valueOf(att.getProperty(Attribut.PROP_DEFVALUE))))
					.append("'>\\n");
			// For each data type the attribute is linked to, every logical of that type gets a
			// value element with the type number, its export ID and getAttValue for this
			// attribute.
			for (int type : att.getLinkedDataTypes())
				for (Iterator<? extends Logical> j = mng.iterator(type); j.hasNext();) {
					Logical log = j.next();
					xml.append("      <").append(MocaXMLReader.ATTRIBUT_VALUE).append(' ').append(MocaXMLReader.ATTRIBUT_VALUE_TYPE).append("='").append(type)
							.append("' ").append(MocaXMLReader.ATTRIBUT_VALUE_ID).append("='").append(xml(log.getExport())).append("' ")
							.append(MocaXMLReader.ATTRIBUT_VALUE_VALUE).append("='").append(xml(String.valueOf(log.getAttValue(att)))).append("'/>\\n");
				}
			xml.append("    </").append(MocaXMLReader.ATTRIBUT).append(">\\n");
		}
		xml.append("  </").append(MocaXMLReader.ATTRIBUTS).append(">");
		// The fragment is appended with ">>", so it must come after the header; it is meant to be
		// passed in additionnalCmds before the footer.
		display(sb, xml.toString(), resultPath, true);
	}

	/**
	 * Display of the results of the bank in the XML result file.
	 * @param withHeader starts the file (XML declaration and moca element)
	 * @param withFooter ends the moca element
	 * @param additionnalCmds commands run after the results (timer, attributes)
	 * @param bankName the bank shown, null for the bank of the options
	 * @param withResults false to write only the header, the additional commands and the footer
	 */
	public static void generateResultDisplayCommand(DataManager mng, StringBuffer sb, OptionsToolsInterface opts, String resultPath,
			boolean withHeader, boolean withFooter, String additionnalCmds, String bankName, boolean withResults) {
		// The header display uses append false, so it is the one text written with ">".
		if (withHeader)
			display(sb, "<?xml version='1.0' encoding='ISO-8859-1'?>\\n<" + MocaXMLReader.MOCA + " " + MocaXMLReader.MOCA_APPL_VERSION + "='"
					+ MOCA_XML_VERSION + "'>", resultPath, false);
		if (withResults) {
			// A null bankName falls back to the BankName option. The engine writes the results in
			// the FORMAT_XML format into the same file.
			sb.append("display result ").append(getNetName(opts)).append("=>").append(bankName != null ? bankName : opts.getProperty("Moca", "BankName"))
					.append(' ').append(FORMAT_XML).append(" >> \"").append(path(resultPath)).append("\";\n");
		}
		if (additionnalCmds != null)
			sb.append(additionnalCmds);
		if (withFooter)
			display(sb, "</" + MocaXMLReader.MOCA + ">", resultPath, true);
	}

	private static void display(StringBuffer sb, String text, String path, boolean append) {
		// For example, text T and path "a\b\r.xml" with append true give: display "T" >>
		// "a/b/r.xml";
		sb.append("display \"").append(text).append("\" ").append(append ? ">>" : ">").append(" \"").append(path(path)).append("\";\n");
	}

	private static String path(String path) {
		// Every backslash becomes a slash: "a\b" gives "a/b".
		return path.replace('\\', '/');
	}

	private static String xml(String text) {
		// Both quote kinds are escaped on top of XMLEscape. The single quote delimits the
		// attribute values, and the double quote delimits the display text in the command.
		return XMLEscape.toXML(text).replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String getNetName(OptionsToolsInterface opts) {
		return opts.getProperty("Moca", "NetName").toString();
	}

	/**
	 * @return the computation times of the options in hours, for the engine ("t-" for the value
	 *         just before t)
	 */
	public static String getEngineTimes(OptionsToolsInterface opts) {
		Object times = opts.getProperty("Moca", "ComputeTimes");
		// In calendar mode the ComputeTimes value read above is not used. The times are the
		// offsets of each calendar date from the first one.
		if (MocaOptions.isCalendarMode(opts)) {
			List<String> dates = MocaOptions.getCalendarValues(opts);
			long start = DateUtility.getLongFromDate(DateUtility.DEFAULT_PATTERN, dates.get(0));
			StringBuilder sb = new StringBuilder();
			for (String date : dates)
				sb.append(sb.length() > 0 ? " " : "").append((DateUtility.getLongFromDate(DateUtility.DEFAULT_PATTERN, date) - start) / 3600000.);
			return toEngineTimes(sb.toString(), opts.getLongProperty("Moca", "TimesType"), TimeUnit.HOUR.name());
		}
		// A null ComputeTimes becomes "", which toEngineTimes replaces with the default times.
		return toEngineTimes(times == null ? "" : times.toString(), opts.getLongProperty("Moca", "TimesType"),
				String.valueOf(opts.getProperty("Moca", "ComputeTimesUnit")));
	}

	/**
	 * @param times times separated by spaces, "t-" for the value just before t; empty for the
	 *        default times
	 * @param timesType for the times without "-": 0 the value at t, 1 just before t, 2 both
	 * @param unit the unit of the times (a TimeUnit name)
	 * @return the times in hours for the engine
	 */
	public static String toEngineTimes(String times, long timesType, String unit) {
		// A blank list is replaced by MocaOptions.DEFAULT_TIMES, read in hours with the same
		// timesType.
		if (times.trim().isEmpty())
			return toEngineTimes(MocaOptions.DEFAULT_TIMES, timesType, TimeUnit.HOUR.name());
		// When getUnit gives null, the numbers are kept as written. Otherwise each number is
		// converted with toStandardValue.
		TimeUnit u = TimeUnit.getUnit(unit);
		StringBuilder sb = new StringBuilder();
		// Times may be separated by spaces, commas or semicolons.
		for (StringTokenizer st = new StringTokenizer(times, " ,;"); st.hasMoreTokens();) {
			String t = st.nextToken();
			boolean left = t.endsWith("-");
			String hours = String.valueOf(u == null ? Double.parseDouble(left ? t.substring(0, t.length() - 1) : t)
					: u.toStandardValue(Double.parseDouble(left ? t.substring(0, t.length() - 1) : t)));
			if (sb.length() > 0)
				sb.append(' ');
			// A trailing "-" always gives the left value, whatever timesType is. With a null unit
			// and timesType 2, "1 2-" becomes "1.0- 1.0 2.0-". With timesType 1 it becomes "1.0-
			// 2.0-", and with 0 it becomes "1.0 2.0-".
			if (left || timesType == 1)
				sb.append(hours).append('-');
			else if (timesType == 2)
				sb.append(hours).append("- ").append(hours);
			else
				sb.append(hours);
		}
		return sb.toString();
	}
}
