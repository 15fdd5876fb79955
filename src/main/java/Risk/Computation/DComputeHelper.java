/*
 * printDag writes the formulas of phase "". It writes phase "_P1" as well when any logical of type
 * 48 has the Type PROPOSED. One set, shared by both phases, collects the states and barrier laws
 * used as basic variables; their laws are printed once afterwards, followed by the common data.
 * Every name goes through getVariableName, so one node yields "X" and "X_P1". createConnectionMap
 * and createTarget map these phased names back to the document's logicals when results are read.
 */
package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.LogConsequence;
import Bool.Law.ArlLawManager;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogBarrierLaw.BarrierType;
import ETree.Doc.StateCharacter;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DNetManager;
import Risk.Doc.StateBehavior;
import Risk.Doc.StateType;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the risk graphs as a boolean DAG for the engine: each state node combines its inputs by
 * its logic (a start node is its risk event), a barrier lets through what comes in when its law
 * fails, a consequence is the union of the dangerous nodes leading to it. When proposed barriers
 * exist, the graph is written a second time for the current risk (phase "_P1": proposed barriers
 * absent).
 */
public class DComputeHelper extends BoolComputeHelper {

	/** Suffix of the variables of the current risk, without the proposed barriers. */
	public static final String PHASE_ASSIGNEMENT = "_P1";

	public DComputeHelper(DNetManager mng) {
		super(mng);
	}

	@Override
	public DNetManager getDataManager() {
		return (DNetManager) _mng;
	}

	/** @return the variable of a name (quoted or not) in a phase ("" or "_P1") */
	public static String getVariableName(String phase, String name) {
		// Strips quotes before adding the suffix and quotes again, so the suffix ends up inside
		// the quotes: "S1" in "_P1" gives the quoted form of S1_P1.
		return AlbiziaEngineManager.quote(AlbiziaEngineManager.unQuote(name) + phase);
	}

	private boolean withProposedBarriers() {
		for (Iterator<? extends Logical> it = _mng.iterator(48); it.hasNext();)
			if (it.next().getProperty("Type") == BarrierType.PROPOSED)
				return true;
		return false;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
			Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {
		// Insertion-ordered and shared by both phases, so each state or law used in either phase
		// gets exactly one law equation, in first-use order.
		Set<Logical> basics = new LinkedHashSet<Logical>();
		printPhase("", formulaWriter, lawsAndParameterWriter, basics);
		if (withProposedBarriers())
			printPhase(PHASE_ASSIGNEMENT, formulaWriter, lawsAndParameterWriter, basics);
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		// The header goes to the laws writer before any law equation; printCommonData comes last.
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		for (Logical log : basics)
			BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine,
					opts, false);
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	private void printPhase(String phase, Appendable formulas, Appendable laws, Set<Logical> basics) throws IOException {
		formulas.append("\n/* Risk graph").append(phase).append(" */\n");
		Map<Logical, List<String>> csqs = new LinkedHashMap<Logical, List<String>>();
		for (Iterator<? extends Logical> it = _mng.iterator(304); it.hasNext();) {
			DLogStateNode node = (DLogStateNode) it.next();
			DLogState state = node.getState();
			String var = getVariableName(phase, node.getVariableName());
			// A start node or a FORCED node equals its state's variable. That variable carries no
			// phase suffix, so both phases read the same basic event. A node without state is
			// fixed to 0 and is never gathered into a consequence.
			if (node.getCountPrev() == 0 || node.getProperty("BehaviorState") == StateBehavior.FORCED) {
				if (state == null) {
					formulas.append(var).append(" := 0;\n");
					continue;
				}
				basics.add(state);
				formulas.append(var).append(" := ").append(state.getVariableName()).append(";\n");
			}
			else
				formulas.append(var).append(" := ").append(combine(node, getInputs(node, phase, laws, basics))).append(";\n");
			// Dangerous states are grouped under their consequence, in the order the consequences
			// are first met.
			if (state != null && state.getProperty("Character") == StateCharacter.DANGEROUS && state.getConsequence() != null)
				csqs.computeIfAbsent(state.getConsequence(), k -> new ArrayList<String>()).add(var);
		}
		// A barrier's own variable only ORs what reaches it. Its law is applied on each outgoing
		// link, in getInputs. A barrier without inputs is 0.
		for (Iterator<? extends Logical> it = _mng.iterator(301); it.hasNext();) {
			DLogBarrierNode barrier = (DLogBarrierNode) it.next();
			List<String> ins = getInputs(barrier, phase, laws, basics);
			formulas.append(getVariableName(phase, barrier.getVariableName())).append(" := ")
					.append(ins.isEmpty() ? "0" : "( " + String.join(" | ", ins) + " )").append(";\n");
		}
		// Only consequences reached by at least one dangerous state get an equation. In phase
		// "_P1", those accepted by matchFlag(FLAG_TARGET | FLAG_DAG) are also given the computed
		// attribute.
		for (Map.Entry<Logical, List<String>> csq : csqs.entrySet()) {
			String var = getVariableName(phase, ((DagVariable) csq.getKey()).getVariableName());
			formulas.append(var).append(" := ( ").append(String.join(" | ", csq.getValue())).append(" );\n");
			if (!phase.isEmpty() && csq.getKey().matchFlag(FLAG_TARGET | FLAG_DAG))
				BooleanManagerUtils.printAttribut(laws, var, ATTRIBUTE_COMPUTED, "true");
		}
	}

	/** @return the terms coming into a node by its links */
	private List<String> getInputs(LogNode node, String phase, Appendable laws, Set<Logical> basics) throws IOException {
		List<String> terms = new ArrayList<String>();
		for (LogLink lk : node.getInLinks()) {
			DLogLink link = (DLogLink) lk;
			LogNode src = link.getSrc();
			String term = getVariableName(phase, ((DagVariable) src).getVariableName());
			// On a link out of a barrier with law L, the term becomes ( B & L ) for a failure link
			// or ( B & -L ) for a success link, and L becomes a basic variable. In "_P1" a
			// PROPOSED law is left out entirely.
			if (src instanceof DLogBarrierNode && ((DLogBarrierNode) src).getBarrierLaw() != null) {
				ELogBarrierLaw law = ((DLogBarrierNode) src).getBarrierLaw();
				boolean absent = !phase.isEmpty() && law.getProperty("Type") == BarrierType.PROPOSED;
				// Without the barrier, its success path cannot happen, so that input is dropped. A
				// failure path passes the barrier's input unchanged.
				if (absent && link.isBoolProperty("Success"))
					continue;
				if (!absent) {
					basics.add(law);
					term = "( " + term + " & " + (link.isBoolProperty("Success") ? "-" : "") + law.getVariableName() + " )";
				}
			}
			if (link.isBoolProperty("Negate"))
				term = "-" + term;
			// A link probability adds a constant variable per phase. Link export ID 12 with 0.1
			// gives the law "P12 ~ cst(0.1)" in phase "", and the term becomes ( term & P12 ); the
			// names are quoted by getVariableName.
			if (link.hasProba()) {
				String p = getVariableName(phase, "P" + link.getExportID());
				laws.append(p).append(" ~ cst(").append(String.valueOf(link.getProba())).append(");\n");
				term = "( " + term + " & " + p + " )";
			}
			terms.add(term);
		}
		return terms;
	}

	/**
	 * OR is the default for any type other than AND and KOFN. KofN 2 over a, b, c gives "@( 2,[a,
	 * b, c] )"; no inputs gives 0.
	 */
	private static String combine(DLogStateNode node, List<String> ins) {
		if (ins.isEmpty())
			return "0";
		if (node.getType() == StateType.AND)
			return "( " + String.join(" & ", ins) + " )";
		if (node.getType() == StateType.KOFN)
			return "@( " + node.getLongProperty("KofN") + ",[" + String.join(", ", ins) + "] )";
		return "( " + String.join(" | ", ins) + " )";
	}

	@Override
	protected int[] getDagTypes() {
		return new int[] { 304, 301, 300, 48, 44, 57 };
	}

	/**
	 * The variables of the current risk ("_P1") stand for the same nodes, states, barrier laws and
	 * consequences; the links carry the results of the Omega25 post-processing under their own
	 * variable.
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		super.createConnectionMap(ca);
		// The "_P1" names of the logicals of these types point to the same logicals as their
		// unsuffixed names, so results of either phase land on the same objects.
		for (int type : new int[] { 304, 300, 48, 44 })
			for (Iterator<? extends Logical> it = _mng.iterator(type); it.hasNext();) {
				Logical log = it.next();
				ca.addConnection(BDDDefaultCaseAnalysis.NODES, getVariableName(PHASE_ASSIGNEMENT, ((DagVariable) log).getVariableName()), log);
			}
		// Logicals of type 302 are mapped under their plain names only, with no phase.
		for (Iterator<? extends Logical> it = _mng.iterator(302); it.hasNext();) {
			Logical log = it.next();
			ca.addConnection(BDDDefaultCaseAnalysis.NODES, ((DagVariable) log).getVariableName(), log);
		}
	}

	/** A consequence is rated in the phase of its variable. */
	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		// A consequence target keeps the engine ID, which carries the phase suffix or not,
		// alongside its logical; other targets go to the superclass.
		Logical log = ca.getLogical(BDDDefaultCaseAnalysis.NODES, engineID, onComputedDoc);
		if (log instanceof LogConsequence)
			return new CATargetWithPhase(log, engineID);
		return super.createTarget(ca, dataType, engineID, onComputedDoc);
	}
}
