/*
 * Starts the launcher through its own main, with user.home set to a temporary folder and
 * modulePath set to the launcher's run folder. Before that, it writes the .ini files of recent
 * files for the Tree and Markov modules. All tests share that one window. @AfterAll disposes of it
 * and restores the previous application, the system properties and the lock. Components are found
 * by type, text or tooltip and clicked on the event thread, and every wait goes through a local
 * waitFor that polls on the event thread for at most 15 s.
 */
package QuabeVan;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Launcher.GRIFSetup;
import Cvt.Launcher.LockUtility;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.Ihm.LauncherHomePanel;
import QuabeVan.Ihm.LauncherNewProjectPanel;
import QuabeVan.Ihm.LauncherOpenPanel;
import QuabeVan.Ihm.LauncherRightPanel;
import QuabeVan.Ihm.LauncherSharePanel;
import QuabeVan.Res.ResLauncher;

import Util.Appl.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher window, started by its main as run/GRIF-Launcher/GRIF-Launcher.sh does, driven
 * through its own buttons and menus. The user folder is a temporary one holding recent files.
 */
class LauncherJobsTest {

	@TempDir
	static Path __dir;
	private static String __home, __modulePath;
	private static Application __appl;
	private static JFrame __frame;
	private static File __tree, __markov;

	@BeforeAll
	static void startLauncher() throws Exception {
		// setProperty returns the previous value, which is kept so closeLauncher can put it back.
		__home = System.setProperty("user.home", __dir.toString());
		__modulePath = System.setProperty("modulePath", new File("run/GRIF-Launcher").getAbsolutePath());
		// The current application is kept because main installs its own, as the frame lookup below
		// shows. @AfterAll sets it back.
		__appl = Application.getApplication();
		// the modules list their recent files in <user folder>/GRIF/2022/<ID>/<ID>.ini
		__tree = Files.writeString(__dir.resolve("demo.tree"), "<tree/>").toFile();
		__markov = Files.writeString(__dir.resolve("chain.markov"), "<markov/>").toFile();
		// demo.tree is made one minute older than chain.markov, so newest-first lists put the
		// Markov file first.
		__tree.setLastModified(__markov.lastModified() - 60000);
		// Tree's list starts with a file that does not exist, so the tests can check that it is
		// left out.
		Files.writeString(new File(GrifDirectories.getModuleHomeForUser("Tree"), "Tree.ini").toPath(),
				"CurrentPath=/\nMENU_FILE_RECENT0=" + __dir.resolve("missing.tree") + "\nMENU_FILE_RECENT1=" + __tree + "\n");
		Files.writeString(new File(GrifDirectories.getModuleHomeForUser("Markov"), "Markov.ini").toPath(), "MENU_FILE_RECENT0=" + __markov + "\n");
		QuabeVanAppl.main(new String[0]);
		__frame = (JFrame) Application.getApplication().getFrame();
		// The wait includes a right panel, because the frame can be showing before its pages are
		// built.
		waitFor(() -> __frame.isShowing() && !find(__frame, LauncherRightPanel.class, c -> true).isEmpty());
	}

	@AfterAll
	static void closeLauncher() throws Exception {
		SwingUtilities.invokeAndWait(__frame::dispose);
		// main takes the launcher's lock in this process, so it is removed here, or a later start
		// in this JVM would find it held.
		LockUtility.removeLock("GRIF-Launcher");
		Application.setAppl(__appl);
		System.setProperty("user.home", __home);
		restore("modulePath", __modulePath);
	}

	@Test
	void windowOpensOnItsHomePage() throws Exception {
		assertEquals(ResLauncher.getString("GRIF"), __frame.getTitle());
		assertInstanceOf(LauncherHomePanel.class, onEdt(LauncherJobsTest::shownPage));
	}

	@Test
	void leftMenuSwitchesThePages() throws Exception {
		Object[][] pages = { { "NEWPROJ", LauncherNewProjectPanel.class }, { "OPEN", LauncherOpenPanel.class },
				{ "SHARE", LauncherSharePanel.class }, { "HOME", LauncherHomePanel.class } };
		for (Object[] page : pages) {
			// The left menu shows each resource text in upper case, so it is matched that way.
			String text = ResLauncher.getString((String) page[0]).toUpperCase();
			AbstractButton btn = find(__frame, AbstractButton.class, b -> text.equals(b.getText())).get(0);
			SwingUtilities.invokeAndWait(btn::doClick);
			// The page list ends on HOME, which leaves the window on the page it opened with.
			assertInstanceOf((Class<?>) page[1], onEdt(LauncherJobsTest::shownPage), text);
		}
	}

	@Test
	void newProjectAndHomeListTheModulesOfEachPackage() throws Exception {
		LauncherNewProjectPanel newProj = find(__frame, LauncherNewProjectPanel.class, c -> true).get(0);
		List<String> boolMods = Arrays.asList("Block diagrams", "Fault trees", "Event trees", "Risk diagrams", "Safety integrity levels",
				"Networks", "Boolean");
		List<String> simulMods = Arrays.asList("Stochastic blocks", "Production availability", "Petri nets", "Flexible production");
		List<String> all = new ArrayList<>(boolMods);
		all.addAll(simulMods);
		all.add("Markov graphs");
		// Module buttons have plain tooltips. New project lists every module: the boolean ones,
		// then the simulation ones, then Markov graphs.
		assertEquals(all, tooltips(newProj, false));

		// the home page's package buttons list that package's modules and recent files
		LauncherHomePanel home = find(__frame, LauncherHomePanel.class, c -> true).get(0);
		// Each entry gives a package button's resource key, the modules it lists, and its recent
		// files newest first. ALLMODULES lists no module but both files.
		Object[][] packages = { { "SIMULATION", simulMods, List.of() }, { "MARKOVIAN", List.of("Markov graphs"), List.of(__markov) },
				{ "ALLMODULES", List.of(), List.of(__markov, __tree) }, { "BOOLEAN", boolMods, List.of(__tree) } };
		for (Object[] pkg : packages) {
			String text = ResLauncher.getString((String) pkg[0]);
			// The package toggle is the button of that text with no tooltip, which tells it apart
			// from a module button.
			AbstractButton btn = find(home, JToggleButton.class, b -> text.equals(b.getText()) && b.getToolTipText() == null).get(0);
			SwingUtilities.invokeAndWait(btn::doClick);
			assertEquals(pkg[1], tooltips(home, false), text);
			assertEquals(recentFiles(pkg[2]), tooltips(home, true), text);
		}
	}

	@Test
	void openListsRecentFilesAndOpensTheChosenOne() throws Exception {
		LauncherOpenPanel open = find(__frame, LauncherOpenPanel.class, c -> true).get(0);
		// newest first; a recent file that no longer exists is left out
		assertEquals(recentFiles(List.of(__markov, __tree)), tooltips(open, true));

		// Tree runs (this process holds its lock): the file goes to its launch file instead of a
		// second process
		LockUtility.createLock("Tree");
		try {
			AbstractButton btn = find(open, JToggleButton.class, b -> __tree.getName().equals(b.getText())).get(0);
			// A MOUSE_CLICKED event with a click count of 2 stands for a double click. doClick
			// would give a single click.
			SwingUtilities.invokeAndWait(() -> btn.dispatchEvent(
					new MouseEvent(btn, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
			// The launch file is named after this process's pid, inside Tree's user folder, and
			// holds the absolute path of the file opened.
			File launch = new File(GrifDirectories.getModuleHomeForUser("Tree"), ProcessHandle.current().pid() + ".launch");
			assertEquals(__tree.getAbsolutePath(), Files.readString(launch.toPath()));

			// a file clicked in the chooser of "Open from", then cancelled, is not opened
			launch.delete();
			// The click is queued because the chooser opens inside the handler. Calling it through
			// invokeAndWait would block until the chooser closes.
			SwingUtilities.invokeLater(find(open, JButton.class, b -> ResLauncher.getString("OPEN_FROM").equals(b.getText())).get(0)::doClick);
			waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && !find(w, JFileChooser.class).isEmpty()));
			onEdt(() -> {
				// The chooser is taken from whichever showing window holds one.
				JFileChooser chooser = Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> find(w, JFileChooser.class).stream()).findFirst().get();
				chooser.setSelectedFile(__tree);
				chooser.cancelSelection();
				return null;
			});
			// Cancelling after a file is selected must not write a launch file.
			assertFalse(onEdt(launch::exists));
		}
		finally {
			// The lock is removed even when an assertion fails, so no other test sees Tree
			// running.
			LockUtility.removeLock("Tree");
		}
	}

	@Test
	void licenceItemsReportThatNoKeyIsAvailable() throws Exception {
		JPopupMenu popup = openLicencePopUp();
		// The pop-up's first two components are the hardware and server menus.
		JMenu hardware = (JMenu) popup.getComponent(0), server = (JMenu) popup.getComponent(1);
		// The pop-up is hidden first, and the items are then clicked directly.
		SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
		// generate and apply (the same in both menus), and the server menu's fingerprint
		for (AbstractButton item : new AbstractButton[] { hardware.getItem(0), hardware.getItem(1), server.getItem(0) }) {
			SwingUtilities.invokeLater(item::doClick);
			// The wait picks the first showing dialog that holds an option pane.
			JDialog dlg = waitForDialog(d -> !find(d, JOptionPane.class, c -> true).isEmpty());
			assertEquals(ResLauncher.getString("LICENCE_ERROR"), find(dlg, JOptionPane.class, c -> true).get(0).getMessage(), item.getText());
			SwingUtilities.invokeAndWait(dlg::dispose);
		}
	}

	@Test
	void licenceConfigurationItemSavesTheSettings() throws Exception {
		// A copy of setup.ini in the temporary folder, so saving changes nothing under the run
		// folder.
		Path ini = Files.copy(Path.of("run/GRIF-Launcher/setup.ini"), __dir.resolve("setup.ini"));
		String config = System.setProperty(GRIFSetup.SYSTEM_PROP_HASP_INI, ini.toString());
		// getInstance(true) loads the copy, and the clone keeps its properties so the finally
		// block can put the in-memory settings back.
		Properties before = (Properties) GRIFSetup.getInstance(true).getProperties().clone();
		try {
			JPopupMenu popup = openLicencePopUp();
			// The third component of the pop-up opens the licence configuration box.
			AbstractButton item = (AbstractButton) popup.getComponent(2);
			SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
			SwingUtilities.invokeLater(item::doClick);
			String net = ResCvt.getString("DLG_FIRSTSTART_LICENCE_NET");
			JDialog box = waitForDialog(d -> !find(d, AbstractButton.class, b -> net.equals(b.getText())).isEmpty());
			SwingUtilities.invokeAndWait(() -> {
				// The network option and OK are clicked in the same event-thread call, so the box
				// closes with the option set.
				find(box, AbstractButton.class, b -> net.equals(b.getText())).get(0).doClick();
				find(box, JButton.class, b -> "OK".equals(b.getActionCommand())).get(0).doClick();
			});
			waitFor(() -> !box.isShowing());
			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(ini.toFile())) {
				saved.load(in);
			}
			assertEquals("true", saved.getProperty(GRIFSetup.OPTION_SETUP_NET));
			assertEquals("127.0.0.1", saved.getProperty(GRIFSetup.OPTION_SETUP_NETIP));
		}
		finally {
			GRIFSetup.getInstance().getProperties().clear();
			GRIFSetup.getInstance().getProperties().putAll(before);
			restore(GRIFSetup.SYSTEM_PROP_HASP_INI, config);
		}
	}

	@Test
	void lastUpdatePanelCopesWithAnUnreachableVersionServer() throws Exception {
		assertNull(((QuabeVanAppl) Application.getApplication()).getLatestVersion());
		// The label expected for an unreachable server: "-" as the last version, followed by the
		// current one.
		String shown = ResLauncher.msgFormat("LAST_AND_CURRENT_UPDATE_MF", "-", "14.26.0.0");
		assertTrue(onEdt(() -> !find(__frame, JLabel.class, l -> shown.equals(l.getText())).isEmpty()));
	}

	/** Opens the pop-up of the licence button of the "last update" panel. */
	private static JPopupMenu openLicencePopUp() throws Exception {
		String tip = ResLauncher.getString("UPDATE_LICENCE_TOOLTIP");
		JButton btn = find(__frame, JButton.class, b -> tip.equals(b.getToolTipText())).get(0);
		SwingUtilities.invokeAndWait(btn::doClick);
		List<JPopupMenu> popups = new ArrayList<>();
		// The list is cleared on every poll, so a showing pop-up found on an earlier poll is not
		// counted twice.
		waitFor(() -> {
			popups.clear();
			for (Window w : Window.getWindows())
				popups.addAll(find(w, JPopupMenu.class, Component::isShowing));
			return !popups.isEmpty();
		});
		return popups.get(0);
	}

	/**
	 * System.setProperty throws on a null value, so a property that was absent is cleared instead
	 * of set.
	 */
	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	private static Component shownPage() {
		// Relies on a single right panel being visible at a time, and returns the first one in
		// component order.
		return find(__frame, LauncherRightPanel.class, Component::isVisible).get(0);
	}

	/** The tooltips of the module buttons (the file infos of the recent file buttons) in a page. */
	private static List<String> tooltips(Container page, boolean files) throws Exception {
		return onEdt(() -> {
			List<String> tips = new ArrayList<>();
			// With files true, only recent-file buttons are kept, whose tooltips start with
			// "<html>". With files false, only module buttons are kept. Buttons with no tooltip
			// are skipped.
			for (JToggleButton b : find(page, JToggleButton.class, b -> b.getToolTipText() != null))
				if (b.getToolTipText().startsWith("<html>") == files)
					tips.add(b.getToolTipText());
			return tips;
		});
	}

	private static List<String> recentFiles(Object files) {
		List<String> infos = new ArrayList<>();
		for (Object f : (List<?>) files)
			infos.add(QuabeVan.Utils.QuabeVanUtils.getFileInfo((File) f));
		return infos;
	}

	private static JDialog waitForDialog(Predicate<JDialog> filter) throws Exception {
		List<JDialog> found = new ArrayList<>();
		// All showing JDialogs are scanned on each poll, and the first match is returned.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && filter.test((JDialog) w))
					found.add((JDialog) w);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// A local wait, not the UiKit one the other tests use: it evaluates the condition on the
		// event thread every 50 ms and fails with "timed out" after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(cond)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
