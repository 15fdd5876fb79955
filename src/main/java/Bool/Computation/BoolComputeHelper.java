/*
 * Prepares a boolean model for the engines. Before each computation, flagCase clears every flag,
 * then gives flag 4 to the logicals the targets need and flag 1 to the targets. verifyModel and
 * printDagOnCaseAnalysis both run it, so they work on the same part of the model.
 * printDagOnCaseAnalysis writes that part through the model's printDag and gives the targets the
 * attribute "computed", which AlbiziaEngineManager.compute reads to choose the nodes to evaluate.
 * createConnectionMap and createTarget then map the engine names in the results back to the
 * logicals.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What a boolean model does for the engines: it writes its DAG (printDag), flags the part of the
 * DAG a computation needs, checks it and links the engine's names back to its logicals. The nodes
 * computed (the targets, flag 1) get the attribute "computed" in the DAG; the part of the DAG
 * written has flag 4.
 */
public abstract class BoolComputeHelper implements EngineComputeHelper {

	/** The flag of the logicals of the DAG written. */
	public static final long FLAG_DAG = 4L;
	/** The flag of the nodes computed. */
	public static final long FLAG_TARGET = 1L;
	/** The attribute of the nodes computed, in the DAG. */
	public static final String ATTRIBUTE_COMPUTED = "computed";
	/** The unavailability and the unreliability of a variable, as the simulation engine names them. */
	private static final String[] MOCA_PREFIXES = { "UnAvail.", "UnReliab." };

	/**
	 * The model whose logicals are flagged and written; subclasses use it too.
	 */
	protected final DataManager _mng;

	public BoolComputeHelper(DataManager mng) {
		_mng = mng;
	}

	public DataManager getDataManager() {
		return _mng;
	}

	/**
	 * Writes the equations of the logicals flagged 4 in formulaWriter, and their laws, parameters
	 * and attributes in lawsAndParameterWriter.
	 */
	public abstract void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
		Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException;

	/** @return the targets the model offers. */
	public ComputationTarget[] getTargets() {
		return ComputationTarget.values();
	}

	/** @return the data types of the logicals of the DAG. */
	protected int[] getDagTypes() {
		return ((BooleanManager) _mng).getDataTypesInDagVarNameSpace().stream().mapToInt(Integer::intValue).toArray();
	}

	/** Flags the nodes of the target (with 1) and the DAG they need (with flag). */
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		flagDAGChildren(flag, incr, target, opts, getDagTypes());
	}

	/** Flags the nodes of the target among the logicals of the types, and the DAG they need. */
	protected void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts, int... types) {
		// Each case picks the targets with a test, and all of them then go through flagTargets.
		switch (target) {
		case TARGET_SELECTED:
			flagDAGChildrenForSelection(flag, incr, opts, types);
			break;
		case TARGET_ROOT:
			// A root is any logical that is not a LogNode, or a node with no following node.
			flagDagChildren(flag, incr, opts, log -> !(log instanceof LogNode) || ((LogNode) log).getCountNext() == 0, types);
			break;
		case TARGET_ROOT_2:
			// The nodes that feed a root directly are added, so the level just below the top is
			// computed too.
			flagDagChildren(flag, incr, opts, log -> !(log instanceof LogNode) || ((LogNode) log).getCountNext() == 0
				|| ((LogNode) log).getNextNodes().stream().anyMatch(n -> n.getCountNext() == 0), types);
			break;
		default:
			// Other targets are the logicals whose boolean property named by the target is true; a
			// null name takes them all.
			flagDagChildren(flag, incr, opts, target.getPropertyName(), types);
		}
	}

	/**
	 * @return true when the DAG has negations (a non-coherent model); the parts below them are
	 *         flagged. The base models have none.
	 */
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		return false;
	}

	/** The nodes of the types (those whose property prop is true; all for null) are targets. */
	protected void flagDagChildren(long flag, boolean incr, OptionsToolsInterface opts, String prop, int... types) {
		flagDagChildren(flag, incr, opts, log -> prop == null || log.isBoolProperty(prop), types);
	}

	private void flagDagChildren(long flag, boolean incr, OptionsToolsInterface opts, Predicate<Logical> isTarget, int... types) {
		List<Logical> targets = new ArrayList<>();
		for (Iterator<? extends Logical> it = _mng.iterator(types); it.hasNext();) {
			Logical log = it.next();
			// Only DAG variables with a variable name can become targets here.
			if (log instanceof DagVariable && ((DagVariable) log).getVariableName() != null && isTarget.test(log))
				targets.add(log);
		}
		flagTargets(targets, flag, incr, opts);
	}

	/**
	 * The targets are the nodes of the types named in the option TargetsNamesSelected, or else the
	 * nodes of the selected graphics.
	 */
	protected void flagDAGChildrenForSelection(long flag, boolean incr, OptionsToolsInterface opts, int... types) {
		List<String> names = AraliaOptions.getTargetsNamesSelected(opts);
		Set<Logical> selected = new HashSet<>();
		// Names given in the option come first; the graphic selection is read only when no name is
		// given and the model has a document.
		if (names.isEmpty() && _mng.getDoc() != null)
			for (ToolGraph tg : _mng.getDoc().getGraphicManager().getSelectedGraphs()) {
				Logical log = _mng.getDoc().getMediator().getLogical(tg);
				if (log != null)
					selected.add(log);
			}
		flagDagChildren(flag, incr, opts, log -> names.isEmpty() ? selected.contains(log)
			: names.contains(((DagVariable) log).getVariableName()) || names.contains(log.getExport()), types);
	}

	private static void flagTargets(Collection<Logical> targets, long flag, boolean incr, OptionsToolsInterface opts) {
		// The DAG of every target is flagged before any target is given FLAG_TARGET.
		for (Logical log : targets)
			((DagVariable) log).flagDAGChildren(flag, incr, opts);
		for (Logical log : targets)
			log.incFlagBin(FLAG_TARGET);
	}

	/** @return the name of a target in the list of the nodes computed. */
	protected String getVariableNameForParentInitPart(DagVariable var) {
		return var.getVariableName();
	}

	/** Orders the variables of the DAG; the base models keep the order of the DAG. */
	public void computeIndexOrder(OptionsToolsInterface opts) {
	}

	/** Flags the DAG of the target of the options of the case (Aralia/Target). */
	private void flagCase(CaseAnalysis ca) {
		OptionsToolsInterface opts = ca.getParams();
		Object target = opts.getProperty(AraliaOptions.KEY, "Target");
		// Clearing first keeps the flags of an earlier case or target from adding to this one.
		_mng.setFlagLogicals(0L);
		// A missing Target option, or one that is not a ComputationTarget, falls back to the whole
		// model.
		flagDAGChildren(FLAG_DAG, true, target instanceof ComputationTarget ? (ComputationTarget) target : ComputationTarget.TARGET_ALL,
			opts);
	}

	/**
	 * Writes the DAG of the target of the case in its parts: the equations, then the laws,
	 * parameters and attributes with the list of the nodes computed.
	 */
	public void printDagOnCaseAnalysis(CaseAnalysis ca, boolean forMoca, boolean evaluateExpression) throws IOException {
		OptionsToolsInterface opts = ca.getParams();
		flagCase(ca);
		// Runs between the flagging and the printing, so the order is in place when the DAG is
		// written.
		computeIndexOrder(opts);
		StringBuilder formulas = new StringBuilder(), laws = new StringBuilder();
		EngineManager engine = ComputeManager.getEngine(ca.getEngineID());
		// The other engines always get evaluated expressions; this engine gets them only when
		// asked.
		printDag(engine, opts, formulas, laws, evaluateExpression || forMoca);
		laws.append("\n/* Nodes computed */\n");
		for (Iterator<? extends Logical> it = _mng.iterator(getDagTypes()); it.hasNext();) {
			Logical log = it.next();
			// Only logicals matching FLAG_TARGET | FLAG_DAG are listed, and compute evaluates
			// exactly these nodes.
			if (log.matchFlag(FLAG_TARGET | FLAG_DAG) && log instanceof DagVariable)
				BooleanManagerUtils.printAttribut(laws, getVariableNameForParentInitPart((DagVariable) log), ATTRIBUTE_COMPUTED, "true");
		}
		((CaseAnalysisWithDags) ca).setDagParts(formulas.toString(), laws.toString());
	}

	/** Checks the logicals of the DAG of the case; a model with no target can not be computed. */
	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs) {
		// Only the model that manages the document is checked; any other passes.
		if (!_mng.isManagerOfTheDoc())
			return true;
		flagCase(ca);
		List<Logical> logs = new ArrayList<>();
		boolean withTarget = false;
		for (Iterator<? extends Logical> it = _mng.iterator(); it.hasNext();) {
			Logical log = it.next();
			if (log.matchFlag(FLAG_DAG))
				logs.add(log);
			// Targets are found in the same pass that collects the logicals of the DAG.
			withTarget |= log.matchFlag(FLAG_TARGET | FLAG_DAG);
		}
		if (!withTarget) {
			msgs.addError(ResAralia.getString("VERIFY_NO_TARGET"));
			return false;
		}
		// Warnings alone also return false, which lets createAction show them and ask the user
		// whether to go on.
		return _mng.verifyLogicals(logs, msgs, ca.getParams()) && msgs.isEmpty();
	}

	/** The parameters stay by name in the DAG when the engine draws the uncertain ones. */
	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		// The first flag marks the other engines, which always get evaluated expressions; the
		// second keeps the parameters by name when the option "Activatepropag" is set.
		printDagOnCaseAnalysis(ca, !ca.getEngineID().equals(AlbiziaEngineManager.ENGINE_ID),
			!ca.getParams().isProperty(AraliaOptions.KEY, "Activatepropag"));
		((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
		((CaseAnalysisWithDags) ca).mergeDagParts(wr);
	}

	/**
	 * Records the variables of the DAG among the nodes, the common data and the CCF parts; for the
	 * simulation engine, the unavailability and the unreliability of each variable X ('UnAvail.X',
	 * 'UnReliab.X').
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		// The standard data, then the CCF parts of each type, are mapped before the variables
		// themselves.
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
		boolean moca = !ca.getEngineID().equals(AlbiziaEngineManager.ENGINE_ID);
		for (int type : getDagTypes()) {
			BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, type);
			for (Iterator<? extends Logical> it = _mng.iterator(type); it.hasNext();) {
				Logical log = it.next();
				String name = log instanceof DagVariable ? ((DagVariable) log).getVariableName() : null;
				// For this engine, the name in the results is the variable name itself.
				if (name != null && !moca)
					ca.addConnection(BDDDefaultCaseAnalysis.NODES, name, log);
				// For the other engines, each variable is mapped under two names: X gives
				// 'UnAvail.X' and 'UnReliab.X', quoted because of the dot.
				for (int i = 0; name != null && moca && i < MOCA_PREFIXES.length; i++)
					ca.addConnection(BDDDefaultCaseAnalysis.NODES, AlbiziaEngineManager.quote(MOCA_PREFIXES[i] + AlbiziaEngineManager.unQuote(name)), log);
			}
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		Logical log = ca.getLogical(BDDDefaultCaseAnalysis.NODES, engineID, onComputedDoc);
		// For the other engines, the result name carries the prefix given by createConnectionMap;
		// the target keeps it when its engine ID is rebuilt and shows it before its name.
		if (log != null && !ca.getEngineID().equals(AlbiziaEngineManager.ENGINE_ID)) {
			String name = AlbiziaEngineManager.unQuote(engineID);
			// The prefix runs up to and including the first dot, so 'UnAvail.G1' gives "UnAvail.";
			// a name without a dot gives an empty prefix.
			String prefix = name.substring(0, name.indexOf('.') + 1);
			return new BDDNodeWithDescTarget(log, engineID) {
				@Override
				public void updateEngineID() {
					if (_logical != null)
						_engineID = AlbiziaEngineManager.quote(prefix + AlbiziaEngineManager.unQuote(BooleanManagerUtils.getVariableName(_logical)));
				}

				@Override
				protected String getUserName(String before) {
					return super.getUserName(prefix + before);
				}
			};
		}
		// Otherwise the name is looked up in each data type of the DAG in turn, and then among the
		// common data.
		for (int i = 0; log == null && i < getDagTypes().length; i++)
			log = ca.getLogical(getDagTypes()[i], engineID, onComputedDoc);
		if (log != null)
			return new BDDNodeWithDescTarget(log, engineID);
		return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
	}
}
