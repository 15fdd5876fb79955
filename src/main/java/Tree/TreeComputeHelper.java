/*
 * Writes the trees for the engine into two writers, in this order. First come the gates as "name
 * := formula;" lines in the formula writer, with their root and observed attributes in the laws
 * writer. Then come the events' equations, and last the data common to the document. Both loops
 * only handle elements carrying flag 4; the others get nothing written.
 */
package Tree;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes the fault trees as a boolean DAG for the engine: one equation per gate, one law per
 * event; the top gates are marked as roots. Maps the engine's variable names back to the events
 * and gates.
 */
public class TreeComputeHelper extends BoolComputeHelper {

	public TreeComputeHelper(TreeManager mng) {
		super(mng);
	}

	@Override
	public TreeManager getDataManager() {
		// The constructor only accepts a TreeManager and hands it to the parent as _mng, which
		// makes the cast hold.
		return (TreeManager) _mng;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
			Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {
		formulaWriter.append("\n/* Gates specification */\n");
		// Elements of this iterator are cast to LogGate, so it must yield gates only.
		Iterator<? extends Logical> it = _mng.iterator(11);
		while (it.hasNext()) {
			LogGate gate = (LogGate) it.next();
			if (!gate.matchFlag(4L))
				continue;
			formulaWriter.append(gate.getVariableName()).append(" := ");
			gate.printGateFormula(formulaWriter, opts);
			formulaWriter.append(";\n");
			// The root mark goes to the laws writer, beside the observed attributes, not into the
			// formula.
			if (gate.isRoot())
				BooleanManagerUtils.printAttribut(lawsAndParameterWriter, gate.getVariableName(), "isroot_GRIF", "true");
			BooleanManagerUtils.printObservedAttributs(lawsAndParameterWriter, gate);
		}
		// Fetched once and shared by every event's equation.
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		// Elements of this iterator are cast to LogEvt.
		it = _mng.iterator(10);
		while (it.hasNext()) {
			LogEvt evt = (LogEvt) it.next();
			// an event standing for a referenced element has no law of its own
			if (evt.matchFlag(4L) && LogNodeUtils.getDagVariable(evt, opts) == evt)
				BooleanManagerUtils.printEquation(evt, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression,
						engine, opts, false);
		}
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}
}
