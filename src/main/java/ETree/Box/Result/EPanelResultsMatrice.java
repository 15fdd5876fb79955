/*
 * Shows the rating results of a case in one table, or in one tab per phase when a risk study has
 * phase results. getRiskResultsByPhase splits the results by phase. createRiskTableModel builds a
 * table model whose columns come from the results' rating points, and createTable wraps that model
 * with the case's number format.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Case.Point.CAPoint;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import Risk.Computation.CATargetWithPhase;
import Risk.Computation.CaseAnalysisRisk;

import Util.Swing.CvtJTabbedPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Panel of the rating of the consequences in the risk matrices of a case: for each consequence and
 * matrix, its frequency, its class on the matrix's risk key and its acceptability.
 */
public class EPanelResultsMatrice extends BoxDialogEXPanel {

	protected final Document _doc;
	protected final CaseAnalysisRiskMatrix _ca;

	public EPanelResultsMatrice(Document doc, CaseAnalysisRiskMatrix ca) {
		super(new BorderLayout());
		_doc = doc;
		_ca = ca;
	}

	/**
	 * One line per matrix and consequence, with the columns of the rating points; the ratings of a
	 * risk study by phase are in one tab per phase.
	 */
	@Override
	public void doCreate() {
		Map<Integer, List<BDDCAResult>> phases = getRiskResultsByPhase(_ca);
		// A lone phase 0 is the case without phases: one table and no tabs.
		if (phases.size() == 1 && phases.containsKey(0)) {
			add(createTable(phases.get(0)), BorderLayout.CENTER);
			return;
		}
		CvtJTabbedPane tabs = new CvtJTabbedPane();
		// The sorted map gives the tabs in ascending phase order.
		for (Map.Entry<Integer, List<BDDCAResult>> phase : phases.entrySet())
			tabs.addTab(CATargetWithPhase.getPhaseDisplayName(phase.getKey(), true), createTable(phase.getValue()));
		add(tabs, BorderLayout.CENTER);
	}

	private CvtJXTablePanelResult createTable(Collection<?> results) {
		CvtJXTablePanelResult table = new CvtJXTablePanelResult(createRiskTableModel(_ca, results));
		// Numbers are shown with the format of the case's parameters.
		table.setDigitsFormater(_ca.getParams().getFormater());
		return table;
	}

	/**
	 * @return the ratings of the consequences of the case by phase, in phase order: phase 0 for a
	 *         case without phases (all of them, maybe none), else those of each phase of a risk study
	 */
	public static Map<Integer, List<BDDCAResult>> getRiskResultsByPhase(CaseAnalysisRiskMatrix ca) {
		Map<Integer, List<BDDCAResult>> phases = new TreeMap<Integer, List<BDDCAResult>>();
		if (ca instanceof CaseAnalysisRisk)
			for (BDDCAResult res : ((CaseAnalysisRisk) ca).getRiskPhaseResults())
				phases.computeIfAbsent(((CAResultWithPhase) res).getPhase(), p -> new ArrayList<BDDCAResult>()).add(res);
		// With no phase results, or when the case is not a risk study, all risk results go under
		// phase 0, possibly as an empty list.
		if (phases.isEmpty())
			phases.put(0, new ArrayList<BDDCAResult>(ca.getCAResults(BDDComputeTypes.RISK)));
		return phases;
	}

	/** @return the table of ratings: matrix, kind of result, then the columns of the rating points */
	public static TargetTypePointTableModel createRiskTableModel(CaseAnalysisRiskMatrix ca, Collection<?> results) {
		// When no result holds a point, a new empty point gives the columns.
		CAPoint columns = new BDDCAResult.Point();
		// Each non-empty result overwrites columns with its first point, so the last non-empty
		// result decides; every item must be a BDDCAResult.
		for (Object res : results)
			if (!((BDDCAResult) res).isEmpty())
				columns = (CAPoint) ((BDDCAResult) res).get(0);
		TargetTypePointTableModel model = new TargetTypePointTableModel(ca, columns, null);
		model.setResult(results);
		return model;
	}

	@Override
	public void copyToCtrl() {
	}

	@Override
	public void copyFromCtrl() {
	}
}
