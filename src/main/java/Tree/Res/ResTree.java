/*
 * Gives the fault tree module the name of its string bundle and passes lookups and message
 * formatting to ResCvt, so keys resolve once TAppl.defineRessources has added RESOURCES to the
 * application's bundles.
 */
package Tree.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the fault tree module: its bundle (Tree.Res.TreeStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResTree {
	/** Bundle name, giving "Tree.Res.TreeStringResources". */
	public final static String RESOURCES = ResTree.class.getPackage().getName() + ".TreeStringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
