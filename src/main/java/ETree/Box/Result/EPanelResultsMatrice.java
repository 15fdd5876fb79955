package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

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
		Collection<BDDCAResult> byPhase = _ca instanceof CaseAnalysisRisk ? ((CaseAnalysisRisk) _ca).getRiskPhaseResults()
				: new ArrayList<BDDCAResult>();
		if (byPhase.isEmpty()) {
			add(createTable(_ca.getCAResults(BDDComputeTypes.RISK)), BorderLayout.CENTER);
			return;
		}
		Map<Integer, List<BDDCAResult>> phases = new TreeMap<Integer, List<BDDCAResult>>();
		for (BDDCAResult res : byPhase)
			phases.computeIfAbsent(((CAResultWithPhase) res).getPhase(), p -> new ArrayList<BDDCAResult>()).add(res);
		CvtJTabbedPane tabs = new CvtJTabbedPane();
		for (Map.Entry<Integer, List<BDDCAResult>> phase : phases.entrySet())
			tabs.addTab(CATargetWithPhase.getPhaseDisplayName(phase.getKey(), true), createTable(phase.getValue()));
		add(tabs, BorderLayout.CENTER);
	}

	private CvtJXTablePanelResult createTable(Collection<?> results) {
		TargetTypePointTableModel model = new TargetTypePointTableModel(_ca, new CAPointRiskMatrix(null, 0, null, null, null), null);
		model.setResult(results);
		CvtJXTablePanelResult table = new CvtJXTablePanelResult(model);
		table.setDigitsFormater(_ca.getParams().getFormater());
		return table;
	}

	@Override
	public void copyToCtrl() {
	}

	@Override
	public void copyFromCtrl() {
	}
}
