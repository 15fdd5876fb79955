/*
 * Builds the engine input for the SIL model. printDag writes the equations of every flagged
 * variable, with sons first in WITH_SONS_TYPES order, then the components, then the failure-mode
 * laws and the common data. Optionally it marks the spurious trips of the targets as computed. For
 * the "arnica" engine, createConnectionMap and createTarget link the engine names (both the
 * dangerous name and the spurious name) back to the SIL variables; other engines use the boolean
 * defaults. flagDAGChildren decides which variables carry the computation flag that printDag later
 * tests.
 */
package SIL.Doc;

import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes the SIFs as a boolean DAG for the engine: one equation per variable of the SIFs marked
 * for the computation (flag 4), from the systems down to the components, then the laws of the
 * failure modes and the common cause failures. With the option "Bool"/"SpuriousComp", each
 * variable also gets the equation of its spurious trip, computed for the targets.
 */
public class SComputeHelper extends BoolComputeHelper {

	/** Types of the variables with sons, from the top of the tree down */
	static final int[] WITH_SONS_TYPES = { 505, 501, 502, 503, 504 };

	/** Types of the variables of the tree */
	static final int[] VARIABLE_TYPES = { 505, 501, 502, 503, 504, 500 };

	public SComputeHelper(SManager mng) {
		super(mng);
	}

	@Override
	public SManager getDataManager() {
		return (SManager) _mng;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
		boolean evaluateExpression) throws IOException {
		boolean spurious = opts.isProperty("Bool", "SpuriousComp");
		formulaWriter.append("\n/* SIF specification */\n");
		// Each type is iterated in full before the next, so the equations of one level are all
		// written before those of the level below.
		for (int type : WITH_SONS_TYPES) {
			Iterator<? extends Logical> it = _mng.iterator(type);
			while (it.hasNext()) {
				SLogWithSons var = (SLogWithSons) it.next();
				// Only variables marked with flag 4 by flagDAGChildren are written; unmarked ones
				// are left out of the engine input.
				if (var.matchFlag(4L))
					var.printDAG(formulaWriter, lawsAndParameterWriter, spurious);
			}
		}
		formulaWriter.append("\n/* Components specification */\n");
		// Components have their own loop because they are SLogComponent, not SLogWithSons, and the
		// cast used above would fail on them.
		Iterator<? extends Logical> it = _mng.iterator(500);
		while (it.hasNext()) {
			SLogComponent comp = (SLogComponent) it.next();
			if (comp.matchFlag(4L))
				comp.printDAG(formulaWriter, lawsAndParameterWriter, spurious);
		}
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		// Type 53 holds the failure modes. Each flagged mode writes its law through the shared
		// evaluator to the laws writer.
		it = _mng.iterator(53);
		while (it.hasNext()) {
			Logical fm = it.next();
			if (fm.matchFlag(4L))
				BooleanManagerUtils.printEquation(fm, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts,
					false);
		}
		// Common data such as the CCF is written in every case, before the optional spurious
		// section.
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
		// Without the SpuriousComp option no spurious equations were written, so there is nothing
		// to mark as computed.
		if (!spurious)
			return;
		// the spurious trips of the targets are computed with them
		for (int type : VARIABLE_TYPES) {
			it = _mng.iterator(type);
			while (it.hasNext()) {
				LogSILBDDVariable var = (LogSILBDDVariable) it.next();
				if (var.matchFlag(FLAG_TARGET | FLAG_DAG))
					BooleanManagerUtils.printAttribut(lawsAndParameterWriter, var.getSpuriousVarName(), ATTRIBUTE_COMPUTED, "true");
			}
		}
	}

	/** The results of the simulation engine are joined to the variables as in any boolean model. */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		// Any engine other than "arnica" keeps the generic boolean connection map.
		if (!ca.getEngineID().equals("arnica")) {
			super.createConnectionMap(ca);
			return;
		}
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
		BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 53);
		for (int type : VARIABLE_TYPES) {
			Iterator<? extends Logical> it = _mng.iterator(type);
			while (it.hasNext()) {
				LogSILBDDVariable var = (LogSILBDDVariable) it.next();
				// Both the dangerous name and the spurious name point to the same variable, so
				// results for either one reach it.
				ca.addConnection(type, var.getVariableName(), var);
				ca.addConnection(type, var.getSpuriousVarName(), var);
			}
		}
		Iterator<? extends Logical> it = _mng.iterator(53);
		while (it.hasNext()) {
			SLogFailureMode fm = (SLogFailureMode) it.next();
			ca.addConnection(53, fm.getVariableName(), fm);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		if (!ca.getEngineID().equals("arnica"))
			return super.createTarget(ca, dataType, engineID, onComputedDoc);
		// The first type, in this order, that yields a logical for the engine ID wins, and the
		// target is built on it.
		for (int type : new int[] { 505, 501, 502, 503, 504, 500, 53 }) {
			Logical log = ca.getLogical(Integer.valueOf(type), engineID, onComputedDoc);
			if (log != null)
				return new BDDNodeWithDescTarget(log, engineID);
		}
		// When no SIL variable or failure mode matches, the common data is tried as the target.
		return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
	}

	private final static ComputationTarget[] COMPUTATION_TARGETS = { ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_SELECTED,
		ComputationTarget.TARGET_OBSERVED_TIME_SPENT, ComputationTarget.TARGET_OBSERVED_CUTS };

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}

	/**
	 * The SIFs computed are those selected (SCmdCompute names each SIF and its parts); their
	 * time spent in the SIL bands and their cuts are computed for the same variables.
	 */
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		switch (target) {
			case TARGET_SELECTED :
			case TARGET_OBSERVED_TIME_SPENT :
			case TARGET_OBSERVED_CUTS :
				// Selected, time-spent and cuts targets walk every variable type, components
				// included, from the selection.
				flagDAGChildrenForSelection(flag, incr, opts, VARIABLE_TYPES);
				break;
			case TARGET_ALL :
				// TARGET_ALL flags from the types with sons only; the null argument is passed as
				// is to flagDagChildren.
				flagDagChildren(flag, incr, opts, null, WITH_SONS_TYPES);
				break;
			default :
				break;
		}
	}
}
