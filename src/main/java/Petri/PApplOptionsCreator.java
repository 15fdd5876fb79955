/*
 * Defines in the default document options what places and transitions show, using two
 * ViewOrToolTipOption values, and adds the transitions' maximum text length option with a default
 * of 30.
 */
package Petri;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;

/**
 * Creates the options of the Petri net documents: what the places and transitions show beside
 * them or in their tooltips, and the length of the texts shown.
 */
public class PApplOptionsCreator {

	private PApplOptionsCreator() {
	}

	/**
	 * @param docOptions default options of the documents (type 2)
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools docOptions) {
		// both is built with two true flags, and tip with false then true; every display option
		// below takes one of them.
		ViewOrToolTipOption both = new ViewOrToolTipOption(true, true), tip = new ViewOrToolTipOption(false, true);
		for (String key : new String[] { "Place", "Trans" }) {
			docOptions.defineProperty(key, "Name", both);
			docOptions.defineProperty(key, "Id", tip);
			docOptions.defineProperty(key, "Desc", tip);
			docOptions.defineProperty(key, "Attributs", tip);
		}
		docOptions.defineProperty("Place", "Jets", tip);
		docOptions.defineProperty("Trans", "Law", tip);
		docOptions.defineProperty("Trans", "MsgIn", both);
		docOptions.defineProperty("Trans", "MsgOut", both);
		docOptions.defineProperty("Trans", "Prio", tip);
		docOptions.defineProperty("Trans", "Histo", tip);
		// Kept under Trans with the key MaxLenght; the default added below is the Long 30.
		OptionItem maxLength = new OptionItemFieldDouble("OPTION_TAB_010_GRAPH", 2, "OPTION_TRANS_MAX_LENGTH", "Trans", "MaxLenght");
		maxLength.setDocDescription("OPTION_TRANS_MAX_LENGTH_DESC");
		optionManager.addOption(maxLength, Long.valueOf(30), true);
	}
}
