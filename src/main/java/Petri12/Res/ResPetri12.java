/*
 * Names the module's string bundle and passes every lookup and message format on to ResCvt;
 * nothing here reads the bundle itself.
 */
package Petri12.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the Petri12 module: its bundle (Petri12.Res.Petri12StringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResPetri12 {
	/** Bundle name, giving "Petri12.Res.Petri12StringResources". */
	public final static String RESOURCES = ResPetri12.class.getPackage().getName() + ".Petri12StringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
