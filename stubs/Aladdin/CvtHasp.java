/*
 * Stand-in for the hardware/server licence key (not available here).
 * It finds no key, ever: no licence of any kind, no serial, no time limit;
 * key update and fingerprint generation fail with an error.
 */
package Aladdin;

import java.util.Calendar;

import Util.Appl.Application;

/**
 * Licence key access. This stand-in never finds a key.
 */
public class CvtHasp {

	/** The kinds of licence a key can grant. */
	public enum GRIFVersion {
		STANDARD, TOTAL, TIME, DEMO
	}

	private static CvtHasp __instance = null;

	private CvtHasp() {
	}

	public static synchronized CvtHasp getInstance() {
		if (__instance == null)
			__instance = new CvtHasp();
		return __instance;
	}

	/** @return the licence granted by the key: null, no key is ever found. */
	public static GRIFVersion getVersion() {
		return null;
	}

	/** @return whether the key of the given module is present: never. */
	public boolean isKeyPresent(int haspId) {
		return false;
	}

	public boolean isVersionFullStandard() {
		return false;
	}

	public boolean isVersionFullTotal() {
		return false;
	}

	/** @return the licence serial: none without a key. */
	public String getLicenseSerial() {
		return null;
	}

	public String getLicenseYear() {
		return null;
	}

	public String toStringLicenceInfos() {
		return "";
	}

	/** @return the end of a time-limited licence: none without a key. */
	public static Calendar getTimeLimit() {
		return null;
	}

	public static String getTempCompany() {
		return null;
	}

	/**
	 * Generates the update (fingerprint) information of the key.
	 * @throws IllegalStateException always: there is no key.
	 */
	public static void generateUpdateInformation(String file, boolean save) {
		throw new IllegalStateException("No licence key available");
	}

	/**
	 * Applies a key update file.
	 * @throws IllegalStateException always: there is no key.
	 */
	public static void updateKey(Application appl) {
		throw new IllegalStateException("No licence key available");
	}
}
