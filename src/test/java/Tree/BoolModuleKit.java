package Tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives a module of the fault tree family (Tree, ETree, Risk) started behind its licence check:
 * its actions, its tools, its tables, its files and its dialogs.
 */
public final class BoolModuleKit {

	private static Appl __appl;
	/** The document the module opened on */
	private static Document __first;

	private BoolModuleKit() {
	}

	/** Starts the module (behind its licence check) on the event thread, with its module path. */
	public static void start(Appl appl, String id) throws Exception {
		System.setProperty("modulePath", new File("run/" + id).getAbsolutePath());
		__appl = appl;
		onEdt(() -> {
			appl.start(new String[0]);
			return null;
		});
		__first = appl.getDocument();
	}

	/** @return the document the module opened on */
	public static Document firstDocument() {
		return __first;
	}

	public static <T> T onEdt(Callable<T> job) throws Exception {
		Object[] res = new Object[1];
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				res[0] = job.call();
			} catch (Exception e) {
				err[0] = e;
			}
		});
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	public static void act(String key) throws Exception {
		onEdt(() -> {
			((Action) __appl.getAction(key)).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key));
			return null;
		});
	}

	/** Runs the action later on the event thread: one opening a modal box. */
	public static void actLater(String key) {
		SwingUtilities.invokeLater(() -> ((Action) __appl.getAction(key)).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key)));
	}

	/** Runs an action of the contextual menus on graphs. */
	public static void actOn(String key, List<ToolGraph> graphs) throws Exception {
		onEdt(() -> {
			__appl.getContextualActionsManager().getPopupMenu(graphs, null);
			__appl.getContextualActionsManager().getAction(key).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key));
			return null;
		});
	}

	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timeout");
			Thread.sleep(50);
		}
	}

	/** @return the window of that class shown, waited for */
	public static <T extends Window> T shown(Class<T> cls) throws InterruptedException {
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing() && w != __appl.getFrame())
					found.add(cls.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	public static <T extends Component> List<T> find(Container c, Class<T> cls) {
		List<T> res = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k))
				res.add(cls.cast(k));
			if (k instanceof Container)
				res.addAll(find((Container) k, cls));
		}
		return res;
	}

	/** Answers the file box now shown with that file. */
	public static void chooseFile(File file) throws Exception {
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && !find((Dialog) w, JFileChooser.class).isEmpty())
					chooser[0] = find((Dialog) w, JFileChooser.class).get(0);
			return chooser[0] != null;
		});
		onEdt(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
			return null;
		});
	}

	public static void closeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
			return null;
		});
	}

	private static void mouse(View v, int id, int x, int y) {
		v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
			false, MouseEvent.BUTTON1));
	}

	/** Draws with a tool of the current mode, from a point to another. */
	public static void draw(String tool, int x1, int y1, int x2, int y2) throws Exception {
		onEdt(() -> {
			View v = __appl.getView();
			__appl.getCurrentMode().setCurrentTool(tool);
			mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1);
			mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2);
			mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2);
			return null;
		});
	}

	public static int count(Document doc, int type) {
		return doc.getLogicalManager().size(type);
	}

	public static Logical first(Document doc, int type) {
		return doc.getLogicalManager().iterator(type).next();
	}

	/** @return the logical of that type and name */
	public static Logical named(Document doc, int type, String name) {
		for (java.util.Iterator<? extends Logical> it = doc.getLogicalManager().iterator(type); it.hasNext();) {
			Logical log = it.next();
			if (name.equals(log.getProperty("Name")))
				return log;
		}
		throw new AssertionError("no " + name);
	}

	/** @return the graphs of that class on the current page */
	public static <T extends ToolGraph> List<ToolGraph> graphs(Document doc, Class<T> cls) {
		List<ToolGraph> res = new ArrayList<>();
		for (ToolGraph tg : doc.getCurrentPage())
			if (cls.isInstance(tg))
				res.add(tg);
		return res;
	}

	public static PanelEditLog table(String key) throws Exception {
		return (PanelEditLog) onEdt(() -> __appl.getFrame(key)._content);
	}

	/** Types a value in the cell of the column of that title. */
	public static void edit(PanelEditLog table, int row, String column, Object value) throws Exception {
		onEdt(() -> {
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				if (table.getModel().getColumnName(c).equals(column)) {
					table.getModel().setValueAt(value, row, c);
					return null;
				}
			List<String> names = new ArrayList<>();
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				names.add(table.getModel().getColumnName(c));
			throw new AssertionError("no column " + column + " in " + names);
		});
	}

	/** Saves the document, opens the file and saves it again: both files are equal. */
	public static void assertSavedAndReopenedEqual(Document doc, File dir) throws Exception {
		File saved = new File(dir, "saved." + doc.getExtNameDoc()), again = new File(dir, "again." + doc.getExtNameDoc());
		assertTrue(onEdt(() -> __appl.saveDocument(doc, saved)));
		onEdt(() -> __appl.selectedClose());
		assertTrue(onEdt(() -> __appl.selectedOpen(saved, "", false)));
		Document opened = __appl.getDocument();
		assertTrue(opened != doc);
		// the page opened shows before the user may save it
		onEdt(() -> {
			__appl.getView().paintImmediately(__appl.getView().getVisibleRect());
			return null;
		});
		assertTrue(onEdt(() -> __appl.saveDocument(opened, again)));
		assertEquals(Files.readString(saved.toPath()), Files.readString(again.toPath()));
	}

	/** The start script's way: the main class stops at the licence check; the launcher picks the module by extension. */
	public static void assertStartsAsUsersStartIt(String mainClass, String id, File dir) throws Exception {
		File file = new File(dir, "model." + __appl.getExtNameDoc());
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
			"-Duser.home=" + dir, "-DmodulePath=" + new File("run/" + id).getAbsolutePath(), "-Dgrif.config.file=" + System.getProperty("grif.config.file"), "-cp", System.getProperty("java.class.path"), mainClass, file.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue(), out);
		assertTrue(out.contains("No licence key was found for the module " + id + "."), out);
		assertEquals(id, GRIFFileExtension.getModuleToUse(file));
		assertTrue(new File("run/" + id + "/" + id + ".sh").canExecute());
	}
}
