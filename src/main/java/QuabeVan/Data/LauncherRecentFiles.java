/*
 * Collects, for each module, the files the launcher shows as recent. initialize fills a map keyed
 * by module tag by calling retrieveRecentsFiles for every GRIFModule. That method reads
 * MENU_FILE_RECENT entries from the module's ini file in the user's GRIF home. Only when the ini
 * yields none does it fall back to matching files in the installed Examples and Samples folders.
 * getRecentFiles then merges the sets of one module, or of every module in a package, and orders
 * them by modification time, so initialize must run first.
 */
package QuabeVan.Data;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.Utils.QuabeVanUtils;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class LauncherRecentFiles {
	
	private static final String MENU_FILE_RECENT = "MENU_FILE_RECENT";
	
	/**
	 * Keyed by module tag, in module declaration order; each set keeps insertion order and drops
	 * duplicate File entries.
	 */
	private final Map<String, Set<File>> _recentsFiles = new LinkedHashMap<>();
	
	public void initialize() {
		QuabeVanUtils.GRIFModule[] modules = QuabeVanUtils.GRIFModule.values();
		for (QuabeVanUtils.GRIFModule module : modules) {
			_recentsFiles.put(module.getTag(), retrieveRecentsFiles(module));
		}
		
	}

    /**
     * A null module gives an empty set. Otherwise the ini path is built as <user GRIF
     * home>/<tag>/<tag>.ini, so a tag X reads X/X.ini.
     */
    public static final Set<File> retrieveRecentsFiles(final QuabeVanUtils.GRIFModule module) {
        Set<File> files = new LinkedHashSet<>();
        if (module == null) {
            return files;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(GrifDirectories.getGrifHomeForUser());
        sb.append(File.separator);
        sb.append(module.getTag());
        sb.append(File.separator);
        sb.append(module.getTag());
        sb.append(".ini");
        Loggeur.log(Level.INFO, "Retrieving recent files from : " + sb.toString());
        File iniFile = new File(sb.toString());
        // A missing ini file, or a directory at that path, leaves the set empty so the sample
        // fallback below runs.
        if (!iniFile.exists() || !iniFile.isFile()) {
            // Do nothing!
        } else {
            // retrieve list of recent files
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only lines starting with the recent-file key count; every other ini entry is
                    // skipped.
                    if (!line.startsWith(MENU_FILE_RECENT)) {
                        continue;
                    }
                    int idx = line.indexOf('=');
                    if (idx >= line.length()) {
                        continue;
                    }
                    // The path is everything after the first '='. The first backslash is then
                    // removed, so a value C\:/work/m.x becomes C:/work/m.x.
                    String path = line.substring(idx + 1, line.length());
                    path = path.replaceFirst("\\\\", "");
                    files.add(new File(path));
                }
            } catch (IOException err) {
                Loggeur.log(Level.SEVERE, err.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException err) {
                        Loggeur.log(Level.SEVERE, err.getMessage());
                    }
                }
            }
        }
        // Recent entries from the ini take precedence; the sample folders are scanned only when
        // the ini yielded nothing.
        if (!files.isEmpty()) {
            return files;
        }
        // retrieve directories examples and samples
        sb = new StringBuilder();
        sb.append(GrifDirectories.getModuleExecutionPath());
        // On Windows the module folders sit under a Bin subfolder of the execution path, giving
        // <exec>/Bin/<tag>/.
        if (CvtDesktop.isWindows()) {
            sb.append(File.separator);
            sb.append("Bin");
        }
        sb.append(File.separator);
        sb.append(module.getTag());
        sb.append(File.separator);
        File f = new File(sb.toString());
        if (!f.exists()) {
            return files;
        }
        // Examples are added before Samples, so they come first in the set's order.
        addFilesFromDirectory(module, files, f, "Examples");
        addFilesFromDirectory(module, files, f, "Samples");
        return files;
    }

    /**
     * Adds each entry of parent/directory whose module, as given by GRIFFileExtension, equals this
     * module's tag. Entries already in the set are skipped, and a missing folder adds nothing.
     */
    private static final void addFilesFromDirectory(final QuabeVanUtils.GRIFModule module, Set<File> files, File parent, final String directory) {
        File examples = new File(parent, directory);
        if (!examples.exists() || !examples.isDirectory()) {
            return;
        }
        for (File example : examples.listFiles()) {
            final String ext = GRIFFileExtension.getModuleToUse(example);
            if (ext != null && ext.equals(module.getTag()) && !files.contains(example)) {
                files.add(example);
            }
        }
    }

    /**
     * A GRIFModule selects just itself. Any other value is treated as a GRIFPackage and expands to
     * its modules, deduplicated by the LinkedHashSet.
     */
    public List<File> getRecentFiles(final QuabeVanUtils.QuabeVanEnum grfPackage) {
    	List<File> files = new ArrayList<>();
    	Set<QuabeVanUtils.GRIFModule> modules = new LinkedHashSet<>();
    	if (grfPackage instanceof QuabeVanUtils.GRIFModule) {
    		modules.add((QuabeVanUtils.GRIFModule)grfPackage);
    	}
    	else {
    		modules.addAll(((QuabeVanUtils.GRIFPackage)grfPackage).getModules());
    	}
    	for (QuabeVanUtils.GRIFModule module : modules) {
    		// Relies on initialize having stored a set for this module's tag.
    		Set<File> modFiles = _recentsFiles.get(module.getTag());
    		files.addAll(modFiles);
    	}
    	// Sorts newest first by last-modified time. A file that no longer exists reports 0 and so
    	// sorts last. Equal times keep merge order because List.sort is stable.
    	files.sort((file1, file2) -> {
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            }
            if (file1.lastModified() < file2.lastModified()) {
                return 1;
            }
            return 0;
        });
    	return files;
    }
}
