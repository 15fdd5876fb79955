/*
 * Undoable command that asks the user for new T0 and T1 values with their units and writes them
 * onto every component of either the first SIF graphic on the current page or every SSIF returned
 * by collect(501). firstdo shows the shared dialog, reads its values, compiles any non-numeric
 * expression, and stores one old/new snapshot per component in _datas before applying it through
 * myRedo. myRedo and undo wrap the property writes in willBeModified/modified events and move
 * FormatLogicals user registration between the old and new collections. Commands gathered in
 * _otherCmds by the dialog and the verifier are undone after the properties are restored and
 * redone before they are reapplied.
 */
package SIL.Cmd;

import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Res.ResCvt;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SBoxEditT0T1;

import Util.Math.TimeUnit;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SCmdEditT0T1 extends Command
{
   /**
    * Every old T0 and T1 value, two per component, kept so that myRedo can drop their users and
    * undo can add them back.
    */
   protected  Collection<FormatLogicals>         _oldFormatLogicals;
   protected  Collection<FormatLogicals>         _newFormatLogicals;
   /**
    * Snapshot of one component's four properties before and after the edit, so undo and redo need
    * no further reads.
    */
   private   class SifDataChanged
   {
      FormatLogicals _oldT1, _newT1;
      TimeUnit       _oldT1Unit, _newT1Unit;
      FormatLogicals _oldT0, _newT0;
      TimeUnit       _oldT0Unit, _newT0Unit;
   }
   /**
    * HashMap, so components are visited in no fixed order, but myRedo and undo iterate the same
    * unchanged key set twice, which keeps the event array and the property writes consistent.
    */
   protected  Map<SLogComponent,SifDataChanged> _datas;
   /**
    * Commands issued while the dialog and the syntax verifier run; both receive this array, and it
    * is undone or redone together with the edit.
    */
   protected  CmdArray _otherCmds;
   /**
    * Templates read from the dialog; each component later gets its own clone of these, never the
    * template itself.
    */
   protected  FormatLogicals _globalNewT0;
   protected  TimeUnit       _globalNewT0Unit;
   protected  FormatLogicals _globalNewT1;
   protected  TimeUnit       _globalNewT1Unit;


   public SCmdEditT0T1(Document doc)
   {
      super(doc);
      _otherCmds = new CmdArray(doc);
      _datas     = new HashMap<SLogComponent,SifDataChanged>();
      _oldFormatLogicals = new ArrayList<FormatLogicals>();
      _newFormatLogicals = new ArrayList<FormatLogicals>();
   }


   /**
    * One dialog shared by every instance of this command and reused across invocations.
    */
   protected static SBoxEditT0T1 __dlg = null;
   /**
    * Starts at -1 so that the first comparison with the application's refresh code forces a
    * rebuild.
    */
   protected static int          __codeRefresh = -1;
   protected SBoxEditT0T1 getDlg()
   {
      Appl appl = _doc.getAppl();		
      Window currentModal = appl.getCurrentModal();
      // The cached dialog is rebuilt when it does not exist yet, when the application refresh code
      // has changed since it was built, or when its parent is no longer the current modal window.
      if(        __dlg    == null
            || appl.getCodeRefresh() != __codeRefresh
            || __dlg .getParentWindow()   != currentModal
            )
      {
         __dlg = new SBoxEditT0T1(currentModal);
         __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
         __codeRefresh = appl.getCodeRefresh();
      }
      return __dlg;
   }


   @Override
   public void firstdo()
   {
      SBoxEditT0T1 dlg = getDlg();
      dlg.init(_doc.getLogicalManager(), _otherCmds);
      toDlg(dlg);

      // A cancelled dialog leaves the command marked without effect, so nothing is recorded or
      // changed.
      if(!dlg.DoModal())
      {
         withoutEffect = true;
         return;
      }
      fromDlg(dlg);

      Collection<SSIF> sifs = null;
      // With choice 1, only the first ToolSIF found on the current page is used, because the loop
      // breaks after it. Any choice other than 1 or 2 leaves sifs null and ends the command with
      // no effect.
      if(dlg._choice == 1)
      {
         Page page = _doc.getCurrentPage();
         Iterator itGrph = page.graphicIterator();
         while(itGrph.hasNext())
         {
            ToolGraph tg = (ToolGraph) itGrph.next();
            if(tg instanceof ToolSIF)
            {
               sifs = new ArrayList<SSIF>();
               sifs.add((SSIF)_doc.getMediator().getLogical(tg));
               break;
            }
         }
      }
      else if(dlg._choice == 2)
         sifs = _doc.getLogicalManager().collect(501);

      // If no SIF is on the page, or the collection is empty, the command ends here before any
      // compilation or property change.
      if(sifs == null || sifs.isEmpty())
      {
         withoutEffect = true;
         return;
      }

      // compileFL sets withoutEffect when the user interrupts verification, and it has already
      // undone _otherCmds by then, so the command must stop before any component is touched.
      compileFL(_globalNewT0);
      if(withoutEffect)
         return;
      compileFL(_globalNewT1);
      if(withoutEffect)
         return;

      Iterator i = sifs.iterator();
      while(i.hasNext())
      {
         SSIF sif = (SSIF) i.next();

         // Visits components recursively, so nested components of a SIF also receive the new
         // values.
         Iterator j = sif.getAllComponentsRec().iterator();
         while(j.hasNext())
         {
            SLogComponent comp = (SLogComponent) j.next();

            SifDataChanged data = new SifDataChanged();

            // Old values are read before any change and also added to _oldFormatLogicals, which
            // myRedo uses to remove their users.
            data._oldT0     = (FormatLogicals) comp.getFLProperty   ("T0");
            data._oldT0Unit = (TimeUnit)       comp.getProperty("T0Unit");
            data._oldT1     = (FormatLogicals) comp.getFLProperty   ("T1");
            data._oldT1Unit = (TimeUnit)       comp.getProperty("T1Unit");
            _oldFormatLogicals.add(data._oldT0);
            _oldFormatLogicals.add(data._oldT1);

            // The clone gets this component as its parent, so components never share one
            // FormatLogicals instance.
            data._newT0 = (FormatLogicals) _globalNewT0.clone();
            data._newT0.setParent(comp);
            data._newT0Unit = _globalNewT0Unit;
            data._newT1 = (FormatLogicals) _globalNewT1.clone();
            data._newT1.setParent(comp);
            data._newT1Unit = _globalNewT1Unit;
            _newFormatLogicals.add(data._newT0);
            _newFormatLogicals.add(data._newT1);

            _datas.put(comp, data);
         }
      }

      myRedo();
   }


   private void myRedo()
   {
      DataManager math = _doc.getLogicalManager();
      String[] props =
      {
         "T0",
         "T0Unit",
         "T1",
         "T1Unit",
      };
      // One LogEventMultiProp per component. Its four property names line up index by index with
      // the old and new value arrays built below.
      LogEvent[] evts = new LogEvent[_datas.keySet().size()];
      int i = 0;
      Iterator it = _datas.keySet().iterator();
      while(it.hasNext())
      {
         SLogComponent comp = (SLogComponent) it.next();
         SifDataChanged data = (SifDataChanged) _datas.get(comp);
         Object[] oldValues = new Object[]{ data._oldT0, data._oldT0Unit, data._oldT1, data._oldT1Unit };
         Object[] newValues = new Object[]{ data._newT0, data._newT0Unit, data._newT1, data._newT1Unit };
         evts[i++] = new LogEventMultiProp(comp, props, oldValues, newValues);
      }
      // Listeners are told before the writes and again after them through modified, with the same
      // events.
      math.willBeModified(evts);

      Iterator i2 = _datas.keySet().iterator();
      while(i2.hasNext())
      {
         SLogComponent comp = (SLogComponent) i2.next();
         SifDataChanged data = (SifDataChanged) _datas.get(comp);
         comp.setProperty("T0",     data._newT0    );
         comp.setProperty("T0Unit", data._newT0Unit);
         comp.setProperty("T1",     data._newT1    );
         comp.setProperty("T1Unit", data._newT1Unit);
      }
      // Old values lose their users before the new values gain theirs.
      FormatLogicals.delUsers(_oldFormatLogicals);
      FormatLogicals.addUsers(_newFormatLogicals);

      math.modified(evts);
      _doc.setModified(true);
      refresh();
   }


   @Override
   public void undo()
   {
      DataManager math = _doc.getLogicalManager();
      String[] props =
      {
         "T0",
         "T0Unit",
         "T1",
         "T1Unit",
      };
      LogEvent[] evts = new LogEvent[_datas.keySet().size()];
      int i = 0;
      Iterator it = _datas.keySet().iterator();
      while(it.hasNext())
      {
         SLogComponent comp = (SLogComponent) it.next();
         SifDataChanged data = (SifDataChanged) _datas.get(comp);
         // Mirrors myRedo with old and new swapped, so listeners see a change from the edited
         // values back to the originals.
         Object[] oldValues = new Object[]{ data._newT0, data._newT0Unit, data._newT1, data._newT1Unit };
         Object[] newValues = new Object[]{ data._oldT0, data._oldT0Unit, data._oldT1, data._oldT1Unit };
         evts[i++] = new LogEventMultiProp(comp, props, oldValues, newValues);
      }
      math.willBeModified(evts);

      Iterator i2 = _datas.keySet().iterator();
      while(i2.hasNext())
      {
         SLogComponent comp = (SLogComponent) i2.next();
         SifDataChanged data = (SifDataChanged) _datas.get(comp);
         comp.setProperty("T0",     data._oldT0    );
         comp.setProperty("T0Unit", data._oldT0Unit);
         comp.setProperty("T1",     data._oldT1    );
         comp.setProperty("T1Unit", data._oldT1Unit);
      }
      FormatLogicals.delUsers(_newFormatLogicals);
      FormatLogicals.addUsers(_oldFormatLogicals);

      math.modified(evts);

      // The dialog and verifier commands are undone after the properties are restored, the reverse
      // of redo, which replays them before myRedo.
      _otherCmds.undo();

      _doc.setModified(true);
      refresh();
   }


   @Override
   public void redo()
   {
      _otherCmds.redo();

      myRedo();
   }


   @Override
   public boolean isUndoable()
   {
      return true;
   }



   /**
    * Does nothing here; a subclass can override it to fill the dialog before it is shown.
    */
   protected void toDlg  (SBoxEditT0T1 dlg)
   {
   }


   protected void fromDlg(SBoxEditT0T1 dlg)
   {
      // New FormatLogicals are built from the dialog panel's T0 and T1 fields, while the units are
      // taken as they are.
      _globalNewT0 = new FormatLogicals(dlg._t0t1Panel._t0);
      _globalNewT0Unit = dlg._t0t1Panel._t0Unit;
      _globalNewT1 = new FormatLogicals(dlg._t0t1Panel._t1);
      _globalNewT1Unit = dlg._t0t1Panel._t1Unit;
   }
   
   
   
   private FormatLogsVerifyHelper _verifyHelper = null;
   /**
    * Created on first use and then reused by every later compileFL call on this command.
    */
   public FormatLogsVerifyHelper getSyntaxVerifyHelper()
   {
      if(_verifyHelper==null)
         _verifyHelper = new BoolVerifyHelper();
      return _verifyHelper;
   }
   
   private FormatLogsCompileHelper _compiler = null;
   /**
    * Created lazily like the verifier and reused for both T0 and T1.
    */
   public FormatLogsCompileHelper getCompileHelper()
   {
      if(_compiler == null)
         _compiler = new ParamCompiler();
      return _compiler;
   }

   private void compileFL(FormatLogicals fl)
   {
      // plain numbers are kept as is; anything else is verified and compiled as an expression
      boolean compile = false;
      try
      {
         // For example, "3.5" or "1e3" parse, so the value is left uncompiled, while "2*x" throws
         // and is compiled. A null text throws a NullPointerException, which the catch also treats
         // as an expression.
         Double.parseDouble(fl.getFormatedText());
      }
      catch(Exception e)
      {
         compile = true;
      }
      if(compile)
      {
         FormatLogsVerifyHelper verifier = getSyntaxVerifyHelper();
         verifier.init(_doc.getLogicalManager(), _otherCmds, true, verifier.getDefaultExpressionTarget(), false);
         verifier.action(fl);
         // When the user interrupts verification, every command in _otherCmds is undone and the
         // edit is marked without effect. The caller checks withoutEffect and stops.
         if(verifier.getUserInterrupt())
         {
            _otherCmds.undo();
            withoutEffect = true;
            return;
         }
         FormatLogsCompileHelper compiler = getCompileHelper();
         // Compilation runs only after verification completes, with null as the second init
         // argument.
         compiler.init(_doc.getLogicalManager(), null);
         compiler.action(fl);
      }
   }

}
