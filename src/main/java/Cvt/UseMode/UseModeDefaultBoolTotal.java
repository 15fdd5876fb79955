/*
 * Default use mode with its own description, tooltip and option keys; the private constructor
 * makes the instance returned by get its only one.
 */
package Cvt.UseMode;

/**
 * Default use mode of the full Total version of the boolean modules.
 */
public class UseModeDefaultBoolTotal extends UseModeDefault {

	private static final UseModeDefaultBoolTotal __instance = new UseModeDefaultBoolTotal();

	private UseModeDefaultBoolTotal() {
		super("USEMODE_DEFAULT_BOOL_TOTAL", "USEMODE_DEFAULT_BOOL_TOTAL_TOOLTIP", "DefaultBoolTotal");
	}

	/** Singleton */
	public static UseMode get() {
		// Hides UseModeDefault.get, so each class name returns its own instance.
		return __instance;
	}
}
