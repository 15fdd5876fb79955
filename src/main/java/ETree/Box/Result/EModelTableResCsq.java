/*
 * Builds a read-only result table of a risk case's consequences. There is one delegate of columns
 * per risk matrix, with three columns per phase (frequency, class, acceptability), and a tree of
 * column groups mirrors that layout. The protected buildModel adds a matrix's delegate and returns
 * its group, and createGroupModel turns the groups kept in _groups into the groupable header of a
 * JTable. clearDelegates empties both, so a rebuild starts from nothing.
 */
package ETree.Box.Result;

import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Res.ResETree;

import Risk.Computation.CATargetWithPhase;

import Util.Bean.CvtPair;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Table of the rating of the consequences of a risk case in its matrices: for each matrix (and
 * each phase of a risk study: current risk, revised risk) the frequency, the class on the risk key
 * and the acceptability of each consequence; the columns are grouped under their matrix and phase.
 */
public abstract class EModelTableResCsq extends ModelTableLogWithDelegates {

	/**
	 * Resource keys of the three columns of each phase, in this order: index 0 is the frequency
	 * (Double), 1 the risk class, 2 the acceptability.
	 */
	private static final String[] COLS = { "GLOBAL_FREQUENCY", "GLOBAL_RISK_CLASS", "MENU_ACCEPTABILITIES_LEVEL" };

	private final CaseAnalysisRiskMatrix _ca;
	/**
	 * Phase suffixes in column order: "_P1" first when present, then "".
	 */
	private final List<String> _phases = new ArrayList<String>();
	/** the groups of the columns, top level */
	protected final ModelGroup _groups = new ModelGroup("");

	/**
	 * @param withAss with the current risk (phase "_P1")
	 * @param withAch with the revised risk (all the barriers)
	 */
	public EModelTableResCsq(Appl appl, CaseAnalysisRiskMatrix ca, boolean withAss, boolean withAch) {
		super(appl, 44);
		_ca = ca;
		if (withAss)
			_phases.add("_P1");
		if (withAch)
			_phases.add("");
	}

	public CaseAnalysisRiskMatrix getCA() {
		return _ca;
	}

	/** Builds the columns from the matrices of the computed document. */
	public abstract void buildModel(Document doc, Document computedDoc);

	/** Takes out the delegates and the groups. */
	@Override
	public void clearDelegates() {
		super.clearDelegates();
		// The groups name model columns of the delegates, so they are cleared with them.
		_groups.content.clear();
	}

	/** @return the group of the columns of a matrix (added as a delegate) */
	protected ModelGroup buildModel(Document doc, Document computedDoc, LogMatrixModel mat) {
		// The columns of the delegates already added give the first model column of this matrix,
		// e.g. one earlier matrix with two phases has 6 columns, so this one starts at 6.
		int start = 0;
		for (ModelTableLogDelegateInterface delegate : getDelegates())
			start += delegate.getColumnCount();
		addDelegate(new MatrixDelegate(mat));
		ModelGroup grp = new ModelGroup(mat.getExport());
		for (int p = 0; p < _phases.size(); p++) {
			// With a single phase, the columns go straight under the matrix group with no phase
			// level.
			ModelGroup phase = _phases.size() > 1 ? new ModelGroup(CATargetWithPhase.getPhaseDisplayName(
					CATargetWithPhase.getPhase(_phases.get(p)), true)) : grp;
			for (int c = 0; c < COLS.length; c++)
				phase.content.add(new ModelGroupCol(start + p * COLS.length + c));
			if (phase != grp)
				grp.content.add(phase);
		}
		return grp;
	}

	/** Puts the groups of the columns over the table's header. */
	public void createGroupModel(JTable table) {
		// The table must use a GroupableTableHeader; any other header makes this cast fail.
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		header.clearColumnGroups();
		// Only groups are put on the header; bare columns at the top level get no group.
		for (Object obj : _groups.content)
			if (obj instanceof ModelGroup)
				header.addColumnGroup(toColumnGroup((ModelGroup) obj, table));
	}

	private ColumnGroup toColumnGroup(ModelGroup grp, JTable table) {
		ColumnGroup res = new ColumnGroup(grp.title);
		for (Object obj : grp.content) {
			if (obj instanceof ModelGroup)
				res.add(toColumnGroup((ModelGroup) obj, table));
			else {
				int view = table.convertColumnIndexToView(((ModelGroupCol) obj).col);
				// Columns not in the view (convert gives -1) are left out of the group.
				if (view >= 0)
					res.add(table.getColumnModel().getColumn(view));
			}
		}
		return res;
	}

	/** Frequency, class and acceptability of the consequences in a matrix, for each phase. */
	private class MatrixDelegate extends ModelTableLogDelegate {
		private final LogMatrixModel _mat;

		MatrixDelegate(LogMatrixModel mat) {
			super(EModelTableResCsq.this);
			_mat = mat;
		}

		@Override
		public int getColumnCount() {
			return COLS.length * _phases.size();
		}

		@Override
		public String getColumnName(int column) {
			return ResCvt.getString(COLS[column % COLS.length]);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Only the frequency column is numeric; the class and acceptability columns are text.
			return column % COLS.length == 0 ? Double.class : String.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			LogConsequence csq = (LogConsequence) getLogical(row);
			// column / 3 selects the phase and column % 3 selects the value, so column 4 is the
			// class of the second phase.
			CAPointRiskMatrix pt = _ca.getCAPointRiskMatrix(_mat, csq, _phases.get(column / COLS.length));
			// With no rating point for this consequence, matrix and phase, all three cells are
			// empty.
			if (pt == null)
				return null;
			switch (column % COLS.length) {
				case 0 :
					return pt.getFrequency();
				case 1 :
					CvtPair<?, Object> risk = csq.getRiskKeyCoeffValue(_mat);
					// The class depends only on the consequence's risk key value for the matrix,
					// not on the phase; no value gives an empty string.
					return risk == null ? "" : _mat.getRiskInterval(risk.getE2());
				default :
					LogAcceptability acc = pt.getAcceptability();
					// An unrated point shows a "not rated" text rather than an empty cell.
					return acc == null ? ResETree.getString("DLG_RESULT_NOT_RATED") : acc.getExport();
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
}
