/*
 * Table of data type 501 with name and description delegates, then five read-only result columns.
 * Their titles are the keys in COLS, looked up through ResSIL on every call, so they follow the
 * current locale.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

/**
 * Table of the SIFs: name, description, and the results of their last computation (SIL required,
 * average PFD or PFH, SIL computed and achieved, conclusion).
 */
public class SModelTableSIF extends ModelTableLogWithDelegates {

	private static final String[] COLS = { "TABLEMODEL_SIF_REQUIRED", "TABLEMODEL_SIF_PFD_PFH", "TABLEMODEL_SIF_COMPUTED",
		"TABLEMODEL_SIF_ACHIEVED", "TABLEMODEL_SIF_CONCLUSION" };

	public SModelTableSIF(Appl appl) {
		super(appl, 501);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogDelegate(this) {
			@Override
			public int getColumnCount() {
				return COLS.length;
			}

			@Override
			public String getColumnName(int column) {
				return ResSIL.getString(COLS[column]);
			}

			@Override
			public Class<?> getColumnClass(int column) {
				// Only the second column is typed Double, so a JTable can render the PFD or PFH
				// value as a number; the others get the Object renderer.
				return column == 1 ? Double.class : Object.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// All five result columns are read-only; editing happens in the name and
				// description delegates.
				return false;
			}

			@Override
			public Object getValueAt(int row, int column) {
				// Each row is cast to SSIF without a check.
				SSIF sif = (SSIF) getLogical(row);
				// Indexes are the delegate's own, 0 to 4 in COLS order; index 4 and anything above
				// it return the conclusion.
				switch (column) {
					case 0 :
						return sif.getRequiredSIL();
					case 1 :
						return sif.getPFDorPFH(sif);
					case 2 :
						return sif.getComputedSil();
					case 3 :
						return sif.getAchievedSIL();
					default :
						return sif.getConclusion();
				}
			}
		});
	}
}
