/*
 * Keeps the results of a boolean case by kind and by target, together with the DAG text written
 * for the engine. AlbiziaEngineManager.parseResult adds the results through addResult.
 * getCAResult, the result tree of BDDResultWithRiskProvider and the export commands read them
 * back, and the two XML path methods turn a result path into text and back. BoolComputeHelper
 * stores the two DAG parts with setDagParts and then calls mergeDagPartsToFullDag before the full
 * DAG is written out.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Computation.Ihm.BoolBoxComputationResults;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A case of the boolean engine: its results by kind (BDDComputeTypes) and target, and the DAG
 * written for the engine. A result path is {data type, compute type, target}, each part as an
 * object or its text ("nodes", "PR", the name of the target).
 */
public class BDDDefaultCaseAnalysis extends DefaultCaseAnalysis implements CaseAnalysisWithDags {

	/** Data type of the targets: the nodes of the DAG. */
	public static final int NODES = 100;

	/**
	 * Both levels are linked maps, so kinds and targets keep the order in which they were added; a
	 * second result for the same kind and target replaces the first.
	 */
	protected Map<ComputeType, Map<CATarget, BDDCAResult>> _results = new LinkedHashMap<>();

	/**
	 * Empty until setDagParts and mergeDagPartsToFullDag have run.
	 */
	private String _dagFormulas = "", _dagLaws = "", _fullDag = "";

	public BDDDefaultCaseAnalysis(String engineID, String caType) {
		super(engineID, caType);
	}

	@Override
	public BDDDefaultCaseAnalysis clone() {
		BDDDefaultCaseAnalysis clone = new BDDDefaultCaseAnalysis(_engineID, _caseType);
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) src;
		// The maps are copied, so adding results to one case leaves the other unchanged, but both
		// cases share the same result objects.
		_results = new LinkedHashMap<>();
		for (Map.Entry<ComputeType, Map<CATarget, BDDCAResult>> e : ca._results.entrySet())
			_results.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
		_dagFormulas = ca._dagFormulas;
		_dagLaws = ca._dagLaws;
		_fullDag = ca._fullDag;
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_results.clear();
	}

	@Override
	public void addResult(CAResult caResult) {
		// Only results of this engine are accepted, because of the cast.
		_results.computeIfAbsent(caResult.getComputeType(), k -> new LinkedHashMap<>()).put(caResult.getTarget(), (BDDCAResult) caResult);
	}

	/** @return the results of that kind, in the order they were read. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection<BDDCAResult<CAPoint>> getCAResults(ComputeType computeType) {
		Map<CATarget, BDDCAResult> results = _results.get(computeType);
		// A new list is returned, empty when there is no result of that kind.
		return results == null ? new ArrayList<BDDCAResult<CAPoint>>() : new ArrayList(results.values());
	}

	@Override
	public CAResult getCAResult(Object... params) {
		// params[0], the data type, is never looked at; a path needs at least the kind and the
		// target.
		if (params == null || params.length < 3)
			return null;
		// The kind may be given as text, as in scripts and XML paths; an unknown text gives null.
		ComputeType type = params[1] instanceof ComputeType ? (ComputeType) params[1] : toComputeType(String.valueOf(params[1]));
		Map<CATarget, BDDCAResult> results = type == null ? null : _results.get(type);
		if (results == null || params[2] == null)
			return null;
		if (params[2] instanceof CATarget)
			return results.get(params[2]);
		// A name matches the engine ID, that ID unquoted, or the target name, so "G1" finds the
		// target whose engine ID is 'G1'; the first match in the order read wins.
		String name = params[2].toString();
		for (Map.Entry<CATarget, BDDCAResult> e : results.entrySet())
			if (e.getKey().getEngineID().equals(name) || AlbiziaEngineManager.unQuote(e.getKey().getEngineID()).equals(name)
				|| e.getKey().getTargetName().equals(name))
				return e.getValue();
		return null;
	}

	private static ComputeType toComputeType(String name) {
		try {
			return BDDComputeTypes.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public CAResultBox getResultBox(Window parent, Document doc) {
		return new BoolBoxComputationResults(parent, doc, this);
	}

	/** @return the table of the results of that kind: target, kind, then the points. */
	public TargetTypePointTableModel createTableModel(ComputeType type) {
		TargetTypePointTableModel model = new TargetTypePointTableModel(this, new BDDCAResult.Point(), null);
		model.setResult(getCAResults(type));
		return model;
	}

	@Override
	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
		List<CaseAnalysis> cas = new ArrayList<>();
		cas.add(this);
		return new CmdExportCA(doc, cas, writer) {
			@Override
			protected void createWorkSheets(TableWriter w) throws Exception {
				// Risk results get no sheet; every other kind gets a sheet named after the case
				// and the kind.
				for (ComputeType type : _results.keySet())
					if (type != BDDComputeTypes.RISK)
						w.writeTable(getName() + " " + type, createTableModel(type), false);
			}
		};
	}

	@Override
	public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CvtTreeNode> bankNode, final CATarget caTarget,
		final ComputeType computeType) {
		final List<CaseAnalysis> cas = new ArrayList<>();
		// Only the boolean cases among the nodes are exported.
		for (CvtTreeNode node : bankNode)
			if (node instanceof BDDDefaultCaseAnalysis)
				cas.add((CaseAnalysis) node);
		return new CmdExportCA(doc, cas, writer) {
			@Override
			protected void createWorkSheets(TableWriter w) throws Exception {
				boolean append = false;
				for (CaseAnalysis ca : _cas) {
					TargetTypePointTableModel model = new TargetTypePointTableModel(ca, new BDDCAResult.Point(), null);
					// The result is looked up by the engine ID of the target, so the same node is
					// found in every case.
					CAResult result = ca.getCAResult(NODES, computeType, caTarget.getEngineID());
					if (result == null)
						continue;
					model.setResult(result);
					w.writeTable(ca.getName(), model, append);
					// The first case that has the result creates the sheet and the next ones
					// append to it; cases without the result are skipped.
					append = true;
				}
			}
		};
	}

	@Override
	public ResultProvider createResultProvider() {
		return new BDDResultWithRiskProvider(this);
	}

	@Override
	public String toXMLResultPath(Object... params) {
		StringBuilder sb = new StringBuilder("/");
		// Without a kind, the path is just "/".
		if (params == null || params.length < 2)
			return sb.toString();
		sb.append(params[0]).append("/").append(params[1]);
		if (params.length > 2)
			sb.append("/").append(XMLEscape.toXML(((CATarget) params[2]).getEngineID()));
		return sb.toString();
	}

	@Override
	public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper) {
		if (xmlPath == null || !xmlPath.startsWith("/"))
			return null;
		// The limit 3 keeps any slash in the target name inside the third part.
		String[] parts = xmlPath.substring(1).split("/", 3);
		try {
			Integer dataType = Integer.valueOf(parts[0]);
			ComputeType type = toComputeType(parts[1]);
			if (type == null)
				return null;
			if (parts.length < 3)
				return new Object[] { dataType, type };
			return new Object[] { dataType, type, getTarget(helper, dataType, XMLEscape.fromXML(parts[2])) };
		} catch (Exception e) {
			return null;
		}
	}

	/** Shows the options of the computation of the case (its params) to change them. */
	@Override
	public boolean editOptions(Window parent, Document doc) {
		final OptionsToolsInterface params = _params;
		final Appl appl = doc.getAppl();
		OptionProvider provider = new OptionProvider() {
			@Override
			public OptionsToolsInterface getOptionsTools(int type) {
				// Options of type 2 come from the params of this case and the other types from the
				// application, so the box edits this case only.
				return type == 2 ? params : appl.getOptionsTools(type);
			}

			@Override
			public OptionsToolsInterface getApplOptions() {
				return appl.getApplOptions();
			}

			@Override
			public OptionsToolsInterface getDocOptions() {
				return params;
			}
		};
		return appl.getOptionManager().getOptionBox(parent, provider, AraliaOptions.TAB).DoModal();
	}

	@Override
	public CAPoint getCaPointFroScript(int dataType) {
		return new BDDCAResult.Point();
	}

	@Override
	protected int getDefaultDataType() {
		return NODES;
	}

	@Override
	public void setDagParts(String formulas, String lawsAndParameters) {
		_dagFormulas = formulas;
		_dagLaws = lawsAndParameters;
	}

	@Override
	public void mergeDagPartsToFullDag() {
		// The formulas come first, and a line break separates them from the laws, parameters and
		// attributes.
		_fullDag = _dagFormulas + "\n" + _dagLaws;
	}

	@Override
	public void mergeDagParts(Appendable wr) throws IOException {
		wr.append(_fullDag);
	}

	@Override
	public String getFullDag() {
		return _fullDag;
	}
}
