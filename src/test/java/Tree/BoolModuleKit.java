/*
 * Shared helpers for the tests of the fault tree family of modules. start must be called first: it
 * keeps the running application and the document it opened on, which the other helpers use. The
 * helpers run contextual actions, count and find logicals by type and name, list the graphics of
 * the current page, check a save and reopen, and launch the module in a separate JVM as its start
 * script does.
 */
package Tree;

import static Cvt.UiKit.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.Logical;

import TalveVel.ModuleSession;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives a module of the fault tree family (Tree, ETree, Risk) started behind its licence check:
 * its actions, its tools, its tables, its files and its dialogs.
 */
public final class BoolModuleKit {

	/**
	 * Set by start; the helpers that use the application need start to have run.
	 */
	private static Appl __appl;
	/** The document the module opened on */
	private static Document __first;

	/**
	 * Only static helpers, so no instances are made.
	 */
	private BoolModuleKit() {
	}

	/** Starts the module (behind its licence check) on the event thread, with its module path. */
	public static void start(Appl appl, String id) throws Exception {
		__appl = ModuleSession.start(appl, id);
		__first = appl.getDocument();
	}

	/** @return the document the module opened on */
	public static Document firstDocument() {
		return __first;
	}

	/** Runs an action of the contextual menus on graphs. */
	public static void actOn(String key, List<ToolGraph> graphs) throws Exception {
		onEdt(() -> {
			// The menu is built for the graphics first; only then is the action looked up by its
			// key and fired, with the frame as the event source.
			__appl.getContextualActionsManager().getPopupMenu(graphs, null);
			__appl.getContextualActionsManager().getAction(key).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key));
			return null;
		});
	}

	public static int count(Document doc, int type) {
		return doc.getLogicalManager().size(type);
	}

	public static Logical first(Document doc, int type) {
		// Throws if the document has no logical of that type.
		return doc.getLogicalManager().iterator(type).next();
	}

	/** @return the logical of that type and name */
	public static Logical named(Document doc, int type, String name) {
		for (java.util.Iterator<? extends Logical> it = doc.getLogicalManager().iterator(type); it.hasNext();) {
			Logical log = it.next();
			if (name.equals(log.getProperty("Name")))
				return log;
		}
		// A missing name fails the test with the name in the message, rather than returning null.
		throw new AssertionError("no " + name);
	}

	/** @return the graphs of that class on the current page */
	public static <T extends ToolGraph> List<ToolGraph> graphs(Document doc, Class<T> cls) {
		List<ToolGraph> res = new ArrayList<>();
		// Only the current page is scanned, so graphics on other pages or in groups are left out.
		for (ToolGraph tg : doc.getCurrentPage())
			if (cls.isInstance(tg))
				res.add(tg);
		return res;
	}

	/** Saves the document, opens the file and saves it again: both files are equal. */
	public static void assertSavedAndReopenedEqual(Document doc, File dir) throws Exception {
		// Both files take the document's own extension, so the module's reader is chosen when the
		// file is opened.
		File saved = new File(dir, "saved." + doc.getExtNameDoc()), again = new File(dir, "again." + doc.getExtNameDoc());
		assertTrue(onEdt(() -> __appl.saveDocument(doc, saved)));
		// Closing the document first makes opening the file build a new document, which the
		// identity check below confirms.
		onEdt(() -> __appl.selectedClose());
		assertTrue(onEdt(() -> __appl.selectedOpen(saved, "", false)));
		Document opened = __appl.getDocument();
		assertTrue(opened != doc);
		// the page opened shows before the user may save it
		onEdt(() -> {
			// Painting at once lays out the opened page, so the second save sees it as it would be
			// after it is shown.
			__appl.getView().paintImmediately(__appl.getView().getVisibleRect());
			return null;
		});
		assertTrue(onEdt(() -> __appl.saveDocument(opened, again)));
		// Compared as text, so a failure shows the two files side by side.
		assertEquals(Files.readString(saved.toPath()), Files.readString(again.toPath()));
	}

	/** The start script's way: the main class stops at the licence check; the launcher picks the module by extension. */
	public static void assertStartsAsUsersStartIt(String mainClass, String id, File dir) throws Exception {
		File file = new File(dir, "model." + __appl.getExtNameDoc());
		// A separate headless JVM on the test classpath, with its home directory in the temporary
		// dir and the module path of run/<id>, as the start script sets them.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
			"-Duser.home=" + dir, "-DmodulePath=" + new File("run/" + id).getAbsolutePath(), "-Dgrif.config.file=" + System.getProperty("grif.config.file"), "-cp", System.getProperty("java.class.path"), mainClass, file.getPath()).redirectErrorStream(true).start();
		// The output is read to its end before waiting, so a full pipe cannot stall the child
		// process.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Exit code 1 is expected, and the output is shown if it differs.
		assertEquals(1, p.exitValue(), out);
		assertTrue(out.contains("No licence key was found for the module " + id + "."), out);
		// The launcher must pick the same module from the file's extension.
		assertEquals(id, GRIFFileExtension.getModuleToUse(file));
		assertTrue(new File("run/" + id + "/" + id + ".sh").canExecute());
	}
}
