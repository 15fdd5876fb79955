/*
 * Table model of the acceptability levels: ID, name and description columns, then a boolean column
 * for "Objectif" and a color column for "Color".
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Bean.CvtColor;

/**
 * Table of the acceptability levels of the risks (type 58): ID, name, description, objective
 * reached and color.
 */
public class ModelTableAcceptability extends ModelTableLogWithDelegates {

	public ModelTableAcceptability(Appl appl) {
		super(appl, 58);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Checkbox-style column bound to the property "Objectif".
		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_ACCEPTABILITY_OBJECTIVE", "Objectif"));
		// The anonymous subclass only changes the column class.
		addDelegate(new ModelTableLogProp(this, "GLOBAL_COLOR", "Color") {
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				// With the class CvtColor, a JTable picks the renderer and editor registered for
				// that class.
				return CvtColor.class;
			}
		});
	}
}
