/*
 * Extends Properties with typed helpers that read and write long and boolean values stored as
 * text, and with loading from and saving to a file. Reads fall back to the given default when the
 * key is missing. Writes store String.valueOf of the value, so a saved value reads back unchanged.
 */
package Cvt;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties kept between two sessions (window, recent files, options), read from and written to
 * a properties file.
 */
public class ApplProperties extends Properties {

	public long readLongProperty(String key, long defaultValue) {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		try {
			// The text is trimmed so spaces around the number do not break parsing. Non-numeric
			// text such as "12a" gives the default.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void writeLongProperty(String key, long value) {
		setProperty(key, String.valueOf(value));
	}

	public boolean readBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Boolean.parseBoolean is true only for "true" in any letter case. Any other present text,
		// such as "yes", reads as false rather than as the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public void writeBooleanProperty(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	/**
	 * Reads the properties of a file; a missing file leaves them empty.
	 * @return true if the file was read
	 */
	public boolean load(File file) {
		if (!file.exists())
			return false;
		// Try-with-resources closes the stream. An I/O error is logged and reported as false
		// rather than thrown.
		try (InputStream in = new FileInputStream(file)) {
			load(in);
			return true;
		} catch (IOException e) {
			Loggeur.log(e);
			return false;
		}
	}

	/** Writes the properties to a file, creating its folder. */
	public void save(File file) throws IOException {
		// Missing parent folders are created first so that FileOutputStream can open the file.
		// Write errors are passed on to the caller.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			store(out, null);
		}
	}
}
