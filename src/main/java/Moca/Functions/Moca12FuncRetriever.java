/*
 * Runs the engine executable with "--functions" or "--keywords" and keeps the lines it prints,
 * caching them per engine path in static maps for the life of the application. The cache methods
 * are synchronized so concurrent callers do not run the engine twice. A missing engine or a failed
 * run gives empty lists, and those are cached as well.
 */
package Moca.Functions;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Application;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the engine for the functions and keywords of its language ("--functions" and
 * "--keywords" options), once for each path of engine.
 */
public class Moca12FuncRetriever {
	private static final Map<String, List<MocaFunction>> __functions = new HashMap<String, List<MocaFunction>>();
	private static final Map<String, List<String>> __keywords = new HashMap<String, List<String>>();

	private Moca12FuncRetriever() {
	}

	/** @return the functions of the engine of that path, none when it can not be run */
	public static synchronized List<MocaFunction> getFunctions(String enginePath) {
		// The cache key is the engine path, so changing the engine's path triggers a new query.
		List<MocaFunction> functions = __functions.get(enginePath);
		if (functions == null) {
			functions = new ArrayList<MocaFunction>();
			for (String line : ask(enginePath, "--functions")) {
				// name(arguments)<tab>description
				int open = line.indexOf('('), close = line.indexOf(')'), tab = line.indexOf('\t');
				if (open > 0 && close > open)
					functions.add(new MocaFunction(line.substring(0, open), line.substring(open + 1, close), tab > 0 ? line.substring(tab + 1) : ""));
			}
			// The stored list is unmodifiable, and an empty result is stored too, so the engine is
			// not queried again for that path.
			__functions.put(enginePath, Collections.unmodifiableList(functions));
		}
		return functions;
	}

	/** @return true when name is a function of the engine of the application */
	public static boolean isFunctionName(String name) {
		// Uses the engine path configured in the application; the lookup is a linear scan of the
		// cached functions.
		for (MocaFunction f : getFunctions(getEnginePath()))
			if (f.getName().equals(name))
				return true;
		return false;
	}

	/** @return true when name is a keyword of the language of the engine of the application */
	public static synchronized boolean isMocaLanguageKeyword(String name) {
		String path = getEnginePath();
		List<String> keywords = __keywords.get(path);
		if (keywords == null) {
			// The keywords are the engine's trimmed, non-empty output lines, cached as is.
			keywords = ask(path, "--keywords");
			__keywords.put(path, keywords);
		}
		return keywords.contains(name);
	}

	private static String getEnginePath() {
		return MocaEngineManager.getMocaPath(Application.getApplication());
	}

	/** The lines the engine writes for an option, none when it fails. */
	private static List<String> ask(String enginePath, String option) {
		List<String> lines = new ArrayList<String>();
		// A missing path or file is logged and gives an empty list without starting a process.
		if (enginePath == null || !new File(enginePath).exists()) {
			Loggeur.log(Loggeur.WARNING, "Moca engine not found : " + enginePath);
			return lines;
		}
		try {
			// Error output is merged into standard output, and all of it is read before waitFor,
			// so the process cannot block on a full pipe.
			Process p = new ProcessBuilder(enginePath, option).redirectErrorStream(true).start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;
				while ((line = in.readLine()) != null)
					if (!line.trim().isEmpty())
						lines.add(line.trim());
			}
			p.waitFor();
		} catch (Exception e) {
			// Any failure is only logged; the lines read up to that point are still returned.
			Loggeur.log(Loggeur.WARNING, e);
		}
		return lines;
	}
}
