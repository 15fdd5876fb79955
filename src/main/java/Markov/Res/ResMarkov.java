/*
 * Holds the name of the Markov string bundle and a getString that only forwards to ResCvt. The
 * bundle name is built from the package name, so moving the class changes it.
 */
package Markov.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the Markov module: its bundle (Markov.Res.MarkovStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResMarkov
{
	/** Bundle name, giving "Markov.Res.MarkovStringResources". */
	public final static String RESOURCES = ResMarkov.class.getPackage().getName() + ".MarkovStringResources";

	public static String getString(String key)
	{
		return ResCvt.getString(key);
	}
}
