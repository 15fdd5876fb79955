/*
 * Gives the launcher's localized strings: one shared instance reads the single bundle named by
 * RESOURCES, and the static getString and msgFormat hand a key to the inherited lookups. The
 * constants are keys into that bundle. Callers may also build keys by appending suffixes, as
 * LauncherButtonFactory does with "_TOOLTIP", so the bundle is expected to hold both the base key
 * and its suffixed form.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResLauncher extends ResPlugin {
	/**
	 * Resolves to QuabeVan.Res.LauncherStringResources, so the bundle must stay in this
	 * package.
	 */
	public final static String RESOURCES = ResLauncher.class.getPackage().getName()+".LauncherStringResources";

	/**
	 * Created when the class loads; getString and msgFormat both go through it, so every lookup
	 * uses the bundle list from getResourceBundles.
	 */
	private static ResLauncher __instance = new ResLauncher();

	/**
	 * Each constant's value is the bundle key itself, so renaming a constant leaves lookups
	 * unchanged, but changing its string needs a matching bundle entry.
	 */
	public final static String GRIF = "GRIF";
	public final static String HOME = "HOME";
	public final static String NEWPROJ = "NEWPROJ";
	public final static String OPEN = "OPEN";
	public final static String SHARE = "SHARE";
	public final static String SUPPORT = "SUPPORT";
	public final static String DOCUMENTATION = "DOCUMENTATION";
	public final static String GRIFWORKSHOP = "GRIFWORKSHOP";
	public final static String COPYRIGHT = "COPYRIGHT";
	public final static String BOOLEAN = "BOOLEAN";
	public final static String SIMULATION = "SIMULATION";
	public final static String MARKOVIAN = "MARKOVIAN";
	public final static String ALLMODULES = "ALLMODULES";
	
	public final static String BOOLMULTI = "BOOLMULTI";
	public final static String ETREE = "ETREE";
	public final static String TORSALIO = "TORSALIO";
	public final static String RISK = "RISK";
	public final static String SIL = "SIL";
	public final static String TREE = "TREE";
	public final static String TALVEVEL = "TALVEVEL";
	public final static String BSTOCK = "BSTOCK";
	public final static String FLEX = "FLEX";
	public final static String PETRO = "PETRO";
	public final static String PETRI = "PETRI";
	public final static String PETRI12 = "PETRI12";
	public final static String MARKOV = "MARKOV";
	public final static String MODULES = "MODULES";
	
	
	public final static String RECENTLYOPENPROJECT = "RECENTLYOPENPROJECT";
	public final static String LASTMODIFIEDFILE = "LASTMODIFIEDFILE";
	public final static String SIZEFILE = "SIZEFILE";
	public final static String LASTUPDATES = "LASTUPDATES";
	public final static String LAST_AND_CURRENT_UPDATE_MF = "LAST_AND_CURRENT_UPDATE_MF";
	
	public final static String OPEN_FROM = "OPEN_FROM";
	public final static String SHAREPROJECTS = "SHAREPROJECTS";
	public final static String NEWPROJECT = "NEWPROJECT";
	public final static String MODULE_ALREADY_OPEN_MF = "MODULE_ALREADY_OPEN_MF";
	public final static String NO_SELECTION = "NO_SELECTION";
	public final static String NO_DOC_AVAILABLE_MF = "NO_DOC_AVAILABLE_MF";
	public final static String NO_DOC_FOUND_MF = "NO_DOC_FOUND_MF"; 

	public final static String TITLE_MAIL_MF = "TITLE_MAIL_MF";
	public final static String BODY_MAIL_MF = "BODY_MAIL_MF";
	public final static String SELECT_MODULE_DOC = "SELECT_MODULE_DOC";
	public final static String OPEN_DOCUMENTATION = "OPEN_DOCUMENTATION";
	public final static String CANT_OPEN_FILE_ERROR = "CANT_OPEN_FILE_ERROR";
	public final static String CANT_OPEN_FILE_MF = "CANT_OPEN_FILE_MF";
	
	/**
	 * LauncherButtonFactory passes these licence menu keys as string literals rather than through
	 * these constants, and appends "_TOOLTIP" for each tooltip, so the constants and those
	 * literals must stay in step.
	 */
	public final static String UPDATE_LICENCE_TOOLTIP = "UPDATE_LICENCE_TOOLTIP";
	public final static String MENU_HELP_LICENSE_HL = "MENU_HELP_LICENSE_HL";
	public final static String MENU_HELP_LICENSE_SL = "MENU_HELP_LICENSE_SL";
	public final static String MENU_HELP_LICENSE_GENERATE = "MENU_HELP_LICENSE_GENERATE";
	public final static String MENU_HELP_LICENSE_APPLY = "MENU_HELP_LICENSE_APPLY";
	public final static String MENU_HELP_LICENSE_FINGERPRINT = "MENU_HELP_LICENSE_FINGERPRINT";
	public final static String MENU_HELP_LICENSE_CONF = "MENU_HELP_LICENSE_CONF";
	
	/**
	 * Unlike the other menu keys, this tooltip form has its own constant instead of being built by
	 * appending a suffix at the call site.
	 */
	public final static String MENU_HELP_LICENSE_GENERATE_H2H = "MENU_HELP_LICENSE_GENERATE_H2H";
	public final static String MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP = "MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP";
	/**
	 * Title and message of the error dialog that LauncherButtonFactory shows when generating,
	 * applying or fingerprinting a licence throws.
	 */
	public final static String LICENCE_ERROR_TITLE = "LICENCE_ERROR_TITLE";
	public final static String LICENCE_ERROR = "LICENCE_ERROR";
	
	
	/**
	 * Declared as ResPlugin, so callers reach only the base-class API and not the static helpers
	 * below.
	 */
	public static final ResPlugin getInstance() {
		return __instance;
	}
	
	public static String getString(final String id) {
		return __instance.getStringRes(id);
	}
	
	/**
	 * Resolves idPattern in the same bundle and lets the inherited msgFormatRes fill in the
	 * arguments.
	 */
	public static String msgFormat(final String idPattern, final Object ... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}

	/**
	 * Builds a fresh one-element list on each call, so the plugin base searches only the
	 * LauncherStringResources bundle.
	 */
	@Override
	protected List<String> getResourceBundles() {
		final List<String> ressources = new ArrayList<>();
		ressources.add(RESOURCES);
		return ressources;
	}
}
