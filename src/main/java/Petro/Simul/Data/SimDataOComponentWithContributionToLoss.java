package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Export.OExportUtils;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de mémoriser les données 'simulables' des OComponentWithContributionToLoss
 */
public class SimDataOComponentWithContributionToLoss extends SimData {
    /** current_loss du réseau */
    private QLogTab _current_loss = null;
    /** Contrib_nb du réseau */
    private QLogTab _contrib_nb = null;
    /** Variable loss du réseau (optionnelle) */
    private QLogTab _loss = null;
    /** Variable total_current_loss du réseau (optionnelle et paramétrable) */
    private QLogTab _total_current_loss = null;

    /**
     * None of these tables depends on a display option. Any of them may be null when the net has
     * no table of that name.
     */
    public SimDataOComponentWithContributionToLoss(QNetManager qMng, OComponentWithContributionToLoss comp) {
        super((Logical) comp);
        // The current_loss and Contrib_nb names are derived from the component through its net.
        String tabName = OExportUtils.getVarNameFromRdp((Logical)comp, "current_loss");
        _current_loss = (QLogTab)qMng.findByName(105, tabName);
        tabName = OExportUtils.getVarNameFromRdp((Logical)comp, "Contrib_nb");
        _contrib_nb = (QLogTab)qMng.findByName(105, tabName);
        // The total and global loss tables use fixed names. Every component looked up in the same
        // manager therefore resolves to the same two tables.
        tabName = "_total_current_loss";
        _total_current_loss = (QLogTab)qMng.findByName(105, tabName);
        tabName = "_loss";
        _loss = (QLogTab)qMng.findByName(105, tabName);
    }

    @Override
    public List<Logical> getQLogs() {
        // addQLogs skips missing tables, so the list may hold fewer than four entries.
        List<Logical> datas = new ArrayList<>();
        addQLogs(datas, _current_loss);
        addQLogs(datas, _contrib_nb);
        addQLogs(datas, _loss);
        addQLogs(datas, _total_current_loss);
        return datas;
    }

    /**
     * Retourne la liste des valeurs du current_loss possible pour le log.
     */
    public List<CvtNumber> getCurrentLoss() {
        // An absent table yields an empty list, not null.
        return getValues(_current_loss);
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasCurrentLoss() {
        return _current_loss != null;
    }

    /**
     * Retourne la liste des valeurs du contrib_nb possible pour le log.
     */
    public List<CvtNumber> getContribNb() {
        return getValues(_contrib_nb);
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasContribNb() {
        return _contrib_nb != null;
    }

    /**
     * Retourne la liste des valeurs du global loss possible pour le log.
     */
    public List<CvtNumber> getGlobalLoss() {
        return getValues(_loss);
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasGlobalLoss() {
        return _loss != null;
    }

    /**
     * Retourne la liste des valeurs du global total current loss possible pour le log.
     */
    public List<CvtNumber> getGlobalTotalCurrentLoss() {
        return getValues(_total_current_loss);
    }

    /**
     * Indique si la variable associée existe dans le réseau.
     * @return Faux si la variable associée n'existe pas
     */
    public boolean hasGlobalTotalCurrentLoss() {
        return _total_current_loss != null;
    }

}
