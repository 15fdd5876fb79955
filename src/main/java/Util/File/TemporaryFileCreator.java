/*
 * Gives the program's own folder under java.io.tmpdir and makes unique empty files there.
 */
package Util.File;

import java.io.File;
import java.io.IOException;

/**
 * Creates the temporary files of the program, in a folder of its own under the system's temporary
 * folder.
 */
public final class TemporaryFileCreator {
	private TemporaryFileCreator() {
	}

	public static File getTmpDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "GRIF");
		// mkdirs runs on each call and does nothing when the folder exists.
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new empty file, named from the prefix and the suffix (such as ".xml").
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException {
		// Files.createTempFile puts a random part between prefix and suffix, so each call makes a
		// new file. A null suffix gives ".tmp".
		return java.nio.file.Files.createTempFile(getTmpDir().toPath(), prefix, suffix).toFile();
	}
}
