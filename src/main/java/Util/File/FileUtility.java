/*
 * Static helpers around java.nio and java.util.zip. copyFile and verifyFile report failure by
 * IOException, while open and createDiffFromZip log it and carry on.
 */
package Util.File;

import Util.Logging.Loggeur;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File operations: copy, check, open with the desktop's program, compare two archives.
 */
public final class FileUtility {
	private FileUtility() {
	}

	/**
	 * Copies src onto dst, replacing it; dst's folder is created when missing.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		// The absolute form gives a parent even for a bare name such as "a.txt", whose relative
		// File has none.
		File dir = dst.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Throws a FileNotFoundException with the message and the path when no such file exists.
	 */
	public static void verifyFile(String path, String msg) throws IOException {
		// A folder also fails, since only a regular file passes isFile.
		if (path == null || !new File(path).isFile())
			throw new FileNotFoundException(msg + " : " + path);
	}

	/**
	 * Opens the file or folder with the desktop's program for it; a failure is logged.
	 */
	public static void open(File file) {
		try {
			// Any failure, such as no desktop support or a missing file, is logged and swallowed.
			Desktop.getDesktop().open(file);
		}
		catch (Exception e) {
			Loggeur.log(e);
		}
	}

	/**
	 * Writes into the folder diff the entries of newZip that are not in oldZip, or not the same.
	 *
	 * @return 0 when done, 1 on an error
	 */
	public static int createDiffFromZip(File oldZip, File newZip, File diff) {
		try (ZipFile oldFile = new ZipFile(oldZip); ZipFile newFile = new ZipFile(newZip)) {
			Enumeration<? extends ZipEntry> entries = newFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Folder entries are skipped; their paths are created as the files in them are
				// written.
				if (entry.isDirectory())
					continue;
				byte[] content = read(newFile, entry);
				ZipEntry oldEntry = oldFile.getEntry(entry.getName());
				// Entries are compared byte for byte after both are read whole into memory. Equal
				// content is skipped, whatever the dates.
				if (oldEntry != null && Arrays.equals(content, read(oldFile, oldEntry)))
					continue;
				File dst = new File(diff, entry.getName());
				// An entry whose name resolves outside diff, such as "../x", ends the run with 1.
				// Files written before it stay in place.
				if (!dst.getCanonicalFile().toPath().startsWith(diff.getCanonicalFile().toPath()))
					throw new IOException("Entry outside target folder : " + entry.getName());
				dst.getParentFile().mkdirs();
				Files.write(dst.toPath(), content);
			}
			return 0;
		}
		catch (IOException e) {
			Loggeur.log(e);
			return 1;
		}
	}

	private static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
		try (InputStream in = zip.getInputStream(entry)) {
			return in.readAllBytes();
		}
	}
}
