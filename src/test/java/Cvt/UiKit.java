/*
 * Lets tests on the test thread work with a running application's windows. Jobs are run on the
 * event thread, conditions are polled until they hold or time runs out, and components are found
 * by class and filter in the component tree. Buttons are pressed by their text, either at once or
 * later for ones that open or close a modal box. Dialogs are waited for, answered and disposed.
 * Waiting always happens off the event thread, since the things awaited are shown and changed
 * there.
 */
package Cvt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * What the tests of every module do with the windows of a running application: run code on the
 * event thread, wait, find components, press buttons, answer and close the boxes shown.
 */
public final class UiKit
{
	private UiKit()
	{
	}

	/** Runs the job on the event thread and passes its result, or its failure, on. */
	public static <T> T onEdt(Callable<T> job) throws Exception
	{
		// Already on the event thread the job runs directly, because invokeAndWait cannot be
		// called from there.
		if (SwingUtilities.isEventDispatchThread())
			return job.call();
		Object[] res = new Object[1];
		// Holds the job's exception so it can be rethrown unchanged. An Error from the job still
		// leaves invokeAndWait wrapped in InvocationTargetException.
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				res[0] = job.call();
			}
			catch (Exception e)
			{
				err[0] = e;
			}
		});
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	public static void waitFor(BooleanSupplier cond) throws InterruptedException
	{
		waitFor(cond, 60000);
	}

	/**
	 * The condition is tested first and the clock only after it fails, every 50 ms, on the calling
	 * thread. After ms milliseconds it fails with AssertionError("timeout"); waitFor(cond) allows
	 * 60000.
	 */
	public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timeout");
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> find(Container c, Class<T> cls)
	{
		return find(c, cls, k -> true);
	}

	/** @return the components of that class under the container that pass the filter */
	public static <T extends Component> List<T> find(Container c, Class<T> cls, Predicate<? super T> filter)
	{
		List<T> res = new ArrayList<>();
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k) && filter.test(cls.cast(k)))
				res.add(cls.cast(k));
			if (k instanceof Container)
				res.addAll(find((Container) k, cls, filter));
		}
		return res;
	}

	/** Clicks the button of that text (on the event thread). */
	public static void press(Container c, String text)
	{
		// The first button with that text in find's order. doClick runs its listeners at once, so
		// this must be called on the event thread.
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button of that text later on the event thread: one opening or closing a modal box. */
	public static void pressLater(Container c, String text)
	{
		// Returns at once, so the caller is not held while the modal box the click opens, or whose
		// closing it waits on, is shown.
		SwingUtilities.invokeLater(() -> press(c, text));
	}

	/** @return the modal dialog shown, waited for */
	public static Dialog dialog(long ms) throws InterruptedException
	{
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			// Only modal, showing dialogs count. If several show, the last in getWindows order is
			// kept.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
					found[0] = (Dialog) w;
			return found[0] != null;
		}, ms);
		return found[0];
	}

	/** @return the dialog shown other than those given, waited for */
	public static Dialog dialogBut(Window... others) throws InterruptedException
	{
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && !Arrays.asList(others).contains(w))
					found[0] = (Dialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** @return the window of that class shown, waited for */
	public static <T extends Window> T shown(Class<T> cls) throws InterruptedException
	{
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					found.add(cls.cast(w));
			// The first poll that finds a match returns, so the list holds that poll's windows
			// only.
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Types the text in the modal box now shown, presses its OK and waits for it closed. */
	public static void answer(String text) throws Exception
	{
		Dialog box = dialog(10000);
		onEdt(() -> {
			// The first text field of the box gets the answer.
			find(box, JTextField.class).get(0).setText(text);
			return null;
		});
		pressLater(box, "OK");
		// OK is pressed later, so this thread can go on to wait for the box to close.
		waitFor(() -> !box.isShowing());
	}

	public static void closeDialogs() throws Exception
	{
		onEdt(() -> {
			// Every showing dialog is disposed, modal or not.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
			return null;
		});
	}

	/** Answers the file box now shown with that file. */
	public static void chooseFile(File file) throws Exception
	{
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && !find((Dialog) w, JFileChooser.class).isEmpty())
					chooser[0] = find((Dialog) w, JFileChooser.class).get(0);
			return chooser[0] != null;
		});
		onEdt(() -> {
			// approveSelection answers the box as its approve button would.
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
			return null;
		});
	}
}
