/*
 * Two-column read-only table model of scenario names and frequencies. The constructor keeps the
 * results whose target is a logical of one of the scenario types, or no logical at all. Each row
 * then shows the target's name and the mean of its last point.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.Point.CAPoint;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the frequencies of the scenarios of a risk case (the sequences of the event trees, the
 * state nodes of the risk graphs): each with the mean of its failure intensity at the last time
 * computed.
 */
public class TgtSeqTableModel extends AbstractTableModel {

	/** Data types of the scenarios: event tree sequence, risk state node. */
	private static final List<Integer> SCENARIO_TYPES = Arrays.asList(43, 304);

	/**
	 * Filled once at construction, so later changes to the given list are not seen.
	 */
	private final List<BDDCAResult<CAPoint>> _results = new ArrayList<BDDCAResult<CAPoint>>();

	public TgtSeqTableModel(CaseAnalysisRiskMatrix ca, List<BDDCAResult<CAPoint>> results) {
		for (BDDCAResult<CAPoint> res : results) {
			CATarget tgt = res.getTarget();
			Logical log = tgt instanceof CATargetLogical ? ((CATargetLogical) tgt).getLogical() : null;
			// Targets without a logical are kept too, whatever they are.
			if (log == null || SCENARIO_TYPES.contains(log.getDataType()))
				_results.add(res);
		}
	}

	@Override
	public int getRowCount() {
		return _results.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(column == 0 ? "GLOBAL_NAME" : "GLOBAL_FREQUENCY");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		BDDCAResult<CAPoint> res = _results.get(row);
		if (column == 0)
			return res.getTarget().getUserFriendlyExport();
		// The last point is the last time computed; a result with no points gives an empty cell.
		return res.isEmpty() ? null : ((BDDCAResult.Point) res.getLast()).getMean();
	}
}
