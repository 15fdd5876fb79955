/*
 * Gives the plug-in's translated texts from one bundle in this package, through a single shared
 * instance built when the class loads.
 */
package Plugins.ImportExcel.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings of the plug-in importing profiles from Excel workbooks, from one shared bundle.
 */
public class ResImportExcel extends ResPlugin {

	/** Name of the ResourceBundle: Plugins.ImportExcel.Res.ImportExcelStringResources */
	public static final String RESOURCES = ResImportExcel.class.getPackage().getName() + ".ImportExcelStringResources";

	/** Built after RESOURCES, which it reads. */
	private static ResImportExcel __instance = new ResImportExcel();

	@Override
	protected List<String> getResourceBundles() {
		// A new list on each call, with this plug-in's bundle as its only entry.
		List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}

	public static final ResPlugin getInstance() {
		return __instance;
	}

	/** @return the text of the key in the user's language */
	public static String getString(String key) {
		return __instance.getStringRes(key);
	}
}
