/*
 * Drives the actuator/sensor advanced-configuration edit. writeToBox reads the component's
 * properties into fields and into the shared dialog. readFromBox rebuilds those fields from the
 * dialog's public values. fillCmds turns the fields into document commands. When the
 * partial-stroking test count evaluates above 1000 and the simplification option is unset, it also
 * asks the user whether to set that option.
 */
package SIL.deleteme;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogComponentActuSensor;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;

import java.util.logging.Level;

/** Commande de modification de la configuration avancée d'un composant actionneur/capteur
 * 
 */
public class SCmdEditAdvConfigActuSensor extends SCmdEditAdvConfigComp
{
	protected CvtBool _partStrok;
	protected CvtBool _khiPartStrok;
	protected FormatLogicals _piValuePartStrok;
	protected TimeUnit _piUnitPartStrok;
	protected FormatLogicals _effPartStrok;
    protected FormatLogicals _nbtestsPartStrok;
    protected FormatLogicals _coverageTest;


    public SCmdEditAdvConfigActuSensor(Document doc, SLogComponentActuSensor comp, String helpId, boolean fullTest)
    {
        super(doc, comp, helpId, fullTest);
    }

    /**
     * One dialog instance shared by all commands of this class, recreated whenever the application
     * reports that a refresh is needed.
     */
    private static SBoxEditAdvConfigActuSensor _dlg = null;
    /**
     * Refresh code recorded when _dlg was built; -1 before any dialog exists.
     */
    private static int _codeRefresh = -1;

    @Override
    protected SBoxEditAdvConfigActuSensor getDlg()
    {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(_dlg, _codeRefresh))
        {
            _dlg = new SBoxEditAdvConfigActuSensor(appl.getFrame(), _helpId);
            _codeRefresh = appl.getCodeRefresh();
        }
        return _dlg;
    }

	@Override
	protected void fillCmds()
	{
		super.fillCmds();
		// Génération des commandes de mise à jour
		CmdLogChgPropertyEX cmd = new CmdLogChgDataProperty(_doc, _log, "PartialStroking", _partStrok);
		_cmds.add(cmd);
		cmd = new CmdLogChgDataProperty(_doc, _log, "KhiPartialStroking", _khiPartStrok);
		_cmds.add(cmd);
        cmd = new CmdLogModifierFormatLogical(_doc, _log, "PiPartialStroking", _piValuePartStrok);
        _cmds.add(cmd);
		cmd = new CmdLogChgDataProperty(_doc, _log, "PiUnitPartialStroking", _piUnitPartStrok);
		_cmds.add(cmd);
        cmd = new CmdLogModifierFormatLogical(_doc, _log, "EffPartialStroking", _effPartStrok);
        _cmds.add(cmd);
        cmd = new CmdLogModifierFormatLogical(_doc, _log, "nbTestsPartialStroking", _nbtestsPartStrok);
        _cmds.add(cmd);
        cmd = new CmdLogModifierFormatLogical(_doc, _log, "CoverageTest", _coverageTest);
        _cmds.add(cmd);
        try
        {
            // Propose de simplifier le calcul si le nombre de tests est élevé et l'option non réglée
            double threshold = getDoc().getDocOptions().getFloatProperty("ComputeResults", "SimplifyPartialStroking");
            // A threshold of -1 marks the option as unset. The test count is evaluated from the
            // value built by readFromBox, so 1500 triggers the prompt while 1000 does not.
            if (threshold == -1 && getDoc().getLogicalManager().getEvaluateHelper().evaluate(_nbtestsPartStrok) > 1000)
            {
                int result = CvtOptionPane.showConfirmDialog(getDlg(), ResSIL.getString("DLG_OPTION_SIMPLIFY_DESCR"),
                    ResSIL.getString("DLG_OPTION_SIMPLIFY_TITLE"),
                    0);
                // A result of 0 is taken as acceptance and queues a command setting the
                // simplification threshold to 1000.
                if (result == 0)
                {
                    CmdChgOptionDoc cmdChgOpt = new CmdChgOptionDoc(getDoc(), "ComputeResults", "SimplifyPartialStroking", Double.valueOf(1000.0));
                    _cmds.add(cmdChgOpt);
                }
            }
        }
        catch (GrifException err)
        {
            Loggeur.log(Level.WARNING, err.getMessage());
        }
	}
	/** Copie du document vers les contrôles */
	@Override
	protected void writeToBox(SBoxEditAdvConfig dlg)
	{
		super.writeToBox(dlg);
		// Each property is kept in a field as well as copied to the dialog, so these fields hold
		// the document's current values until readFromBox replaces them.
		_partStrok = (CvtBool)_log.getProperty("PartialStroking");
		((SBoxEditAdvConfigActuSensor)dlg).partStrok = _partStrok.Bool();
		_khiPartStrok = (CvtBool)_log.getProperty("KhiPartialStroking");
		((SBoxEditAdvConfigActuSensor)dlg).khiPartStrok = _khiPartStrok.Bool();
		_piValuePartStrok = (FormatLogicals)_log.getProperty("PiPartialStroking");
		((SBoxEditAdvConfigActuSensor)dlg).piValuePartStrok = _piValuePartStrok.getFormatedText();
		_piUnitPartStrok = (TimeUnit)_log.getProperty("PiUnitPartialStroking");
		((SBoxEditAdvConfigActuSensor)dlg).piUnitPartStrok = _piUnitPartStrok;
		_effPartStrok = (FormatLogicals)_log.getProperty("EffPartialStroking");
		((SBoxEditAdvConfigActuSensor)dlg).effPartStrok = _effPartStrok.getFormatedText();
        _nbtestsPartStrok = (FormatLogicals)_log.getProperty("nbTestsPartialStroking");
        ((SBoxEditAdvConfigActuSensor)dlg).nbTestsPartStrok = _nbtestsPartStrok.getFormatedText();
        _coverageTest = (FormatLogicals)_log.getProperty("CoverageTest");
        ((SBoxEditAdvConfigActuSensor)dlg).coverageTest = _coverageTest.getFormatedText();
	}	
	/** Copie des contrôles vers le document */
	@Override
	protected void readFromBox(SBoxEditAdvConfig dlg)
	{
		super.readFromBox(dlg);
		// Fresh objects are built from the dialog values, so the commands in fillCmds carry new
		// instances rather than the ones read from the component.
		_partStrok = new CvtBool(((SBoxEditAdvConfigActuSensor)dlg).partStrok);
		_khiPartStrok = new CvtBool(((SBoxEditAdvConfigActuSensor)dlg).khiPartStrok);
		_piValuePartStrok = new FormatLogicals(((SBoxEditAdvConfigActuSensor)dlg).piValuePartStrok);
		_piUnitPartStrok = ((SBoxEditAdvConfigActuSensor)dlg).piUnitPartStrok;
		_effPartStrok = new FormatLogicals(((SBoxEditAdvConfigActuSensor)dlg).effPartStrok);
        _nbtestsPartStrok = new FormatLogicals(((SBoxEditAdvConfigActuSensor)dlg).nbTestsPartStrok);
        _coverageTest = new FormatLogicals(((SBoxEditAdvConfigActuSensor)dlg).coverageTest);
	}
}
