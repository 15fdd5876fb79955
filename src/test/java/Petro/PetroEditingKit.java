/*
 * Starts one module per test run on the event thread and drives it the way a user would: mouse
 * events sent straight to its view draw and link graphics, action map entries and table-panel
 * buttons run its commands, and dialog buttons are pressed from another thread. The module is kept
 * in one static field that every helper reads, so appl must be called before any other helper.
 * Methods marked as running on the event thread dispatch or click synchronously and must be called
 * inside onEdt. The other helpers wait on the event thread themselves.
 */
package Petro;

import static Cvt.UiKit.chooseFile;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.waitFor;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.table.TableModel;

/**
 * Petro or Flex started behind the licence check (Appl.start on the event thread, from its folder
 * run/<ID>), drawn with its tools and driven through its windows, as the editing tests use it.
 */
public final class PetroEditingKit
{
	/**
	 * Shared by every helper; it is replaced only when appl is called for another class or when
	 * the running module is no longer this one.
	 */
	private static Appl __appl;

	private PetroEditingKit()
	{
	}

	/** @return the module of that class, started once from run/<id> */
	public static Appl appl(Class<? extends Appl> cls, String id) throws Exception
	{
		// A new instance is built when none exists yet, when Appl.getAppl() reports another
		// running module, or when the class asked for differs, so tests of one class reuse one
		// started module.
		if (__appl == null || Appl.getAppl() != __appl || __appl.getClass() != cls)
		{
			// The module folder run/<id> is resolved to an absolute path and put in the modulePath
			// property before the instance is built and started.
			System.setProperty("modulePath", new File("run/" + id).getAbsolutePath());
			Appl appl = cls.getDeclaredConstructor().newInstance();
			// onEdt returns the callable's result, so this call blocks until start has finished on
			// the event thread.
			onEdt(() -> { appl.start(new String[0]); return null; });
			__appl = appl;
		}
		return __appl;
	}

	/** Runs an action of the application's map. */
	public static void act(String key) throws Exception
	{
		// The action is looked up by key and fired with the main frame as source, inside onEdt so
		// the caller waits for it.
		onEdt(() -> {
			((javax.swing.Action) __appl.getActionMap().getAction(key)).actionPerformed(new ActionEvent(__appl.getFrame(), 0, key));
			return null;
		});
	}

	private static void mouse(View v, int id, int x, int y)
	{
		// Press and drag carry the button-1 down mask because the button is held, while release
		// carries none; the click count is 1 and the event is never a popup trigger.
		v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
	}

	/** Presses the current tool at one point, drags it to another and releases it (on the event thread). */
	public static void stroke(int x1, int y1, int x2, int y2)
	{
		// dispatchEvent delivers each event at once, so the press, drag and release reach the
		// current tool in that order before stroke returns.
		View v = __appl.getView();
		mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	/** @return the graphic drawn with that tool at that point (on the event thread) */
	public static ToolGraph draw(Document doc, String tool, int x, int y)
	{
		// The tool is set back to Select afterwards so a later stroke selects instead of drawing
		// again.
		__appl.getCurrentMode().setCurrentTool(tool);
		// A stroke that starts and ends on the same point places the graphic there without moving
		// it.
		stroke(x, y, x, y);
		__appl.getCurrentMode().setCurrentTool("Select");
		// The new graphic is taken as the last one of the current page, so this relies on the tool
		// having appended exactly one graphic.
		return doc.getCurrentPage().get(doc.getCurrentPage().size() - 1);
	}

	/** Draws a link with that tool from the centre of a graphic to the centre of another (on the event thread). */
	public static void link(String tool, ToolGraph src, ToolGraph dst)
	{
		// The centres are truncated to int, so a graphic centred at 120.5 is pressed at 120.
		Rectangle2D a = src.getBounds(true), b = dst.getBounds(true);
		__appl.getCurrentMode().setCurrentTool(tool);
		stroke((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
		__appl.getCurrentMode().setCurrentTool("Select");
	}

	/**
	 * Maps a drawn graphic to its logical object through the document's mediator.
	 */
	public static Logical log(Document doc, ToolGraph tg)
	{
		return doc.getMediator().getLogical(tg);
	}

	/**
	 * Clicks the button of that text of the dialog, later on the event thread, and waits for the
	 * dialog to close and for the job that opened it to end.
	 */
	public static void press(Dialog d, String text) throws Exception
	{
		// The click is queued rather than run here, because a modal dialog's button must be
		// pressed while the caller's thread is free to wait.
		pressLater(d, text);
		// Waits up to 10000 for the dialog to close.
		waitFor(() -> !d.isShowing(), 10000);
		// An empty job on the event thread returns only after the jobs queued before it, so the
		// work that follows OK or Cancel has ended when press returns.
		onEdt(() -> null);
	}

	/** @return the data table panel of the main window whose model is of that class */
	public static PanelEditLog panel(Class<? extends TableModel> model) throws Exception
	{
		// The search runs on the event thread, and the first panel whose model is an instance of
		// the class, subclasses included, is returned.
		return onEdt(() -> {
			for (PanelEditLog p : find(__appl.getFrame().getContentPane(), PanelEditLog.class))
				if (model.isInstance(p.getModel()))
					return p;
			throw new AssertionError("no table " + model.getSimpleName());
		});
	}

	/** Clicks the button of that action of a table panel (on the event thread). */
	public static void click(Container panel, String actionKey)
	{
		// Only buttons whose action is a GrifAbstractAction with that key count, and the first one
		// found is clicked.
		for (AbstractButton b : find(panel, AbstractButton.class))
			if (b.getAction() instanceof GrifAbstractAction && actionKey.equals(((GrifAbstractAction) b.getAction()).getKey()))
			{
				// doClick runs the action synchronously, so its effect is visible as soon as click
				// returns.
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + actionKey);
	}

	/** A block diagram: a source, two blocs in series (the second repairable), a target */
	private static final String JBD = "<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n<JaGrif-TalveVel><dtd version=\"4\" base=\"12\"/><logicals-manager>"
			+ "<bloc id=\"1\" name=\"S\" beg=\"true\"/><bloc id=\"2\" name=\"P1\"/><bloc id=\"3\" name=\"P2\">"
			+ "<logprop class=\"Cvt.Law.Law\" name=\"Law\" mng=\"Aralia\" id=\"2\"><logprop class=\"Cvt.Law.ParamValue\" name=\"param_0\" id=\"2\" value=\"0\"/>"
			+ "<logprop class=\"Cvt.Law.ParamValue\" name=\"param_1\" id=\"3\" value=\"0.01\"/><logprop class=\"Cvt.Law.ParamValue\" name=\"param_2\" id=\"4\" value=\"0.1\"/></logprop></bloc>"
			+ "<bloc id=\"4\" name=\"T\" end=\"true\"/><link id=\"1\" src=\"20:1\" dst=\"20:2\"/><link id=\"2\" src=\"20:2\" dst=\"20:3\"/><link id=\"3\" src=\"20:3\" dst=\"20:4\"/>"
			+ "</logicals-manager><graphics-manager><page name=\"Page 1\" mng=\"3\" type=\"0\" sizew=\"0\" sizeh=\"0\"><bloc id=\"1\" dt=\"20\" x=\"40\" y=\"40\"/><bloc id=\"2\" dt=\"20\" x=\"200\" y=\"40\"/>"
			+ "<bloc id=\"3\" dt=\"20\" x=\"360\" y=\"40\"/><bloc id=\"4\" dt=\"20\" x=\"520\" y=\"40\"/><link id=\"1\" dt=\"22\" x=\"0\" y=\"0\"/><link id=\"2\" dt=\"22\" x=\"0\" y=\"0\"/><link id=\"3\" dt=\"22\" x=\"0\" y=\"0\"/>"
			+ "</page></graphics-manager></JaGrif-TalveVel>";

	/** Imports that diagram into the document with File > Import a block diagram; @return the document's data */
	public static DataManager importJbd(Document doc, File dir) throws Exception
	{
		// The diagram is written to the given folder under a fixed name, so each call overwrites
		// the previous copy.
		File jbd = new File(dir, "line.jbd");
		Files.writeString(jbd.toPath(), JBD);
		PetroComputeTest.later("jbdImport");
		chooseFile(jbd);
		// Waits until kind 22, the kind the tests cast to LogLink, holds three logicals, one for
		// each link in the diagram.
		waitFor(() -> doc.getLogicalManager().collect(22).size() == 3);
		return doc.getLogicalManager();
	}

	/** @return the document as its file holds it, the points of the links aside */
	public static String xml(Document doc) throws Exception
	{
		StringWriter sw = new StringWriter();
		// The writer must be flushed before the StringWriter is read, or buffered output would be
		// missing.
		IndentWriter out = new IndentWriter(sw);
		doc.writeXML(out);
		out.flush();
		// Removes the x and y attributes of every link element and keeps the rest, so <link id="1"
		// dt="22" x="0" y="0"/> becomes <link id="1" dt="22"/>.
		return sw.toString().replaceAll("(<link [^>]*) x=\"[^\"]*\" y=\"[^\"]*\"", "$1");
	}
}
