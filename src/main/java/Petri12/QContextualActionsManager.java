/*
 * Builds the right-click menus for this Petri-net editor. getContextMenuID maps a single selected
 * shortcut, place or transition to its own menu id, createPopup and createMenuItem turn ids into
 * menus, and createAction builds the shortcut-creation and token-count actions behind those
 * entries. Every edit here is wrapped in a command that is run with firstdo and then pushed onto
 * the document's undo stack. Edits over a selection are batched in one CmdArray. Ids and actions
 * not handled here fall through to the parent manager.
 */
package Petri12;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;
import Petri.Doc.PToolTrans;
import Petri.PContextualActionsManager;

import Petri12.Cmd.QCmdCreateShortCut;
import Petri12.Cmd.QCmdPropertyLink;
import Petri12.Doc.QToolPlace;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class QContextualActionsManager extends PContextualActionsManager
{
    /**
     * Action ids used by createPopup and recognised by createAction; the token prefix is followed
     * by a count, as in "placetoken3".
     */
    public static final String ACTION_REPORT_CREATE_FROM_NOTHING = "createShortcutFromNothing";
    public static final String ACTION_REPORT_CREATE_FROM_PLACE = "createShortcutFromPlace";
    public static final String ACTION_PLACE_TOKEN_PREFIX = "placetoken";

    /**
     * Id of the token submenu that createMenuItem builds for the place popup.
     */
    public static final String MENU_TOKEN = "tokenmenu";

    /**
     * Popup ids returned by getContextMenuID; createPopup tests them before handing other ids to
     * the parent.
     */
    public static final int SELECT_SHORTCUT = 12;
    public static final int SELECT_PLACE = 13;
    public static final int SELECT_TRANS = 14;

    public QContextualActionsManager(Appl appl)
    {
        super(appl);
    }
    /**
     * Retourne l'identifiant de popup adapté à la sélection (qui peut être vide ou non).
     * Spécifique pour les selections de permutateurs, places et transitions.
     *
     * @param selection les toolgraph sélectionnés
     * @return 12 - 1 permutateur sélectionné, 13 - 1 place, 14 - 1 transition, sinon l'identifiant parent
     */
    @Override
    protected Integer getContextMenuID(List<ToolGraph> selection)
    {
        // Only a selection of exactly one graph gets a specific menu; empty or multiple selections
        // go to the parent. If a graph matched several of these types, the first test would win.
        if(selection.size() == 1 && selection.get(0) instanceof PToolReport)
        {
            return SELECT_SHORTCUT;
        }
        if(selection.size() == 1 && selection.get(0) instanceof PToolPlace)
        {
            return SELECT_PLACE;
        }
        if(selection.size() == 1 && selection.get(0) instanceof PToolTrans)
        {
            return SELECT_TRANS;
        }
        return super.getContextMenuID(selection);
    }
    //{ creation des menus (popup ou wish box)
    /**
     * Associe les labels/ID des event à un menu popup, Spécifique Tout Type Réseau de Petri.
     * @param id : Integer
     * @return JPopupMenu le Popup adapté à la State(mode)
     */

    @Override
    protected JPopupMenu createPopup(Integer id)
    {
        // The id is unboxed or compared with equals, so a null id throws; id 0 takes the parent's
        // popup and appends the create-from-nothing entry after a separator.
        if(id.equals(SELECT_SHORTCUT))
        {
            JPopupMenu menu = new JPopupMenu();
            menu.add(getAction("reportPermute"));
            return menu;
        }
        else if(id.equals(0))
        {
            JPopupMenu menu = super.createPopup(id);
            menu.addSeparator();
            menu.add(getAction(QContextualActionsManager.ACTION_REPORT_CREATE_FROM_NOTHING));
            return menu;
        }
        else if(id.intValue() == SELECT_PLACE)
        {
            // The place popup is the transition popup plus the shortcut-from-place, navigate and
            // token entries.
            JPopupMenu menu = new JPopupMenu();
            menu.add(getAction("cut"));
            menu.add(getAction("copy"));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("position"));
            menu.add(getAction("changePage"));
            menu.addSeparator();
            menu.add(getAction(QContextualActionsManager.ACTION_REPORT_CREATE_FROM_PLACE));
            menu.add(getAction("reportNavigate"));
            menu.add(createMenuItem(MENU_TOKEN));
            menu.addSeparator();
            menu.add(getAction("editAttributs"));
            menu.add(getAction("copy-from-log"));
            menu.add(getAction("property"));
            return menu;
        }
        else if(id.intValue() == SELECT_TRANS)
        {
            JPopupMenu menu = new JPopupMenu();
            menu.add(getAction("cut"));
            menu.add(getAction("copy"));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("position"));
            menu.add(getAction("changePage"));
            menu.addSeparator();
            menu.add(getAction("editAttributs"));
            menu.add(getAction("copy-from-log"));
            menu.add(getAction("property"));
            return menu;
        }
        return super.createPopup(id);
    }
    @Override
    public JMenu createMenuItem(String menuID)
    {
        // The token submenu holds six actions, counts 0 to 5, whose ids createAction parses back
        // into a number.
        if(menuID.equals(MENU_TOKEN))
        {
            // to add sub menu : the token of place
            JMenu positionMenu = new JMenu(ResCvt.getString("GLOBAL_JETS"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "0"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "1"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "2"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "3"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "4"));
            positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + "5"));
            return positionMenu;
        }
        return super.createMenuItem(menuID);
    }

    /**
     * Only links are changed; with onlyMontEntry, links whose destination is not a transition are
     * skipped. Links whose Weight text already equals the new weight are skipped too, so three
     * links with one already at 2 and a new weight of 2 give two commands.
     */
    @Override
    protected void applyWeightToArcs(Document doc, List<ToolGraph> selection, CvtLong newWeight, boolean onlyMontEntry)
    {
        CmdArray cmds = new CmdArray(doc);
        for(ToolGraph grph : selection)
        {
            if(grph instanceof PToolLink)
            {
                PToolLink link = (PToolLink)grph;
                if(onlyMontEntry == true && !(link.getDestination() instanceof PToolTrans))
                {
                    continue;
                }
                Logical log = doc.getMediator().getLogical(link);
                if(log.getProperty("Weight").toString().equals(newWeight.toString()))
                {
                    continue;
                }
                QCmdPropertyLink cmd = new QCmdPropertyLink(doc, link);
                // The new weight is a FormatLogicals made from the number's text and an empty list
                // of logicals.
                cmd.setNewWeight(new FormatLogicals(newWeight.toString(), new ArrayList()));
                cmds.add(cmd);
            }
        }
        // The batch runs first and is then registered as one undo step, even when it holds no
        // command.
        cmds.firstdo();
        doc.addCommandUndo(cmds);
    }
    //}

    /**
     * Construit l'action des menus contextuels associée à l'identifiant donné.
     */
    @Override
    protected GrifAbstractAction createAction(String actionID)
    {
        if(actionID.equals(ACTION_REPORT_CREATE_FROM_NOTHING))
        {
            return new ContextualGrifAbstractAction("DLG_ADD_NEW_SHORTCUT_FROM_NOTHING") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae)
                {
                    // The shortcut is placed at the inherited _originalPoint.
                    QCmdCreateShortCut cmd = new QCmdCreateShortCut(doc, _originalPoint);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        if(actionID.equals(ACTION_REPORT_CREATE_FROM_PLACE))
        {
            return new ContextualGrifAbstractAction("DLG_ADD_NEW_SHORTCUT_FROM_PLACE") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae)
                {
                    QCmdCreateShortCut cmd = new QCmdCreateShortCut(doc, _originalPoint);
                    // If the first selected graph is not a place, the action returns before
                    // running or registering the command, so nothing reaches the undo stack.
                    ToolGraph place = getFirst();
                    if(place == null || !(place instanceof PToolPlace))
                    {
                        return;
                    }
                    cmd.setToolPlace((PToolPlace)place);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        if(actionID.startsWith(ACTION_PLACE_TOKEN_PREFIX))
        {
            // Removing the prefix leaves the count, so "placetoken3" gives 3; a non-numeric
            // remainder makes parseLong throw NumberFormatException.
            final long tokenNumber = Long.parseLong(actionID.replace(ACTION_PLACE_TOKEN_PREFIX, ""));
            // The label key is built from the count, for example "NUMBER_3".
            return new ContextualGrifAbstractAction("NUMBER_" + tokenNumber) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae)
                {
                    setPlaceToken(doc, _selection, new CvtLong(tokenNumber));
                }
            };
        }
        return super.createAction(actionID);
    }

    /**
     * Sets the Init property of every QToolPlace in the selection; other graphs are ignored and
     * places whose Init already equals the count are skipped, then the batch runs and becomes one
     * undo step.
     */
    protected void setPlaceToken(Document doc, List<ToolGraph> selection, CvtLong tokenCount)
    {
        CmdArray cmds = new CmdArray(doc);
        for(ToolGraph grph : selection)
        {
            if(grph instanceof QToolPlace)
            {
                QToolPlace place = (QToolPlace)grph;
                Logical log = doc.getMediator().getLogical(place);
                if(log.getProperty("Init").equals(tokenCount))
                {
                    continue;
                }
                // The command receives tokenCount.clone() rather than the argument object itself.
                CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Init", tokenCount.clone());
                cmds.add(cmd);
            }
        }
        cmds.firstdo();
        doc.addCommandUndo(cmds);
    }
}
