/*
 * Builds the column set of the bloc table by registering delegates in display order, with the
 * failure-mode columns from the parent placed between the ID column and the bloc's own flags.
 */
package TalveVel.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableForFailureMode;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropID;

/**
 * Table of the blocs (data type 20): ID, the columns of the failure modes (name, law...), then
 * source, target, negation, behaviour, observation and the results of the scripts.
 */
public class BModelTableBloc extends ModelTableForFailureMode implements ModelTableWithScriptItemResultProvider
{
	public BModelTableBloc(Appl appl)
	{
		super(appl, 20);
	}

	@Override
	protected void addDelegates()
	{
		// Columns appear in the order their delegates are added, so the ID must be added before
		// super.addDelegates() to stay first.
		addDelegate(new ModelTableLogPropID(this));
		super.addDelegates();
		addDelegate(new ModelTableLogPropCvtBool(this, "MENU_NET_SOURCE", "Src"));
		addDelegate(new ModelTableLogPropCvtBool(this, "MENU_NET_TARGET", "Tgt"));
		addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_NEGATION", "Neg"));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class).setDefault(false));
		addDelegate((new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed")).setDefault(false));
		// The script result column is the only delegate here registered under a key.
		addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this));
	}
}
