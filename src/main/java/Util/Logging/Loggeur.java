/*
 * A static front to one java.util.logging logger named GRIF. loadConfig runs at startup: it reads
 * the application's log.properties into the global LogManager when that file exists, and otherwise
 * attaches a CvtHandler. CvtHandler.setLogRoot must therefore be called first. The log methods
 * turn any object into a message and pass a Throwable as the record's thrown value, so its stack
 * trace reaches the handlers.
 */
package Util.Logging;

import Util.Appl.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The application's log, on java.util.logging: one logger, configured by the application's
 * log.properties when it exists, else written by a CvtHandler beside the console.
 */
public final class Loggeur {
	public static final Level SEVERE = Level.SEVERE;
	public static final Level WARNING = Level.WARNING;
	public static final Level INFO = Level.INFO;
	public static final Level CONFIG = Level.CONFIG;
	public static final Level FINE = Level.FINE;
	public static final Level FINER = Level.FINER;
	public static final Level FINEST = Level.FINEST;

	private static final Logger __logger = Logger.getLogger("GRIF");

	private Loggeur() {
	}

	/**
	 * Loads the application's log.properties; without one, adds a CvtHandler to the logger.
	 */
	public static void loadConfig(Application appl) {
		String path = appl == null ? null : appl.getLogPropertiesPath();
		if (path != null && new File(path).isFile()) {
			try (InputStream in = new FileInputStream(path)) {
				// readConfiguration resets the LogManager and applies the file's handlers and
				// levels to all loggers; the return then skips the default CvtHandler.
				LogManager.getLogManager().readConfiguration(in);
				return;
			}
			catch (IOException e) {
				// An unreadable file falls through to the default CvtHandler below.
				log(WARNING, e);
			}
		}
		try {
			// Each call adds another handler, so two calls without a properties file write every
			// record twice.
			__logger.addHandler(new CvtHandler());
		}
		catch (IOException e) {
			log(WARNING, e);
		}
	}

	/**
	 * A Throwable is logged with its stack trace, anything else as its text.
	 */
	public static void log(Level level, Object msg) {
		if (msg instanceof Throwable) {
			Throwable e = (Throwable) msg;
			// String.valueOf turns a null exception message into the text "null".
			__logger.log(level, String.valueOf(e.getMessage()), e);
		}
		else {
			__logger.log(level, String.valueOf(msg));
		}
	}

	/**
	 * Logs a message coming from the class source.
	 */
	public static void log(Class<?> source, Level level, Object msg) {
		Throwable e = msg instanceof Throwable ? (Throwable) msg : null;
		// logp records the class name as the source class, with no method name.
		__logger.logp(level, source.getName(), null, e == null ? String.valueOf(msg) : String.valueOf(e.getMessage()), e);
	}

	public static void log(Throwable e) {
		log(SEVERE, e);
	}

	/**
	 * Writes the Java, system and memory configuration, to help reading a user's log.
	 */
	public static void logSystemConfig() {
		Runtime rt = Runtime.getRuntime();
		log(INFO, "Java : " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		log(INFO, "OS : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		log(INFO, "Processors : " + rt.availableProcessors());
		// Shifting by 20 turns bytes into mebibytes, rounded down: 2147483648 gives 2048.
		log(INFO, "Max memory : " + (rt.maxMemory() >> 20) + " MB");
		log(INFO, "Locale : " + Locale.getDefault());
		log(INFO, "User dir : " + System.getProperty("user.dir"));
	}
}
