/*
 * Starts one SIL application and reuses it, then drives it from the test thread. Actions are fired
 * on the event thread, and while they run the test thread polls the showing dialogs: it fills file
 * choosers, confirms boxes whose title begins with a given prefix and disposes the rest. Every
 * other helper goes through appl(), directly or through its frame and document. Swing state is
 * read through onEdt, and computed waits for a SIF's isValid flag before taking its case analysis
 * from the result bank.
 */
package SIL;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.press;
import static Cvt.UiKit.waitFor;

import Bool.Doc.BoolDocument;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.TableLog.PanelEditLog;

import SIL.Doc.SSIF;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Starts SIL once behind its licence check (Appl.start on the event thread) and drives it with its
 * own actions, boxes and file choosers.
 */
final class SILKit {
	/**
	 * The last application started here; it is compared with Appl.getAppl(), so a test that
	 * started another module forces a fresh start.
	 */
	private static SAppl __appl;

	private SILKit() {
	}

	/** The running application, started again when another module took its place. */
	static synchronized SAppl appl() throws Exception {
		if (__appl == null || Appl.getAppl() != __appl) {
			// modulePath is set before the new SAppl is built, pointing to run/SIL under the
			// working directory.
			System.setProperty("modulePath", new File("run/SIL").getAbsolutePath());
			SAppl appl = new SAppl();
			// start is queued rather than awaited, so the wait below polls for up to 60000 ms
			// until the frame is visible and a document exists.
			SwingUtilities.invokeLater(() -> appl.start(new String[0]));
			waitFor(() -> appl.getFrame() != null && appl.getFrame().isVisible() && appl.getDocument() != null, 60000);
			// Stored only once waitFor has returned.
			__appl = appl;
		}
		return __appl;
	}

	/** A new document (its first SIF built), made current. */
	static Document newDoc() throws Exception {
		SAppl appl = appl();
		return onEdt(() -> appl.selectedNew());
	}

	/** The SIF of the current page. */
	static SSIF sif() throws Exception {
		return onEdt(() -> ((BoolDocument) appl().getDocument()).getCurrentSif());
	}

	/** The case analysis of a SIF, once computed. */
	static CaseAnalysis computed(Document doc, SSIF sif) throws Exception {
		waitFor(() -> sif.getBoolProperty("isValid"), 60000);
		return onEdt(() -> doc.getResultBank().getCaseAnalysis(sif.getVariableName()));
	}

	/**
	 * Runs an action of the application and answers its boxes: a file chooser takes the file given,
	 * a box whose title starts with okTitle is confirmed, any other one is closed.
	 *
	 * @return the titles of the boxes closed
	 */
	static List<String> act(String key, File file, String okTitle) throws Exception {
		SAppl appl = appl();
		return run(() -> ((Action) appl.getActionMap().getAction(key)).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)), file,
			okTitle);
	}

	/** Runs a job on the event thread and answers the boxes it opens, as {@link #act} does. */
	static List<String> run(Runnable job, File file, String okTitle) throws Exception {
		// A one-element array, because the lambda can only write through an effectively final
		// holder; it is set on the event thread when the job returns.
		boolean[] done = new boolean[1];
		List<String> closed = new ArrayList<String>();
		SwingUtilities.invokeLater(() -> {
			job.run();
			done[0] = true;
		});
		// The job may hold the event thread inside a modal box's own event loop; each onEdt call
		// here runs in that nested loop, so boxes are answered while the job is still running.
		while (!done[0]) {
			Thread.sleep(100);
			onEdt(() -> {
				// Every showing dialog is answered on each pass, so boxes that open one after
				// another are handled in turn.
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing())
						answer((Dialog) w, file, okTitle, closed);
				return null;
			});
		}
		return closed;
	}

	private static void answer(Dialog d, File file, String okTitle, List<String> closed) {
		// A file chooser is checked first, so a box holding one is approved rather than confirmed
		// or disposed, whatever its title.
		List<JFileChooser> choosers = find(d, JFileChooser.class);
		if (!choosers.isEmpty()) {
			choosers.get(0).setSelectedFile(file);
			choosers.get(0).approveSelection();
		} else if (okTitle != null && String.valueOf(d.getTitle()).startsWith(okTitle))
			press(d, "OK");
		else {
			// The title is recorded before dispose so the caller can assert which boxes appeared.
			closed.add(d.getTitle());
			d.dispose();
		}
	}

	/** Runs an action later and gives the modal box it opens. */
	static Dialog box(String key) throws Exception {
		SAppl appl = appl();
		// invokeLater returns at once, so this thread can wait for the modal box while the action
		// blocks the event thread.
		SwingUtilities.invokeLater(() -> ((Action) appl.getActionMap().getAction(key)).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)));
		return dialog(60000);
	}

	/** The first component of that class in the window. */
	static <T extends Component> T first(Class<T> cls) throws Exception {
		// get(0) throws IndexOutOfBoundsException when the content pane holds no component of that
		// class.
		return onEdt(() -> find(appl().getFrame().getContentPane(), cls).get(0));
	}

	/** The table panel of a data key. */
	static PanelEditLog table(String key) throws Exception {
		return onEdt(() -> {
			Component c = appl().getFrame(key)._content;
			// The frame's content is either the panel itself or a container holding it, in which
			// case the first panel found is used.
			return c instanceof PanelEditLog ? (PanelEditLog) c : find((Container) c, PanelEditLog.class).get(0);
		});
	}
}
