/*
 * Turns the event-tree model into the engine's input text: formulas go to one writer, and laws and
 * parameters to the other. Each sequence is written first as an AND of the terms found by walking
 * its path back to the initiating event. The consequences follow as ORs of the sequences gathered
 * along the way, and then come the basic events' laws and the common data.
 */
package ETree.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Law.ArlLawManager;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the event trees as a boolean DAG for the engine: each sequence is the conjunction of its
 * initiating event and of the failure (or success, negated) of the barriers along its path; each
 * consequence the union of its sequences. The initiating events, barrier laws and branches with a
 * law of their own are basic events.
 */
public class ETreeComputeHelper extends BoolComputeHelper {

	public ETreeComputeHelper(ETreeManager mng) {
		super(mng);
	}

	@Override
	public ETreeManager getDataManager() {
		return (ETreeManager) _mng;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
			Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {
		formulaWriter.append("\n/* Sequences specification */\n");
		// A LinkedHashMap keeps the consequences in the order they are first met through the
		// sequences, so the output order follows the model's iteration.
		Map<Logical, List<String>> csqs = new LinkedHashMap<Logical, List<String>>();
		for (Iterator<? extends Logical> it = _mng.iterator(43); it.hasNext();) {
			ELogSequence seq = (ELogSequence) it.next();
			formulaWriter.append(seq.getVariableName()).append(" := ( ").append(String.join(" & ", getPath(seq))).append(" );\n");
			for (Logical csq : seq.getConsequences())
				csqs.computeIfAbsent(csq, k -> new ArrayList<String>()).add(seq.getVariableName());
		}
		formulaWriter.append("\n/* Consequences specification */\n");
		for (Map.Entry<Logical, List<String>> csq : csqs.entrySet())
			formulaWriter.append(((DagVariable) csq.getKey()).getVariableName()).append(" := ( ")
					.append(String.join(" | ", csq.getValue())).append(" );\n");
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		// Laws are printed for data types 40, 48 and 42 in that order; links (42) are included
		// only when they have a law of their own, the same links whose names getPath emits.
		for (int type : new int[] { 40, 48, 42 })
			for (Iterator<? extends Logical> it = _mng.iterator(type); it.hasNext();) {
				Logical log = it.next();
				if (type != 42 || log.isBoolProperty("SpecificLaw"))
					BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression,
							engine, opts, false);
			}
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	/**
	 * @return the terms of the scenario of a sequence, from its initiating event: the barriers
	 *         failed, the barriers succeeded (negated), the branches with a law of their own
	 */
	public static List<String> getPath(ELogSequence seq) {
		List<String> terms = new ArrayList<String>();
		LogNode node = seq;
		// Walks back from the sequence, always along the first in-link, until a node has none;
		// terms are inserted at the front so they read from the initiating event to the sequence.
		while (node != null) {
			List<LogLink> ins = node.getInLinks();
			if (node instanceof ELogInitEvt)
				terms.add(0, ((ELogInitEvt) node).getVariableName());
			if (ins.isEmpty())
				break;
			LogLink link = ins.get(0);
			LogNode src = link.getSrc();
			if (src instanceof ELogNode && ((ELogNode) src).getBarrierLaw() != null) {
				if (link.isBoolProperty("SpecificLaw"))
					terms.add(0, ((ELogLink) link).getVariableName());
				else
					terms.add(0, (link.isBoolProperty("Failure") ? "" : "-") + ((ELogNode) src).getBarrierLaw().getVariableName());
			}
			node = src;
		}
		if (terms.isEmpty())
			terms.add("0");
		return terms;
	}
}
