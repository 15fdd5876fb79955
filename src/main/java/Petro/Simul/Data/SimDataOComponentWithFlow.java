package Petro.Simul.Data;

import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportOptimSerialization;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/** Permet de mémoriser les données 'simulables' d'un OComponentWithFlow */
public class SimDataOComponentWithFlow extends SimDataWithFlow {
    /** Variable K du réseau */
    protected Object _K = null;
    /** Variable P du réseau */
    protected Object _P = null;
    /** Variable N du réseau */
    protected Object _N = null;
    /** Variable Dr du réseau */
    protected Object _Dr = null;
    /** Variable Dp du réseau */
    protected LogVar _Dp = null;

    /**
     * @param qMng Le document simulable associé au réseau du log
     * @param src Log simulable interrogé
     * @param amont Bloc amont de la source
     * @param aval Bloc aval de la source
     */
    public SimDataOComponentWithFlow(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        // K, P and N are keyed on the downstream block and need aval. Dr and Dp are keyed on the
        // upstream block and need amont. Each one is also gated by its own display option.
        super(qMng, src, amont, aval);
        if(aval != null && isOption("SimuDisplay", "simK")) {
            _K = getK(qMng, src, aval);
        }
        if(aval != null && isOption("SimuDisplay", "simP")) {
            _P = getP(qMng, src, aval);
        }
        // N is never loaded for a utility component.
        if(aval != null && isOption("SimuDisplay", "simN") && !src.isUtility()) {
            _N = getN(qMng, src, aval);
        }
        if(amont != null && isOption("SimuDisplay", "simDr")) {
            _Dr = getDr(qMng, src, amont);
        }
        if(amont != null && isOption("SimuDisplay", "simDp")) {
            // getDp returns the Logical found by getLogVar, hence the cast back to LogVar.
            _Dp = (LogVar)getDp(qMng, src, amont);
        }
    }

    /** Indique si le composant est serialisable */
    private boolean serializable(OComponentWithFlow current) {
        // Only PETRO_PROCESS components are tested for serialization. A component that fails that
        // test still counts when it is a 1-to-1 flow connector.
        OComponentExportPetri12.ExportMode mode = getExportMode(current);
        // Indique si le log est serialisable
        boolean serie = false;
        if(mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS) {
            serie = OExportOptimSerialization.isSerializable(mode, current);
        }
        if(!serie) {
            // Notice: Les connecteurs de flux 1 à 1 doivent correspondre à des composants simulés et donc doivent avoir une variable simulée
            serie = (current instanceof OLogConnect && OExportOptimSerialization.isConnector1to1((OLogConnect)current));
        }
        return serie;
    }

    /**
     * Retourne K associée
     */
    protected Object getK(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
        Object log = SimData.getLogTab(qMng, src.getVarNameK(aval), _flowSize);
        // When the source has no K toward aval, the variable may sit on an upstream component. The
        // loop walks back while the current component is serializable, asking each predecessor for
        // its K toward the node just left.
        if(log == null) {
            // Il faut tester le connecteur amont
            OComponentWithFlow current = src;
            // The walk stops at the first match. If it reaches a non-serializable component first,
            // the result stays null.
            while((log == null) && serializable(current)) {
                List<LogNode> prevs = ((LogNode)current).getPreviousNodes();
                // A serializable node must have exactly one predecessor, and only that one is
                // followed.
                assert prevs.size() == 1;
                OComponentWithFlow amontCur = (OComponentWithFlow)prevs.get(0);
                log = getLogTab(qMng, amontCur.getVarNameK(current), _flowSize);
                current = amontCur;
            }
        }
        return log;
    }

    /**
     * Retourne P associée
     */
    protected Object getP(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
        // Uses the same upstream walk as getK, applied to P.
        Object log = getLogTab(qMng, src.getVarNameP(aval), _flowSize);
        if(log == null) {
            // Il faut tester le connecteur amont
            OComponentWithFlow current = src;
            while((log == null) && serializable(current)) {
                List<LogNode> prevs = ((LogNode)current).getPreviousNodes();
                assert prevs.size() == 1;
                OComponentWithFlow amontCur = (OComponentWithFlow)prevs.get(0);
                log = getLogTab(qMng, amontCur.getVarNameP(current), _flowSize);
                current = amontCur;
            }
        }
        return log;
    }

    /**
     * Retourne N associé
     */
    protected Object getN(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
        // Uses the same upstream walk as getK, applied to N.
        Object log = getLogTab(qMng, src.getVarNameN(aval), _flowSize);
        if(log == null) {
            // Il faut tester le connecteur amont
            OComponentWithFlow current = src;
            while((log == null) && serializable(current)) {
                List<LogNode> prevs = ((LogNode)current).getPreviousNodes();
                assert prevs.size() == 1;
                OComponentWithFlow amontCur = (OComponentWithFlow)prevs.get(0);
                log = getLogTab(qMng, amontCur.getVarNameN(current), _flowSize);
                current = amontCur;
            }
        }
        return log;
    }

    /**
     * Retourne Dr associé
     */
    protected Object getDr(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont) {
        Object log = getLogTab(qMng, src.getVarNameDr(amont), _flowSize);
        // Dr is keyed on the upstream block, so the fallback walks downstream instead. It asks
        // each successor for its Dr toward the node just left.
        if(log == null) {
            // Il faut tester le connecteur aval
            OComponentWithFlow current = src;
            while((log == null) && serializable(current)) {
                List<LogNode> nexts = ((LogNode)current).getNextNodes();
                // A serializable node must have exactly one successor.
                assert nexts.size() == 1;
                OComponentWithFlow avalCur = (OComponentWithFlow)nexts.get(0);
                log = getLogTab(qMng, avalCur.getVarNameDr(current), _flowSize);
                current = avalCur;
            }
        }
        return log;
    }

    /**
     * Retourne Dp associé
     */
    protected Object getDp(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont) {
        // Dp is a single variable, not a per-dimension table. The fallback walks downstream as in
        // getDr.
        Logical log = getLogVar(qMng, src.getVarNameDp(amont));
        if(log == null) {
            // Il faut tester le connecteur aval
            OComponentWithFlow current = src;
            while((log == null) && serializable(current)) {
                List<LogNode> nexts = ((LogNode)current).getNextNodes();
                assert nexts.size() == 1;
                OComponentWithFlow avalCur = (OComponentWithFlow)nexts.get(0);
                log = getLogVar(qMng, avalCur.getVarNameDp(current));
                current = avalCur;
            }
        }
        return log;
    }

    /**
     * @see SimData#getQLogs
     */
    @Override
    public List<Logical> getQLogs() {
        // Missing variables are skipped. The order is K, P, N, Dr, Dp.
        List<Logical> datas = new ArrayList<>();
        addQLogs(datas, _K);
        addQLogs(datas, _P);
        addQLogs(datas, _N);
        addQLogs(datas, _Dr);
        addQLogs(datas, _Dp);
        return datas;
    }

    /**
     * Retourne la liste des valeurs de K possible pour le flux transmis.
     */
    public List<CvtNumber> getK() {
        // An absent K yields an empty list.
        return getValues(_K);
    }

    /**
     * Retourne la liste des valeurs de P possible pour le flux transmis.
     */
    public List<CvtNumber> getP() {
        return getValues(_P);
    }

    /**
     * Retourne la liste des valeurs de N possible pour le flux transmis.
     */
    public List<CvtNumber> getN() {
        return getValues(_N);
    }

    /**
     * Retourne la liste des valeurs de Dr possible pour le flux transmis.
     */
    public List<CvtNumber> getDr() {
        return getValues(_Dr);
    }

    /**
     * Retourne la valeur de Dp pour le log transmis.
     */
    public CvtNumber getDp() {
        // Requires hasDp(). A missing Dp throws NullPointerException.
        return new CvtFloat(_Dp.getValue());
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasK() {
        return _K != null;
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasP() {
        return _P != null;
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasN() {
        return _N != null;
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasDr() {
        return _Dr != null;
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasDp() {
        return _Dp != null;
    }

}
