/*
 * Supplies the actuator parts that SPanelBDD needs: the table model, the column indexes its
 * manufacturer and type combos filter on, and the includeX test that the base uses both as the
 * table's fixed row filter and when collecting combo values.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SManager;
import SIL.Tables.SModelTableActuatorWithDelegate;

/**
 * Content editor of BDD actuator model.
 */
public class SPanelBDDActuator extends SPanelBDD {

    //*******************************************************************************
    // Constructor
    //*******************************************************************************
    public SPanelBDDActuator(Appl appl) {
        super(appl);
    }

    //*******************************************************************************
    // Abstract and override functions
    //*******************************************************************************
    
    @Override
    protected void createModelLog() {
        // updateColFilter in the base casts this model to both BDDTableModel and
        // SModelTableComponentWithDelegatesAbstract.
        m_modelLog = new SModelTableActuatorWithDelegate(m_appl);
    }

    @Override
    protected int getModelColumnIndexManufacturer() {
        // Must match the manufacturer column's position in the model.
        return 7;
    }

    @Override
    protected int getModelColumnIndexType() {
        return 6;
    }
    
    @Override
    protected boolean includeX(SLogComponent log) {
        // Search a parent's booleanReference
        BooleanReference ref = SManager.getBooleanReferenceIncludeParents(log);
        // A reference found on the component or any parent excludes it.
        if (ref != null) {
            // Don't use parent's boolean reference
            return false;
        }

        // Only primary or secondary actuators pass this check.
        if (!(log instanceof SLogComponentPrimActuator)
                && !(log instanceof SLogComponentSecActuator)) {
            //Don't include fron other actuator.
            return false;
        }
        return true;
    }
}
