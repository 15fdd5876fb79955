/*
 * Moves text between readers, writers and string buffers, and copies or moves a file into a
 * folder. The read methods append, so sb may already hold text.
 */
package Util.File;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies and reads of texts and files.
 */
public final class FileCopyUtility {
	private FileCopyUtility() {
	}

	/**
	 * Copies the text of in to out; with close, both are closed after.
	 */
	public static void copy(Reader in, Writer out, boolean close) throws IOException {
		try {
			in.transferTo(out);
			out.flush();
		}
		finally {
			// Closing runs in finally, so with close both ends are closed even when the copy
			// fails.
			if (close) {
				in.close();
				out.close();
			}
		}
	}

	/**
	 * Appends the whole text of in to sb and closes in.
	 */
	public static void read(Reader in, StringBuffer sb) throws IOException {
		try (Reader r = in) {
			char[] buf = new char[8192];
			int n;
			while ((n = r.read(buf)) > 0)
				sb.append(buf, 0, n);
		}
	}

	public static void readTextFile(File file, StringBuffer sb) throws IOException {
		read(new FileReader(file), sb);
	}

	/**
	 * Appends the first lines of the file to sb, up to maxMegaBytes characters (in millions).
	 */
	public static void readTextFile(File file, StringBuffer sb, int maxMegaBytes) throws IOException {
		// The limit counts characters, not bytes. The long factor keeps the product from
		// overflowing int, so 1 gives 1,048,576.
		long max = maxMegaBytes * 1024L * 1024L;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			long size = 0;
			// Only whole lines are kept: reading stops at the first line that would reach the
			// limit. Each kept line counts one more character for its newline.
			while ((line = in.readLine()) != null && size + line.length() < max) {
				sb.append(line).append('\n');
				size += line.length() + 1;
			}
		}
	}

	/**
	 * Copies src into the folder dstDir, created when missing. With move, src is deleted after;
	 * with keepExisting, a file already in dstDir is left as it is.
	 */
	public static void copyFile(File src, File dstDir, boolean move, boolean keepExisting) throws IOException {
		dstDir.mkdirs();
		File dst = new File(dstDir, src.getName());
		// An existing target is left untouched, and src then stays where it is, even with move.
		if (keepExisting && dst.exists())
			return;
		if (move)
			Files.move(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
