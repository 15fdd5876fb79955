/*
 * Gives the event tree module's bundle name, built from this class's package, and forwards string
 * lookups and message formatting unchanged to ResCvt.
 */
package ETree.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the event tree module: its bundle (ETree.Res.ETreeStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResETree {
	/** Bundle name, giving "ETree.Res.ETreeStringResources". */
	public final static String RESOURCES = ResETree.class.getPackage().getName() + ".ETreeStringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
