/*
 * Table model with one row per son of the SIF, then a final row for the SIF itself. It has three
 * columns: name, total spurious trips and trips per year. Values are computed by
 * SILComputationUtils at each getValueAt and nothing is cached, so setSif only needs to fire a
 * data change.
 */
package SIL.Ihm.SReport;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the spurious trips of the SIF of the report: one row per part, then one for the SIF,
 * with the expected number of spurious trips over the computed time and per year.
 */
public class SpuriousTableModel extends AbstractTableModel {
	static final long serialVersionUID = 1L;

	public static final int IDX_NAME = 0;
	public static final int IDX_TOTAL = 1;
	public static final int IDX_PER_YEAR = 2;

	private SSIF _sif;

	public SpuriousTableModel(SSIF sif) {
		_sif = sif;
	}

	/** Shows another SIF (null for none). */
	public void setSif(SSIF sif) {
		_sif = sif;
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		// Example: a SIF with three sons gives four rows, the last one being the SIF; no SIF gives
		// an empty table.
		return _sif == null ? 0 : _sif.getSonsCount() + 1;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_TOTAL:
			return ResSIL.getString("DLG_REPORT_SPURIOUS_TOTAL");
		case IDX_PER_YEAR:
			return ResSIL.getString("DLG_REPORT_SPURIOUS_PER_YEAR");
		default:
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == IDX_NAME ? String.class : Double.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_sif == null)
			return null;
		// Rows below getSonsCount map to sons; the last row maps to the SIF.
		LogSILBDDVariable target = rowIndex < _sif.getSonsCount() ? _sif.getTrueSonAt(rowIndex) : _sif;
		if (columnIndex == IDX_NAME) {
			Object partId = target.getProperty("partid");
			// Any target whose partid property is not a PartID, such as the SIF on the last row,
			// is named SIF.
			return partId instanceof SPart.PartID ? ((SPart.PartID) partId).getDesc() : "SIF";
		}
		// The total is in slot 0 and the yearly count in slot 1; the computation runs again for
		// each cell.
		double[] trips = SILComputationUtils.getSpuriousTrips(_sif, target);
		return columnIndex == IDX_TOTAL ? trips[0] : trips[1];
	}
}
