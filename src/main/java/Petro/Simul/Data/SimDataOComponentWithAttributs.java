package Petro.Simul.Data;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' d'un logWrk
 */
public class SimDataOComponentWithAttributs extends SimData {
    /** Variable state du réseau (optionnelle) */
    private LogVar _state = null;
    /**
     * Variable real_state du réseau (optionnelle et paramétrable).
     * <br>Null si non utilisé
     */
    private LogVar _real_state = null;
    /**
     * Variable icon du réseau (optionnelle et paramétrable).
     * <br>Null si non utilisé
     */
    private LogVar _icon = null;
    /** Variable Ak du réseau */
    private LogVar _ak = null;
    /** Variable Pk du réseau */
    private LogVar _pk = null;
    /** Variable Nk du réseau */
    private LogVar _nk = null;

    /**
     * @param qMng Le document simulable associé au réseau du log
     * @param src Log simulable interrogé
     */
    public SimDataOComponentWithAttributs(QNetManager qMng, OComponentWithAttributs src) {
        // State and real state are read only with the simState display option. Real state also
        // needs a variable name on the component.
        super((Logical)src);
        if(isOption("SimuDisplay", "simState")) {
            _state = getLogVar(qMng, src.getVarNameState());
            if(src.getVarNameRealState() != null) {
                _real_state = getLogVar(qMng, src.getVarNameRealState());
            }
        }
        // The icon variable is looked up whatever the display options are.
        _icon = getLogVar(qMng, src.getVarNameIcon());
        if(isOption("SimuDisplay", "simAk")) {
            _ak = getLogVar(qMng, src.getVarNameAk());
        }
        if(isOption("SimuDisplay", "simPk")) {
            _pk = getLogVar(qMng, src.getVarNamePk());
        }
        if(isOption("SimuDisplay", "simNk")) {
            _nk = getLogVar(qMng, src.getVarNameNk());
        }
    }

    /**
     * @see SimData#getQLogs
     */
    @Override
    public List<Logical> getQLogs() {
        // The list holds only the variables found, in the order state, real state, icon, Ak, Pk,
        // Nk.
        List<Logical> datas = new ArrayList<>();
        if(_state != null) {
            datas.add(_state);
        }
        if(_real_state != null) {
            datas.add(_real_state);
        }
        if(_icon != null) {
            datas.add(_icon);
        }
        if(_ak != null) {
            datas.add(_ak);
        }
        if(_pk != null) {
            datas.add(_pk);
        }
        if(_nk != null) {
            datas.add(_nk);
        }
        return datas;
    }

    /**
     * Retourne l'état du composant.
     * @return Non null.
     */
    public OComponentWithAttributs.ComponentState getComponentState() {
        // Requires hasState(). The value is truncated to an int and used as a 1-based index into
        // ComponentState. A value of 1 gives the first constant; 0 or a value above the count
        // throws ArrayIndexOutOfBoundsException.
        assert (_state != null);
        int value = (int)_state.getValue();
        return OComponentWithAttributs.ComponentState.values()[value - 1];
    }

    /**
     * Retourne l'état réel du composant
     * @return Non null si défini.
     */
    public OComponentWithAttributs.ComponentState getComponentRealState() {
        // Requires hasRealState(). Uses the same 1-based mapping as getComponentState().
        assert (_real_state != null);
        int value = (int)_real_state.getValue();
        return OComponentWithAttributs.ComponentState.values()[value - 1];
    }

    /**
     * Indique si un état existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasState() {
        return _state != null;
    }

    /**
     * Indique si un état réel existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasRealState() {
        return _real_state != null;
    }

    /**
     * Indique si une icône existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasIcon() {
        return _icon != null;
    }

    /**
     * Retourne l'icône sur le composant.
     * <br>Assertion : La variable associé existe
     * @return Null si le prototype ou l'image n'est pas disponible.
     */
    public DocImage getIcon() {
        assert (_icon != null);
        // When assertions are disabled, a missing icon variable returns null instead of failing.
        if(!hasIcon()) {
            return null;
        }
        // The value is truncated to an int and becomes part of an image name. For example, 4.0
        // looks up "ICON_4" in the prototype's images.
        int iconID = (int)_icon.getValue();
        QDoc proto = getProto();
        if(proto == null) {
            return null;
        }
        DocImagesList imgs = proto.getGenInfo().getImages();
        if(imgs == null) {
            return null;
        }
        return imgs.getWithName("ICON_" + iconID);
    }

    /**
     * Retourne la valeur de Ak
     * <br>Assertion : La variable associé existe
     */
    public double getAk() {
        // Requires hasAk(). With assertions off, a missing variable throws NullPointerException.
        assert (_ak != null);
        return _ak.getValue();
    }

    /**
     * Indique si un Ak existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasAk() {
        return _ak != null;
    }

    /**
     * Retourne la valeur de Pk
     * <br>Assertion : La variable associé existe
     */
    public double getPk() {
        // Requires hasPk(). With assertions off, a missing variable throws NullPointerException.
        assert (_pk != null);
        return _pk.getValue();
    }

    /**
     * Indique si un Pk existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasPk() {
        return _pk != null;
    }

    /**
     * Retourne la valeur de Nk
     * <br>Assertion : La variable associé existe
     */
    public double getNk() {
        // Requires hasNk(). With assertions off, a missing variable throws NullPointerException.
        assert (_nk != null);
        return _nk.getValue();
    }

    /**
     * Indique si un Nk existe bien sur le composant.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasNk() {
        return _nk != null;
    }
}
