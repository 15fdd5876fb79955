/*
 * Lists the barrier laws through a chain of delegates, each adding its columns in the order it is
 * added: the basic columns, the law and its parameters, the barrier type, then behavior, study
 * flag, remark and data source.
 */
package ETree.Tables;

import Bool.Doc.ComputeBehavior;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Tree.Tables.TModelTableBasic;

/**
 * Table of the barrier laws: name, description, law, type, study flag, remark and data source.
 */
public class EModelTableBarrierLaw extends ModelTableLogWithDelegates {

	public EModelTableBarrierLaw(Appl appl) {
		super(appl, 48);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		// The shared law delegate gives editable law type and parameter columns, the same ones the
		// initiating event table uses.
		addDelegate(new EModelTableLawDelegate(this));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BARRIER_TYPE", "Type", ELogBarrierLaw.BarrierType.class));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class).setDefault(false));
		addDelegate(new ModelTableLogPropCvtBool(this, "ACTION_MAKE_TO_STUDY", "toStudy").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_REMARK", "remark").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_DATASOURCE", "datasource").setDefault(false));
	}
}
