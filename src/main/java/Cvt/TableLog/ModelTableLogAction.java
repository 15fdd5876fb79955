/*
 * Actions table of two delegates, name then description. They are added without keys, unlike
 * tables whose index getters look delegates up by key.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

/**
 * Table of the actions (data type 56): name and description.
 */
public class ModelTableLogAction extends ModelTableLogWithDelegates {

	public ModelTableLogAction(Appl appl) {
		super(appl, 56);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
	}
}
