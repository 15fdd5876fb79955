/*
 * Registers an option for events, blocs and nodes holding the default law of new logicals of that
 * kind, under the key and ID that LawUtils.setUserDefaultLaw reads.
 */
package Bool.Options;

import Bool.Law.ArlLawManager;
import Bool.Law.LawUtils;
import Bool.OptionItemLawAlbizia;

import Cvt.Option.OptionManager;

/**
 * Options shared by the boolean modules.
 */
public final class BoolOptionsCreator {

	/** The kinds of logicals that take a default law: tree events, blocs, network nodes. */
	private static final String[] LAW_KINDS = { "Event", "Bloc", "Node" };

	private BoolOptionsCreator() {
	}

	/** Defines the default law of each kind of logical (kind/"Law.Default"): the exponential law. */
	public static void createGlobalLawOptions(OptionManager optionManager) {
		ArlLawManager mng = ArlLawManager.getInstance();
		for (String kind : LAW_KINDS) {
			OptionItemLawAlbizia item = new OptionItemLawAlbizia("OPTION_TAB_060_LAWS", 2, "OPTION_LAW_DEF_" + kind.toUpperCase(), kind,
				LawUtils.OPTION_LAW_DEFAULT);
			item.setDocDescription("OPTION_DESC_LAW_DEF");
			// Each option starts from the exponential law given by createLaw(-1), and each kind
			// gets its own Law object.
			optionManager.addOption(item, mng.createLaw(-1), true);
		}
	}
}
