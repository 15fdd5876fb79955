/*
 * Builds the table model for tree events by extending the failure-mode model with extra delegates:
 * after the inherited ones it adds the event type and initiator columns, target and allocation
 * value columns, and a behavior enum column backed by ComputeBehavior and turned off by default.
 * The basic columns come from TModelTableBasic through createModelTableLogBasic.
 */
package Tree.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

/**
 * The instances of this class represent the ModTableModel which will display the events of a tree
 */
public class TModelTableEvent extends ModelTableForFailureMode {


    //******************************************************************************************************************
    // CONSTRUCTOR
    //******************************************************************************************************************

    /**
     * @param appl The parent application.
     */
    public TModelTableEvent(Appl appl) {
        super(appl, 10);
    }

    @Override
    protected void addDelegates(){
        // Called first so the inherited delegates are registered before the ones added here.
        super.addDelegates();

        addDelegate(new TModelTableEventSpecDelegate(this));
        addDelegate(new ModelTableTargetValueDelegate(this));
        addDelegate(new ModelTableAllocValueDelegate(this));

        ModelTableLogPropEnum behavior = new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class);
        behavior.setDefault(false);
        addDelegate(behavior);
    }

    @Override
    protected ModelTableLogDelegate createModelTableLogBasic(){
        return new TModelTableBasic(this);
    }
}
