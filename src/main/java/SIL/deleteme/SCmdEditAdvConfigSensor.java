package SIL.deleteme;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogComponentSensor;

/**
 * Commande pour la configuration rapide d'un capteur en mode avance
 */
public class SCmdEditAdvConfigSensor
  extends SCmdEditAdvConfigActuSensor
{
  
  /*
   * DC alarms occurred only on
   */
  protected FormatLogicals _dcAlarmedOnlyFL;

  /**
   * Constructeur 
   */
  public SCmdEditAdvConfigSensor(
    Document doc,
    SLogComponentSensor comp,
    boolean fullTest)
  {
    // Sensors always use this fixed help ID.
    super(doc, comp, "EditArchi.PresConfSensor.Edit.Adv", fullTest);
  }
  
  /**
   * Boite de dialogue
   */
  private static SBoxEditAdvConfigSensor _dlg = null;
  /**
   * Separate cache from the parent's, so sensors get their own dialog type.
   */
  private static int _codeRefresh = -1;

  /**
   * firstdo calls this override, so writeToBox and readFromBox can cast the dialog to
   * SBoxEditAdvConfigSensor.
   */
  @Override
  protected SBoxEditAdvConfigSensor getDlg()
  {
    Appl appl = _doc.getAppl();
    if (appl.needRefresh(_dlg, _codeRefresh))
    {
      _dlg = new  SBoxEditAdvConfigSensor(appl.getFrame(), _helpId);
      _codeRefresh = appl.getCodeRefresh();
    }
    return  _dlg;
  }
  
  /**
   * ajout des parameteres des capteurs
   */
  @Override
  protected void fillCmds()
  {
	// DCAlarmedOnly is appended after all the inherited property commands.
	super.fillCmds();
	Command cmd =
      new CmdLogModifierFormatLogical(_doc, _log,
    		  "DCAlarmedOnly",
              _dcAlarmedOnlyFL);
	_cmds.add(cmd);
  }
  
  /**
   * ecriture dans la boite de dialogue
   */
  @Override
  protected void writeToBox(SBoxEditAdvConfig dlg)
  {
    super.writeToBox(dlg);
    // The current value is kept so it is still available if the dialog is cancelled.
    _dcAlarmedOnlyFL = (FormatLogicals)_log.getProperty("DCAlarmedOnly");
    ((SBoxEditAdvConfigSensor)dlg).dcAlarmedOnly = _dcAlarmedOnlyFL.getFormatedText();
    ((SBoxEditAdvConfigSensor)dlg).alarmedOnlyEnabled = ((SLogComponentSensor)_log).isInMModeChanel();
  }  
  
  /**
   * lecture depuis la boite de dialogue
   */
  @Override
  protected void readFromBox(SBoxEditAdvConfig dlg)
  {
	// les parameter du actu capteur
	super.readFromBox(dlg);
	// les parameter du capteur
	_dcAlarmedOnlyFL = new FormatLogicals(((SBoxEditAdvConfigSensor)dlg).dcAlarmedOnly);
  }  
}
