package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithConditionsToRun;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' des OComponentWithConditionsToRun
 */
public class SimDataOComponentWithConditionsToRun extends SimData {
    /** Variable condToStart du réseau (optionnelle) */
    private LogVar _condToStart = null;
    /** Variable condToStop du réseau (optionnelle) */
    private LogVar _condToStop = null;

    /**
     * Each condition is loaded only when its display option is set. Otherwise it stays null and
     * its has method returns false.
     */
    public SimDataOComponentWithConditionsToRun(QNetManager qMng, OComponentWithConditionsToRun src) {
        super((Logical) src);
        if(isOption("SimuDisplay", "simCondToStart")) {
            _condToStart = getLogVar(qMng, src.getVarNameConditionToStartup());
        }
        if(isOption("SimuDisplay", "simCondToStop")) {
            _condToStop = getLogVar(qMng, src.getVarNameConditionToStop());
        }
    }

    @Override
    public List<Logical> getQLogs() {
        // Only the conditions found are listed, start before stop.
        List<Logical> datas = new ArrayList<>();
        if(_condToStart != null) {
            datas.add(_condToStart);
        }
        if(_condToStop != null) {
            datas.add(_condToStop);
        }
        return datas;
    }

    /**
     * Retourne la condition de démarrage.
     */
    public boolean getConditionToStart() {
        // Requires hasConditionToStart(). CvtBool converts the numeric value to a boolean.
        assert (_condToStart != null);
        return CvtBool.getBooleanValue(_condToStart.getValue());
    }

    /**
     * Indique si une condition de démarrage existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasConditionToStart() {
        return _condToStart != null;
    }

    /**
     * Retourne la condition d'arrêt.
     */
    public boolean getConditionToStop() {
        // Requires hasConditionToStop(). The value is converted the same way as the start
        // condition.
        assert (_condToStop != null);
        return CvtBool.getBooleanValue(_condToStop.getValue());
    }

    /**
     * Indique si une condition d'arrêt existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasConditionToStop() {
        return _condToStop != null;
    }

}
