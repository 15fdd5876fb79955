/*
 * Finds, checks and registers plug-ins once per run. The first getInstance call scans each
 * sub-folder of the plug-ins folder in name order and reads its descriptor. It loads the named
 * class from the folder's jars, checks it against the descriptor and the running application, then
 * initialises it and registers it by id. A failure in one folder is logged and the scan moves on
 * to the next.
 */
package Cvt.Plugin;

import Cvt.Appl;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Loads the plug-ins and gives access to them. Each plug-in lives in a folder of the plug-ins
 * folder (GrifDirectories.getPluginInstallDir()), with its jars and its descriptor plugin.txt:
 * a line "class=&lt;main class&gt;", and the plug-in's version and UUID as Ext.PluginCheckUp
 * -getInfos reads them (a line VERSION = "a.b.c.d", the UUID in quotes on the line after the one
 * naming getSecretUUID()). A plug-in whose version or UUID differ from its descriptor's, or that
 * is not compatible with the running module, is not loaded.
 */
public class PluginManager {
	public static final String DESCRIPTOR = "plugin.txt";
	/** Version (year) of the software, given to the plug-ins' compatibility test. */
	public static final int SOFT_YEAR = 2022;

	private static final Pattern VERSION_LINE = Pattern.compile(".*VERSION.*=.*\"[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+\".*");

	private static PluginManager __instance = null;

	/**
	 * Keyed by plug-in id in load order; a later plug-in with the same id replaces the value but
	 * keeps its position.
	 */
	private final Map<String, GRIFPlugin> _plugins = new LinkedHashMap<>();
	private final PluginObjectFactory _objectFactory = new PluginObjectFactory();

	private PluginManager() {
	}

	public static synchronized PluginManager getInstance() {
		if (__instance == null) {
			__instance = new PluginManager();
			__instance.loadPlugins();
		}
		return __instance;
	}

	/** Loads the plug-ins of every folder of the plug-ins folder. */
	private void loadPlugins() {
		File root = GrifDirectories.getPluginInstallDir();
		File[] dirs = root == null ? null : root.listFiles(File::isDirectory);
		if (dirs == null) {
			return;
		}
		// Sorting makes the load order, and so the order of getPlugins, the same on every run.
		Arrays.sort(dirs);
		for (File dir : dirs) {
			File descriptor = new File(dir, DESCRIPTOR);
			if (descriptor.isFile()) {
				try {
					loadPlugin(dir, descriptor);
				}
				catch (Exception e) {
					Loggeur.log(Loggeur.SEVERE, "Plugin " + dir.getName() + " not loaded: " + e);
				}
			}
		}
	}

	private void loadPlugin(File dir, File descriptor) throws Exception {
		String className = null;
		String version = null;
		String uuid = null;
		boolean uuidNextLine = false;
		try (BufferedReader reader = Files.newBufferedReader(descriptor.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				// A class line is taken wherever it appears and the last one wins; only the first
				// version line counts.
				if (line.startsWith("class=")) {
					className = line.substring("class=".length()).trim();
				} else if (version == null && VERSION_LINE.matcher(line).matches()) {
					version = getQuoted(line);
				} else if (uuid == null && line.contains("getSecretUUID()")) {
					uuidNextLine = true;
				} else if (uuidNextLine && uuid == null) {
					uuid = getQuoted(line);
				}
			}
		}
		if (className == null) {
			throw new IOException("no class in " + descriptor);
		}
		List<URL> jars = new ArrayList<>();
		File[] files = dir.listFiles((d, name) -> name.endsWith(".jar"));
		if (files != null) {
			for (File jar : files) {
				jars.add(jar.toURI().toURL());
			}
		}
		// Each plug-in gets its own loader over its folder's jars, with the application's loader
		// as parent so plug-in classes can use the application's types.
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), PluginManager.class.getClassLoader());
		// The class needs an accessible no-argument constructor. A class that is not a GRIFPlugin
		// fails the cast, and both errors end up in the log of loadPlugins.
		GRIFPlugin plugin = (GRIFPlugin) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
		if (version != null && !version.equals(plugin.getPluginVersion())) {
			throw new IOException("version " + plugin.getPluginVersion() + " instead of " + version);
		}
		if (uuid != null && !uuid.equals(plugin.getSecretUUID())) {
			throw new IOException("unknown UUID");
		}
		Appl appl = Appl.getAppl();
		// Without a running application the compatibility test is skipped. An incompatible plug-in
		// is only logged, not treated as an error.
		if (appl != null && !plugin.isCompatible(SOFT_YEAR, appl.getID())) {
			Loggeur.log(Loggeur.CONFIG, "Plugin " + plugin.getPluginID() + " not compatible with " + appl.getID());
			return;
		}
		// Initialisation runs before registration, so a plug-in whose init throws is never
		// registered.
		plugin.loadConfigAndInit();
		_plugins.put(plugin.getPluginID(), plugin);
	}

	/** @return the text between the first and the last double quote of the line, null if none. */
	private static String getQuoted(String line) {
		int first = line.indexOf('"');
		int last = line.lastIndexOf('"');
		return (first != -1 && last > first) ? line.substring(first + 1, last) : null;
	}

	public Collection<GRIFPlugin> getPlugins() {
		return _plugins.values();
	}

	/** @return the plug-in of the id, null if it is not loaded. */
	public GRIFPlugin getPlugin(String pluginID) {
		return pluginID == null ? null : _plugins.get(pluginID);
	}

	/** @return the plug-ins offered to define the property of the logicals of the type. */
	public List<LogicalDefinePlugin> getPluginDefines(int dataType, String propKeyDefined) {
		List<LogicalDefinePlugin> plugins = new ArrayList<>();
		for (GRIFPlugin plugin : _plugins.values()) {
			if (plugin instanceof LogicalDefinePlugin) {
				LogicalDefinePlugin define = (LogicalDefinePlugin) plugin;
				// A plug-in is offered only if it handles the type, defines the property and is
				// not hidden from the choice.
				if (define.manageLogical(dataType) && define.isDefining(dataType, propKeyDefined) && !define.hideInPluginChoice()) {
					plugins.add(define);
				}
			}
		}
		return plugins;
	}

	/** Reloads the plug-ins' strings for the language and refreshes them. */
	public void updateLocale(Locale locale) {
		for (GRIFPlugin plugin : _plugins.values()) {
			if (plugin.getResources() != null) {
				plugin.getResources().updateLocale(locale);
			}
			plugin.refreshUI();
		}
	}

	public PluginObjectFactory getObjectFactory() {
		return _objectFactory;
	}
}
