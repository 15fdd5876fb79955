/*
 * Flattens several Excel configurations into one property set by prefixing each key with
 * "excel.<index>.", and splits one back out by its index or by its FILE_NAME. The search by name
 * only walks the indexes below "excel.count", so that count must be kept in step with the
 * configurations written.
 */
package Plugins.ImportExcel;

import Cvt.ApplProperties;

/**
 * The Excel configurations of the plug-in, all held by one set of properties: "excel.count",
 * then the options of configuration i under "excel.i." (FILE_PATH, FILE_NAME, NBR_PROF...).
 */
public class ImportExcelOptionsCreator {
	public static final String COUNT = "excel.count";

	private static String prefix(String idx) {
		return "excel." + idx + ".";
	}

	/** Writes the configuration as the one of the index (replacing its former options). */
	public static void addExcelOptions(ApplProperties properties, ApplProperties configuration, String idx) {
		// The old keys of the index are removed first, so a key missing from the new configuration
		// does not survive from the former one.
		String prefix = prefix(idx);
		for (String key : properties.stringPropertyNames())
			if (key.startsWith(prefix))
				properties.remove(key);
		for (String key : configuration.stringPropertyNames())
			properties.setProperty(prefix + key, configuration.getProperty(key));
	}

	/** @return the configuration of the index */
	public static ApplProperties getSubProperty(ApplProperties properties, int idx) {
		String prefix = prefix(String.valueOf(idx));
		ApplProperties configuration = new ApplProperties();
		for (String key : properties.stringPropertyNames())
			if (key.startsWith(prefix))
				configuration.setProperty(key.substring(prefix.length()), properties.getProperty(key));
		return configuration;
	}

	/** @return the configuration of this name (FILE_NAME), null if none */
	public static ApplProperties getSubProperty(ApplProperties properties, String excelName) {
		// A missing count reads as 0 and the search finds nothing; when two configurations share a
		// FILE_NAME, the lowest index wins.
		long count = properties.readLongProperty(COUNT, 0);
		for (int i = 0; i < count; i++)
			if (excelName != null && excelName.equals(properties.getProperty(prefix(String.valueOf(i)) + "FILE_NAME")))
				return getSubProperty(properties, i);
		return null;
	}
}
