/*
 * Holds the module's bundle name, built from this class's package; getString does no lookup of its
 * own and passes every key to ResCvt.
 */
package Petro.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the Petro module: its bundle (Petro.Res.PetroStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResPetro {
	/** Bundle name, giving "Petro.Res.PetroStringResources". */
	public final static String RESOURCES = ResPetro.class.getPackage().getName() + ".PetroStringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}
}
