/*
 * Builds the link table's columns by registering delegates in display order, with the parent's
 * failure-mode columns after the ID.
 */
package Torsalio.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.Logical.LogLink;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropID;

/**
 * Table of the links of a network (data type 31): ID, the columns of the failure modes (name,
 * law...), then sure, both ways and behaviour.
 */
public class RModelTableBlocLinks extends ModelTableForFailureMode
{
	public RModelTableBlocLinks(Appl appl)
	{
		super(appl, 31);
	}

	@Override
	protected void addDelegates()
	{
		// The ID is added before super.addDelegates() so it stays the first column.
		addDelegate(new ModelTableLogPropID(this));
		super.addDelegates();
		// Editing Reliable here also decides whether the link has a law and a failure variable.
		addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_RELIABLE", "Reliable"));
		addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_BIDIRECTIONAL", LogLink.PROP_BIDIRECT));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class).setDefault(false));
	}
}
