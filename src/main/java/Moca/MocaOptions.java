/*
 * Registers the engine's options with the options manager, and reads and normalises some of them.
 * Check boxes and fields shown in the options box are added with addOption, while the other values
 * only get defaults through defineProperty under the "Simul" or "Moca" group. The computation
 * times are either a list of numbers separated by spaces or a calendar text built by
 * createCalendarValues. isCalendarMode tells the two apart, postThreatment normalises only the
 * list, and getCalendarValues expands the calendar into dates.
 */
package Moca;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemDirectoryPath;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Util.File.GrifDirectories;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Math.TimeUnit;
import Util.Time.DateUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The options of the simulation engine: simulation step by step ("Simul"), Monte Carlo
 * computation ("Moca") and path of the engine, with their items in the options box.
 */
public class MocaOptions {
	/** Computation times (hours) used when the document gives none: one year in ten steps. */
	public static final String DEFAULT_TIMES = "0 876 1752 2628 3504 4380 5256 6132 7008 7884 8760";

	/** Text of the computation times of a calendar: "calendar start end unit [calendarYear]". */
	public static final String CALENDAR = "calendar";
	/**
	 * Marker appended to the calendar text; it contains the word CALENDAR, so code that strips
	 * both markers must remove this one first.
	 */
	public static final String CALENDAR_YEAR = "calendarYear";

	private MocaOptions() {
	}

	/** Options of the step by step simulation, with their items. */
	public static void addSimulOptions(OptionManager optionManager, OptionsTools opts) {
		// Key of the options tab that holds all the step by step items added below.
		String tab = "OPTION_TAB_040_SIMUL_DISPLAY";
		addCheck(optionManager, tab, "OPTION_SIMUL_DETERMINIST", "Determinist", true);
		addCheck(optionManager, tab, "OPTION_SIMUL_RUN_AT_START", "RunAtStart", true);
		addCheck(optionManager, tab, "OPTION_SIMUL_RUN", "Run", false);
		addCheck(optionManager, tab, "OPTION_SIMUL_GRAPHIC", "Graphic", true);
		// The number of loops of the simulation is stored under Simul/Loop with a Long default of
		// 1000.
		OptionItem loop = new OptionItemFieldDouble(tab, 2, "OPTION_SIMUL_LOOP", "Simul", "Loop");
		loop.setDocDescription("OPTION_SIMUL_LOOP_DESC");
		optionManager.addOption(loop, Long.valueOf(1000), true);
		// These Simul properties get a default of false but no item, so they do not appear in the
		// options box.
		opts.defineProperty("Simul", "ChoiceDelay", Boolean.FALSE);
		opts.defineProperty("Simul", "IsConstantDelay", Boolean.FALSE);
		opts.defineProperty("Simul", "Redirect", Boolean.FALSE);
		opts.defineProperty("Simul", "PrepareFire", Boolean.FALSE);
	}

	/**
	 * Adds a shown check box of the Simul group; its description key is the label with "_DESC"
	 * appended, for example OPTION_SIMUL_RUN_DESC for OPTION_SIMUL_RUN.
	 */
	private static void addCheck(OptionManager optionManager, String tab, String label, String id, boolean value) {
		OptionItem item = new OptionItemCheckBool(tab, 2, label, "Simul", id);
		item.setDocDescription(label + "_DESC");
		optionManager.addOption(item, Boolean.valueOf(value), true);
	}

	/** Options of a Monte Carlo computation, in the options of a document or of a case. */
	public static void addComputationOptions(OptionsToolsInterface opts) {
		// Only defaults are defined here, with no items. NbrHistory, NbrTries and ActivateTries
		// are read back through getStoriesNb, getTriesNb and isTriesActivate, and ComputeTimes
		// starts as DEFAULT_TIMES in hours.
		opts.defineProperty("Moca", "NetName", "Net");
		opts.defineProperty("Moca", "BankName", "Bank");
		opts.defineProperty("Moca", "NbrHistory", Long.valueOf(1000));
		opts.defineProperty("Moca", "ActivateTries", Boolean.FALSE);
		opts.defineProperty("Moca", "NbrTries", Long.valueOf(1));
		opts.defineProperty("Moca", "Seed", Long.valueOf(1));
		opts.defineProperty("Moca", "ComputeTimes", DEFAULT_TIMES);
		opts.defineProperty("Moca", "TimesType", Long.valueOf(0));
		opts.defineProperty("Moca", "ComputeTimesUnit", TimeUnit.HOUR.name());
		opts.defineProperty("Moca", "MultiProc", Boolean.FALSE);
		opts.defineProperty("Moca", "NbProc", Long.valueOf(2));
		opts.defineProperty("Moca", "LoopDetect", Long.valueOf(100000));
		opts.defineProperty("Moca", "DisablePlTrStat", Boolean.FALSE);
		opts.defineProperty("Moca", "DisplayAttributs", Boolean.FALSE);
		opts.defineProperty("Moca", "English", Boolean.TRUE);
		opts.defineProperty("Moca", "NbHstDone", Long.valueOf(0));
		opts.defineProperty("Moca", "FileToStore", "");
		opts.defineProperty("Moca", "BinResName", "");
		opts.defineProperty("Moca", "WithBinRes", Boolean.FALSE);
		opts.defineProperty("Moca", "ContinueCompute", Boolean.FALSE);
		opts.defineProperty("Moca", "NbLotComputed", Long.valueOf(0));
		opts.defineProperty("Moca", "SeqGenMode", Boolean.FALSE);
	}

	/**
	 * Path of the engine (an option of the application, see Appl.getEnginePath): Moca14 in the
	 * tools folder by default.
	 */
	public static void addMocaPathOptions(OptionManager optionManager, OptionsTools opts) {
		// The path is stored under EnginePath/MocaRPC and shown in the computation tab.
		OptionItem path = new OptionItemDirectoryPath("OPTION_TAB_050_COMPUTE", 1, "OPTION_MOCA_PATH", "EnginePath", "MocaRPC", false);
		path.setDocDescription("OPTION_MOCA_PATH_DESC");
		// The default is an absolute path: the file named Moca14 plus the platform's binary
		// suffix, inside the Moca14 folder of the tools install folder.
		File engine = new File(new File(GrifDirectories.getToolsInstallDir(), "Moca14"), "Moca14" + CvtDesktop.getBinarySuffix());
		optionManager.addOption(path, engine.getAbsolutePath(), true);
	}

	/**
	 * Options of the histograms of the results: histograms of the statistics at the last time,
	 * shown in the options box when visible.
	 */
	public static void addOptionsHistoOpts(OptionManager optionManager, boolean visible) {
		// Moca/Histo defaults to false; visible only decides whether the item appears in the
		// options box.
		OptionItem histo = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_MOCA_HISTO", "Moca", "Histo");
		histo.setDocDescription("OPTION_MOCA_HISTO_DESC");
		optionManager.addOption(histo, Boolean.FALSE, visible);
	}

	/**
	 * Brings options read from a file to the current form: computation times separated by
	 * commas or semicolons are separated by spaces, a missing time unit is the hour.
	 */
	public static void postThreatment(OptionsTools opts) {
		// For example, "0, 10;20" first becomes "0  10 20", and then the trim and the collapsing
		// of blanks give "0 10 20".
		Object times = opts.getProperty("Moca", "ComputeTimes");
		// A calendar text is left as it is, since it holds its own tokens rather than a list of
		// times.
		if (times != null && !isCalendarMode(opts))
			opts.setProperty("Moca", "ComputeTimes", times.toString().replaceAll("[,;]", " ").trim().replaceAll("\\s+", " "));
		// A file that gives no unit has its times read as hours, the same default that
		// addComputationOptions gives.
		if (opts.getProperty("Moca", "ComputeTimesUnit") == null)
			opts.setProperty("Moca", "ComputeTimesUnit", TimeUnit.HOUR.name());
	}

	/**
	 * The number of stories is the NbrHistory property, whose default is 1000.
	 */
	public static Long getStoriesNb(OptionsToolsInterface opts) {
		return opts.getLongProperty("Moca", "NbrHistory");
	}

	public static void setStoriesNb(OptionsToolsInterface opts, Long nb) {
		opts.setProperty("Moca", "NbrHistory", nb);
	}

	public static Long getTriesNb(OptionsToolsInterface opts) {
		return opts.getLongProperty("Moca", "NbrTries");
	}

	public static void setTriesNb(OptionsToolsInterface opts, Long nb) {
		opts.setProperty("Moca", "NbrTries", nb);
	}

	/**
	 * True only when the ActivateTries property is set.
	 */
	public static boolean isTriesActivate(OptionsToolsInterface opts) {
		return opts.isProperty("Moca", "ActivateTries");
	}

	// ------------------------------------------------------------------------------------------
	// Calendar
	// ------------------------------------------------------------------------------------------

	/**
	 * @return the computation times of a calendar, from start to end (yyyy/MM/dd) by steps of
	 *         unit; with calendarYear the years start on the 1st of January
	 */
	public static String createCalendarValues(String start, String end, TimeUnit unit, boolean calendarYear) {
		// For start 2020/01/01, end 2020/12/31, MONTH and calendarYear, the result is "calendar
		// 2020/01/01 2020/12/31 MONTH calendarYear". The unit is written by its enum name, which
		// getCalendarValues reads back through TimeUnit.getUnit.
		StringBuilder sb = new StringBuilder(CALENDAR);
		sb.append(' ').append(start).append(' ').append(end).append(' ').append(unit.name());
		if (calendarYear)
			sb.append(' ').append(CALENDAR_YEAR);
		return sb.toString();
	}

	public static boolean isCalendarMode(OptionsToolsInterface opts) {
		Object times = opts.getProperty("Moca", "ComputeTimes");
		// Any text that begins with "calendar" counts, so a list of numbers is never in calendar
		// mode.
		return times != null && times.toString().startsWith(CALENDAR);
	}

	/** @return the dates (yyyy/MM/dd) of the calendar of the computation times */
	public static List<String> getCalendarValues(OptionsToolsInterface opts) {
		// Precondition: ComputeTimes holds a calendar text. A missing property throws
		// NullPointerException here, and fewer than three tokens make nextToken throw
		// NoSuchElementException.
		String times = opts.getProperty("Moca", "ComputeTimes").toString();
		// The year marker is removed before the calendar word, because replacing "calendar" first
		// would leave "Year" in the text. The tokens left are the start, the end and the unit.
		StringTokenizer tkn = new StringTokenizer(times.replace(CALENDAR_YEAR, "").replace(CALENDAR, "").trim(), " ");
		String start = tkn.nextToken();
		String end = tkn.nextToken();
		TimeUnit unit = TimeUnit.getUnit(tkn.nextToken());
		SimpleDateFormat format = new SimpleDateFormat(DateUtility.DEFAULT_PATTERN);
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtility.getDateFromStr(start));
		long last = DateUtility.getDateFromStr(end).getTime();
		List<String> dates = new ArrayList<String>();
		// Stepping to the 1st of January applies only when the marker is present and the unit is
		// YEAR; with any other unit the marker is ignored.
		boolean year = times.contains(CALENDAR_YEAR) && unit == TimeUnit.YEAR;
		// A date equal to the end is included, and the loop stops at the first step past it.
		while (cal.getTimeInMillis() <= last) {
			dates.add(format.format(cal.getTime()));
			if (year) {
				// Example: from 15 March 2020 to 1 June 2022 by YEAR with the marker, the dates
				// are 15 March 2020, 1 January 2021 and 1 January 2022, and then 1 January 2023 is
				// past the end.
				cal.set(cal.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
				continue;
			}
			switch (unit) {
			case YEAR: cal.add(Calendar.YEAR, 1); break;
			case QUARTER: cal.add(Calendar.MONTH, 3); break;
			case MONTH: cal.add(Calendar.MONTH, 1); break;
			case DAY: cal.add(Calendar.DAY_OF_MONTH, 1); break;
			// HOUR and every other unit step one hour at a time.
			default: cal.add(Calendar.HOUR_OF_DAY, 1); break;
			}
		}
		// The end date is always the last date. In the example above, 1 June 2022 is appended
		// because no step fell on it, and an end that a step already reached is not added twice.
		if (!dates.contains(format.format(DateUtility.getDateFromStr(end))))
			dates.add(format.format(DateUtility.getDateFromStr(end)));
		return dates;
	}
}
