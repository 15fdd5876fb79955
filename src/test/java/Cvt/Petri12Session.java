/*
 * Starts the Petri12 module once and lets tests on any thread drive it on the event thread. call
 * runs a job there, waits for it, and passes back its result or its failure unchecked; every other
 * helper is built on it. The module is held in one static field that all tests share, and it is
 * started again whenever the framework's current application is another one. The helpers act on a
 * document as the user's actions do: commands are done and then recorded for undo, graphics are
 * made by the creation tools, and the document is written as XML or saved and read back from a
 * copy.
 */
package Cvt;

import Cvt.Cmd.Command;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Petri12.QAppl;

import Util.IO.IndentWriter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * The Petri12 module started behind its licence check, as the framework's tests drive it: on the
 * event thread, with its own tools and commands.
 */
public final class Petri12Session
{
	/**
	 * Shared by every test in the run; it is set only after a start has returned without failing.
	 */
	private static QAppl __appl;

	private Petri12Session()
	{
	}

	/**
	 * @return the running module, started once (again if another module took its place) from its
	 * folder run/Petri12, as its script starts it
	 */
	public static QAppl appl()
	{
		// A start is needed on the first call, and again when Appl.getAppl() no longer returns
		// this module, for example after another module's tests started their own application.
		if (__appl == null || Appl.getAppl() != __appl)
		{
			// run/Petri12 is resolved against the working directory, and the property is set
			// before the module is built or started.
			System.setProperty("modulePath", new File("run/Petri12").getAbsolutePath());
			QAppl appl = new QAppl();
			// run waits for the start on the event thread. If the start throws, __appl is left as
			// it was, so the next call tries again.
			run(() -> appl.start(new String[0]));
			__appl = appl;
		}
		return __appl;
	}

	/** @return a new empty document, made current */
	public static Document newDoc()
	{
		return call(() -> appl().selectedNew());
	}

	/**
	 * The Runnable is wrapped as a Callable that returns null, so its failures pass through call's
	 * handling.
	 */
	public static void run(Runnable job)
	{
		call(() -> {
			job.run();
			return null;
		});
	}

	/**
	 * On the event thread the job runs directly, because invokeAndWait refuses to be called from
	 * that thread. Checked exceptions are wrapped in RuntimeException so that callers need no
	 * throws clause, and runtime exceptions pass unchanged.
	 */
	public static <T> T call(Callable<T> job)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			try
			{
				return job.call();
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		// A lambda cannot assign a local variable, so this one-element array carries the job's
		// result back to the waiting thread.
		Object[] res = new Object[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					res[0] = job.call();
				}
				catch (RuntimeException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
		}
		catch (InvocationTargetException e)
		{
			// invokeAndWait wraps whatever the runnable threw. The runnable lets out only
			// RuntimeException or Error, so the cause is one of these and the cast below holds.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (RuntimeException) e.getCause();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A job that returned null, such as every job passed to run, gives null here.
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	/** Does the command and records it in the history of the document, as the actions do. */
	public static void record(Document doc, Command cmd)
	{
		// firstdo runs before the command is recorded. If it throws, the command never reaches the
		// history.
		run(() -> {
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		});
	}

	/** @return a graphic created with the tool of the creation mode, as a click at (x, y) does */
	public static ToolGraph tool(Document doc, String toolId, double x, double y)
	{
		return call(() -> {
			// The tool object kept by the creation mode is given the point and then asked to
			// create the graphic in doc, which is what a click does.
			ToolGraph proto = appl().getModes().getMode(ToolsMode.CREATE_MODE).getTool(toolId);
			proto.setCoord(x, y);
			return proto.create(doc);
		});
	}

	/** @return a link drawn with the link tool from src to dest */
	public static ToolLink link(Document doc, ToolNode src, ToolNode dest)
	{
		return call(() -> {
			// The "Link" tool must be a ToolLink, or the cast fails with ClassCastException.
			ToolLink proto = (ToolLink) appl().getModes().getMode(ToolsMode.CREATE_MODE).getTool("Link");
			proto.setConnect(src, dest);
			return (ToolLink) proto.create(doc);
		});
	}

	/** @return the document as its file holds it */
	public static String xml(Document doc)
	{
		return call(() -> {
			StringWriter sw = new StringWriter();
			// try-with-resources closes the IndentWriter before sw is read.
			try (IndentWriter out = new IndentWriter(sw))
			{
				doc.writeXML(out);
			}
			return sw.toString();
		});
	}

	/** @return the document saved in file, then opened from a copy of it (the file itself is open) */
	public static Document saveAndOpen(Document doc, File file)
	{
		// saveDocument reports failure as false, which becomes an exception here, so a bad save
		// never goes on to the copy.
		if (!call(() -> appl().saveDocument(doc, file)))
			throw new IllegalStateException("not saved: " + file);
		// The copy sits next to the file: for net.jpn it is copy-net.jpn. REPLACE_EXISTING lets
		// repeated calls overwrite it.
		File copy = new File(file.getParentFile(), "copy-" + file.getName());
		try
		{
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return open(copy);
	}

	/** @return the document opened from file, null when it cannot be read */
	public static Document open(File file)
	{
		// When selectedOpen succeeds, getDocument is read afterwards on the event thread to give
		// the document just opened.
		return call(() -> appl().selectedOpen(file, "", false) ? appl().getDocument() : null);
	}
}
