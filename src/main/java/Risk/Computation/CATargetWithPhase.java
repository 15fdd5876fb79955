/*
 * Tags a BDD target with one of two phases, read from its engine ID when it is built: an ID whose
 * unquoted form ends in _P1 gives the assignment phase, and any other ID gives the achievement
 * phase. The phase then shapes equality, the rebuilt engine ID and the user name. The static
 * helpers turn a phase number into display text and a phase string into a phase number.
 */
package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Risk.Res.ResRisk;

import java.util.Collection;

public class CATargetWithPhase extends BDDNodeWithDescTarget{
    private int _phase;
    public static final int PHASE_SIL_ASSIGNEMENT = 1;
    public static final int PHASE_SIL_ACHIEVEMENT = 2;

    public CATargetWithPhase(Logical log, String engineID) {
        super(log, engineID);
        // For example, an engine ID whose unquoted form ends in _P1 gives phase 1, and the same ID
        // without that suffix gives phase 2.
        if(AlbiziaEngineManager.unQuote(engineID).endsWith("_P1")){
            _phase = PHASE_SIL_ASSIGNEMENT;
        }else{
            _phase = PHASE_SIL_ACHIEVEMENT;
        }
    }

    @Override
    public boolean equals(Object obj){
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Two targets of this class match only when the logical, the no-CCF flag and the phase all
        // agree, so the two phases of one logical stay distinct; an object of any other class is
        // compared by engine ID.
        if (getClass().equals(obj.getClass())) {
            CATargetWithPhase tgt = (CATargetWithPhase)obj;
            return tgt._logical == _logical && tgt._noCCFPart == _noCCFPart && tgt._phase == _phase;
        }
        return ((CATarget)obj).getEngineID().equals(getEngineID());
    }

    @Override
    public CATarget clone() {
        // The phase is not copied but read again from the engine ID, so the clone keeps it only
        // while the ID still carries the suffix.
        return new CATargetWithPhase(_logical, _engineID);
    }

    @Override
    public void updateEngineID(){
        // Rebuilding the ID re-adds _P1 for phase 1, so the constructor and getPhase(String) read
        // the same phase back from it.
        if(_phase ==  PHASE_SIL_ASSIGNEMENT){
            _engineID = DComputeHelper.getVariableName("_P1", _logical.getExport());
        }else{
            _engineID = DComputeHelper.getVariableName("", _logical.getExport());
        }
        _engineID = updateEngineIDNoCFFSuffix(_engineID);
    }


    protected String getUserName(String prefix){
        if(isConnected()){
            DataManager mng = _logical.getDoc().getLogicalManager();
            // Under these manager and data-type checks, the prefix becomes the Name of the parent
            // reached through Consequence; the assert expects exactly one such parent.
            if(mng.getType() == 12 && mng.isManagerOfTheDoc() && _logical.getDataType() == 44){
                Collection<Logical> parents = _logical.getParentUsers("Consequence");
                assert parents != null && parents.size() == 1;
                Logical parent = parents.iterator().next();
                prefix = parent.getProperty("Name").toString();
            }
        }
        // The short phase label is appended here; for phase 2 that label is empty, so only a
        // trailing space is added.
        return super.getUserName(prefix) + " " + getPhaseDisplayName(getPhase(), false);
    }

    public int getPhase() {
        return _phase;
    }


    public static final String getPhaseDisplayName(int phase, boolean fulltext){
        switch (phase){
            case PHASE_SIL_ASSIGNEMENT:return fulltext ? ("[" + ResRisk.getString("DLG_RESULT_CURRENT_RISK") + "]") : "Assign.";
            case PHASE_SIL_ACHIEVEMENT:return fulltext ? ("[" + ResRisk.getString("DLG_RESULT_REVISED_RISK") + "]") : "";
            // Any other number is shown as "Phase n", so 3 gives "Phase 3".
            default:return "Phase " + phase;
        }
    }

    public static final int getPhase(String phase){
        // Any string without the _P1 ending maps to phase 2.
        if(phase.endsWith("_P1")){
            return PHASE_SIL_ASSIGNEMENT;
        }else{
            return PHASE_SIL_ACHIEVEMENT;
        }
    }
}
