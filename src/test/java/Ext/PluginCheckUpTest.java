/*
 * Runs PluginCheckUp's main in the same JVM with -getInfos on source files written into a
 * temporary folder, and checks its output: the declared version then the UUID on standard output,
 * nothing when no UUID is returned, and one error line for a missing file or a wrong number of
 * arguments. The run helper swaps System.out and System.err for buffers around the call and
 * restores them in a finally block, so a throwing main cannot leave later tests redirected.
 */
package Ext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ext.PluginCheckUp -getInfos, run from its main on files made for the test: the version and the
 * UUID that a plug-in declares.
 */
class PluginCheckUpTest {
	@TempDir
	Path _dir;

	/** @return what the main printed: its standard output, then its errors */
	private static String[] run(String... args) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			PluginCheckUp.main(args);
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Carriage returns are dropped so that expected text with bare newlines also matches on
		// Windows. Only the error text is trimmed, because its assertions compare a single message
		// without its line ending.
		return new String[] { o.toString().replace("\r", ""), e.toString().replace("\r", "").trim() };
	}

	@Test
	void getInfosPrintsTheVersionAndTheUuidOfAPlugin() throws Exception {
		Path src = Files.writeString(_dir.resolve("MyPlugin.java"), "public class MyPlugin {\n\tpublic static final String VERSION = \"2.0.1.3\";\n"
				+ "\t@Override\n\tpublic String getSecretUUID() {\n\t\treturn \"1b4e28ba-2fa1-11d2-883f-0016d3cca427\";\n\t}\n}\n");
		assertEquals("2.0.1.3\n1b4e28ba-2fa1-11d2-883f-0016d3cca427\n", run("-getInfos", src.toString())[0]);
	}

	/** Nothing is printed on a plug-in without UUID; a missing file and a wrong call are told. */
	@Test
	void getInfosReportsWhatItCannotRead() throws Exception {
		Path src = Files.writeString(_dir.resolve("NoUuid.java"), "public static final String VERSION = \"1.0.0.0\";\npublic String getSecretUUID() {\n\treturn null;\n}\n");
		// The source has a version but getSecretUUID returns null, and standard output stays
		// empty: the version is not printed on its own either.
		assertEquals("", run("-getInfos", src.toString())[0]);
		Path missing = _dir.resolve("missing.java");
		assertEquals("File " + missing + " does not exist or is not a file.", run("-getInfos", missing.toString())[1]);
		assertEquals("Args must be 2", run("-getInfos")[1]);
	}
}
