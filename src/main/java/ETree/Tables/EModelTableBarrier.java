/*
 * Builds the barrier column table from two delegates: the shared basic columns and a read-only
 * column giving the export name of each column's barrier law.
 */
package ETree.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogColumn;

import Tree.Tables.TModelTableBasic;

/**
 * Table of the barrier columns of the event trees: each column and the barrier law it asks.
 */
public class EModelTableBarrier extends ModelTableLogWithDelegates {

	public EModelTableBarrier(Appl appl) {
		// The 45 is the same value the create handler passes to ELogColumn for a "barrier"
		// element.
		super(appl, 45);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		addDelegate(new ModelTableLogProp(this, "MENU_NET_BARRIER_LAW", "Boolref") {
			@Override
			public Class<?> getColumnClass(int column) {
				return String.class;
			}

			@Override
			public Object getValueAt(int row, int column) {
				// Each row is cast to ELogColumn, so the rows must hold only such logicals; a
				// column with no law shows an empty text.
				ELogBarrierLaw law = ((ELogColumn) getLogical(row)).getBarrierLaw();
				return law == null ? "" : law.getExport();
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// The law is shown here but not chosen.
				return false;
			}
		});
	}
}
