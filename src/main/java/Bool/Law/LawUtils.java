/*
 * Gives a new logical its first law: the one the user set in the options for the logical's kind,
 * otherwise the manager's exponential default.
 */
package Bool.Law;

import Cvt.Law.Law;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Laws given to new logicals.
 */
public final class LawUtils {

	/** ID of the option holding the default law of a kind of logical (key: the kind). */
	public static final String OPTION_LAW_DEFAULT = "Law.Default";

	private LawUtils() {
	}

	/**
	 * Gives the new logical a copy of the default law the user chose for its kind (option
	 * key/"Law.Default"), or the default law of the manager when there is none.
	 */
	public static void setUserDefaultLaw(Logical log, OptionsToolsInterface opts, String key) {
		Object law = opts == null ? null : opts.getProperty(key, OPTION_LAW_DEFAULT);
		// The option's law is cloned rather than stored itself. Missing options, or an option
		// value that is not a Law, give createLaw(-1).
		log.setProperty("Law", law instanceof Law ? ((Law) law).clone() : ArlLawManager.getInstance().createLaw(-1));
	}
}
