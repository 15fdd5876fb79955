/*
 * Spreads each computation step of a multi-model document over the compute helpers of the
 * sub-managers, in the order getSubManagers gives, then does the multi-manager's own part.
 * Printing adds the common data once at the end. Target creation stops at the first sub-manager
 * that connects the name.
 */
package Bool.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Logical.DataManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;

/**
 * The computations of a multi-model boolean document: each kind of model (sub-manager) writes
 * and flags its part of the DAG, the common data (parameters, CCF groups, components) being
 * written once, by the multi-manager.
 */
public class BoolMultiComputeHelper extends BoolComputeHelper {

	public BoolMultiComputeHelper(BoolMultiManager mng) {
		super(mng);
	}

	@Override
	public BoolMultiManager getDataManager() {
		return (BoolMultiManager) _mng;
	}

	private static BoolComputeHelper getHelper(DataManager sub) {
		// Each sub-manager's compute helper is taken to be a BoolComputeHelper; another type
		// throws ClassCastException.
		return (BoolComputeHelper) sub.getComputeHelper();
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
		boolean evaluateExpression) throws IOException {
		for (DataManager sub : getDataManager().getSubManagers())
			getHelper(sub).printDag(engine, opts, formulaWriter, lawsAndParameterWriter, evaluateExpression);
		// Written once after every sub-model, so shared parameters, CCF groups and components are
		// not repeated for each sub-model.
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	/**
	 * The nodes of the target in each kind of model, and among the nodes the multi-manager holds
	 * itself (the consequences of the event trees and risk studies...).
	 */
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		for (DataManager sub : getDataManager().getSubManagers())
			getHelper(sub).flagDAGChildren(flag, incr, target, opts);
		// Only the DAG types held directly by the multi-manager are flagged here; the other types
		// were flagged by their sub-managers above.
		flagDAGChildren(flag, incr, target, opts, Arrays.stream(getDagTypes()).filter(getDataManager()::isDirectlyManaged).toArray());
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		boolean res = false;
		// The non-short-circuit |= lets every sub-manager flag its negative part even after one
		// has returned true.
		for (DataManager sub : getDataManager().getSubManagers())
			res |= getHelper(sub).flagNegativPart(flag, incr, opts);
		return res;
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		for (DataManager sub : getDataManager().getSubManagers())
			getHelper(sub).computeIndexOrder(opts);
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs) {
		boolean res = super.verifyModel(ca, msgs);
		// &= does not short-circuit, so every sub-model is checked and logs its messages even
		// after an earlier check failed.
		for (DataManager sub : getDataManager().getSubManagers())
			res &= getHelper(sub).verifyModel(ca, msgs);
		return res;
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		super.createConnectionMap(ca);
		for (DataManager sub : getDataManager().getSubManagers())
			getHelper(sub).createConnectionMap(ca);
	}

	/** The target of the first kind of model that knows the name. */
	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		for (DataManager sub : getDataManager().getSubManagers()) {
			CATarget tgt = getHelper(sub).createTarget(ca, dataType, engineID, onComputedDoc);
			// A CATargetNotConnected means that sub-manager does not know the name, so the search
			// goes on; when none connects it, the base helper's target is returned.
			if (tgt != null && !(tgt instanceof CATargetNotConnected))
				return tgt;
		}
		return super.createTarget(ca, dataType, engineID, onComputedDoc);
	}
}
