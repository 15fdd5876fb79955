/*
 * Shares one running Petri10 application among all tests and builds their fixtures. appl starts
 * the application on the event thread, closes its startup warning and waits for the frame and a
 * document; every other helper goes through it. repairable builds a four-node cycle of places and
 * transitions in one event-thread task, gives both transitions exponential delays and adds an
 * availability statistic. It returns the graphs in a Net. lastMean later reads that statistic back
 * from a case analysis.
 */
package Petri;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.waitFor;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.UiKit;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petri.Doc.PLogStat;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtLong;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Starts Petri10 once for all the tests, behind its licence check (Appl.start on the event
 * thread), and gives them its documents, its dialogs and a repairable component's net.
 */
public final class PetriTestKit {
	/**
	 * The cached application, checked against Cvt.Appl.getAppl() on every call.
	 */
	private static PAppl __appl;

	private PetriTestKit() {
	}

	/**
	 * The running application (started again when another module took its place); its engine is
	 * found through the module path run/Petri10.
	 */
	public static synchronized PAppl appl() throws Exception {
		// Restarted when nothing is cached or when another application object has become current.
		if (__appl == null || Cvt.Appl.getAppl() != __appl) {
			System.setProperty("modulePath", new File("run/Petri10").getAbsolutePath());
			PAppl appl = new PAppl();
			// Started later on the event thread, so this thread can wait for the modal warning
			// instead of blocking behind it.
			SwingUtilities.invokeLater(() -> appl.start(new String[0]));
			// the warning that Petri10 is no longer developed
			Dialog warning = dialog(30000);
			onEdt(() -> { warning.dispose(); return null; });
			// Cached only once a visible frame and a document exist.
			waitFor(() -> appl.getFrame() != null && appl.getFrame().isVisible() && appl.getDocument() != null, 30000);
			__appl = appl;
		}
		return __appl;
	}

	/** A new document of the application, made current. */
	public static Document newDoc() throws Exception {
		PAppl appl = appl();
		return onEdt(() -> appl.selectedNew());
	}

	/** Runs an action of the application's map. */
	public static void act(String key) throws Exception {
		// Runs synchronously: an action that opens a modal box would block here, which is why
		// actLater exists.
		onEdt(() -> {
			((Action) appl().getActionMap().getAction(key)).actionPerformed(new ActionEvent(appl().getFrame(), 0, key));
			return null;
		});
	}

	/** Runs an action of the application's map later on the event thread: one opening a box. */
	public static void actLater(String key) throws Exception {
		PAppl appl = appl();
		// Does not wait; callers then find the opened box with dialog.
		SwingUtilities.invokeLater(() -> ((Action) appl.getActionMap().getAction(key)).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)));
	}

	/** Clicks the button of that text in the dialog. */
	public static void press(Dialog d, String text) throws Exception {
		onEdt(() -> {
			UiKit.press(d, text);
			return null;
		});
	}

	/** The places and transitions of a repairable component: up, fail, down, repair. */
	public static class Net {
		public PToolPlace up, down;
		public PToolTrans fail, repair;
		/**
		 * In order: up to fail, fail to down, down to repair, repair to up; tests rely on arcs[0]
		 * being upstream of fail and arcs[1] downstream.
		 */
		public PToolLink[] arcs;
		/**
		 * The statistic added by repairable: a logical object, not a graph.
		 */
		public Logical avail;
	}

	/**
	 * A component failing at the rate lambda and repaired at the rate mu, up at first, with the
	 * statistic "avail" of its place up.
	 */
	public static Net repairable(Document doc, double lambda, double mu) throws Exception {
		return onEdt(() -> {
			Net net = new Net();
			net.up = node(doc, new PToolPlace(), 50, 50);
			net.fail = node(doc, new PToolTrans(), 150, 50);
			net.down = node(doc, new PToolPlace(), 250, 50);
			net.repair = node(doc, new PToolTrans(), 150, 150);
			net.arcs = new PToolLink[] { link(doc, net.up, net.fail), link(doc, net.fail, net.down), link(doc, net.down, net.repair),
					link(doc, net.repair, net.up) };
			Logical up = doc.getMediator().getLogical(net.up);
			// One token in up and none in down.
			up.setProperty("Init", new CvtLong(1));
			delay(doc, net.fail, lambda);
			delay(doc, net.repair, mu);
			PLogStat stat = new PLogStat();
			stat.setProperty("Name", "avail");
			// The definition is "#" followed by up's ID, so the statistic reads up's marking.
			stat.setProperty("Define", new FormatLogicals("#" + up.getProperty("ID")));
			// firstdo runs the command for the first time, adding the statistic to the document's
			// data.
			new CmdLogDataAdd(doc, doc.getLogicalManager(), stat).firstdo();
			net.avail = stat;
			return net;
		});
	}

	private static <T extends ToolNode> T node(Document doc, T node, double x, double y) {
		// Coordinates are set before the create command, so the node is made in place.
		node.setCoord(x, y);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	public static PToolLink link(Document doc, ToolNode src, ToolNode dest) {
		PToolLink link = new PToolLink();
		// Both ends are connected before the link command runs.
		link.setConnectAndAttach(src, dest);
		new CmdCreateLink(doc, link).firstdo();
		return link;
	}

	/** An exponential delay of that rate. */
	public static void delay(Document doc, PToolTrans trans, double rate) {
		// The law comes from the "MoK10" manager; parameter 0 receives the rate, and the law
		// becomes the transition's Delay.
		LawManager mng = LawManager.getManager("MoK10");
		Law law = mng.createLaw(0);
		law.setParamWithID(0, new ParamValue(0, mng, rate));
		doc.getMediator().getLogical(trans).setProperty("Delay", law);
	}

	/** The Monte Carlo options of the document: histories and computation times. */
	public static void mocaOptions(Document doc, long histories, String times) throws Exception {
		onEdt(() -> {
			// Histories are stored as a long; the times stay as the text the options keep.
			doc.getDocOptions().setProperty("Moca", "NbrHistory", histories);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", times);
			return null;
		});
	}

	/** @return the mean value of the statistic over the last period, with its standard deviation */
	public static MocaCAPointTime lastMean(Document doc, CaseAnalysis ca, Logical stat) throws Exception {
		// Null when the case holds no such result; otherwise the last point of the result series,
		// whose value, history count and SD the tests read.
		CAResult<?> res = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, ca.getTarget(doc.getLogicalManager().getComputeHelper(), 100, stat.getExport()));
		return res == null ? null : (MocaCAPointTime) res.getLast();
	}
}
