/*
 * Forwards both lookups to ResCvt, so a risk key resolves like any application key; RESOURCES
 * follows the package name, so moving the class changes it.
 */
package Risk.Res;

import Cvt.Res.ResCvt;

/**
 * Strings of the risk module: its bundle (Risk.Res.RiskStringResources) is added to the
 * application's bundles, lookups go through ResCvt.
 */
public class ResRisk {
	/** Bundle name, giving "Risk.Res.RiskStringResources". */
	public final static String RESOURCES = ResRisk.class.getPackage().getName() + ".RiskStringResources";

	public static String getString(String key) {
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return ResCvt.msgFormat(idPattern, arguments);
	}
}
