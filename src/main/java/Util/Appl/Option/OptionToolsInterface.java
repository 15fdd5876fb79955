/*
 * An option is identified by the pair of its key and ID; concernProperty matches a change against
 * such a pair.
 */
package Util.Appl.Option;

/**
 * One option of a set: its key, its ID inside the key, and its value.
 */
public interface OptionToolsInterface {
	String getKey();

	String getID();

	Object getProperty();

	/**
	 * Tells whether a change, given by the option before and after it (either may be null), is the
	 * change of the option key/id.
	 */
	static boolean concernProperty(OptionToolsInterface oldOpt, OptionToolsInterface newOpt, String key, String id) {
		return is(newOpt, key, id) || is(oldOpt, key, id);
	}

	private static boolean is(OptionToolsInterface opt, String key, String id) {
		// A null option never matches, so for a removed option only the old one is compared.
		return opt != null && key.equals(opt.getKey()) && id.equals(opt.getID());
	}
}
