/*
 * Drives the Petri10 shell, started once for the whole class with user.home pointed at a temporary
 * folder, so the options it writes stay out of the real home. Every check that touches Swing runs
 * through onEdt, which waits on the event thread and rethrows the body's own failure. The tests
 * share the one started application and its current document. They cover the licence refusal in a
 * separate JVM, the options round trip through a second unstarted instance, menu building from an
 * action map, and the new, undo, save, close and open jobs. The frame is disposed and user.home
 * restored once all tests are done.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIMenu;
import Cvt.Arbo.ArboPanel;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Petri.PAppl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application shell run by a module (Petri10): licence check, options kept between sessions,
 * menus built from the action map, and the document jobs new, undo, save, close and open.
 */
class ShellJobsTest {

	/**
	 * Static, so JUnit makes one folder for the whole class before start runs and shares it among
	 * the tests.
	 */
	@TempDir
	static Path __home;

	/**
	 * Kept so that end can put the real home back.
	 */
	private static String __oldHome;

	private static PAppl __appl;

	/** Starts the module behind the licence check, as its try does, in a user folder of its own. */
	@BeforeAll
	static void start() throws Throwable {
		__oldHome = System.getProperty("user.home");
		// Must be set before the module starts, so the options it reads and writes are those of
		// the temporary folder.
		System.setProperty("user.home", __home.toString());
		// a subclass: PAppl itself shows a modal warning once started
		__appl = new PAppl() {
		};
		onEdt(() -> __appl.start(new String[0]));
	}

	@AfterAll
	static void end() throws Throwable {
		// Disposed on the event thread before user.home is restored.
		onEdt(() -> __appl.getFrame().dispose());
		System.setProperty("user.home", __oldHome);
	}

	/** Runs the body on the event thread, passing its failure on. */
	private static void onEdt(Executable body) throws Throwable {
		// A lambda cannot assign a local variable, so this one-element array holds the failure.
		// The body's own Throwable, assertion failures included, is rethrown rather than being
		// wrapped by invokeAndWait.
		Throwable[] error = { null };
		SwingUtilities.invokeAndWait(() -> {
			try {
				body.execute();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		if (error[0] != null)
			throw error[0];
	}

	/** The program of the module refuses to start without its licence key: message, exit code 1. */
	@Test
	void licenceRefusalStopsTheStart() throws Exception {
		// Runs Petri.PAppl in a fresh headless JVM with this test's class path, the temporary home
		// and the same config property, so no licence key is found there.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"-Duser.home=" + __home, "-Dgrif.config.file=" + System.getProperty("grif.config.file"), "-cp",
				System.getProperty("java.class.path"), "Petri.PAppl").redirectErrorStream(true).start();
		// The merged output is read to its end before waiting, so the child cannot block on a full
		// pipe. The loop ends when the child closes its output.
		String out = new String(p.getInputStream().readAllBytes());
		// waitFor returns false if the child is still running after 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The program's output is the failure message, so a wrong exit code shows what the program
		// printed.
		assertEquals(1, p.exitValue(), out);
		assertTrue(out.contains("No licence key was found for the module Petri10."), out);
	}

	/**
	 * The options are written in the user folder and read back by the next session with their
	 * types; an options box confirmed without a change leaves the options of the document as
	 * they were.
	 */
	@Test
	void optionsReadAndWrittenBack() throws Throwable {
		onEdt(() -> {
			OptionsTools appl = __appl.getApplOptions(), doc = __appl.getDocOptions();
			// The old values are kept so the running shell can get them back once the file has
			// been written with 1 and 2.5.
			Object cpu = appl.getProperty("Compute", "CPUAllowed"), zoom = doc.getProperty("Element", "Zoom");
			appl.setProperty("Compute", "CPUAllowed", 1);
			doc.setProperty("Element", "Zoom", 2.5);
			__appl.writeProperties();
			appl.setProperty("Compute", "CPUAllowed", cpu);
			doc.setProperty("Element", "Zoom", zoom);

			// Not started: it only reads the file the first session wrote.
			Appl next = new PAppl() {
			};
			assertTrue(next.readProperties());
			// Integer and Double, not strings, show that the types came back with the values.
			assertEquals(Integer.valueOf(1), next.getApplOptions().getProperty("Compute", "CPUAllowed"));
			assertEquals(Double.valueOf(2.5), next.getDocOptions().getProperty("Element", "Zoom"));

			Document current = __appl.getDocument();
			// The document's options as they are before the boxes run, for comparison at the end.
			OptionsTools before = current.getDocOptions().clone();
			// Each item goes through what an options box confirmed without change does: bound to
			// the document, panel built, value loaded, checked and saved. The keys, MaxLenght
			// included, are used as they stand.
			for (String[] keyID : new String[][] { { "Simul", "Loop" }, { "Trans", "MaxLenght" }, { "Element", "Zoom" } }) {
				OptionItem item = __appl.getOptionManager().getOptionItem(keyID[0], keyID[1]);
				item.setOptionProvider(current);
				item.createPanel();
				item.initValue();
				item.verify();
				item.saveProperty();
			}
			assertTrue(current.getDocOptions().sameValues(before));
		});
	}

	/**
	 * A menu of the action map shows its actions, separators and sub-menus with their texts; a
	 * check item shows the state of its action; the shell's menu bar gives every item an English
	 * text, Help last.
	 */
	@Test
	void actionMapBuildsTheMenusItIsGiven() throws Throwable {
		onEdt(() -> {
			GrifActionMap map = new GrifActionMap();
			// A one-element array so that the anonymous actions can count their runs.
			int[] runs = { 0 };
			map.addAction("new", new GrifAbstractAction("MENU_FILE_NEW") {
				@Override
				public void actionPerformed(ActionEvent e) {
					runs[0]++;
				}
			});
			GrifAbstractCheckAction check = new GrifAbstractCheckAction("MENU_VIEW_GRAPHICAL_TOOLS_BAR") {
				@Override
				public void actionPerformed(ActionEvent e) {
					runs[0]++;
					// Only the first two runs flip the action's state. The third run leaves it as
					// it is.
					if (runs[0] < 3)
						refreshSelect(!isSelected());
				}
			};
			map.addAction("check", check);
			// Registered in the map under its key, so that file.add("MENU_FILE_RECENT") below
			// finds it as a sub-menu.
			GrifUIMenu sub = new GrifUIMenu(map, "MENU_FILE_RECENT", null, false);
			sub.add("check");
			map.addMenu(sub);
			GrifUIMenu file = new GrifUIMenu(map, "MENU_FILE", null, false);
			file.add("new");
			// null adds a separator. The key "unknown" has no action or menu in the map, and the
			// count of 3 shows it added nothing.
			file.add(null);
			file.add("MENU_FILE_RECENT");
			file.add("unknown");
			JMenuBar bar = new JMenuBar();
			JMenu menu = (JMenu) file.addTo(bar);
			assertEquals("File", menu.getText());
			assertEquals(3, menu.getMenuComponentCount());
			assertEquals("New", menu.getItem(0).getText());
			// JMenu.getItem gives null for a component that is not a menu item, here the
			// separator.
			assertNull(menu.getItem(1));
			JMenu recent = (JMenu) menu.getItem(2);
			assertEquals("Recent files", recent.getText());
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) recent.getItem(0);
			assertEquals("Graphical tool bar", item.getText());
			assertSame(check, map.getActionMenu(item));
			menu.getItem(0).doClick();
			assertEquals(1, runs[0]);
			// The second run: runs is 2, so the action flips to selected and the item shows it.
			item.doClick();
			assertEquals(2, runs[0]);
			assertTrue(item.isSelected());
			// The state set on the action reaches the item without any click.
			check.refreshSelect(false);
			assertFalse(item.isSelected());
			item.doClick();
			// the action kept its state: so does the item
			assertEquals(3, runs[0]);
			assertFalse(item.isSelected());

			// The menu bar of the running shell, built from its own action map.
			JMenuBar shell = __appl.getFrame().getJMenuBar();
			assertEquals("File", shell.getMenu(0).getText());
			assertEquals("Help", shell.getMenu(shell.getMenuCount() - 1).getText());
			JMenu fileMenu = shell.getMenu(0);
			assertEquals("Exit", fileMenu.getItem(fileMenu.getItemCount() - 1).getText());
			for (int i = 0; i < shell.getMenuCount(); i++)
				assertTexts(shell.getMenu(i).getPopupMenu());
		});
	}

	/** Each item has a text, not the resource key it was made from. */
	private static void assertTexts(JPopupMenu popup) {
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) c;
				assertNotNull(item.getText());
				assertFalse(item.getText().isEmpty());
				// Text made only of capitals, digits and underscores is taken for an untranslated
				// key: "MENU_FILE_NEW" fails and "New" passes.
				assertFalse(item.getText().matches("[A-Z0-9_]+"), item.getText());
				if (item instanceof JMenu)
					assertTexts(((JMenu) item).getPopupMenu());
			}
	}

	/**
	 * A new document takes a place and is modified; undo and redo go through the history; saved,
	 * closed and opened again, it holds the same place and is not modified; a file that is not a
	 * document does not open.
	 */
	@Test
	void newSaveOpenKeepsContentAndClearsModified() throws Throwable {
		// net.jpn is written by the save below. bad.jpn holds plain text that is not a document.
		File saved = __home.resolve("net.jpn").toFile();
		File bad = __home.resolve("bad.jpn").toFile();
		Files.writeString(bad.toPath(), "not a document");
		onEdt(() -> {
			Document doc = __appl.selectedNew();
			assertSame(doc, __appl.getDocument());
			assertFalse(doc.isModified());
			// Creating through the current mode's tool is what marks the document modified, as the
			// next assertions show.
			ToolGraph place = __appl.getCurrentMode().getTool(PAppl.TOOL_ID_PLACE).create(doc);
			assertTrue(doc.isModified());
			assertTrue(__appl.getFrame().getTitle().endsWith("*"));
			AbstractAction undo = (AbstractAction) __appl.getAction("undo"), redo = (AbstractAction) __appl.getAction("redo");
			assertTrue(undo.isEnabled());
			// Called directly with no event. The page goes back to empty, and redo then brings the
			// one graphic back.
			undo.actionPerformed(null);
			assertEquals(0, doc.getCurrentPage().size());
			assertTrue(redo.isEnabled());
			redo.actionPerformed(null);
			assertEquals(1, doc.getCurrentPage().size());
			// Kept so the reopened graphic can be matched to this one.
			Object id = place.getLogical().getProperty("ID");

			assertTrue(__appl.saveDocument(doc, saved));
			assertFalse(doc.isModified());
			assertFalse(__appl.getFrame().getTitle().endsWith("*"));
			assertTrue(__appl.selectedClose());
			// Closing makes another document current.
			assertNotSame(doc, __appl.getDocument());

			assertTrue(__appl.selectedOpen(saved, "", false));
			Document back = __appl.getDocument();
			assertNotSame(doc, back);
			// getAbsoluteFile, so the comparison holds whichever form of the path the document
			// keeps.
			assertEquals(saved.getAbsoluteFile(), back.getFile());
			assertFalse(back.isModified());
			// The reopened document starts with an empty history, so undo is disabled again.
			assertFalse(undo.isEnabled());
			assertEquals(1, back.getCurrentPage().size());
			ToolGraph read = back.getCurrentPage().iterator().next();
			assertEquals(place.getClass(), read.getClass());
			assertEquals(id, read.getLogical().getProperty("ID"));

			// The text file fails to open and the current document stays the one opened before.
			assertFalse(__appl.selectedOpen(bad, "", false));
			assertSame(back, __appl.getDocument());
		});
	}

	/** A new document takes no name of a file already in the folder, so Save asks a file for it. */
	@Test
	void newDocumentTakesNoFileOfTheFolder() throws Throwable {
		onEdt(() -> {
			// A fresh folder, so only the files written here affect the names a new document
			// takes.
			__appl.setCurrentPath(Files.createDirectories(__home.resolve("studies")).toString());
			Document first = __appl.selectedNew();
			String base = first.getBaseNameDoc(), ext = "." + first.getExtNameDoc();
			// The number between base and extension: if base were "Doc" and ext ".jpn", a file
			// named Doc1.jpn would give n = 1.
			int n = Integer.parseInt(first.getFile().getName().replace(base, "").replace(ext, ""));
			// Takes the name that the next new document would otherwise get, so it has to be
			// skipped.
			File earlier = new File(first.getFile().getParentFile(), base + (n + 1) + ext);
			Files.writeString(earlier.toPath(), "an earlier study");
			assertFalse(__appl.selectedNew().getFile().exists());
			// The second close runs only if the first returned true. Both new documents are
			// closed.
			assertTrue(__appl.selectedClose() && __appl.selectedClose());
		});
	}

	/** The popup menu of the graphics tree offers to edit and delete the graphics selected. */
	@Test
	void graphicsTreeMenuEditsAndDeletes() throws Throwable {
		onEdt(() -> {
			// The popup is the one set on the tree of the graphics panel.
			JPopupMenu popup = ((ArboPanel) __appl.getFrame().getPanel("graphTree")).getTree().getComponentPopupMenu();
			// Each text must appear on exactly one item of the popup.
			for (String key : new String[] { "DLG_ARBO_ACTION_ENTER", "DLG_ARBO_ACTION_DEL" })
				assertEquals(1, UiKit.find(popup, JMenuItem.class, i -> ResCvt.getString(key).equals(i.getText())).size(), key);
		});
	}
}
