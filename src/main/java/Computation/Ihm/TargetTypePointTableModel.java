/*
 * Column layout of the result table: two fixed columns, then one per changed parameter, then the
 * point's columns, with getBaseSize marking where the point's columns start. The names, classes
 * and values all use the same offsets, and the parameter values are the same in every row.
 */
package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Table of results, a row a point: the target and the compute type of the result, the parameters
 * changed for the case (batch), then the values of the point (columns of the model point).
 */
public class TargetTypePointTableModel extends ResultsUnionsTableModel {
	protected final CaseAnalysis _ca;
	protected final CAPoint _pointModel;
	private final List<String> _paramNames = new ArrayList<String>();
	private final List<CvtFloat> _paramValues = new ArrayList<CvtFloat>();

	/**
	 * @param params the parameters changed for the case and their values, null when none
	 */
	public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> params) {
		_ca = ca;
		_pointModel = pointModel;
		// A TreeMap gives the parameters in key order, so the columns follow the sorted names, and
		// the two lists stay aligned by index.
		if (params != null)
			for (Map.Entry<String, CvtFloat> e : params.entrySet()) {
				_paramNames.add(e.getKey());
				_paramValues.add(e.getValue());
			}
	}

	/** @return the number of columns before those of the point */
	public int getBaseSize() {
		return 2 + _paramNames.size();
	}

	@Override
	public int getColumnCount() {
		return getBaseSize() + _pointModel.size();
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0)
			return ResCvt.getString("GLOBAL_TARGET");
		if (column == 1)
			return ResCvt.getString("GLOBAL_TYPE");
		// For example, with two parameters the base size is 4: columns 2 and 3 are parameters 0
		// and 1, and column 4 is the point's column 0.
		if (column < getBaseSize())
			return _paramNames.get(column - 2);
		return _pointModel.getName(column - getBaseSize());
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column < 2)
			return String.class;
		if (column < getBaseSize())
			return CvtFloat.class;
		return _pointModel.getColumnClass(column - getBaseSize());
	}

	@Override
	protected Object getValueAt(CAResult<CAPoint> result, CAPoint point, int columnIndex) {
		if (columnIndex == 0)
			return String.valueOf(result.getTarget());
		if (columnIndex == 1)
			return String.valueOf(result.getComputeType());
		if (columnIndex < getBaseSize())
			return _paramValues.get(columnIndex - 2);
		return point.getValue(columnIndex - getBaseSize(), _ca);
	}
}
