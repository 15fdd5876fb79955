/*
 * Edits a logical component's advanced configuration through a modal dialog, as one undoable
 * command. firstdo fills the dialog from the component's current properties and shows it. If the
 * user confirms, the dialog's verification commands are queued first. The new values are then read
 * back into the fields, and one property-change command per edited property is added to _cmds
 * before they all run. undo, redo and noEffect all delegate to that same _cmds array. The dialog
 * is cached in a static field and rebuilt only when the application asks for a refresh.
 */
package SIL.deleteme;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;

import Util.Bean.CvtBool;
import Util.Math.TimeUnit;

public class SCmdEditAdvConfigComp
  extends Command
{
  protected SLogComponent _log = null;

  /**
   * Each field holds a property value read from the component by writeToBox, then replaced by
   * readFromBox with the dialog's value; fillCmds passes the new values to the change commands.
   */
  protected CvtBool _khi;
  protected CvtBool _repairPRS;
  protected FormatLogicals _lambdaStar;
  protected CvtBool _isLambdaStarEqualToLambda;
  protected FormatLogicals _piValue;
  protected TimeUnit _piUnit;
  protected FormatLogicals _omegaRep;
  protected FormatLogicals _omegaTest;
  protected FormatLogicals _sigma;
  
  /**
   * help ID
   */
  protected final String _helpId;
  /**
   * Commandes
   */
  protected CmdArray _cmds;

  /**
   * full test mode or not
   */
  private final boolean _fullTest;
  
  /**
   * actuator or not
   */
  private final boolean _actuator;
  
  /**
   * solver or not
   */
  private final boolean _solver;
  
  /**
   * Constructor
   */
  public SCmdEditAdvConfigComp(
    Document doc,
    SLogComponent comp,
    String helpId,
    boolean fullTest)
  {
    super(doc);
    _log = comp;
    assert(helpId != null);
    _helpId = helpId;
    // Collects every sub-command; firstdo, undo, redo and noEffect all act on this one array.
    _cmds = new CmdArray(_doc);
    _fullTest = fullTest;
    // The component's part decides the optional edits: the repair flag is read and written only
    // for actuators, and the solver flag is only handed to the dialog.
    _actuator = _log.getCompCode().getPart() == SPart.PartID.ACTUATORS;
    _solver = _log.getCompCode().getPart() == SPart.PartID.SOLVERS;
  }
  
  /**
   * Commandes
   */
  public CmdArray getCmds()
  {
    return _cmds;
  }

  /**
   * Fenetre de configuration rapide
   */
  private static SBoxEditAdvConfig _dlg = null;
  /**
   * The value -1 means no refresh code has been recorded yet; the static dialog is shared by every
   * instance of this class.
   */
  private static int _codeRefresh = -1;

  protected SBoxEditAdvConfig getDlg()
  {
    Appl appl = _doc.getAppl();
    // A new dialog is built whenever the application reports that the cached one is stale for the
    // stored refresh code, and that code is then saved.
    if (appl.needRefresh(_dlg, _codeRefresh))
    {
      _dlg = new SBoxEditAdvConfig(appl.getFrame(), _helpId);
      _codeRefresh = appl.getCodeRefresh();
    }
    return _dlg;  
  }
  
  /**
   * est-ce que la commande modifie le document ?
   */
  @Override
  public boolean isUndoable()
  {
    return true;
  }

  /**
   * Boite de dialogue
   */
  @Override
  public void firstdo()
  {
    SBoxEditAdvConfig dlg = getDlg();
    writeToBox(dlg);
    // On cancel, the command is marked without effect and returns before anything is added to
    // _cmds.
    if (!dlg.DoModal())
    {
      withoutEffect = true;
      return;
    }
    // commandes pour la verification des valeurs
    CmdArray otherCmds = dlg.getVerifCmds();
    // Verification commands are added before the property commands, so they come first in _cmds.
    if (otherCmds != null && !otherCmds.noEffect() )
    {
      _cmds.add(otherCmds);
    }
    // lecture des commandes 
    readFromBox(dlg);
    // readFromBox must run before fillCmds, because fillCmds builds its commands from the fields
    // that readFromBox sets.
    fillCmds();
    // commandes
    _cmds.firstdo();
  }
  
  protected void fillCmds()
  {
	    // commandes
	CmdLogChgPropertyEX cmd = 
      new CmdLogChgDataProperty(_doc, _log, "Khi", _khi);
    _cmds.add(cmd);
    // The repair flag is written only for actuators, matching writeToBox, which reads it only in
    // that case.
    if (_actuator)
    {
      cmd =
        new CmdLogChgDataProperty(_doc, _log, "SafePRsRepair", _repairPRS);
      _cmds.add(cmd);
    }
    cmd =
      new CmdLogModifierFormatLogical(_doc, _log,
                                      "LambdaStar",
                                      _lambdaStar);
    _cmds.add(cmd);
    cmd =
        new CmdLogChgDataProperty(_doc, _log, "LambdaStarEqualToLambda", _isLambdaStarEqualToLambda);

      _cmds.add(cmd);
    
    // Pi is changed only in full test mode; otherwise _piValue keeps the value read in writeToBox
    // and no command uses it.
    if (_fullTest)
    {
      cmd =
          new CmdLogModifierFormatLogical(_doc, _log,
                                          "Pi",
                                          _piValue);
      _cmds.add(cmd);
    }
    cmd =
        new CmdLogChgDataProperty(_doc, _log, "PiUnit", _piUnit);
      _cmds.add(cmd);
      
    cmd =
      new CmdLogModifierFormatLogical(_doc, _log,
                                      "Omega",
                                      _omegaRep);
    _cmds.add(cmd);
    cmd =
      new CmdLogModifierFormatLogical(_doc, _log,
                                      "OmegaTest",
                                      _omegaTest);
    _cmds.add(cmd);
    cmd =
      new CmdLogModifierFormatLogical(_doc, _log,
                                      "Sigma",
                                      _sigma);
    _cmds.add(cmd);
  }
  
  /**
   * retourne <code>true</code> si <code>undo</code> ne peut rien annuler
   */
  @Override
  public boolean noEffect()
  {
    // The answer comes entirely from the collected sub-commands.
    return _cmds.noEffect();
  }

  protected void writeToBox(SBoxEditAdvConfig dlg)
  {
    // log
    dlg.initialise(_doc.getLogicalManager(), _log);
    dlg._tpc = _fullTest;
    // khi
    _khi = (CvtBool)_log.getProperty("Khi");
    dlg.khi = _khi.Bool();
    dlg.actuator = _actuator;
    if (dlg.actuator) 
    {
    	SLogComponentActuSensor comp = (SLogComponentActuSensor)_log;
    	// Safe failure is offered only when Dff is below 100.0: a Dff of 90 enables it, while 100
    	// does not.
    	dlg.withSafeFailure = (comp.getNumericValue("Dff") < 100.0);
    	// repairpr
    	_repairPRS = (CvtBool)_log.getProperty("SafePRsRepair");  
    	dlg.repairPRS = _repairPRS.Bool();
    }
    dlg._solver = _solver;
    
    // lambda
    _lambdaStar = (FormatLogicals)_log.getProperty("LambdaStar");
    dlg.lambdaStar = _lambdaStar.getFormatedText();    
    
    _isLambdaStarEqualToLambda = (CvtBool)_log.getProperty("LambdaStarEqualToLambda");
    dlg.equalToLambda = _isLambdaStarEqualToLambda.Bool();
    
    // pi
    _piValue = (FormatLogicals)_log.getProperty("Pi");
    dlg.piValue = _piValue.getFormatedText();
    _piUnit = (TimeUnit)_log.getProperty("PiUnit");
    dlg.piUnit = _piUnit;
    _omegaRep = (FormatLogicals)_log.getProperty("Omega");
    dlg.omegaRep = _omegaRep.getFormatedText();
    _omegaTest = (FormatLogicals)_log.getProperty("OmegaTest");
    dlg.omegaTest = _omegaTest.getFormatedText();
    _sigma = (FormatLogicals)_log.getProperty("Sigma");
    dlg.sigma = _sigma.getFormatedText();
  }

  protected void readFromBox(SBoxEditAdvConfig dlg)
  {
    _khi = new CvtBool(dlg.khi);
    _repairPRS = new CvtBool(dlg.repairPRS);
    _isLambdaStarEqualToLambda = new CvtBool(dlg.equalToLambda);
    // A null LambdaStar text falls back to "0"; the other text fields are passed on unchanged.
    _lambdaStar = new FormatLogicals((dlg.lambdaStar == null) ? "0" : dlg.lambdaStar);
    if (_fullTest)
    {
      _piValue = new FormatLogicals(dlg.piValue);
    }
    _piUnit = dlg.piUnit;
    _omegaRep = new FormatLogicals(dlg.omegaRep);
    _omegaTest = new FormatLogicals(dlg.omegaTest);
    _sigma = new FormatLogicals(dlg.sigma);
  }

  /**
   * undo
   */
  @Override
  public void undo()
  {
    _cmds.undo();
    // Undo and redo both mark the document modified, since either one changes component
    // properties.
    _doc.setModified(true);
  }

  /**
   * redo
   */
  @Override
  public void redo()
  {
    _cmds.redo();
    _doc.setModified(true);
  }

}
