/*
 * Gives the Flex bundle name, built from this class's package, and forwards string lookups
 * unchanged to ResCvt.
 */
package Flex.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the Flex module: its bundle (Flex.Res.FlexStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResFlex
{
	public final static String RESOURCES = ResFlex.class.getPackage().getName() + ".FlexStringResources";

	public static String getString(String key)
	{
		return ResCvt.getString(key);
	}
}
