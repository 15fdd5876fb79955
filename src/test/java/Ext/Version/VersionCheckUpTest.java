/*
 * Builds a git workspace for each test and runs VersionCheckUp's main in a separate JVM, with that
 * workspace as the working folder, so that its exit code and printed lines can be asserted. The
 * setup commits version.xml, updates.xml and the versions source under the message of the current
 * version. It then changes one dll, adds another dll, a build file and a source, and commits
 * again, so that -i has later changes to sort. The tests cover -c, -i, -v and -p, and a wrong
 * option.
 */
package Ext.Version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ext.Version.VersionCheckUp run from its main, in a workspace made for the test: a git
 * repository holding version.xml, updates.xml and the source of the versions, where files changed
 * after the commit of the current version.
 */
class VersionCheckUpTest {
	@TempDir
	Path _ws;

	@BeforeEach
	void workspace() throws Exception {
		write("version.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project name=\"version\">\n\t<property name=\"year\" value=\"2022\"/>\n"
				+ "\t<property name=\"year.version\" value=\"2022.26\"/>\n\t<property name=\"version\" value=\"14.26.0.0\"/>\n</project>\n");
		write("updates.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates remote-version=\"14.26.0.0\">\n"
				+ "\t<update version-name=\"GRIF 2022 (14.26.0.0)\" version-number=\"14.26.0.0\">\n\t\t<file local-url=\"Bin/Lib/grif.jar\"/>\n"
				+ "\t\t<file local-url=\"Bin/tool.dll\" os=\"win\" arch=\"64\"/>\n\t\t<file local-url=\"Bin/tool.so\" os=\"linux\" arch=\"64\"/>\n"
				+ "\t</update>\n</updates>\n");
		// the version line is the 13th of the source, as the upgrader expects
		write("src/Cvt/GRIFVersions.java", "package Cvt;\n" + "\n".repeat(11) + "\tpublic static final String DEFAULT_VERSION_COM = \"2022.26\";\n"
				+ "\tpublic static final String DEFAULT_VERSION = \"14.26.0.0\";\n}\n");
		write("install/bin/tool.dll", "1");
		// The first commit holds tool.dll with content 1. The second changes it to 2 and adds
		// new.dll, build.xml and Other.java, which the -i test expects to find listed (the dlls)
		// or left out (the build file and the source).
		try (Git git = Git.init().setDirectory(_ws.toFile()).call()) {
			commit(git, "Version 14.26.0.0");
			write("install/bin/tool.dll", "2");
			write("install/bin/new.dll", "1");
			write("build.xml", "<project/>");
			write("src/Cvt/Other.java", "class Other {}");
			commit(git, "Changes");
		}
	}

	private void write(String path, String text) throws Exception {
		Files.createDirectories(_ws.resolve(path).getParent());
		Files.writeString(_ws.resolve(path), text);
	}

	private static void commit(Git git, String msg) throws Exception {
		git.add().addFilepattern(".").call();
		git.commit().setMessage(msg).setAuthor("test", "test@localhost").setCommitter("test", "test@localhost").call();
	}

	/** @return the exit code of the main run in the workspace, then what it printed */
	private Object[] run(String... args) throws Exception {
		// The command is the running JVM's java binary, the test class path, the main class name,
		// and then the arguments copied after those four fixed slots.
		String[] cmd = new String[args.length + 4];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = VersionCheckUp.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(_ws.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Standard output is read to its end before waitFor so that the child cannot stall on a
		// full pipe. Standard error is discarded for the same reason.
		String out = new String(p.getInputStream().readAllBytes());
		// waitFor returns false if the child still runs after 60 seconds, which fails the test
		// instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return new Object[] { p.exitValue(), out };
	}

	private String read(String path) throws Exception {
		return Files.readString(_ws.resolve(path));
	}

	/**
	 * -c checks the versions of the workspace; -i raises them and adds the update of the new
	 * version, listing the files changed in git since the commit of the current version (but the
	 * sources and the build files); the workspace then no longer checks, and -i refuses a second
	 * update of the same version.
	 */
	@Test
	void checkThenIncrementTheVersion() throws Exception {
		assertEquals(0, run("-c", ".")[0]);
		// the workspace given is the one checked: a folder without its files does not check
		assertEquals(1, run("-c", "src")[0]);
		assertEquals(0, run("-i", ".")[0]);
		assertTrue(read("version.xml").contains("\"year.version\" value=\"2022.27\"") && read("version.xml").contains("\"version\" value=\"14.27.0.0\""));
		assertTrue(read("src/Cvt/GRIFVersions.java").contains("DEFAULT_VERSION = \"14.27.0.0\";"));
		String updates = read("updates.xml");
		assertTrue(updates.contains("<updates remote-version=\"14.27.0.0\">"), updates);
		String added = updates.substring(updates.indexOf("version-number=\"14.27.0.0\""));
		// The dlls changed or added under install/bin are expected as Bin/ paths. The two Bin/Lib
		// jars are expected even though the workspace never holds them.
		for (String file : new String[] { "Bin/Lib/grif.jar", "Bin/Lib/grif-monitoring.jar", "Bin/new.dll", "Bin/tool.dll" })
			assertTrue(added.contains("local-url=\"" + file + "\""), file + " in " + added);
		assertTrue(!added.contains("build.xml") && !added.contains("Other.java"), added);
		assertEquals(1, run("-c", ".")[0]);
		assertEquals(1, run("-i", ".")[0]);
	}

	/** -v gives the next version; -p lists the files of an update for a system; wrong calls fail. */
	@Test
	void nextVersionAndFilesOfAnUpdate() throws Exception {
		assertEquals("14.27.0.0\n", run("-v", "14.26.0.0")[1]);
		assertEquals("14.1.0.0\n", run("-v", "14.0.0.0")[1]);
		assertEquals("2022.27\n", run("-v", "2022.26")[1]);
		// With os=linux and arch=64, grif.jar (no os) and tool.so are printed and tool.dll
		// (os=win) is left out. Without pairs, only the file carrying no os or arch is printed.
		assertEquals("Bin/Lib/grif.jar\nBin/tool.so\n", run("-p", ".", "14.26.0.0", "os=linux", "arch=64")[1]);
		assertEquals("Bin/Lib/grif.jar\n", run("-p", ".", "14.26.0.0")[1]);
		// An os value that no file of the update carries makes -p exit 1, instead of printing the
		// common jar alone.
		assertEquals(1, run("-p", ".", "14.26.0.0", "os=solaris")[0]);
		assertEquals(1, run("-x")[0]);
	}
}
