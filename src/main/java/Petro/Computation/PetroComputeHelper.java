/*
 * Engine helper for production documents. Each check or data write first exports the document to a
 * Petri12 net, delegates to that net's own helper and keeps the net for later calls. Results are
 * tied back to the document by name: createTargets fills a map from each variable name given by
 * the export to a factory that builds the matching target. createTarget looks up data type 100
 * engine IDs in that map before falling back to the net. createConnectionMap relies on the net of
 * the last export and rebuilds the map from the case options.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.Blocs.OExpLogBlocRessourceSpare;
import Petro.Export.OExportContribCountFailures;
import Petro.Export.OExportCosts;
import Petro.Export.OExportDurationFailures;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportProductionLevels;
import Petro.Export.OExportUtils;
import Petro.OAppl;
import Petro.Util.FailureStatCode;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Computation of a production document by the simulation engine: the document is exported to a
 * Petri12 net, which the engine computes; the values it observes are known by their names, which
 * give the targets of the results (outputs, levels, failures, contributions, resources, states).
 */
public class PetroComputeHelper implements EngineComputeHelper
{
	/**
	 * Manager of the document, whose logicals give the variable names and the targets.
	 */
	private final PetroManager _mng;

	/** Net of the last export of the document */
	private QNetManager _qMng = null;

	/** How to make the target of each name of the results standing for the document */
	private final Map<String, Function<String, CATarget>> _targets = new HashMap<String, Function<String, CATarget>>();

	/** Critical failures of a machine, counted as one mode */
	private static final FailureStatCode CRITICAL = new FailureStatCode(FailureStatCode.FailureType.C, "C", "DLG_EDIT_TAB_CRITICAL_FAILURE");

	public PetroComputeHelper(PetroManager mng)
	{
		_mng = mng;
	}

	/** Exports the document to its net. */
	private QNetManager export() throws GrifException
	{
		// Each call exports again, so the net follows the document's current state and replaces
		// any earlier net.
		PetroDoc doc = (PetroDoc) _mng.getDoc();
		OExportPetri12 exporter = ((OAppl) doc.getAppl()).createPetri12Exporter(doc, false, false);
		try
		{
			exporter.run(null);
		}
		catch (InterruptedException e)
		{
			// An interrupted export is reported as a GrifException, so callers deal with one kind
			// of failure.
			throw new GrifException(e);
		}
		_qMng = (QNetManager) exporter.getQDoc().getLogicalManager();
		return _qMng;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs)
	{
		// Document-level checks with the case options come first, and the net is exported only
		// when they pass.
		if (!_mng.isCorrect(msgs, ca.getParams()))
			return false;
		try
		{
			return export().getComputeHelper().verifyModel(ca, msgs);
		}
		catch (GrifException e)
		{
			// An export failure becomes a message and a failed check instead of an exception.
			msgs.addException(e);
			return false;
		}
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException
	{
		// The document is exported again before writing, so the data matches the document as it is
		// now.
		export().getComputeHelper().writeDataEngine(ca, wr);
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca)
	{
		// Net connections exist only after an export. Without one, only the document targets and
		// the contributor connections are made.
		if (_qMng != null)
			_qMng.getComputeHelper().createConnectionMap(ca);
		// Rebuilds the name map so that it follows the case options, such as the level count and
		// the number of intervals.
		createTargets(ca);
		// Each contributor variable is connected with data type -93 to its contribution logical,
		// under the same name that createTargets uses.
		for (Iterator<? extends Logical> it = _mng.iterator(93); it.hasNext();)
		{
			Logical contrib = it.next();
			for (Logical comp : getContributors(contrib))
				ca.addConnection(-93, OExportUtils.getVarNameFromRdp(contrib, comp.getExport()), contrib);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
	{
		// Builds the map on first use when createConnectionMap has not run.
		if (_targets.isEmpty())
			createTargets(ca);
		// Only data type 100 names are looked up in the document map, and each match makes a new
		// target for that ID.
		Function<String, CATarget> factory = (dataType == 100) ? _targets.get(engineID) : null;
		if (factory != null)
			return factory.apply(engineID);
		// Other names go to the net's helper when there is one; otherwise the target stays
		// unconnected.
		if (_qMng != null)
			return _qMng.getComputeHelper().createTarget(ca, dataType, engineID, onComputedDoc);
		return new CATargetNotConnected(engineID);
	}

	/** The names of the results of the document and the targets they give. */
	private void createTargets(CaseAnalysis ca)
	{
		// Starts over so that names from older options or removed logicals do not remain. Within
		// one pass, a later put of the same name replaces the earlier one.
		_targets.clear();
		// Number of production-level names made for each flow, taken from the case options.
		long levels = ca.getParams().getLongProperty("Moca", "ProductionLevelsCount");
		long intervals = OExportDurationFailures.getNbIntervals(ca.getParams());
		// Copied into a list because it is walked twice: for productions here and for failure
		// durations below.
		List<Logical> outputs = new ArrayList<Logical>(_mng.logicals(72, 76));
		for (Logical out : outputs)
			for (OLogFlow flow : ((OComponentWithFlow) out).getFlows(OComponentWithFlow.ComponentFlowType.ALL))
			{
				OComponentWithFlow o = (OComponentWithFlow) out;
				// Each flow of each output gets four names (production, nominal, reference and
				// retail price), each with its own target class.
				_targets.put(OExpLogBlocOutput.getVarNameProd(o, OExpLogBlocOutput.PROD, flow), id -> new CATargetOutput(out, flow, id));
				_targets.put(OExpLogBlocOutput.getVarNameProd(o, OExpLogBlocOutput.NOMINAL, flow), id -> new CATargetOutputNominal(out, flow, id));
				_targets.put(OExpLogBlocOutput.getVarNameProd(o, OExpLogBlocOutput.REF, flow), id -> new CATargetOutputRef(out, flow, id));
				_targets.put(OExpLogBlocOutput.getVarNameProd(o, OExportCosts.RETAIL_PRICE, flow), id -> new CATargetOutputRetailPrice(out, flow, id));
			}
		// Production-level names are made for a wider set of logicals, one name per level from 1
		// to the count.
		for (Logical out : new ArrayList<Logical>(_mng.logicals(72, 91)))
			for (OLogFlow flow : ((OComponentWithFlow) out).getFlows(OComponentWithFlow.ComponentFlowType.ALL))
				for (long k = 1; k <= levels; k++)
				{
					// The lambda needs an effectively final copy of the loop counter, so the
					// target for level 2 of 3 keeps 2 after k moves on.
					long level = k;
					_targets.put(OExportProductionLevels.getVarNameLevel(out, flow, k), id -> new CATargetProductionLevel(out, flow, level, id));
				}
		for (Logical out : outputs)
			for (boolean total : new boolean[] { true, false })
			{
				// Total and partial failures get separate names and targets, and the flag is
				// passed to each target.
				String kind = total ? OExportDurationFailures.TOTAL : OExportDurationFailures.PARTIAL;
				_targets.put(OExportDurationFailures.getVarNameInFailure(out, kind), id -> new CATargetInFailure(out, total, id));
				for (int i = 0; i < intervals; i++)
				{
					// Names are indexed from 0 and targets from 1, so the name "[0]" builds the
					// target of interval 1.
					int index = i + 1;
					_targets.put(OExportDurationFailures.getVarNameDurations(out, kind) + "[" + i + "]", id -> new CATargetDurationFailure(out, index, total, id));
				}
				// Failure counts are made for each component that has attributes, per output and
				// per failure kind.
				for (Iterator<? extends Logical> it = _mng.iterator(20); it.hasNext();)
				{
					Logical comp = it.next();
					if (comp instanceof OComponentWithAttributs)
						_targets.put(OExportContribCountFailures.getVarNameCount(comp, out, kind), id -> new CATargetContribCountFailure(out, comp, total, id));
				}
			}
		// Each team gives a busy target and a cost target under two names.
		for (Iterator<? extends Logical> it = _mng.iterator(84); it.hasNext();)
		{
			Logical team = it.next();
			_targets.put(OExportUtils.getVarNameFromRdp(team, "busy"), id -> new CATargetRessources(team, "busy", id));
			_targets.put(OExportCosts.getVarNameCost(team), id -> new CATargetRessources(team, "cost", id));
		}
		for (Iterator<? extends Logical> it = _mng.iterator(83); it.hasNext();)
		{
			Logical spare = it.next();
			// Each spare gives one name per statistic listed in OExpLogBlocRessourceSpare.STATS,
			// plus a cost name.
			for (String stat : OExpLogBlocRessourceSpare.STATS)
				_targets.put(OExportUtils.getVarNameFromRdp(spare, stat), id -> new CATargetRessources(spare, stat, id));
			_targets.put(OExportCosts.getVarNameCost(spare), id -> new CATargetRessources(spare, "cost", id));
		}
		for (Iterator<? extends Logical> it = _mng.iterator(94); it.hasNext();)
		{
			Logical cost = it.next();
			_targets.put(OExportCosts.getVarNameCost(cost), id -> new CATargetRessources(cost, "cost", id));
		}
		// A component may match several branches below: a cost when it has PM; state, Ak and
		// failure counts when it has attributes; and flare contributions when it is a torch.
		for (Iterator<? extends Logical> it = _mng.iterator(20, 21); it.hasNext();)
		{
			Logical comp = it.next();
			if (comp instanceof OComponentWithPM)
				_targets.put(OExportCosts.getVarNameCost(comp), id -> new CATargetRessources(comp, "cost", id));
			if (comp instanceof OComponentWithAttributs)
			{
				OComponentWithAttributs c = (OComponentWithAttributs) comp;
				_targets.put(c.getVarNameState(), id -> new CATargetComponentState(comp, OComponentWithAttributs.ComponentVar.state.name(), id));
				_targets.put(OExportUtils.getVarNameFromRdp(comp, OComponentWithAttributs.ComponentVar.Ak.name()), id -> new CATargetComponentState(comp, OComponentWithAttributs.ComponentVar.Ak.name(), id));
				// Critical and degraded failure counts are two modes, and the critical one uses
				// the shared CRITICAL code.
				_targets.put(OExportUtils.getVarNameFromRdp(comp, "nbfail", "C"), id -> new CATargetFailureStat(comp, CRITICAL, id));
				_targets.put(OExportUtils.getVarNameFromRdp(comp, "nbfail", "D"), id -> new CATargetFailureStat(comp, FailureStatCode.__Degraded, id));
			}
			// A torch gets one name per upstream component, and each target pairs the torch with
			// that upstream component.
			if (comp instanceof OLogBlocTorch)
				for (OComponentWithFlow amont : Petro.Export.OComponentExportPetri12.getAmonts((OComponentWithFlow) comp))
					_targets.put(OExportUtils.getVarNameFromRdp(comp, "Contrib", amont.getExport()),
							id -> new CATargetContributorFlareOverlimit(comp, (Logical) amont, id));
		}
		// These are the same names as the connections made in createConnectionMap, so each
		// connected variable also has a target.
		for (Iterator<? extends Logical> it = _mng.iterator(93); it.hasNext();)
		{
			Logical contrib = it.next();
			for (Logical comp : getContributors(contrib))
				_targets.put(OExportUtils.getVarNameFromRdp(contrib, comp.getExport()), id -> new CATargetContributorComponents(contrib, comp, id));
		}
	}

	/** @return the components contributing to a contribution */
	private static List<Logical> getContributors(Logical contrib)
	{
		List<Logical> comps = new ArrayList<Logical>();
		// Only associated values that are logicals are kept, and the property is cast to
		// AssocValues.
		for (Cvt.Logical.AssocValue val : ((Cvt.Logical.AssocValues) contrib.getProperty(OLogContrib.PROP_CONTRIBUTORS)).getAttValues())
			if (val.getAssociable() instanceof Logical)
				comps.add((Logical) val.getAssociable());
		return comps;
	}
}
