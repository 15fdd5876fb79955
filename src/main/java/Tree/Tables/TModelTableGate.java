/*
 * Builds the table model for tree gates from a fixed sequence of delegates: basic columns, three
 * observed flags, a script delegate, attribute values, the gate-specific columns, target and
 * allocation values, a behavior enum column and a confidentiality flag. It also declares
 * ModelTableWithScriptItemResultProvider, which ties this model to the script delegate registered
 * here.
 */
package Tree.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

public class TModelTableGate extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {

    public TModelTableGate(Appl appl) {
        super(appl, 11);
    }

    @Override
    protected void addDelegates() {
        // Unlike the event model, this does not call super.addDelegates; it adds TModelTableBasic
        // itself as the first delegate.
        addDelegate(new TModelTableBasic(this));
        addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed").setDefault(false));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TIME_SPENT_COLUMN_TITLE", "ObservedTimeSpent").setDefault(false));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_OBSERVED_CUTS_COLUMN_TITLE", "ObservedCuts").setDefault(false));

        // The script delegate is the only one registered under a key, "ScriptTableModel".
        addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this));
        addDelegate(new ModelTableAttValuesDelegate(this));
        addDelegate(new TModelTableGateSpecTable(this));

        addDelegate(new ModelTableTargetValueDelegate(this));
        addDelegate(new ModelTableAllocValueDelegate(this));

        ModelTableLogPropEnum behavior = new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class);
        behavior.setDefault(false);
        addDelegate(behavior);

        // Confidentiality is also marked not batchable, unlike the other flags.
        addDelegate(new ModelTableLogPropCvtBool(this, "ACTION_CONFIDENTIALITY", "Confidentiality").setDefault(false).setBatchable(false));
    }

}
