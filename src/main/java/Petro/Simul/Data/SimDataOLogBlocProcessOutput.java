package Petro.Simul.Data;

import Cvt.Logical.LogEvent;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;

import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' d'un bloc de flux sortant avec information
 */
public class SimDataOLogBlocProcessOutput extends SimDataOComponentWithFlow {
    /** Variable qRef du réseau */
    protected Object _ref = null;

    /**
     * @param qMng Le document simulable associé au réseau du log
     * @param src Log simulable interrogé
     * @param amont Bloc amont de la source
     * @param aval Bloc aval de la source
     */
    public SimDataOLogBlocProcessOutput(QNetManager qMng, OLogBlocProcessOutput src, OComponentWithFlow amont, OComponentWithFlow aval) {
        super(qMng, src, amont, aval);
        // Redéfinition de K, ref
        boolean displayInfo = isOption("SimuDisplay", "simOutInf");
        // K and the reference quantity are loaded only when the parent left K unset. If simK
        // already set K, the reference stays null.
        if(displayInfo && _K == null) {
            _K = getK(qMng, src, aval);
            // The reference table is sized by the source's own flow size.
            _ref = getLogTab(qMng, src.getVarNameQtRef(), src.getFlowSize());
        }
    }

    @Override
    public void modified(OSimulator sim, LogEvent evt) {
        // Same redraw as the piquage block: resources first, then the graphic's bounds. The
        // graphic must exist.
        _tg.updateRessources(null);
        _log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
    }

    @Override
    public List<Logical> getQLogs() {
        // The reference is appended after the parent's variables.
        List<Logical> datas = super.getQLogs();
        addQLogs(datas, _ref);
        return datas;
    }

    /**
     *  Retourne la liste des valeurs de Qt ref possible pour le log.
     */
    public List<CvtNumber> getQtRef() {
        // An absent reference yields an empty list.
        return getValues(_ref);
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasQtRef() {
        return _ref != null;
    }
}
