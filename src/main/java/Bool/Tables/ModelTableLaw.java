/*
 * Table model of the laws of logicals of some types, reusing the failure-mode law delegate after
 * the name and description columns.
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the laws of the logicals of some types: name, description, the kind of the law (when
 * withLawType) and its parameters.
 */
public class ModelTableLaw extends ModelTableLogWithDelegates {

	private final boolean _withLawType;

	public ModelTableLaw(Appl appl, boolean withLawType, int... dataTypes) {
		super(appl, dataTypes);
		_withLawType = withLawType;
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// With withLawType false the description key is null, so the law-kind column is left out
		// and only the parameters show; the DEFAULT-behavior editing rule still applies.
		addDelegate(ModelTableLawParamDelegate.TABLE_KEY, new ModelTableForFailureMode.LawDelegate(this, _withLawType ? "GLOBAL_LAW_TYPE" : null));
	}
}
