/*
 * Registers the Petri12 options while the application builds its options. It adds four display
 * settings for local data to the document defaults. It adds two script lists for the results shown
 * beside places and transitions, and two check boxes in the verification tab. Each item's
 * description key is built from its label.
 */
package Petri12;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

import Petri12.Option.OptionItemResultDisplayForPlaces;
import Petri12.Option.OptionItemResultDisplayForTrans;

/**
 * Creates the options proper to the Petri12 documents, with their items in the options box:
 * display of the local data, results shown beside the places and transitions, checks made
 * before a computation.
 */
public class QApplOptionsCreator
{
	private static final String TAB_GRAPH = "OPTION_TAB_010_GRAPH";
	private static final String TAB_VERIF = "OPTION_TAB_060_VERIFICATION";

	private QApplOptionsCreator()
	{
	}

	/**
	 * @param docOptions default options of the documents (type 2)
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools docOptions)
	{
		// Each field of local data gets a ViewOrToolTipOption. Name and value have true as their
		// first argument; description and definition have false.
		docOptions.defineProperty("Localdata", "Name", new ViewOrToolTipOption(true, true));
		docOptions.defineProperty("Localdata", "Desc", new ViewOrToolTipOption(false, true));
		docOptions.defineProperty("Localdata", "Val", new ViewOrToolTipOption(true, true));
		docOptions.defineProperty("Localdata", "Def", new ViewOrToolTipOption(false, true));
		// The two result options share the id AddInfoString and differ only by their key, Place or
		// Trans.
		OptionItem places = new OptionItemResultDisplayForPlaces(TAB_GRAPH, "OPTION_PLACES_ADDITIONAL_INFO", "Place", "AddInfoString");
		places.setDocDescription("OPTION_PLACES_ADDITIONAL_INFO_DESC");
		optionManager.addOption(places, new ScriptItemResultList(""), true);
		OptionItem trans = new OptionItemResultDisplayForTrans(TAB_GRAPH, "OPTION_TRANS_ADDITIONAL_INFO", "Trans", "AddInfoString");
		trans.setDocDescription("OPTION_TRANS_ADDITIONAL_INFO_DESC");
		optionManager.addOption(trans, new ScriptItemResultList(""), true);
		addCheck(optionManager, "OPTION_VERIF_TRANS", "Trans", "Verify", true);
		addCheck(optionManager, "OPTION_VERIF_LAMBDA0_WARNING", "Verif", "lambda0Warning", true);
	}

	private static void addCheck(OptionManager optionManager, String label, String key, String id, boolean value)
	{
		// Every check sits in the verification tab with the 2 passed to OptionItemCheckBool, and
		// its description key is the label plus "_DESC".
		OptionItem item = new OptionItemCheckBool(TAB_VERIF, 2, label, key, id);
		item.setDocDescription(label + "_DESC");
		optionManager.addOption(item, Boolean.valueOf(value), true);
	}
}
