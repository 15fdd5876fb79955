/*
 * Table model of the risk matrices. After ID, name, description and a simplified-mode flag, it
 * adds one plain-text column per entry of TEXT_PROPS, in array order, and ends with the frequency
 * unit chosen from RateUnit.
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Math.RateUnit;

/**
 * Table of the risk matrices (type 57): the classes of risk (names, codes, bounds, unit) and of
 * frequency (names, codes, bounds, unit), as comma-separated lists.
 */
public class ModelTableMatrixModel extends ModelTableLogWithDelegates {

	/**
	 * Each name also builds its header key, as "DLG_MATRIX_" plus the upper-cased name, so
	 * "RiskUnit" gives "DLG_MATRIX_RISKUNIT".
	 */
	private static final String[] TEXT_PROPS = { "RiskUnit", "RiskNames", "RiskNamesCodes", "RiskIntervals", "FrequenceNames",
		"FrequenceNamesCodes", "FrequenceIntervals" };

	public ModelTableMatrixModel(Appl appl) {
		super(appl, 57);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_MATRIX_RISK_SIMPLIFIED", "RiskModeSimplified"));
		for (String prop : TEXT_PROPS)
			addDelegate(new ModelTableLogProp(this, "DLG_MATRIX_" + prop.toUpperCase(), prop) {
				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return String.class;
				}
			});
		// Last column: the frequency unit is picked among the RateUnit values.
		addDelegate(new ModelTableLogPropEnum(this, "DLG_MATRIX_FREQUENCEUNIT", "FrequenceUnit", RateUnit.class));
	}
}
