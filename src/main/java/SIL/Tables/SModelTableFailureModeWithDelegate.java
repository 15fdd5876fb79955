/*
 * Failure mode table over data type 53, showing the columns of ModelTableForFailureMode followed
 * by one enum column.
 */
package SIL.Tables;

import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

import Bool.Doc.FailureModeType;

/**
 * Table of the failure modes of the SIF components: their type and their law, rebuilt from the
 * data of their component (the table is read only).
 */
public class SModelTableFailureModeWithDelegate extends ModelTableForFailureMode {

	public SModelTableFailureModeWithDelegate(Appl appl) {
		super(appl, 53);
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		// The added column reads the FMType property with FailureModeType values, titled by the
		// DLG_EDIT_FM_TYPE key.
		addDelegate(new ModelTableLogPropEnum(this, "DLG_EDIT_FM_TYPE", "FMType", FailureModeType.class));
	}
}
