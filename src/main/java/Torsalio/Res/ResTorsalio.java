/*
 * Names the network string bundle, whose value follows the package of this class, and forwards
 * every key lookup to ResCvt unchanged.
 */
package Torsalio.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the network module: its bundle (Torsalio.Res.TorsalioStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResTorsalio
{
	/** Bundle name, giving "Torsalio.Res.TorsalioStringResources". */
	public final static String RESOURCES = ResTorsalio.class.getPackage().getName() + ".TorsalioStringResources";

	public static String getString(String key)
	{
		return ResCvt.getString(key);
	}
}
