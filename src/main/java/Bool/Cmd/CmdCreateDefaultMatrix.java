/*
 * Builds a default risk matrix setup in the document's logical manager. It creates three
 * acceptability levels (OK, ALARP, KO) and one SAFETY matrix model whose acceptability grid refers
 * to them. Each logical is added through a CmdLogDataAdd that runs at once and is stored in _cmds,
 * and the finished model is then checked by DocumentVerifier. The _total56 flag, set at
 * construction, chooses between a 5x5 and a 5x6 grid, with matching frequency names, codes and
 * interval bounds. A static helper registers the related check box option.
 */
package Bool.Cmd;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.DocumentVerifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.RateUnit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**Classe pour la création d'un modèle de matrice par défaut
 */
public class CmdCreateDefaultMatrix extends Command {

    //region VARIABLES 

    public static final String KEY = "Matrix";
    /**
     * Option key paired with KEY when createTotal56Option registers the option.
     */
    public static final String TOTAL_56 = "Total56";

    private CmdArray _cmds;
    /**
     * When true, the model gets six frequency classes instead of five, so the grid has 30 cells
     * instead of 25.
     */
    private boolean _total56;

    //endregion

    //region CONSTRUCTEURS 

    public CmdCreateDefaultMatrix(final Document doc, final boolean total56) {
        super(doc);
        _cmds = new CmdArray(doc);
        _total56 = total56;
    }

    //endregion

    //region METHODES

    @Override
    public void firstdo() {
        final DataManager mng = _doc.getLogicalManager();
        assert mng != null;

        // Création des logicals LogAcceptability par défaut
        long lastId = mng.getLastID(58);
        // IDs continue from the manager's last ID for this data type: if it returns 10, OK, ALARP
        // and KO get 11, 12 and 13.
        LogAcceptability logOK = new LogAcceptability();
        logOK.setProperty("ID", new CvtLong(++lastId));
        logOK.setProperty("Name", "OK");
        logOK.setProperty("Desc", "The risk is acceptable.");
        logOK.setProperty("Objectif", new CvtBool(true));
        logOK.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
        CmdLogDataAdd addOK = new CmdLogDataAdd(_doc, mng, logOK);
        addOK.firstdo();
        _cmds.add(addOK);

        LogAcceptability logALARP = new LogAcceptability();
        logALARP.setProperty("ID", new CvtLong(++lastId));
        logALARP.setProperty("Name", "ALARP");
        logALARP.setProperty("Desc", "The risk is as low as reasonably practicable.");
        logALARP.setProperty("Objectif", new CvtBool(false));
        logALARP.setProperty("Color", new CvtColor(new Color(255, 204, 0)));
        CmdLogDataAdd addALARP = new CmdLogDataAdd(_doc, mng, logALARP);
        addALARP.firstdo();
        _cmds.add(addALARP);

        LogAcceptability logKO = new LogAcceptability();
        logKO.setProperty("ID", new CvtLong(++lastId));
        logKO.setProperty("Name", "KO");
        logKO.setProperty("Desc", "The risk is not acceptable.");
        logKO.setProperty("Objectif", new CvtBool(false));
        logKO.setProperty("Color", new CvtColor(new Color(204, 0, 0)));
        CmdLogDataAdd addKO = new CmdLogDataAdd(_doc, mng, logKO);
        addKO.firstdo();
        _cmds.add(addKO);

        // Création du logical MatrixModel par défaut
        lastId = mng.getLastID(57);
        // The model's ID comes from a fresh getLastID call with another type code, not from the
        // counter used for the acceptability levels.
        final LogMatrixModel logModel = new LogMatrixModel();
        logModel.setProperty("ID", new CvtLong(++lastId));
        logModel.setProperty("Name", "SAFETY");
        logModel.setProperty("RiskModeSimplified", new CvtBool(true));
        logModel.setProperty("RiskUnit", "Injuries");
        // Only the third risk name and code differ between the two variants; both keep five risk
        // classes.
        if (_total56) {
            logModel.setProperty("RiskNames", "Moderate,Serious,Very Serious,Catastrophic,Disastrous");
            logModel.setProperty("RiskNamesCodes", "Mod,Ser,VSer,Cat,Dis");
        } else {
            logModel.setProperty("RiskNames", "Moderate,Serious,Major,Catastrophic,Disastrous");
            logModel.setProperty("RiskNamesCodes", "Mod,Ser,Maj,Cat,Dis");
        }
        logModel.setProperty("RiskIntervals", "");
        logModel.setProperty("FrequenceUnit", RateUnit.YEAR_1);
        // Each interval list holds one bound fewer than there are names: six frequency names with
        // five bounds, or five names with four.
        if (_total56) {
            logModel.setProperty("FrequenceNames", "Very Remote, Remote, Extremely Unlikely,Very Unlikely,Unlikely,Likely");
            logModel.setProperty("FrequenceNamesCodes", "VR,R,EU,VU,U,L");
            logModel.setProperty("FrequenceIntervals", "1E-6,1E-5,1E-4,1E-3,1E-2");
        } else {
            logModel.setProperty("FrequenceNames", "Extremely Unlikely,Very Unlikely,Unlikely,Likely,Usual");
            logModel.setProperty("FrequenceNamesCodes", "EUL,VUL,UL,L,U");
            logModel.setProperty("FrequenceIntervals", "1E-5,1E-4,1E-3,1E-2");
        }
        logModel.setRiskKey(new MatrixCoeff(logModel, 0L, "Injuries", "", MatrixCoeff.CoeffType.RISK_KEY));

        // One entry per grid cell in a fixed order, so the same level repeats; these 25 entries
        // cover five risk classes by five frequency classes.
        final List<Logical> logs = new ArrayList<Logical>();
        logs.add(logALARP);
        logs.add(logALARP);
        logs.add(logKO);
        logs.add(logKO);
        logs.add(logKO);
        logs.add(logOK);
        logs.add(logALARP);
        logs.add(logALARP);
        logs.add(logKO);
        logs.add(logKO);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logALARP);
        logs.add(logALARP);
        logs.add(logKO);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logALARP);
        logs.add(logALARP);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logOK);
        logs.add(logALARP);
        // Five more entries bring the count to 30, matching five risk classes by six frequency
        // classes.
        if (_total56) {
            logs.add(logOK);
            logs.add(logOK);
            logs.add(logOK);
            logs.add(logOK);
            logs.add(logOK);
        }

        // The grid is built from the list and given this model as its parent before it is stored
        // as the model's property.
        final FormatLogicals fl = MatrixAcceptabilityUtils.createFormatLogical(logs);
        fl.setParent(logModel);
        logModel.setProperty("MatrixAcceptability", fl);

        // Each default model starts with a single frequency coefficient, indexed with the
        // manager's nextIdx.
        MatrixCoeff timeExposureCoef = new MatrixCoeff(logModel, _doc.getLogicalManager().nextIdx(),
            "TimeExposure", "Time exposure coefficient, default is 1", MatrixCoeff.CoeffType.FREQUENCE);
        List<MatrixCoeff> freqCoefs = new ArrayList<>();
        freqCoefs.add(timeExposureCoef);
        logModel.setFreqCoeffs(freqCoefs);

        CmdLogDataAdd addModel = new CmdLogDataAdd(_doc, mng, logModel);
        addModel.firstdo();
        // The grid's attachments are made only after the model has been added to the manager.
        fl.attachs();
        _cmds.add(addModel);

        // A verification failure is logged. The assert then stops execution only when assertions
        // are enabled; otherwise the command ends normally, with everything already added.
        try {
            DocumentVerifier.verifyLog(logModel);
        } catch (final GrifException e) {
            Loggeur.log(e); // pour debugger
            assert false;
        }
    }

    /**
     * Nothing is reverted: the sub-commands in _cmds are kept but not undone here, in line with
     * isUndoable returning false.
     */
    @Override
    public void undo() {
        // commande non annulable
    }

    @Override
    public void redo() {
        // commande non annulable
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * Registers a check box option stored under KEY and TOTAL_56 with a default of true. This
     * class does not read the option back; the flag reaches the command only through its
     * constructor.
     */
    public static void createTotal56Option(OptionManager optionManager) {

        OptionItem showFactorLaw = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 1, "OPTION_HIDE", CmdCreateDefaultMatrix.KEY, CmdCreateDefaultMatrix.TOTAL_56);
        showFactorLaw.setDocDescription("OPTION_HIDE");
        optionManager.addOption(showFactorLaw, new java.lang.Boolean(true), false);
    }
    //endregion
}
