/*
 * Gives the boolean modules their texts by passing every lookup straight to ResCvt; only the
 * bundle name is defined here.
 */
package Bool.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the boolean modules. The bundle is registered by ApplAralia.defineRessources, so
 * the lookups go through ResCvt, which searches the module bundles before the framework's one.
 */
public class ResAralia {
	/** Bundle name built from this package: "Bool.Res.AraliaStringResources". */
	public final static String RESOURCES = ResAralia.class.getPackage().getName() + ".AraliaStringResources";

	private ResAralia() {
	}

	/** @return the text of the key, the key itself if it is missing. */
	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	/** @return the pattern found under idPattern filled with the arguments. */
	public static String msgFormat(String idPattern, Object... arguments) {
		// The arguments fill the pattern as ResCvt.msgFormat does, for example a function name
		// into VERIFY_UNKNOWN_FUNCTION_MF.
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
