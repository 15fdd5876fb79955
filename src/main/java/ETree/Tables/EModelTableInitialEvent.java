/*
 * Lists the initiating events through three delegates: the basic columns, the editable law columns
 * shared with the barrier laws, and a behavior column whose choices are the ComputeBehavior
 * values, built with setDefault(false).
 */
package ETree.Tables;

import Bool.Doc.ComputeBehavior;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Tree.Tables.TModelTableBasic;

/**
 * Table of the initiating events of the event trees: name, description, law.
 */
public class EModelTableInitialEvent extends ModelTableLogWithDelegates {

	public EModelTableInitialEvent(Appl appl) {
		super(appl, 40);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		addDelegate(new EModelTableLawDelegate(this));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class).setDefault(false));
	}
}
