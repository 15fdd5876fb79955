/*
 * Lists the failure codes a rotating machine supports and finds the team and spare logicals tied
 * to a chosen code. getFailures builds codes from the machine's boolean options and failure lists.
 * getRessources maps a code back either to Team/Spare properties of the machine or to the named
 * failure carrying them. Results come in a fixed shape: a list ordered by kind, or a two-slot
 * array.
 */
package Petro.Util;

import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.Failure;
import Petro.Util.FailureStatCode.FailureType;

import java.util.ArrayList;
import java.util.List;

public class FailureUtils {
    /**
     * A null type selects every kind. FTS is always included and the other fixed kinds only when
     * their boolean property is set, giving the order FTS, D, CCF, PM, H, then critical, then
     * additional failures.
     */
    public static List<FailureStatCode> getFailures(OLogRotatingMachine log,FailureStatCode.FailureType type) {
        List<FailureStatCode> failures=new ArrayList<>();
        if(type==FailureType.FTS || type==null) failures.add(FailureStatCode.__FTS);
        if(type==FailureType.D || type==null) {
            if(log.getBoolProperty("WithDegradedFailure"))
                failures.add(FailureStatCode.__Degraded);
        }
        if(type==FailureType.CCF || type==null) {
            if(log.getBoolProperty("WithCCF"))
                failures.add(FailureStatCode.__CCF);
        }
        if(type==FailureType.PM || type==null) {
            if(log.getBoolProperty("withPM"))
                failures.add(FailureStatCode.__Maintenance);
        }
        if(type==FailureType.H || type==null) {
            if(log.getBoolProperty("WithHidenFailure"))
                failures.add(FailureStatCode.__Hidden);
        }
        if(type==FailureType.C || type==null) {
            if(log.getBoolProperty("WithCF")) {
                List<CriticalFailure> cfs=log.getCriticalFailures();
                for(int i=0;i<cfs.size();i++) {
                    CriticalFailure cf=cfs.get(i);
                    // Per-failure codes have no resource key, so the failure name becomes their
                    // description; the variable name is the type plus the list index, e.g. the
                    // second critical failure gives "C_1".
                    failures.add(new FailureStatCode(FailureType.C,FailureType.C.name()+"_"+String.valueOf(i),null,cf.getName()));
                }
            }
        }
        if(type==FailureType.A || type==null) {
            if(log.getBoolProperty("withAdditionalFailures")) {
                List<AdditionalFailure> afs=log.getAdditionalFailures();
                for(int i=0;i<afs.size();i++) {
                    AdditionalFailure af=afs.get(i);
                    failures.add(new FailureStatCode(FailureType.A,FailureType.A.name()+"_"+String.valueOf(i),null,af.getProperty("name").toString()));
                }
            }
        }
        return failures;
    }

    /**
     * Returns [team, spare] logicals for the failure code; any component that is not a rotating
     * machine yields two nulls.
     */
    public static Logical[] getRessources(Logical component,FailureStatCode failureCode) {
        if(component instanceof OLogRotatingMachine) {
            OLogRotatingMachine log=(OLogRotatingMachine)component;
            Logical ress;
            Logical[] ressources;
            switch(failureCode.getType()) {
                case D:
                    ressources=new Logical[2];
                    ress=log.getFLProperty("TeamD").getFirstLogical();
                    ressources[0]=ress;
                    ress=log.getFLProperty("SpareD").getFirstLogical();
                    ressources[1]=ress;
                    return ressources;
                case FTS:
                    ressources=new Logical[2];
                    ress=log.getFLProperty("TeamFTS").getFirstLogical();
                    ressources[0]=ress;
                    ress=log.getFLProperty("SpareFTS").getFirstLogical();
                    ressources[1]=ress;
                    return ressources;
                case CCF:
                    ressources=new Logical[2];
                    ress=log.getFLProperty("TeamCCF").getFirstLogical();
                    ressources[0]=ress;
                    ress=log.getFLProperty("SpareCCF").getFirstLogical();
                    ressources[1]=ress;
                    return ressources;
                case H:
                    ressources=new Logical[2];
                    ress=log.getFLProperty("TeamH").getFirstLogical();
                    ressources[0]=ress;
                    ress=log.getFLProperty("SpareH").getFirstLogical();
                    ressources[1]=ress;
                    return ressources;
                // The PM kind reads a team property only, so its spare slot stays null.
                case PM:
                    ressources=new Logical[2];
                    ress=log.getFLProperty("TeamPM").getFirstLogical();
                    ressources[0]=ress;
                    ressources[1]=null;
                    return ressources;
                case C:
                    // Critical and additional codes carry no property names of their own; their
                    // resources come from the matching entry in the machine's failure list.
                    return getRessources(component,failureCode,log.getCriticalFailures());
                case A:
                    return getRessources(component,failureCode,log.getAdditionalFailures());
            }
        }
        Logical[] ressources=new Logical[2];
        ressources[0]=null;
        ressources[1]=null;
        return ressources;
    }

    /**
     * Finds the failure whose name equals the code's description, or its variable name when no
     * description is set, and returns that failure's team and spare first logicals. Example: a
     * first critical failure named Seal gives code C_0 with description Seal, so the lookup
     * matches it; when no entry matches, both slots are null.
     */
    private static Logical[] getRessources(Logical component,FailureStatCode failureCode,List<? extends Failure> failures) {
        Logical ress;
        Logical[] ressources=new Logical[2];
        String name=failureCode.getDesc()!=null?failureCode.getDesc():failureCode.getVarName();
        Failure failure=null;
        for(Failure f:failures) {
            if(f.getName().equals(name)) {
                failure=f;
                break;
            }
        }
        if(failure==null) {
            ressources[0]=null;
            ressources[1]=null;
            return ressources;
        }
        ress=failure.getTeam().getFirstLogical();
        ressources[0]=ress;
        ress=failure.getSpare().getFirstLogical();
        ressources[1]=ress;
        return ressources;
    }
}
