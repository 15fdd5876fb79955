/*
 * Read-only summary table with one row per specification and six columns. setDataManager must be
 * called before init, which loads the rows. Each cell is computed on request from the
 * specification and from the logical it refers to. The achieved SIL and computed RRF come from
 * that logical only when it is an SSIF.
 */
package Bool.SRS.TableModel;

import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The synthesis of the specifications of a model: for each one, the element followed, the SIL
 * and RRF required and, for a SIF, those it achieves.
 */
public class SRSResultTableModel2 extends AbstractTableModel {

	/**
	 * Resource keys of the column headers, in column order; getValueAt uses the same indexes.
	 */
	private static final String[] COLUMNS = { "GLOBAL_NAME", "SRS_RES_REF_MODEL", "SRS_SIL_REQUIRED", "SRS_SIL_ACHIEVED", "SRS_RRF_REQUIRED",
		"SRS_RRF_COMPUTED" };

	private final Appl _appl;
	/**
	 * Must be set before init, which reads it without a null check.
	 */
	private DataManager _mng;
	private final List<LogSRS> _rows = new ArrayList<>();

	public SRSResultTableModel2(Appl appl) {
		_appl = appl;
	}

	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	/** Reads the specifications of the model. */
	public void init() {
		// Clearing first lets init be called again without adding the rows twice.
		_rows.clear();
		for (Iterator<? extends Logical> it = _mng.iterator(55); it.hasNext();)
			_rows.add((LogSRS) it.next());
		// Signals a structure change, so listeners rebuild the columns as well as the rows.
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount() {
		return _rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ResAralia.getString(COLUMNS[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		LogSRS srs = _rows.get(row);
		// The referenced logical may be null; then the reference and result columns are empty.
		Logical ref = srs.getRefLogical();
		// Only an SSIF reference gives the achieved and computed values; any other logical gives
		// "" in those cells.
		SSIF sif = ref instanceof SSIF ? (SSIF) ref : null;
		switch (column) {
		case 0:
			return srs.getUserUnderstandableName();
		case 1:
			return ref == null ? "" : ref.getUserUnderstandableName();
		case 2:
			return srs.getRequieredSIL();
		case 3:
			// Converted to text, so every result cell of a SIF is a string.
			return sif == null ? "" : String.valueOf(sif.getAchievedSIL());
		case 4:
			return srs.getRequieredRRF();
		// The default branch serves column 5, the computed RRF, and any other index.
		default:
			return sif == null ? "" : String.valueOf(sif.getComputedRRF());
		}
	}
}
