/*
 * Starts each launcher module, except BSTOCK, from the run folder, once for a new project and once
 * with a file of the module, finds the started program by its command line and kills it. A second
 * test has each module refused at its licence check through ModuleSession.
 */
package Cvt.Launcher;

import static org.junit.jupiter.api.Assertions.assertTrue;

import QuabeVan.Utils.QuabeVanUtils.GRIFModule;

import TalveVel.ModuleSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every module of the launcher, started as the launcher starts it (its script in the run folder,
 * for a new project or with a file of the module), stops at its licence check. BStoK2, whose
 * module has no code, is left out (see LauncherCommandsTest).
 */
@Timeout(180)
class ModulesFromTheLauncherTest {
	/**
	 * Static, so all tests of the class share the folder and the user home set in it.
	 */
	@TempDir
	static Path __dir;
	private static String __home;
	private static final File RUN = new File("run").getAbsoluteFile();

	@BeforeAll
	static void userFolder() {
		__home = System.setProperty("user.home", __dir.toString());
	}

	@AfterAll
	static void restore() {
		System.setProperty("user.home", __home);
	}

	/** A file of the module, named by its extension. */
	private static File file(GRIFModule module) throws Exception {
		// The file is named model with the module's main extension and holds "<model/>".
		return Files.writeString(__dir.resolve("model." + GRIFFileExtension.getMainExtension(module.getTag())), "<model/>").toFile();
	}

	/** Waits for the program started with all those texts in its command line, and ends it. */
	private static void endChild(String... texts) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (ProcessHandle p : ProcessHandle.current().descendants().toList()) {
				String cmd = p.info().commandLine().orElse("");
				boolean all = true;
				for (String text : texts)
					all &= cmd.contains(text);
				if (all) {
					p.descendants().forEach(ProcessHandle::destroyForcibly);
					p.destroyForcibly();
					// Waits for the process to exit, so the next module does not start while the
					// last is running.
					p.onExit().get();
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no program started with " + String.join(" ", texts));
	}

	@Test
	void newProjectAndOpenStartTheScriptOfEachModule() throws Exception {
		for (GRIFModule module : GRIFModule.values()) {
			if (module == GRIFModule.BSTOCK)
				continue;
			// The command line of a module's program must carry this modulePath.
			String modulePath = "-DmodulePath=" + new File(RUN, module.getTag()).getPath();
			// With no file, the module starts as for a new project.
			QuabeVan_2.launchModule(module.getTag(), RUN, null, false);
			endChild(modulePath);
			File file = file(module);
			QuabeVan_2.openFile(file, RUN);
			endChild(modulePath, file.getAbsolutePath());
		}
	}

	@Test
	void eachModuleStopsAtItsLicenceCheck() throws Exception {
		for (GRIFModule module : GRIFModule.values())
			if (module != GRIFModule.BSTOCK)
				ModuleSession.refusedAtTheLicenceCheck(module.getTag(), file(module));
	}
}
