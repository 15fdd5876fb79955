/*
 * Column delegate that shows a parameter's uncertainty law as plain text and lets it be edited
 * only when the uncertainty is switched on.
 */
package Bool.Tables.Delegates;

import Bool.Doc.BoolLogCst;

import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * The law of the uncertainty of a parameter ("UncertLaw", as text such as "lognormal(1E-4, 3)"),
 * edited when its uncertainty is active.
 */
public class ModelTableLogLawUncertaintyDelegate extends ModelTableLogProp {

	public ModelTableLogLawUncertaintyDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "DLG_PARAM_UNCERTAINTY_LAW", BoolLogCst.PROP_UNCERT_LAW);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Declared as String so the cell is shown and edited as plain text.
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Rows with no logical, or with the activation flag off, stay read-only.
		return getLogical(rowIndex) != null && getLogical(rowIndex).isBoolProperty(BoolLogCst.PROP_UNCERT_ACTIVATE);
	}
}
