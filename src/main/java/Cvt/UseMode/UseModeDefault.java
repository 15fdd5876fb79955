/*
 * Default use mode, with one shared instance returned by get. The protected constructor lets
 * subclasses give their own description, tooltip and option keys.
 */
package Cvt.UseMode;

/**
 * Default use mode: no default value, every feature available.
 */
public class UseModeDefault extends UseMode {

	/**
	 * The public constructor still allows other instances besides this one.
	 */
	private static final UseModeDefault __instance = new UseModeDefault();

	public UseModeDefault() {
		this("USEMODE_DEFAULT", "USEMODE_DEFAULT_TOOLTIP", "Default");
	}

	protected UseModeDefault(String descKey, String tipKey, String optKey) {
		super(descKey, tipKey, optKey);
	}

	/** Singleton */
	public static UseMode get() {
		return __instance;
	}
}
