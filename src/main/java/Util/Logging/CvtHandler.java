/*
 * Log file handler whose files live in a Logs folder under a root set statically before the
 * handler is built; until then the root is the JVM temporary directory. Each file is capped near
 * 1,000,000 bytes, two files rotate, and records are appended across runs as plain text.
 * FileHandler replaces %g with the generation number, giving log0.txt and log1.txt.
 */
package Util.Logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * File handler of the application's log: writes into the "Logs" folder of the log root set by
 * setLogRoot (the module's folder in the user's home), rotating over two files. Named as a handler
 * class in log.properties, or added by Loggeur when there is no such file.
 */
public class CvtHandler extends FileHandler {
	private static File __logRoot = new File(System.getProperty("java.io.tmpdir"));

	public CvtHandler() throws IOException {
		super(getPattern(), 1000000, 2, true);
		setFormatter(new SimpleFormatter());
	}

	/**
	 * Must be called before the logging configuration is loaded.
	 */
	public static void setLogRoot(File root) {
		__logRoot = root;
	}

	public static File getLogDir() {
		return new File(__logRoot, "Logs");
	}

	private static String getPattern() {
		File dir = getLogDir();
		// The folder is created before FileHandler opens files in it.
		dir.mkdirs();
		// '%' starts a FileHandler pattern code, so a literal one is doubled.
		return dir.getAbsolutePath().replace("%", "%%") + File.separator + "log%g.txt";
	}
}
