/*
 * Table model of the specifications, built from one delegate per column.
 */
package Bool.SRS;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the safety requirement specifications (type 55): ID, name, description, SIL and RRF
 * required.
 */
public class SRSModelTableLog extends ModelTableLogWithDelegates {

	public SRSModelTableLog(Appl appl) {
		super(appl, 55);
	}

	@Override
	protected void addDelegates() {
		// Columns appear in the order of the addDelegate calls; the SIL and RRF columns read the
		// raw properties "expvalue" and "exprrf", which PropSRS lists among those shared with the
		// SIF.
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogProp(this, "SRS_SIL_REQUIRED", "expvalue"));
		addDelegate(new ModelTableLogProp(this, "SRS_RRF_REQUIRED", "exprrf"));
	}
}
