/*
 * Implements an undoable edit of an OLogCost's ID, name, auto-name flag, description and period
 * set through a shared modal dialog. firstdo fills the dialog from the object and records the old
 * values. If the user confirms, it reads back the new values, compiles the new period set's
 * formulas and applies everything with myRedo. undo and redo switch between the two recorded
 * states, move user registrations between the old and new format-logical lists, and roll back or
 * replay the commands the dialog stored in _otherCmds.
 */
package Petro.Planning.Impl.Cost.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogEvent;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.Cost.Box.OBoxEditLogCost;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;

public class OCmdEditLogCost extends Command {
   private OLogCost _log;
   /**
    * Format logicals gathered from the period set before and after the edit; myRedo removes users
    * from the old list and adds them to the new one, and undo does the reverse.
    */
   private Collection<FormatLogicals> _oldFormatLogicals;
   private Collection<FormatLogicals> _newFormatLogicals;
   /**
    * Commands the dialog records while it is open; they are undone on cancel and replayed after
    * this command's own redo.
    */
   private CmdArray _otherCmds;
   private long _oldID;
   private long _newID;
   private String _oldName;
   private String _newName;
   private boolean _oldAutoName, _newAutoName;
   private String _oldDesc;
   private String _newDesc;
   private CvtPeriodSet _oldPeriods;
   private CvtPeriodSet _newPeriods;

   public OCmdEditLogCost(Document doc, OLogCost log) {
      super(doc);
      _log = log;
      _oldFormatLogicals = new ArrayList<FormatLogicals>();
      _newFormatLogicals = new ArrayList<FormatLogicals>();
      _otherCmds = new CmdArray(doc);
   }

   @Override
   public void firstdo() {
      OBoxEditLogCost dlg = getDlg(_doc);
      toDlg(dlg);
      // On cancel the dialog's side commands are rolled back, and withoutEffect marks this command
      // as having changed nothing.
      if (!dlg.DoModal()) {
         _otherCmds.undo();
         withoutEffect = true;
         return;
      }
      fromDlg(dlg);
      myRedo();
   }

   /**
    * One dialog instance is shared by every edit; it is rebuilt only when Appl.needRefresh reports
    * that the cached instance or its stored refresh code is stale, taking the modal window current
    * at that moment as parent.
    */
   private static OBoxEditLogCost _dlg = null;
   private static int _codeRefresh = -1;

   public static OBoxEditLogCost getDlg(Document doc) {
      Appl appl = Appl.getAppl();
      if (appl.needRefresh(_dlg, _codeRefresh)) {
         _dlg = new OBoxEditLogCost(appl.getCurrentModal());
         _codeRefresh = appl.getCodeRefresh();
      }
      return _dlg;
   }

   @Override
   public boolean isUndoable() {
      return true;
   }

   protected void toDlg(OBoxEditLogCost dlg) {
      // The dialog fields are seeded and the same values are saved as the undo state, so undo
      // restores exactly what the dialog showed.
      dlg._ID = _log.getLongProperty("ID");
      dlg._autoName = _log.getBoolProperty("AutoName");
      dlg._name = (String) _log.getProperty("Name");
      dlg._desc = (String) _log.getProperty("Desc");
      _oldID = dlg._ID;
      _oldAutoName = dlg._autoName;
      _oldName = dlg._name;
      _oldDesc = dlg._desc;
      _oldPeriods = _log.getPlanning();
      dlg.setPeriodSet(_oldPeriods);
      // RecupFL collects into _oldFormatLogicals the format logicals reached while compiling the
      // current period set.
      RecupFL recupFl = new RecupFL(_oldFormatLogicals);
      _oldPeriods.compilFormat(recupFl);
      dlg.setLogical(_log);
      dlg.setDataManager(_doc.getLogicalManager());
      dlg.setOtherCommands(_otherCmds);
   }

   protected void fromDlg(OBoxEditLogCost dlg) {
      _newID = dlg._ID;
      _newName = dlg._name;
      _newAutoName = dlg._autoName;
      _newDesc = dlg._desc;
      _newPeriods = dlg.getPeriodSet();
      RecupFL recupFl = new RecupFL(_newFormatLogicals);
      _newPeriods.compilFormat(recupFl);
      // The compile helper is shared, so it is reinitialised for this logical before each use;
      // entries that are null or have null or empty text are skipped.
      OCompilHelper oCompil = getCompilHelper();
      oCompil.init(_doc.getLogicalManager(), _log);
      oCompil.setParsingType(1);
      oCompil.setTarget(1);
      for (FormatLogicals fl : _newFormatLogicals) {
         if ((fl != null) && (fl.getText() != null) && (fl.getText().length() > 0)) {
            oCompil.action(fl);
         }
      }
   }

   /**
    * Lazily created single instance reused by every command.
    */
   private static OCompilHelper _oCompil = null;

   public static OCompilHelper getCompilHelper() {
      if (_oCompil == null) {
         _oCompil = new OCompilHelper();
      }
      return _oCompil;
   }

   private void redoProperties() {
      _log.setProperty("ID", new CvtLong(_newID));
      _log.setProperty("Name", _newName);
      _log.setProperty("AutoName", new CvtBool(_newAutoName));
      _log.setProperty("Desc", _newDesc);
      // Periods are written through the Periods property, although toDlg reads them through
      // getPlanning.
      _log.setProperty("Periods", _newPeriods);
   }

   private void undoProperties() {
      _log.setProperty("ID", new CvtLong(_oldID));
      _log.setProperty("Name", _oldName);
      _log.setProperty("AutoName", new CvtBool(_oldAutoName));
      _log.setProperty("Desc", _oldDesc);
      _log.setProperty("Periods", _oldPeriods);
   }

   private void myRedo() {
      DataManager math = _doc.getLogicalManager();
      LogEvent evt = new LogEvent(_log, true);
      // willBeModified and modified bracket the change with the same event, so the data manager
      // sees both the state before and the state after.
      math.willBeModified(evt);
      redoProperties();
      FormatLogicals.delUsers(_oldFormatLogicals);
      FormatLogicals.addUsers(_newFormatLogicals);
      math.modified(evt);
      _doc.setModified(true);
      refresh();
   }

   @Override
   public void undo() {
      // The dialog's side commands are undone before the properties are restored, the reverse of
      // redo, which replays them afterwards.
      _otherCmds.undo();

      DataManager math = _doc.getLogicalManager();
      LogEvent evt = new LogEvent(_log, true);
      math.willBeModified(evt);
      undoProperties();
      FormatLogicals.delUsers(_newFormatLogicals);
      FormatLogicals.addUsers(_oldFormatLogicals);
      math.modified(evt);
      _doc.setModified(true);
      refresh();
   }

   @Override
   public void redo() {
      myRedo();
      _otherCmds.redo();
   }
}
