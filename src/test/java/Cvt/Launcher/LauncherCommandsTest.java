/*
 * Tests the launcher's command-line starts against real child processes and the setup file on
 * disk. Each test points user.home at a temporary folder and modulePath at run/GRIF-Launcher, and
 * tearDown puts back the values those properties had before. The process tests start a module
 * through QuabeVan_2, then endChild finds the child by its command line, kills it and returns that
 * line. The setup tests drive GRIFSetupBox on the Swing event thread and read the saved ini back
 * with Properties.
 */
package Cvt.Launcher;

import static Cvt.UiKit.find;
import static Cvt.UiKit.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyMode;
import Util.Swing.JComboBoxForEnum;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher's command-line starts (Cvt.Launcher.QuabeVan_2, Cvt.Launcher.GRIFSetup) and the
 * setup file they share. Modules are started from the run folder as the launcher's script sets it
 * (modulePath run/GRIF-Launcher); a module started is ended as soon as it is seen.
 */
class LauncherCommandsTest {

	@TempDir
	Path _dir;
	/**
	 * Resolved against the working directory, so the tests expect to run where a run folder
	 * exists.
	 */
	private final File _run = new File("run").getAbsoluteFile();
	/**
	 * Previous property values, null when a property was unset.
	 */
	private String _home, _modulePath, _config;

	@BeforeEach
	void setUp() {
		// setProperty returns the old value; with the home in the temporary folder, module homes
		// and the user's setup copy land there.
		_home = System.setProperty("user.home", _dir.toString());
		_modulePath = System.setProperty("modulePath", new File(_run, "GRIF-Launcher").getPath());
		// Only read here; tests that set this property rely on tearDown to put it back.
		_config = System.getProperty(GRIFSetup.SYSTEM_PROP_HASP_INI);
	}

	@AfterEach
	void tearDown() {
		restore("user.home", _home);
		restore("modulePath", _modulePath);
		restore(GRIFSetup.SYSTEM_PROP_HASP_INI, _config);
	}

	@Test
	void fileArgumentStartsItsModuleScript() throws Exception {
		// The file must exist: a missing path starts the launcher module instead.
		File file = Files.writeString(_dir.resolve("demo.tree"), "<tree/>").toFile();
		// a lock left by a Tree that has ended does not stop the launch
		File stale = new File(GrifDirectories.getModuleHomeForUser("Tree"), "1" + LockUtility.LOCK_EXTENSION);
		Files.writeString(stale.toPath(), "");
		QuabeVan_2.main(new String[] { file.getPath() });
		// The child's command line holds the path of run/Tree, the module chosen for a .tree file.
		assertTrue(endChild(file.getAbsolutePath()).contains(new File(_run, "Tree").getPath()));
		// The launch deletes the lock file left in the Tree home.
		assertFalse(stale.exists());
	}

	@Test
	void noFileStartsTheLauncherModule() throws Exception {
		QuabeVan_2.main(new String[0]);
		endChild(new File(_run, QuabeVan_2.LAUNCHER_MODULE).getPath());
		// a missing file starts the launcher alone, not the module of its extension
		String missing = _dir.resolve("none.tree").toString();
		// The path points to a file that was never written.
		QuabeVan_2.main(new String[] { missing });
		endChild(new File(_run, QuabeVan_2.LAUNCHER_MODULE).getPath());
		// No descendant holds the missing path, so that path was not handed to any module.
		assertTrue(ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains(missing)));
	}

	/**
	 * launchModule gives a non-zero result here, since the module has no script.
	 */
	@Test
	void moduleWithoutScriptFailsAsALaunchDoes() throws Exception {
		// BStoK2 has no script yet: sh cannot open it and ends in error, which launchModule logs
		assertNotEquals(0, QuabeVan_2.launchModule(QuabeVan_2.BSTOK2_MODULE, _run, null, true));
	}

	@Test
	void setupBoxShowsAndSavesTheLicenceAndNetworkSettings() throws Exception {
		// Works on a copy, so saving never rewrites the install file under run.
		Path ini = Files.copy(Path.of("run/GRIF-Launcher/setup.ini"), _dir.resolve("setup.ini"));
		System.setProperty(GRIFSetup.SYSTEM_PROP_HASP_INI, ini.toString());
		GRIFSetup setup = GRIFSetup.getInstance();
		// GRIFSetup is a shared instance; its properties are put back in finally so later tests
		// see the values from before.
		Properties before = (Properties) setup.getProperties().clone();
		try {
			// as GRIFSetupBoxAction.main
			GRIFSetupBoxAction action = new GRIFSetupBoxAction();
			GRIFSetupBox setupBox = new GRIFSetupBox();
			action.copyToCtrl(setup, setupBox);
			DefaultBoxDialogEx box = new DefaultBoxDialogEx((JDialog) null, setupBox) {
				@Override
				protected void addButtons() {
					addButtons(true, false, false);
				}
			};
			AtomicReference<Boolean> ok = new AtomicReference<>();
			// DoModal is run later on the event thread while this thread goes on; ok gets its
			// result once the box closes.
			SwingUtilities.invokeLater(() -> ok.set(box.DoModal()));
			waitFor(box::isShowing, 15000);
			JTextField ip = field(box, "DLG_FIRSTSTART_LICENCE_SERV_IP_TOOLTIP"), port = field(box, "OPTION_NETWORK_PROXY_PORT_TOOLTIP");
			assertEquals("127.0.0.1", ip.getText());
			assertEquals("3128", port.getText());
			// a proxy search hands what it found back to the panel on the event thread
			JComboBoxForEnum mode = find(box, JComboBoxForEnum.class).get(0);
			AtomicReference<Boolean> onEdt = new AtomicReference<>();
			// compareAndSet keeps only the thread of the first action event the combo fires.
			mode.addActionListener(e -> onEdt.compareAndSet(null, EventQueue.isDispatchThread()));
			// The result of the search must reach the combo on the event thread, which the
			// recorded flag then shows.
			SwingUtilities.invokeAndWait(() -> button(box, b -> ResProxy.getString("SEARCH").equals(b.getToolTipText())).doClick());
			waitFor(() -> onEdt.get() != null, 15000);
			assertTrue(onEdt.get());
			SwingUtilities.invokeAndWait(() -> {
				mode.setSelectedItem(ProxyMode.MANUAL);
				button(box, b -> ResCvt.getString("DLG_FIRSTSTART_LICENCE_NET").equals(b.getText())).doClick();
				ip.setText("localhost");
				button(box, b -> ResCvt.getString("OPTION_NETWORK_USE_PROXY").equals(b.getText())).doClick();
				port.setText("3129");
				// OK closes the box, so DoModal returns and ok is set.
				button(box, b -> "OK".equals(b.getActionCommand())).doClick();
			});
			waitFor(() -> ok.get() != null, 15000);
			assertTrue(ok.get());
			// Copies the controls back into the setup before it is saved to the file named by the
			// system property.
			action.copyFromCtrl(setup, setupBox);
			setup.saveProperties();

			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(ini.toFile())) {
				saved.load(in);
			}
			assertEquals("true", saved.getProperty(GRIFSetup.OPTION_SETUP_NET));
			assertEquals("localhost", saved.getProperty(GRIFSetup.OPTION_SETUP_NETIP));
			assertEquals("true", saved.getProperty(GRIFSetup.OPTION_NETWORK_USE_PROXY));
			assertEquals("3129", saved.getProperty(GRIFSetup.OPTION_NETWORK_PROXY_PORT));
		}
		finally {
			setup.getProperties().clear();
			setup.getProperties().putAll(before);
		}
	}

	@Test
	void userCopyOfTheSetupFollowsTheInstallFile() throws Exception {
		// Without the property, getIniFile works on the user's copy under the GRIF home.
		System.clearProperty(GRIFSetup.SYSTEM_PROP_HASP_INI);
		File install = new File(_run, "GRIF-Launcher/setup.ini");
		File user = GRIFSetup.getIniFile(false);
		assertEquals(new File(GrifDirectories.getGrifHomeForUser(), "setup.ini"), user);
		assertEquals(Files.readString(install.toPath()), Files.readString(user.toPath()));
		// the user's own settings stay while they are newer than the install's
		Files.writeString(user.toPath(), "Appl.Language=0\n");
		// One minute newer than the install file: the user's copy is kept.
		user.setLastModified(install.lastModified() + 60000);
		GRIFSetup.getIniFile(false);
		assertEquals("Appl.Language=0\n", Files.readString(user.toPath()));
		// One minute older: the copy is replaced by the install content.
		user.setLastModified(install.lastModified() - 60000);
		GRIFSetup.getIniFile(false);
		assertEquals(Files.readString(install.toPath()), Files.readString(user.toPath()));
	}

	/** Waits for the process started with the text in its command line, ends it and gives its command line. */
	private static String endChild(String text) throws Exception {
		// Polls every 20 ms for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (ProcessHandle p : ProcessHandle.current().descendants().toList()) {
				String cmd = p.info().commandLine().orElse("");
				if (cmd.contains(text)) {
					// Children are killed before the process itself, so none of them outlives it.
					p.descendants().forEach(ProcessHandle::destroyForcibly);
					p.destroyForcibly();
					return cmd;
				}
			}
			Thread.sleep(20);
		}
		// Fails the test when no matching process appears before the deadline.
		throw new AssertionError("no process started for " + text);
	}

	private static JTextField field(Container root, String tipKey) {
		// setToolTipText stores the text under TOOL_TIP_TEXT_KEY; the first field that matches is
		// returned.
		return find(root, JTextField.class, f -> ResCvt.getString(tipKey).equals(f.getClientProperty(JComponent.TOOL_TIP_TEXT_KEY))).get(0);
	}

	private static AbstractButton button(Container root, Predicate<AbstractButton> filter) {
		return find(root, AbstractButton.class, filter).get(0);
	}

	private static void restore(String key, String value) {
		// A null previous value means the property was unset, so it is cleared; setProperty
		// rejects null.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
