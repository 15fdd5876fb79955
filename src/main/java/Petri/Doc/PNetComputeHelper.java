/*
 * Turns the manager's logicals into engine input text and maps the engine's results back onto
 * them. writeModel emits params, vars and tables, then a net block of places, transition blocks
 * and, for a computation, observe lines. createConnectionMap registers statistics by export name
 * and places and transitions by ID, the same keys writeModel writes, and createTarget resolves
 * result IDs through those connections.
 */
package Petri.Doc;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a Petri net in the language of the simulation engine: constants, variables and tables,
 * then the net (places, transitions, statistics observed). The engine names a statistic by its
 * name, a place or a transition by its ID, which links its results to the logicals.
 */
public class PNetComputeHelper implements EngineComputeHelper {
	protected final PNetManager _mng;

	public PNetComputeHelper(PNetManager mng) {
		_mng = mng;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs) {
		return _mng.isCorrect(msgs, ca.getParams());
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		writeModel(wr, ca.getParams(), true);
	}

	/**
	 * @param withObserves writes the statistics observed by a computation
	 */
	public void writeModel(Appendable out, OptionsToolsInterface opts, boolean withObserves) throws IOException {
		for (Iterator<? extends Logical> it = _mng.iterator(101); it.hasNext();) {
			LogVar cst = (LogVar) it.next();
			// Each line takes the quoted export name and code(LogVar): the Define code, or the
			// value when Define is blank.
			out.append("param ").append(name(cst)).append(" = ").append(code(cst)).append(";\n");
		}
		for (Iterator<? extends Logical> it = _mng.iterator(100); it.hasNext();) {
			LogVar var = (LogVar) it.next();
			out.append("var ").append(name(var)).append(" = ").append(code(var)).append(";\n");
		}
		for (Iterator<? extends Logical> it = _mng.iterator(105, 107); it.hasNext();) {
			PLogTab tab = (PLogTab) it.next();
			// Cells are separated by commas in list order, each through code(Object); an empty
			// table gives an empty pair of brackets.
			out.append("table ").append(name(tab)).append(" = [");
			List<FormatLogicals> args = tab.getArgs();
			for (int i = 0; i < args.size(); i++)
				out.append(i > 0 ? ", " : "").append(code(args.get(i)));
			out.append("];\n");
		}
		out.append("net ").append(MocaEngineManager.quote(Moca12CmdGenerator.getNetName(opts))).append(" {\n");
		for (Iterator<? extends Logical> it = _mng.iterator(3); it.hasNext();) {
			Logical place = it.next();
			// Places are named by ID with the export name as a quoted label, and Init goes out as
			// its property text rather than the marking.
			out.append("  place ").append(String.valueOf(place.getProperty("ID"))).append(' ').append(text(place.getExport()));
			out.append(" init ").append(String.valueOf(place.getProperty("Init"))).append(";\n");
		}
		for (Iterator<? extends Logical> it = _mng.iterator(4); it.hasNext();)
			writeTransition((LogNode) it.next(), out);
		if (withObserves)
			writeObserves(out);
		out.append("}\n");
	}

	/** The statistics observed by a computation: "observe NAME = expr [histo];" */
	protected void writeObserves(Appendable out) throws IOException {
		for (Iterator<? extends Logical> it = _mng.iterator(106); it.hasNext();) {
			Logical stat = it.next();
			// A statistic with an empty Define is not observed.
			String define = code(stat.getProperty("Define"));
			if (define.isEmpty())
				continue;
			out.append("  observe ").append(name(stat)).append(" = ").append(define);
			if (stat.getBoolProperty("Histo"))
				out.append(" histo");
			out.append(";\n");
		}
	}

	private void writeTransition(LogNode tr, Appendable out) throws IOException {
		out.append("  trans ").append(String.valueOf(tr.getProperty("ID"))).append(' ').append(text(tr.getExport())).append(" {\n");
		StringBuilder law = new StringBuilder();
		((Law) tr.getProperty("Delay")).writeForEngine(law, _mng.getEvaluateHelper(), false, ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA));
		out.append("    delay ").append(law).append(";\n");
		String guard = code(tr.getProperty("MsgIn"));
		if (!guard.isEmpty())
			out.append("    guard ").append(guard).append(";\n");
		String action = code(tr.getProperty("MsgOut"));
		if (!action.isEmpty())
			out.append("    do { ").append(action).append(" }\n");
		writeArcs(out, "in", tr.getInLinks(), true);
		writeArcs(out, "out", tr.getOutLinks(), false);
		// Prio is left out when it is empty or equals 0, the constructor's default; Equi is
		// written as a quoted string.
		String prio = code(tr.getProperty("Prio"));
		if (!prio.isEmpty() && !prio.equals("0"))
			out.append("    prio ").append(prio).append(";\n");
		String equi = code(tr.getProperty("Equi"));
		if (!equi.isEmpty())
			out.append("    equi ").append(text(equi)).append(";\n");
		out.append("  }\n");
	}

	/** The places of the arcs with their weights: "in 1*2, 3;" */
	private void writeArcs(Appendable out, String key, List<LogLink> links, boolean upstream) throws IOException {
		if (links.isEmpty())
			return;
		out.append("    ").append(key).append(' ');
		for (int i = 0; i < links.size(); i++) {
			LogLink link = links.get(i);
			// For in arcs the place is the link source, and for out arcs it is the destination.
			// Weight 1 is implied, so only other weights get a *w suffix.
			Logical place = upstream ? link.getSrc() : link.getDest();
			out.append(i > 0 ? ", " : "").append(String.valueOf(place.getProperty("ID")));
			long w = weight(link, _mng);
			if (w != 1)
				out.append('*').append(String.valueOf(w));
		}
		out.append(";\n");
	}

	/** The weight of an arc: a number, or an expression evaluated (Petri12). */
	static long weight(Logical link, PNetManager mng) {
		Object w = link.getProperty("Weight");
		// A formula weight is evaluated and rounded to the nearest whole number, so 2.5 becomes 3;
		// a plain number is read as a long.
		return w instanceof FormatLogicals ? Math.round(mng.getEvaluateHelper().evaluateObjectWitoutError((FormatLogicals) w)) : ((CvtNumber) w).Long();
	}

	private static String name(Logical log) {
		return MocaEngineManager.quote(log.getExport());
	}

	/** The definition of a data in the language, or its initial value. */
	private static String code(LogVar var) {
		String def = code(var.getProperty(LogVar.PROP_DEFINE));
		// A blank Define falls back to String.valueOf of the value; otherwise the trimmed engine
		// code of the Define is used.
		return def.isEmpty() ? String.valueOf(var.getValue()) : def;
	}

	private static String code(Object prop) {
		if (prop instanceof FormatLogicals)
			return MocaEngineManager.toMocaCode((FormatLogicals) prop).trim();
		return prop == null ? "" : prop.toString().trim();
	}

	private static String text(String txt) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. For example, a"b\c gives "a\"b\\c".
		return "\"" + txt.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Statistics by name (data type 100 of the results), places and transitions by ID. */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		for (Iterator<? extends Logical> it = _mng.iterator(106); it.hasNext();) {
			Logical stat = it.next();
			// Statistics are keyed by export name under result type 100, matching their observe
			// lines. Nodes are keyed by their own data type and ID, as written on the place and
			// trans lines.
			ca.addConnection(100, stat.getExport(), stat);
		}
		for (Iterator<? extends Logical> it = _mng.iterator(3, 4); it.hasNext();) {
			Logical node = it.next();
			ca.addConnection(node.getDataType(), String.valueOf(node.getProperty("ID")), node);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		Logical log = ca.getLogical(dataType, engineID, onComputedDoc);
		// An engine ID with no matching logical still yields a target, one marked as not
		// connected.
		if (log == null)
			return new CATargetNotConnected(engineID);
		return new CATargetLogical(log, engineID) {
			@Override
			public void updateEngineID() {
				// Recomputes the ID by the same rule as createConnectionMap, export name for
				// statistics and ID otherwise, so the target follows renaming and renumbering.
				_engineID = _logical.getDataType() == 106 ? _logical.getExport() : String.valueOf(_logical.getProperty("ID"));
			}

			@Override
			public String getTargetName() {
				return _logical.getExport();
			}
		};
	}
}
