/*
 * Maps each module to the main extension of its documents and back again. The table is filled once
 * when the class loads. The reverse lookups scan it in insertion order, so if two modules shared
 * an extension, the first one listed would always win. Lookups by extension ignore case, so "JBD"
 * finds the same module as "jbd".
 */
package Cvt.Launcher;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The document extension of each module, which tells the module that opens a file.
 */
public class GRIFFileExtension {

	/** Main document extension (without its dot) of each module. */
	private static final Map<String, String> __mainExtensions = new LinkedHashMap<>();
	static {
		// Insertion order matters for getModuleToUseByExtension, which returns the first match.
		__mainExtensions.put(QuabeVan_2.TALVEVEL_MODULE, "jbd");
		__mainExtensions.put(QuabeVan_2.TORSALIO_MODULE, "torsalio");
		__mainExtensions.put(QuabeVan_2.SIL_MODULE, "sil");
		__mainExtensions.put(QuabeVan_2.TREE_MODULE, "tree");
		__mainExtensions.put(QuabeVan_2.BOOL_MODULE, "bool");
		__mainExtensions.put(QuabeVan_2.ETREE_MODULE, "etree");
		__mainExtensions.put(QuabeVan_2.RISK_MODULE, "risk");
		__mainExtensions.put(QuabeVan_2.BSTOK2_MODULE, "bstok2");
		__mainExtensions.put(QuabeVan_2.PETRI12_MODULE, "jpp");
		__mainExtensions.put(QuabeVan_2.PETRO_MODULE, "petro");
		__mainExtensions.put(QuabeVan_2.FLEX_MODULE, "jpr");
		__mainExtensions.put(QuabeVan_2.MARKOV_MODULE, "markov");
	}

	/**
	 * Only static lookups are offered, so no instance is ever made.
	 */
	private GRIFFileExtension() {
	}

	/** @return the main extension (without its dot) of the module's documents, null if unknown. */
	public static String getMainExtension(String module) {
		return __mainExtensions.get(module);
	}

	/** @return the module that opens files of the extension (without its dot), null if none. */
	public static String getModuleToUseByExtension(String ext) {
		for (Map.Entry<String, String> entry : __mainExtensions.entrySet()) {
			// equalsIgnoreCase gives false for a null argument, so a null extension matches
			// nothing and the method returns null.
			if (entry.getValue().equalsIgnoreCase(ext)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** @return the module that opens the file, from its extension; null if none. */
	public static String getModuleToUse(File file) {
		String name = file.getName();
		int idx = name.lastIndexOf('.');
		// Only the text after the last dot counts: "model.v2.tree" uses "tree". A name with no dot
		// gives null.
		return idx < 0 ? null : getModuleToUseByExtension(name.substring(idx + 1));
	}
}
