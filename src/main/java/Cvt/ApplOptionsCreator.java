/*
 * Registers the framework's option items with an option manager. Three items are always added: a
 * digits format, an auto-layout flag used after resize, and an element zoom. Six boolean check-box
 * options are added through addCheck, but only when an application is given. Each item gets a
 * resource key for its label, a key and id pair, and a documentation description key, and it is
 * added together with its default value.
 */
package Cvt;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemDigitsFormat;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import Util.DigitsFormater;
import Util.Math.Interval;

/**
 * Creates the options of the framework, with their items in the options box.
 */
public class ApplOptionsCreator {

	/**
	 * Private constructor: the class holds only static methods.
	 */
	private ApplOptionsCreator() {
	}

	/**
	 * Defines the options read by the framework.
	 * @param applOptions options of the application (type 1)
	 * @param docDefaultOptions default options of the documents (type 2)
	 * @param appl the application, null for documents used without one: the options of the
	 *        application are then left out
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions, Appl appl) {
		// The digits format item starts from a new DigitsFormater as its default value.
		OptionItem digits = new OptionItemDigitsFormat("OPTION_TAB_011_DIGITS", "OPTION_DIGITSFORMAT_CST", "Digits", "Format");
		digits.setDocDescription("OPTION_DESC_DIGITSFORMAT_CST");
		optionManager.addOption(digits, new DigitsFormater(), true);

		OptionItem layout = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_GRAPH_AUTOLAYOUT_AFTER_RESIZE", "AutoLayout", "AfterResize");
		layout.setDocDescription("OPTION_GRAPH_AUTOLAYOUT_AFTER_RESIZE_DESC");
		optionManager.addOption(layout, Boolean.FALSE, true);

		OptionItemFieldDouble zoom = new OptionItemFieldDouble("OPTION_TAB_010_GRAPH", 2, "OPTION_GRAPH_ELEMENT_ZOOM", "Element", "Zoom");
		// The zoom accepts only values inside Interval.POSITIV_INTERVAL, and its default is 1.
		zoom.setInterval(Interval.POSITIV_INTERVAL);
		zoom.setDocDescription("OPTION_GRAPH_ELEMENT_ZOOM_DESC");
		optionManager.addOption(zoom, Double.valueOf(1), true);

		// Returning here means documents used without an application get only the three items
		// above.
		if (appl == null)
			return;

		addCheck(optionManager, "OPTION_TAB_001_OPTIONS", "OPTION_PASTE_NONAMECONFLICT", "Paste", "Nonameconflict", true);
		addCheck(optionManager, "OPTION_TAB_001_OPTIONS", "OPTION_CONFIRM_DELETE", "Options", "ConfirmDelete", true);
		addCheck(optionManager, "OPTION_TAB_050_COMPUTE", "OPTION_COMPUTE_AUTO_OPEN_RESULTS", "Compute", "AutoOpenResults", true);
		addCheck(optionManager, "OPTION_TAB_050_COMPUTE", "OPTION_COMPUTE_USE_DEFAULT_CA", "Compute", "UseDefaultCA", false);
		addCheck(optionManager, "OPTION_TAB_050_COMPUTE", "OPTION_COMPUTE_ALWAYS_VISIBLE", "Compute", "AlwaisVisible", true);
		addCheck(optionManager, "OPTION_TAB_050_COMPUTE", "OPTION_COMPUTE_HIDE_ON_FINISH", "Compute", "HideOnFinish", false);
	}

	/** Adds a boolean option of the application, with its check box. */
	private static void addCheck(OptionManager optionManager, String tab, String label, String key, String id, boolean value) {
		// The description key is the label plus "_DESC", so "OPTION_CONFIRM_DELETE" gives
		// "OPTION_CONFIRM_DELETE_DESC".
		OptionItem item = new OptionItemCheckBool(tab, 1, label, key, id);
		item.setDocDescription(label + "_DESC");
		optionManager.addOption(item, Boolean.valueOf(value), true);
	}
}
