/*
 * Registers the computation options of the boolean engine under the key "Aralia", split between a
 * main tab and an advanced tab. It also offers static helpers that read and write these options
 * through an options holder. getTimes turns the "Times" text and its unit into a sorted array of
 * computation times, and both getMaxProbaTime and the check of the private text item rely on it.
 * isCacheInvalidatingOption tells callers which "key/ID" changes make stored results stale, by
 * matching the ID against a fixed list.
 */
package Bool;

import Bool.Computation.ComputationTarget;

import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

/**
 * The options of the computations of the boolean engine (key "Aralia"): the times ("Times", in
 * "TimesUnit": numbers, or "auto T" for regular times from 0 to T, and with "Discont" the tests of
 * the periodically tested laws), the results asked (probability, failure frequency, mean), the
 * targets, the bands of the time spent, and the percentage at which the results of uncertain
 * parameters are given ("ConfPercent").
 */
public final class AraliaOptions {

	/**
	 * Prefix of every option of this class; isCacheInvalidatingOption expects IDs written as KEY,
	 * a slash and the ID, such as "Aralia/Times".
	 */
	public static final String KEY = "Aralia";
	/** The tab of the options of the computations (edited by CmdChangeAraliaData). */
	public static final String TAB = "OPTION_TAB_050_ALBIZIA";
	/** The tab of the advanced options (edited by CmdChangeAlbiziaCfgAdv). */
	public static final String TAB_ADV = "OPTION_TAB_051_ALBIZIA_ADV";
	/** Number of intervals between the times of "auto T". */
	public static final int AUTO_STEPS = 500;

	/** The options whose change makes the computed results obsolete. */
	private static final List<String> CACHE_OPTIONS = Arrays.asList("Times", "TimesUnit", "Probability", "Probaw", "Mean", "Discont", "Target",
		"TargetsNamesSelected", "TimeSpentIntervals", "ComputeOmega25");

	private AraliaOptions() {
	}

	/** Defines the options and their items in the option boxes. */
	public static void addOptions(OptionManager optionManager, OptionsTools docOptions) {
		// The default "auto 8760.0", read in the default unit HOUR, gives AUTO_STEPS + 1 = 501
		// times from 0 to the standard value of 8760 hours, each one 500th of it apart.
		optionManager.addOption(new OptionItemText(TAB, "OPTION_ARALIA_TIMES", "Times"), "auto 8760.0", true);
		optionManager.addOption(new OptionItemComboEnumToString(TAB, 2, "OPTION_ARALIA_TIMES_UNIT", KEY, "TimesUnit", TimeUnit.values()),
			TimeUnit.HOUR.name(), true);
		// Probability and Mean are asked for by default, while the failure frequency (Probaw) and
		// Discont are not.
		addCheck(optionManager, TAB, "OPTION_ARALIA_PROBABILITY", "Probability", true);
		addCheck(optionManager, TAB, "OPTION_ARALIA_PROBAW", "Probaw", false);
		addCheck(optionManager, TAB, "OPTION_ARALIA_MEAN", "Mean", true);
		addCheck(optionManager, TAB, "OPTION_ARALIA_DISCONT", "Discont", false);
		optionManager.addOption(new OptionItemComboEnum(TAB, 2, "OPTION_ARALIA_TARGET", KEY, "Target", ComputationTarget.values()),
			ComputationTarget.TARGET_ALL, true);
		// The empty default for the selected names makes getTargetsNamesSelected return an empty
		// list.
		optionManager.addOption(new OptionItemText(TAB_ADV, "OPTION_ARALIA_TARGETS_SELECTED", "TargetsNamesSelected"), "", true);
		optionManager.addOption(new OptionItemText(TAB_ADV, "OPTION_ARALIA_TIME_SPENT_INTERVALS", "TimeSpentIntervals"), "", true);
		OptionItemFieldDouble percent = new OptionItemFieldDouble(TAB_ADV, 2, "OPTION_ARALIA_CONF_PERCENT", KEY, "ConfPercent");
		// The percentage field is bounded by Interval.PERCENTAGE, and its default of 90 is given
		// as a Long, not a Double.
		percent.setInterval(Interval.PERCENTAGE);
		percent.setDocDescription("OPTION_ARALIA_CONF_PERCENT_DESC");
		optionManager.addOption(percent, Long.valueOf(90), true);
	}

	private static void addCheck(OptionManager optionManager, String tab, String label, String id, boolean def) {
		// Every check lives under KEY and takes its description key from its label plus "_DESC";
		// for example, OPTION_ARALIA_MEAN gives OPTION_ARALIA_MEAN_DESC.
		OptionItem item = new OptionItemCheckBool(tab, 2, label, KEY, id);
		item.setDocDescription(label + "_DESC");
		optionManager.addOption(item, def, true);
	}

	/** @return true for the options of the engine whose change makes the results obsolete. */
	public static boolean isCacheInvalidatingOption(String keyAndID) {
		// The prefix test runs first, so substring only sees strings at least as long as
		// "Aralia/". For example, "Aralia/Times" gives "Times", which is listed, so the result is
		// true. "Aralia/ConfPercent" and "Aralia/IF" give false because they are not listed, and
		// "Bool/SpuriousComp" fails the prefix test.
		return keyAndID.startsWith(KEY + "/") && CACHE_OPTIONS.contains(keyAndID.substring(KEY.length() + 1));
	}

	/** Asks (or not) for the importance factors of the events. */
	public static void setIFOptions(OptionsToolsInterface opts, boolean withIF) {
		opts.setProperty(KEY, "IF", withIF);
	}

	/**
	 * The computation every automatic run makes: the probability, its mean and the failure
	 * frequency over the times of the document.
	 */
	public static void setAutoComputeOptions(Document doc, OptionsToolsInterface opts) {
		// Only switches the three results on; other options such as Discont or Target keep their
		// values.
		opts.setProperty(KEY, "Probability", true);
		opts.setProperty(KEY, "Mean", true);
		opts.setProperty(KEY, "Probaw", true);
	}

	public static void setTarget(OptionsToolsInterface opts, String id, ComputationTarget target) {
		opts.setProperty(KEY, id, target);
	}

	/** The names of the variables computed with the target TARGET_SELECTED. */
	public static void setTargetsNamesSelected(OptionsToolsInterface opts, List<String> names) {
		// Names are joined with single spaces, which getTargetsNamesSelected splits on again; an
		// empty list stores an empty text.
		opts.setProperty(KEY, "TargetsNamesSelected", String.join(" ", names));
	}

	/** @return the names given by setTargetsNamesSelected. */
	public static List<String> getTargetsNamesSelected(OptionsToolsInterface opts) {
		Object val = opts.getProperty(KEY, "TargetsNamesSelected");
		List<String> res = new ArrayList<>();
		// The text is trimmed and split on runs of whitespace, so extra spaces, tabs or line
		// breaks give no empty names; a missing property gives an empty list.
		if (val != null)
			for (String name : val.toString().trim().split("\\s+"))
				if (!name.isEmpty())
					res.add(name);
		return res;
	}

	/**
	 * @return the times of the computation, in hours.
	 * @throws NumberFormatException when the option is not a list of numbers or "auto T".
	 */
	public static double[] getTimes(OptionsToolsInterface opts) {
		Object txt = opts.getProperty(KEY, "Times");
		// The unit is looked up from the text of the TimesUnit option.
		TimeUnit unit = TimeUnit.getUnit(String.valueOf(opts.getProperty(KEY, "TimesUnit")));
		// Numbers may be separated by spaces, tabs or semicolons in any mix, so "10; 2  5" gives
		// the parts 10, 2 and 5. A missing option is read as an empty text.
		String[] parts = (txt == null ? "" : txt.toString().trim()).split("[\\s;]+");
		// Only exactly two parts starting with "auto" (in any case) take the regular-times branch.
		// "auto" alone or "auto 10 20" falls to the list branch, where parseDouble rejects "auto"
		// with a NumberFormatException.
		if (parts.length == 2 && parts[0].equalsIgnoreCase("auto")) {
			// T is converted to the standard unit before the division, so T = 8760 in HOUR gives
			// the times 0, 17.52, 35.04 and so on up to 8760.
			double max = unit.toStandardValue(Double.parseDouble(parts[1]));
			// AUTO_STEPS + 1 entries make both 0 and T part of the times.
			double[] res = new double[AUTO_STEPS + 1];
			for (int i = 0; i <= AUTO_STEPS; i++)
				res[i] = max * i / AUTO_STEPS;
			return res;
		}
		List<Double> times = new ArrayList<>();
		// Empty parts are skipped, and each number is converted from the option's unit. A part
		// that is not a number throws NumberFormatException to the caller.
		for (String p : parts)
			if (!p.isEmpty())
				times.add(unit.toStandardValue(Double.parseDouble(p)));
		// The times are sorted in ascending order and duplicates are kept, so "10;2 5" gives 2, 5,
		// 10. An empty or blank option gives an empty array.
		return times.stream().mapToDouble(Double::doubleValue).sorted().toArray();
	}

	/** @return the largest time of the computation, in hours (0 when there is none). */
	public static double getMaxProbaTime(OptionsToolsInterface opts) {
		double[] times = getTimes(opts);
		// Takes the last entry because getTimes returns its times in ascending order; a malformed
		// option still throws from getTimes.
		return times.length == 0 ? 0 : times[times.length - 1];
	}

	/** An option holding a text of the document, typed in a field. */
	private static final class OptionItemText extends OptionItem {

		/**
		 * Text items always live under KEY, with a description key built as the label plus
		 * "_DESC".
		 */
		OptionItemText(String tab, String label, String id) {
			super(tab, 2, label, KEY, id);
			setDocDescription(label + "_DESC");
		}

		@Override
		public void initPanel() {
			// Builds a label and a 20-column text field on one row, with the field taking the
			// horizontal weight.
			_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
			_optionComponent = new CvtJTextField(20);
			_panel = new CvtJPanel();
			_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setInsets(0, 0, 0, 5));
			_panel.add(_optionComponent, new GBC(1, 0).setAnchor(17).setFill(2).setWeight(100, 0));
		}

		@Override
		public Object getComponentValue() {
			// The value is trimmed, so a field holding only spaces yields an empty text.
			return ((CvtJTextField) _optionComponent).getText().trim();
		}

		@Override
		protected void setComponentValue(Object val) {
			((CvtJTextField) _optionComponent).setText(val == null ? "" : val.toString());
		}

		@Override
		public void verify() throws DialogException {
			// Only the times are checked; the other text options accept any text.
			if (!getID().equals("Times"))
				return;
			// A new options holder receives only the typed Times value, so the check leaves the
			// document's options untouched.
			OptionsTools test = new OptionsTools();
			test.setProperty(KEY, "Times", getComponentValue());
			try {
				// An empty list of times is treated like a number error, so a blank field is
				// refused just like "auto" alone or "abc".
				if (getTimes(test).length == 0)
					throw new NumberFormatException();
			} catch (NumberFormatException e) {
				// Any parse failure becomes a dialog error pointing at the text field.
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _optionComponent);
			}
		}
	}
}
