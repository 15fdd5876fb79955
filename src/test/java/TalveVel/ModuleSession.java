/*
 * Helpers for module tests, all acting on the one application that start keeps in a static field,
 * so start must run first and a later start changes the target. Actions, mouse drags, cell edits
 * and menu clicks run on the event thread through onEdt. The Later variants queue them instead, so
 * the caller can answer the modal box they open. Graphs drawn by drawGraph are found again through
 * graphs, whose order gives the node indexes that links use. Results come from the document's
 * result bank or from a spreadsheet exported by the result box, and refusedAtTheLicenceCheck runs
 * the module's script in a separate headless process.
 */
package TalveVel;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Res.ResAralia;

import Computation.Case.Point.CAPoint;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.UiKit;
import Cvt.View;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The modules TalveVel, Torsalio and Markov, started behind their licence check as the
 * framework starts them, and driven through their own tools, tables, boxes, menus and actions.
 */
public final class ModuleSession
{
	/**
	 * Set by start and read by every other helper, with no null check.
	 */
	private static Appl __appl;

	private ModuleSession()
	{
	}

	/** Starts the module from its folder run/id, as its script does. */
	public static <A extends Appl> A start(A appl, String id) throws Exception
	{
		System.setProperty("modulePath", new File("run/" + id).getAbsolutePath());
		__appl = appl;
		// Unlike SILKit, start is awaited here, so a modal box it opened would hold this call
		// until the box is closed.
		onEdt(() -> {
			appl.start(new String[0]);
			return null;
		});
		return appl;
	}

	public static Document newDoc() throws Exception
	{
		return onEdt(() -> __appl.selectedNew());
	}

	public static void act(String key) throws Exception
	{
		onEdt(() -> {
			((Action) __appl.getAction(key)).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key));
			return null;
		});
	}

	/** Runs the action later on the event thread: one opening a modal box. */
	public static void actLater(String key)
	{
		SwingUtilities.invokeLater(() -> ((Action) __appl.getAction(key)).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key)));
	}

	/** Answers the file box now shown with that file, and waits for the file written. */
	public static void chooseFile(File file) throws Exception
	{
		UiKit.chooseFile(file);
		// the file is written once the box is closed
		onEdt(() -> null);
		assertTrue(file.length() > 0);
	}

	/**
	 * Exports the tables of the result box into the file with its button.
	 * @return the rows of the first sheet: target, type, time, value, mean
	 */
	public static List<String> exportedRows(Window box, File xlsx) throws Exception
	{
		// pressLater, because the export button opens the file box that chooseFile then answers.
		pressLater(box, ResAralia.getString("DLG_RESULT_EXPORT_ALL"));
		chooseFile(xlsx);
		List<String> rows = new ArrayList<>();
		try (XSSFWorkbook book = new XSSFWorkbook(xlsx))
		{
			for (Row row : book.getSheetAt(0))
				rows.add(row.getCell(0) + " " + row.getCell(1) + " " + row.getCell(2) + " " + row.getCell(3) + " " + row.getCell(4));
		}
		return rows;
	}

	private static void mouse(View v, int id, int x, int y)
	{
		// The button mask is BUTTON1_DOWN_MASK on press and drag and empty on release, as in a
		// real left-button drag; click count 1, not a popup trigger.
		v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
	}

	/** Draws with a tool of the current mode, from a point to another. */
	public static void draw(String tool, int x1, int y1, int x2, int y2) throws Exception
	{
		onEdt(() -> {
			View v = __appl.getView();
			// The tool is set before the press, so the whole press, drag and release goes to it.
			__appl.getCurrentMode().setCurrentTool(tool);
			mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1);
			mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2);
			mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2);
			return null;
		});
	}

	/**
	 * Draws a node with the node tool at each point, then a link with the link tool between the
	 * nodes of each pair of indexes (a third number moves both of its ends down by that much).
	 */
	public static void drawGraph(Document doc, String nodeTool, String linkTool, int[][] nodes, int[][] links) throws Exception
	{
		for (int[] p : nodes)
			draw(nodeTool, p[0], p[1], p[0], p[1]);
		// Read once all nodes exist; link indexes refer to this list, so graphs already on the
		// page shift them.
		List<ToolGraph> g = graphs(doc);
		for (int[] l : links)
		{
			Rectangle2D a = g.get(l[0]).getBounds(), b = g.get(l[1]).getBounds();
			// For example, {0, 1, 10} draws from 10 px below the centre of graph 0 to 10 px below
			// the centre of graph 1.
			int dy = l.length > 2 ? l[2] : 0;
			draw(linkTool, (int) a.getCenterX(), (int) a.getCenterY() + dy, (int) b.getCenterX(), (int) b.getCenterY() + dy);
		}
	}

	/** @return the graphics of the current page, in their order of creation */
	public static List<ToolGraph> graphs(Document doc)
	{
		// The ArrayList constructor copies the page's contents, so later drawing leaves the
		// returned list unchanged.
		return new ArrayList<>(doc.getCurrentPage());
	}

	public static Logical log(Document doc, ToolGraph tg)
	{
		return doc.getMediator().getLogical(tg);
	}

	/** @return the logical of that type and name */
	public static Logical named(Document doc, int type, String name)
	{
		return doc.getLogicalManager().findByName(type, name);
	}

	public static PanelEditLog table(String key) throws Exception
	{
		// Unlike SILKit.table, the content is cast directly, so this throws ClassCastException
		// when the panel sits inside a container.
		return (PanelEditLog) onEdt(() -> __appl.getFrame(key)._content);
	}

	/** Types a value in the cell of the column of that title. */
	public static void edit(PanelEditLog table, int row, String column, Object value) throws Exception
	{
		onEdt(() -> {
			// The column is looked up by title on each call, and the first match wins.
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				if (table.getModel().getColumnName(c).equals(column))
				{
					table.getModel().setValueAt(value, row, c);
					return null;
				}
			List<String> names = new ArrayList<>();
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				names.add(table.getModel().getColumnName(c));
			// The error lists every title, showing which columns exist.
			throw new AssertionError("no column " + column + " in " + names);
		});
	}

	/** Presses the first button of the tool bar of the table: its Add. */
	public static void addRow(PanelEditLog table) throws Exception
	{
		onEdt(() -> {
			// The first tool-bar button in find order is clicked; orElseThrow throws
			// NoSuchElementException when there is none.
			find(table, AbstractButton.class).stream().filter(b -> b.getParent() instanceof JToolBar).findFirst().orElseThrow().doClick();
			return null;
		});
	}

	/** Types a value in the cell later on the event thread: one whose change opens a modal box. */
	public static void editLater(PanelEditLog table, int row, String column, Object value)
	{
		SwingUtilities.invokeLater(() -> {
			try
			{
				edit(table, row, column, value);
			}
			catch (Exception e)
			{
				// Wrapped because a Runnable cannot throw checked exceptions; the failure surfaces
				// on the event thread, not to the caller.
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the graphs alone, as the user's clicks do. */
	public static void select(Document doc, List<ToolGraph> graphs) throws Exception
	{
		onEdt(() -> {
			// The selection is cleared first, so only the given graphs end up selected.
			doc.getGraphicManager().clearAllSelection();
			graphs.forEach(tg -> doc.getGraphicManager().setSelected(tg, true));
			return null;
		});
	}

	/** Runs the item of that path of the contextual menu of the graphs. */
	public static void popup(List<ToolGraph> graphs, boolean later, String... path) throws Exception
	{
		onEdt(() -> {
			JComponent v = __appl.getView();
			// The event is a press at (300, 300) flagged as a popup trigger; the menu is built for
			// the graphs and never shown.
			JPopupMenu menu = __appl.getContextualActionsManager().getPopupMenu(graphs, new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, true));
			Component[] items = menu.getComponents();
			for (String text : path)
				for (Component c : items)
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					{
						if (c instanceof JMenu)
						{
							// A submenu moves the search into its items for the next text of the
							// path; break leaves only the inner loop.
							items = ((JMenu) c).getMenuComponents();
							break;
						}
						// A plain item ends the walk even when the path has texts left; later
						// queues the click, so a modal box it opens does not block this call.
						if (later)
							SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
						else
							((JMenuItem) c).doClick();
						return null;
					}
			// Reached when a text of the path has no match at its level.
			throw new AssertionError("no item " + Arrays.toString(path));
		});
	}

	/** @return the last value computed for the target in the default case of the bank */
	public static double last(Document doc, String target)
	{
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis();
		// Only PR results are searched; the first whose target name matches wins, and value 1 of
		// its last point is read as a number.
		for (BDDCAResult<CAPoint> res : ca.getCAResults(BDDComputeTypes.PR))
			if (res.getTarget().getTargetName().equals(target))
				return ((Number) res.getLast().getValue(1)).doubleValue();
		throw new AssertionError("no result of " + target);
	}

	/**
	 * Starts the module as its users do, with its script and a file that the launcher hands to it,
	 * in a program without a screen: it stops at the licence check.
	 */
	public static void refusedAtTheLicenceCheck(String id, File file) throws Exception
	{
		// The launcher must pick this module for the file before the process is started.
		assertEquals(id, GRIFFileExtension.getModuleToUse(file));
		ProcessBuilder pb = new ProcessBuilder("sh", "run/" + id + "/" + id + ".sh", file.getPath()).redirectErrorStream(true);
		// JAVA_TOOL_OPTIONS is read by the JVM that the script starts, giving it headless mode and
		// this test's user.home and grif.config.file; an unset property is passed as the text
		// "null".
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Djava.awt.headless=true -Duser.home=" + System.getProperty("user.home")
				+ " -Dgrif.config.file=" + System.getProperty("grif.config.file"));
		Process p = pb.start();
		// The merged output is read to its end before waitFor, so the process cannot stall on a
		// full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Both exit code 1 and the refusal message are required, and the output is the failure
		// message.
		assertTrue(p.exitValue() == 1 && out.contains("No licence key was found for the module " + id + "."), out);
	}
}
