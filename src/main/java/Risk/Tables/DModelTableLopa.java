/*
 * Shows each scenario as one read-only row of three text columns: cause name, feared-event name
 * and barrier text.
 */
package Risk.Tables;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Risk.Doc.DLogLopaDetailed;

/**
 * Table of the protection scenarios of the risk graphs: initiating cause, feared event and the
 * barriers between them (built from the graphs, not edited).
 */
public class DModelTableLopa extends ModelTableLogWithDelegates {

	private static final String[] COLS = { "GLOBAL_LOPA_CI", "GLOBAL_LOPA_ER", "GLOBAL_BARRIER_NODE" };

	public DModelTableLopa(Appl appl) {
		// Rows are the logicals of type 303, the scenarios.
		super(appl, 303);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogDelegate(this) {
			@Override
			public int getColumnCount() {
				return COLS.length;
			}

			@Override
			public String getColumnName(int column) {
				// Headers are looked up from the keys in COLS, which also fix the column count.
				return ResCvt.getString(COLS[column]);
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return String.class;
			}

			@Override
			public Object getValueAt(int row, int column) {
				// Every row is cast to the detailed scenario class, so each logical of the type
				// must be one.
				DLogLopaDetailed lopa = (DLogLopaDetailed) getLogical(row);
				switch (column) {
					case 0 : return lopa.getCI().getUserUnderstandableName();
					case 1 : return lopa.getER().getUserUnderstandableName();
					// Any column from 2 on gives the barrier text.
					default : return lopa.getBarriersText();
				}
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell is editable: the builder rewrites every scenario on each rebuild.
				return false;
			}
		});
	}
}
