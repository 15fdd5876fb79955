/*
 * Table model that lists the logicals of the given types with their name, description and the
 * behavior they take in the computations.
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the degraded operation of the model: the behavior of each logical of the types in the
 * computations (by its law, or forced failed or working).
 */
public class ModelTableDegradedOperation extends ModelTableLogWithDelegates {

	public ModelTableDegradedOperation(Appl appl, int... dataTypes) {
		// Rows are the logicals of every type passed in.
		super(appl, dataTypes);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// The behavior is picked from the ComputeBehavior enum and stored in "Behavior".
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class));
	}
}
