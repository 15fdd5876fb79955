package TalveVel.Cmd;

import TalveVel.Doc.BToolBloc;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdBreakLink;
import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogBlocRep;
import Cvt.Cmd.CmdLinksRedress;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Gestion des menus contextuels pour les blocs spécifiques à TalveVel.
*/
public class BContextualActionsManager extends BlocContextualActionsManager
  {
  // constantes de la classe
  public final static int SELECT_BLOC  = 14,
                          SELECT_BLOCS = 15;

  // action supplémentaire  
  public final static String ACTION_BREAK_LINK = "break-line";

  public BContextualActionsManager(Appl appl) {super(appl);}

  /** {@inheritDoc} */
  protected CmdCreateGlueGroup createCmdCreateGlueGroup(Document doc, Point pos, int in, int out) {return new BCmdCreateGlueGroup(doc, pos, in, out);}
  protected CmdUnglueGlueGroup createCmdUnglueGlueGroup(Document doc) {return new BCmdUnglueGlueGroup(doc);}

  /** {@inheritDoc}
  */
  protected Integer getContextMenuID(List<ToolGraph> graphs)
    {
    // One BToolBloc gives SELECT_BLOC, and two or more that are all BToolBloc give SELECT_BLOCS;
    // anything else, an empty list included, goes to the parent class.
    if (graphs.size() == 1 && graphs.get(0) instanceof BToolBloc)
      return SELECT_BLOC;
    
    if (graphs.size() > 1)
      {
      boolean blocs = true;
      for (ToolGraph toolGraph : graphs)
        if (!(toolGraph instanceof BToolBloc))
          {
          blocs = false;
          break;
          }
      
      if (blocs)
        return SELECT_BLOCS;
      }
      
    return super.getContextMenuID(graphs);
    }

  /**
   * Besides the two TalveVel menus, IDs 9 and 5 are built here too; every other ID falls through to
   * the parent class.
   */
  protected JPopupMenu createPopup(Integer id)
    {
    // SELECT_BLOC is boxed to an Integer, so the test compares values; a null id throws here.
    if (id.equals(SELECT_BLOC))
      {
      JPopupMenu menu = new JPopupMenu();
      
      //Items of the context menu
      menu.add(getAction("cut"));
      menu.add(getAction("copy"));
      menu.add(getAction("pasteAndRenum"));
      menu.add(getAction("remove"));
      menu.addSeparator();
      
      // Manipulation of the graphic object
      menu.add(createMenuItem("glue"));
      menu.add(createMenuItem("position"));
      menu.add(createMenuItem("align"));
      menu.add(createMenuItem("align2"));
      menu.add(getAction("changePage"));
      
      // Grouping
      menu.add(getAction("groupingEX"));
      menu.addSeparator();
      
      // Add CCFs, compensation blocs
      menu.add(createMenuItem("ccf"));
      menu.add(createMenuItem("comp"));
      menu.addSeparator();

      // Observed bloc
      menu.add(createMenuObservedWithCuts());
      menu.add(createMenuItem("curves-from-nodes"));
      menu.addSeparator();

      // law opetions
      menu.add(getAction("law-preproc"));
      menu.addSeparator();
      
      // Modify block appearance
      menu.add(createMenuItem("font"));
      
      // Edition of the properties
      menu.addSeparator();
      menu.add(getAction("copy-from-log"));
      menu.add(getAction("editAttributs"));
      menu.add(getAction("property"));
      
      return menu;
      }
    else if (id.equals(SELECT_BLOCS))
      {
      JPopupMenu menu = new JPopupMenu();
      
      //Items of the context menu
      menu.add(getAction("cut"));
      menu.add(getAction("copy"));
      menu.add(getAction("pasteAndRenum"));
      menu.add(getAction("remove"));
      menu.addSeparator();
      
      // Manipulation of the graphic object
      menu.add(createMenuItem("glue"));
      menu.add(createMenuItem("position"));
      menu.add(createMenuItem("align"));
      menu.add(createMenuItem("align2"));
      menu.add(getAction("changePage"));
      
      // Grouping
      menu.add(getAction("groupingEX"));
      menu.addSeparator();
      
      // Add CCFs, compensation blocs
      menu.add(createMenuItem("ccf"));
      menu.add(createMenuItem("comp"));
      menu.addSeparator();

      // Observed bloc
      menu.add(createMenuObservedWithCuts());
      menu.add(createMenuItem("curves-from-nodes"));
      menu.addSeparator();

      // law opetions
      menu.add(getAction("law-preproc"));
      menu.addSeparator();
      
      // Modify block appearance
      menu.add(createMenuItem("font"));
      
      // Edition of the properties
      menu.addSeparator();
      menu.add(getAction("copy-from-log"));
      menu.add(getAction("editAttributs"));
      // The multi-selection menu offers multiEdit where the single-selection menu has property;
      // updateAction may disable it.
      menu.add(createMenuItem("multiEdit"));
      
      return menu;
      }
    else if (id.equals(9))
      {
      JPopupMenu menu = new JPopupMenu();

      //Items of the context menu
      menu.add(getAction("cut"));
      menu.add(getAction("copy"));
      menu.add(getAction("pasteAndRenum"));
      menu.add(getAction("remove"));
      menu.addSeparator();

      // Manipulation of the graphic object
      menu.add(createMenuItem("glue"));
      menu.add(createMenuItem("position"));
      menu.add(createMenuItem("align"));
      menu.add(createMenuItem("align2"));
      menu.add(getAction("changePage"));

      // Grouping
      menu.add(getAction("groupingEX"));
      menu.addSeparator();

      // Observed blocs
      menu.add(createMenuItem("observed"));
      menu.add(createMenuItem("curves-from-nodes"));
      menu.addSeparator();

      // Edition of the properties
      menu.add(getAction("editAttributs"));
      menu.add(createMenuItem("multiEdit"));
      return menu;
      }
    else if (id.equals(5))
      {
      JPopupMenu menu = new JPopupMenu();
      menu.add(getAction("remove"));
      // This literal must stay equal to ACTION_BREAK_LINK, the ID createAction matches to build
      // this action.
      menu.add(getAction("break-line"));
      menu.addSeparator();
      menu.add(getAction("redressLink"));
      menu.add(getAction("blinkAuto"));
      menu.add(getAction("blinkManual"));
      menu.addSeparator();
      menu.add(createMenuItem("position"));
      
      return menu;
      }
    else
      return super.createPopup(id);
    }


  /**
   * Création d'une action
  */
  protected GrifAbstractAction createAction(String actionID)
    {
    if (actionID.equals(ACTION_BREAK_LINK))
      {
      // The action uses the point and selection held by the contextual action at the moment it
      // runs.
      return new ContextualGrifAbstractAction("MENU_TOOLS_BREAK_LINK", null, null)
        {
        public void actionPerformed(Document doc, ActionEvent ae)
          {
          CmdBreakLink cmd = new BCmdBreakLink(doc, _originalPoint.x, _originalPoint.y);
          cmd.setSelected(_selection);
          // The command runs before it goes on the undo stack, so if firstdo throws, nothing is
          // recorded.
          cmd.firstdo();
          doc.addCommandUndo(cmd);
          }
        };
      }
    else if (actionID.equals(ACTION_LINK_AUTO) || actionID.equals(ACTION_LINK_MANUAL))
      {
      // Automatic links lose their points, manual links get points of their own.
      final boolean auto = actionID.equals(ACTION_LINK_AUTO);
      return new ContextualGrifAbstractAction(auto ? "MENU_TOOLS_BLINK_AUTO" : "MENU_TOOLS_BLINK_MANUAL", null, null)
        {
        public void actionPerformed(Document doc, ActionEvent ae)
          {
          Command cmd = auto ? new CmdLinksRedress(doc) : new BCmdLinksManual(doc);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
          }
        };
      }
    else
      return super.createAction(actionID);
    }
  
  /**
   * Gestion des sélections et activation des actions en fonction du type de la sélection
   */
  protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e)
    {
    // The parent sets action states first; the multiEdit state is overridden below, so this call
    // must stay before the loop.
    super.updateAction(contextID, tgs, e);
    boolean srcOrTgt = false,
            report   = false;

    Document doc = _appl.getDocument();
    // tester si les blocs sélectionnés sont des blocs répétés ou des blocs "Src"/"Tgt"
    for (ToolGraph tg : tgs)
      {
      Logical log = doc.getMediator().getLogical(tg);
      // Graphics with no logical object are skipped and change neither flag.
      if (log == null) continue;

      // With |= a flag stays true once any item sets it, and the loop never stops early.
      report   |= (log instanceof LogBlocRep);
      // Only LogBloc items are tested for the "Src" and "Tgt" properties; multiEdit is enabled
      // only when no item is a LogBlocRep or has either property.
      srcOrTgt |= (log instanceof LogBloc) && (log.getBoolProperty("Src") || log.getBoolProperty("Tgt"));
      }

    // désactiver l'action si parmi la liste des blocs sélectionnés il y a des "Src", "Tgt" ou "Rep" blocs
    createMenuItem("multiEdit").setEnabled(!srcOrTgt && !report);
    }
  }
