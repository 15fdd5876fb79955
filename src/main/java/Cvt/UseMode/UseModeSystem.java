/*
 * Use mode with the system's resource and option keys; the private constructor makes the instance
 * returned by get its only one.
 */
package Cvt.UseMode;

/**
 * Use mode of the system, active while the application itself sets values (reading, converting):
 * no use mode restriction applies then.
 */
public class UseModeSystem extends UseMode {

	private static final UseModeSystem __instance = new UseModeSystem();

	private UseModeSystem() {
		super("USEMODE_SYSTEM", "USEMODE_SYSTEM_TOOLTIP", "System");
	}

	/** Singleton */
	public static UseMode get() {
		return __instance;
	}
}
