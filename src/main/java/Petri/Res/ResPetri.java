/*
 * Entry point for the Petri string resources; every lookup and format call is delegated to ResCvt.
 */
package Petri.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the Petri net modules: their bundle (Petri.Res.PetriStringResources) is added to
 * the application's bundles, lookups go through ResCvt.
 */
public class ResPetri {
	/** Bundle name, giving "Petri.Res.PetriStringResources". */
	public final static String RESOURCES = ResPetri.class.getPackage().getName() + ".PetriStringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
