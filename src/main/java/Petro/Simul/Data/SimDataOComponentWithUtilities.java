package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithUtilities;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' des OComponentWithUtilities
 */
public class SimDataOComponentWithUtilities extends SimData {
    /** Variable condUtilitiesK du réseau (optionnelle) */
    private LogVar _condUtilitiesK = null;
    /** Variable condUtilitiesP du réseau (optionnelle) */
    private LogVar _condUtilitiesP = null;
    /** Variable duc du réseau (optionnelle) */
    private LogVar _duc = null;

    public SimDataOComponentWithUtilities(QNetManager qMng, OComponentWithUtilities src) {
        super((Logical) src);
        // Only the K condition is looked up here, and only with the simCondUtils display option.
        if(isOption("SimuDisplay", "simCondUtils")) {
            _condUtilitiesK = getLogVar(qMng, src.getVarNameConditionUtilitiesK());
        }
    }

    @Override
    public List<Logical> getQLogs() {
        // Only the variables found are listed, in the order K condition, P condition, duc.
        List<Logical> datas = new ArrayList<>();
        if(_condUtilitiesK != null) {
            datas.add(_condUtilitiesK);
        }
        if(_condUtilitiesP != null) {
            datas.add(_condUtilitiesP);
        }
        if(_duc != null) {
            datas.add(_duc);
        }

        return datas;
    }

    /**
     * Retourne la condition utility K.
     */
    public boolean getConditionUtilitiesK() {
        // Requires hasConditionUtilitiesK(). CvtBool converts the numeric value to a boolean.
        assert (_condUtilitiesK != null);
        return CvtBool.getBooleanValue(_condUtilitiesK.getValue());
    }

    /**
     * Indique si la condition associée existe.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasConditionUtilitiesK() {
        return _condUtilitiesK != null;
    }

    /**
     * Retourne la condition utility P.
     */
    public boolean getConditionUtilitiesP() {
        // Requires hasConditionUtilitiesP(). The value is converted with CvtBool.
        assert (_condUtilitiesP != null);
        return CvtBool.getBooleanValue(_condUtilitiesP.getValue());
    }

    /**
     * Indique si la condition associée existe.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasConditionUtilitiesP() {
        return _condUtilitiesP != null;
    }

    /**
     * Retourne si une utilité existe.
     */
    public boolean getDuc() {
        // Requires hasDuc(). The value is converted with CvtBool.
        assert (_duc != null);
        return CvtBool.getBooleanValue(_duc.getValue());
    }

    /**
     * Indique si l'utilité associée existe.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasDuc() {
        return _duc != null;
    }

}
