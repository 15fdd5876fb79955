/*
 * Table model for logicals of data type 110. Its delegates, added in this order, give the name,
 * the description, and the "Info" property titled by the "GLOBAL_INFORMATION" key.
 */
package Cvt.Assumption;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

/**
 * Table of the assumptions (data type 110): name, description and information.
 */
public class ModelTableLogAssumption extends ModelTableLogWithDelegates
{
	public ModelTableLogAssumption(Appl appl)
	{
		super(appl, 110);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_INFORMATION", "Info"));
	}
}
