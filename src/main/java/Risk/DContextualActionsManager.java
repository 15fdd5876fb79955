/*
 * Turns the current graphical selection into a contextual-menu identifier, builds the popup for
 * that identifier, and supplies the Risk-specific submenus and actions the popup holds. Any
 * identifier it doesn't handle goes to the inherited manager. getContextMenuID tells plain state
 * nodes from CCE nodes by the logical node's "CCE" property. It also picks out single barriers and
 * selections whose objects are all of one kind. createPopup switches on that identifier and fills
 * the popup through createMenuItem and getAction. updateAction retitles the link-type action
 * before the menu for identifier 5 is shown. Each action built here creates a command, runs
 * firstdo on it, then registers it with the document's undo list.
 */
package Risk;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Mediator;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdChangeBarrier;

import Risk.Cmd.DCmdChgLinkType;
import Risk.Cmd.DCmdDuplicateNodes;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.ResRisk;

import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Contextual menu manager for Risk package.
 */
public class DContextualActionsManager extends BoolContextualActionsManager {
    /**
     * Menu when a node is selected.
     */
    public final static int SELECT_NODE = 12;

    /**
     * Menu when multiple nodes are selected.
     */
    public final static int SELECT_NODE_MULTI = 13;

    /**
     * Menu when a barrier is selected.
     */
    public final static int SELECT_BARRIER = 14;

    /**
     * Menu when multiple barriers are selected.
     */
    public final static int SELECT_BARRIER_MULTI = 15;

    /**
     * Menu when a CCE is selected.
     */
    public final static int SELECT_CCE = 16;

    /**
     * Menu when multiple CCEs are selected.
     */
    public final static int SELECT_CCE_MULTI = 17;
    /** Action invert success and failure links from barrier */
    public final static String ACTION_INVERSE_LINKS = "inverseLinks";
    /** Action change node type to CCE */
    public final static String ACTION_MAKE_CCE = "makeCCE";
    /** Action change node type to study */
    public final static String ACTION_MAKE_TO_STUDY = "makeToStudy";

    /** Action change link type: success-failure, negate(remove) */
    public final static String ACTION_LINK_CHGTYPE = "ACTION_LINK_CHGTYPE";
    /** Menu to insert a new/existing barriere with a link */
    public final static String MENU_LINK_BARRIERE_AUTO = "createBarriereFromLink";
    /** Action to insert barriere modifing an existing link */
    public final static String ACTION_BARRIERE_INSERT_NEW = "createNewBarriere";
    /** Action to insert barriere modifing an existing link */
    public final static String ACTION_BARRIERE_INSERT_EXISTING = "createExistingBarriere";
    
    
    /** Action to duplicate nodes in selection */
    public final static String ACTION_DUPLICATE_NODES = "duplicateNodes";
    
    /**
     * CCE version of the font submenu, built by createMenuItem from the inherited
     * "fontForTreeNode" menu plus the two CCE description entries below.
     */
    public final static String MENU_FONT_TREE_NODE_CCE = "menuCceFont";
    public final static String ACTION_CCE_DESC_FONT = "editCCEDescFont";
    public final static String ACTION_CCE_DESC_OUTLINE = "editCCEDescOutline";

    /**
     * CCE version of the remark dimension submenu, built from the inherited "rmkDimMenu" plus
     * edit, adjust and reset entries for the CCE description.
     */
    public final static String MENU_RMK_DIMENSION_CCE = "menuCceDim";
    public final static String ACTION_CCE_DESC_DIMENSION_EDIT = "cceDimEdit";
    public final static String ACTION_CCE_DESC_DIMENSION_RESET = "cceDimReset";
    public final static String ACTION_CCE_DESC_DIMENSION_ADJUST = "cceDimAdjust";

    /**
     * Creates contextual actions manager for specified parent.
     * 
     * @param appl parent application controller
     */
    public DContextualActionsManager(Appl appl) {
        super(appl);
    }

    /**
     * Gets the contextual menu identifier for specified graphical objects.
     * 
     * @param graphs graphical objects concerned by the contextual menu
     * @return identifier of the contextual menu
     */
    @Override
    protected Integer getContextMenuID(List<ToolGraph> graphs) {
        // A single state node is classed through its logical node, fetched from the document
        // mediator; the cast assumes the mediator maps a DToolState to a DLogStateNode.
        if (graphs.size() == 1 && graphs.get(0) instanceof DToolState) {
            DToolState grph = (DToolState) graphs.get(0);
            Mediator mediator = grph.getParentDoc().getMediator();
            DLogStateNode log = (DLogStateNode) mediator.getLogical(grph);
            if (log.isBoolProperty("CCE"))
                return SELECT_CCE;
            return SELECT_NODE;
        }

        // A single barrier needs no logical lookup; its graphical type alone picks the barrier
        // menu.
        if (graphs.size() == 1 && graphs.get(0) instanceof DToolBarrier)
            return SELECT_BARRIER;

        // A multi-selection gets a specific menu only when every object is of one kind. For
        // example, two states of which one is CCE leave nodes true and cce false, giving
        // SELECT_NODE_MULTI; a state mixed with a barrier clears all three flags.
        if (graphs.size() > 1) {
            boolean nodes = true;
            boolean barriers = true;
            boolean cce = true;
            // Each flag starts true and is cleared only by an object that disproves it. A
            // non-state object clears both nodes and cce.
            for (ToolGraph toolGraph : graphs) {
                if (!(toolGraph instanceof DToolState)) {
                    nodes = false;
                    cce = false;
                } else {
                    DToolState grph = (DToolState) toolGraph;
                    Mediator mediator = grph.getParentDoc().getMediator();
                    DLogStateNode log = (DLogStateNode) mediator.getLogical(grph);
                    if (!log.isBoolProperty("CCE"))
                        cce = false;
                }
                // This test runs for every object, whatever the branch above did, so any state
                // node clears barriers and any barrier clears nodes and cce.
                if (!(toolGraph instanceof DToolBarrier))
                    barriers = false;
                // No flag can become true again, so the loop stops once all three are false.
                if (!nodes && !cce && !barriers)
                    break;
            }

            // Order matters: an all-CCE selection also leaves nodes true, so cce must be tested
            // first or CCE groups would get the plain node menu.
            if (cce)
                return SELECT_CCE_MULTI;
            if (nodes)
                return SELECT_NODE_MULTI;
            if (barriers)
                return SELECT_BARRIER_MULTI;
        }
        // Empty lists, mixed selections and other object types fall back to the inherited
        // identifier.
        return super.getContextMenuID(graphs);
    }

    /**
     * Creates a menu item for contextual menu.
     * 
     * @param menuID identifier of the contextual menu item
     * @return menu item for specified contextual menu item
     */
    @Override
    public JMenu createMenuItem(String menuID) {
        // The insert-barrier submenu offers two ways to put a barrier on a link: a new barrier or
        // an existing one.
        if (menuID.equals(MENU_LINK_BARRIERE_AUTO)) {
            JMenu menu = new JMenu(ResRisk.getString("MENU_INSERT_BARRIER"));
            menu.add(getAction(ACTION_BARRIERE_INSERT_NEW));
            menu.add(getAction(ACTION_BARRIERE_INSERT_EXISTING));
            return menu;
        }

        if (menuID.equals(MENU_FONT_TREE_NODE_CCE)) {
            // The inherited font menu is built first and the CCE description entries are added
            // after a separator, so CCE nodes keep the normal node font entries too.
            JMenu menu = super.createMenuItem("fontForTreeNode");
            menu.addSeparator();
            menu.add(getAction(ACTION_CCE_DESC_FONT));
            menu.add(getAction(ACTION_CCE_DESC_OUTLINE));
            return menu;
        }

        if (menuID.equals(MENU_RMK_DIMENSION_CCE)) {
            // The inherited dimension menu is extended in the same way, with the CCE description
            // edit, adjust and reset entries after a separator.
            JMenu menu = super.createMenuItem("rmkDimMenu");
            menu.addSeparator();
            menu.add(getAction(ACTION_CCE_DESC_DIMENSION_EDIT));
            menu.add(getAction(ACTION_CCE_DESC_DIMENSION_ADJUST));
            menu.add(getAction(ACTION_CCE_DESC_DIMENSION_RESET));
            return menu;
        }
        // All other submenu identifiers are resolved by the inherited manager.
        return super.createMenuItem(menuID);
    }

    /**
     * Creates a contextual menu for specified menu identifier.
     * 
     * @param id contextual menu identifier
     * @return contextual menu
     */
    @Override
    protected JPopupMenu createPopup(Integer id) {
        // A fresh popup is built on each call; each handled case adds its items in display order
        // and returns the popup.
        JPopupMenu menu = new JPopupMenu();
        switch (id.intValue()) {
        // Identifiers 5 and 6 share one link layout. Only 5 gets the link-type change and property
        // entries, while 6 gets the multi-edit submenu instead.
        case 5:
        case 6:
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_LINK_BARRIERE_AUTO));
            menu.addSeparator();
            menu.add(createMenuItem("position"));
            menu.add(getAction("redressLink"));
            menu.addSeparator();
            if (id == 5) {
                menu.add(getAction(ACTION_LINK_CHGTYPE));
                menu.add(getAction("property"));
            } else
                menu.add(createMenuItem("multiEdit"));
            return menu;
        // Identifier 9 gets editing, layout and page entries plus multi-edit, but no font,
        // dimension or Risk-specific node entries.
        case 9:
            menu.add(getAction("cut"));
            menu.add(getAction("copy"));
            menu.add(getAction(ACTION_DUPLICATE_NODES));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("glue"));
            menu.add(createMenuItem("position"));
            menu.add(createMenuItem("align"));
            menu.add(createMenuItem("align2"));
            menu.add(getAction("changePage"));
            menu.addSeparator();
            menu.add(createMenuItem("multiEdit"));
            return menu;
        // One layout serves all three multi-selection kinds. CCE groups get the CCE font and
        // dimension submenus, plain node groups get the normal ones, and barrier groups get
        // neither. The initiator submenu appears only for plain node groups.
        case SELECT_NODE_MULTI:
        case SELECT_BARRIER_MULTI:
        case SELECT_CCE_MULTI:
            menu.add(getAction("cut"));
            menu.add(getAction("copy"));
            menu.add(getAction(ACTION_DUPLICATE_NODES));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("glue"));
            if (id == SELECT_CCE_MULTI) {
                menu.add(createMenuItem(MENU_FONT_TREE_NODE_CCE));
                menu.add(createMenuItem(MENU_RMK_DIMENSION_CCE));
            } else if (id == SELECT_NODE_MULTI) {
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
            }
            menu.add(createMenuItem("position"));
            menu.add(createMenuItem("align"));
            menu.add(createMenuItem("align2"));
            menu.add(getAction("changePage"));
            menu.addSeparator();
            menu.add(createMenuItem("ccf"));
            menu.add(createMenuItem("comp"));
            menu.addSeparator();
            if (id == SELECT_NODE_MULTI)
                menu.add(createMenuItem("initiator"));
            menu.add(createMenuItem("curves-from-nodes"));
            menu.addSeparator();
            menu.add(getAction("law-preproc"));
            menu.addSeparator();
            menu.add(getAction("editAttributs"));
            menu.add(createMenuItem("multiEdit"));
            return menu;
        // In the single-selection layout, a barrier gets change-barrier, invert-links and
        // make-to-study. Only a plain node gets make-CCE, so a node already flagged CCE is not
        // offered it again.
        case SELECT_NODE:
        case SELECT_BARRIER:
        case SELECT_CCE:
            menu.add(getAction("cut"));
            menu.add(getAction("copy"));
            menu.add(getAction(ACTION_DUPLICATE_NODES));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            if (id == SELECT_CCE) {
                menu.add(createMenuItem(MENU_FONT_TREE_NODE_CCE));
                menu.add(createMenuItem(MENU_RMK_DIMENSION_CCE));
            } else if (id == SELECT_NODE) {
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
            }
            menu.add(createMenuItem("position"));
            menu.add(getAction("changePage"));
            menu.addSeparator();
            if (id == SELECT_BARRIER) {
                menu.add(getAction("changeBarrier"));
                menu.add(getAction(ACTION_INVERSE_LINKS));
                menu.add(getAction(ACTION_MAKE_TO_STUDY));
            } else {
                if (id == SELECT_NODE)
                    menu.add(getAction(ACTION_MAKE_CCE));
            }
            menu.add(createMenuItem("ccf"));
            menu.add(createMenuItem("comp"));
            menu.addSeparator();
            menu.add(createMenuItem("initiator"));
            menu.add(createMenuItem("curves-from-nodes"));
            menu.addSeparator();
            menu.add(getAction("law-preproc"));
            menu.addSeparator();
            menu.add(getAction("copy-from-log"));
            menu.add(getAction("editAttributs"));
            menu.add(getAction("property"));
            return menu;
        // Identifiers not listed here, including any from the inherited manager, get the inherited
        // popup.
        default:
            return super.createPopup(id);
        }
    }

    /**
     * Creates a action for contextual menu.
     * 
     * @param actionID identifier of the contextual menu
     * @return action for specified contextual menu
     */
    @Override
    protected GrifAbstractAction createAction(String actionID) {
        // The link-type change works on the first selected object only; the same command class
        // also serves the invert-links action below.
        if (actionID.equals(ACTION_LINK_CHGTYPE)) {
            return new ContextualGrifAbstractAction(null, null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    if (doc == null)
                        return;
                    DCmdChgLinkType cmd = new DCmdChgLinkType(doc);
                    cmd.setSelected(getFirst());
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        // The barrier change command gets the whole selection; unlike the other actions it runs
        // without a null-document check.
        if (actionID.equals("changeBarrier")) {
            return new ContextualGrifAbstractAction("MENU_CHANGE_BARRIER") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ECmdChangeBarrier cmd = new ECmdChangeBarrier(doc);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }

        // Invert-links casts the first selected object to a barrier, which matches the
        // SELECT_BARRIER popup. It issues one link-type command per outgoing link and adds each to
        // the undo list on its own, so undo reverts them one link at a time.
        if (actionID.equals(ACTION_INVERSE_LINKS)) {
            return new ContextualGrifAbstractAction("MENU_INVERT_SUCCESS_FAILURE", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    if (doc == null)
                        return;
                    DToolBarrier tg = (DToolBarrier) getFirst();
                    for (ToolLink lk : tg.getOutGoingLinks()) {
                        DCmdChgLinkType cmd = new DCmdChgLinkType(doc);
                        cmd.setSelected(lk);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                }
            };
        }

        // The duplicate command is built from the document alone, with no selection passed in.
        if (actionID.equals(ACTION_DUPLICATE_NODES)) {
            return new ContextualGrifAbstractAction("MENU_DUPLICATE_SELECTION") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    if (doc == null)
                        return;
                    DCmdDuplicateNodes cmd = new DCmdDuplicateNodes(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        
        // The outline editor uses configuration ID 2, the same ID the CCE font action below
        // passes, and applies to the whole selection.
        if (actionID.equals(ACTION_CCE_DESC_OUTLINE)) {
            return new ContextualGrifAbstractAction("MENU_RECT_CCE_CONFIG", ResIcon.getIcon("curve-width.gif")) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdGraphEditShape cmd = new CmdGraphEditShapeFull(doc);
                    cmd.setSelected(_selection);
                    cmd.setCfgID(2);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }

        // The font preview shows the generic CCE description resource text. With exactly one
        // selected node whose logical state is set, it shows that node's "CCEDescription" property
        // instead.
        if (actionID.equals(ACTION_CCE_DESC_FONT)) {
            TxtIcon fontIcon = new TxtIcon("Aa");
            fontIcon.setUnderline(false);
            fontIcon.setColor(Color.BLACK);
            return new ContextualGrifAbstractAction("MENU_FONT_CCE_CONFIG", fontIcon) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
                    cmd.setCfgID(2);
                    cmd.setSelected(_selection);
                    String previewTxt = ResRisk.getString("DLG_CCE_DESC");
                    if (_selection.size() == 1) {
                        DLogStateNode log = (DLogStateNode) doc.getMediator().getLogical(getFirst());
                        if (log != null && log.getState() != null)
                            previewTxt = (String) log.getProperty("CCEDescription");
                    }
                    cmd.setPreviewTxt(previewTxt);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        // The dimension commands here all pass true to the constructor; edit opens with no preset
        // dimension.
        if (actionID.equals(ACTION_CCE_DESC_DIMENSION_EDIT)) {
            return new ContextualGrifAbstractAction("MENU_EDIT_CCE_DIMENSION_EDIT", new RectangleIcon(ApplFrame
                    .getIconSize(), ApplFrame.getIconSize() / 2, null, Color.BLACK)) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc, true);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        // Reset sets a dimension of -1 by -1 before running the command, with no dialog input
        // taken here.
        if (actionID.equals(ACTION_CCE_DESC_DIMENSION_RESET)) {
            return new ContextualGrifAbstractAction("MENU_EDIT_CCE_DIMENSION_RESET", null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc, true);
                    cmd.setNewDimension(new Dimension(-1, -1));
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        // Adjust uses the automatic dimension command with the same true flag as edit and reset.
        if (actionID.equals(ACTION_CCE_DESC_DIMENSION_ADJUST)) {
            TxtIcon adjustIcon = new TxtIcon("ab");
            adjustIcon.setOutline(true);
            adjustIcon.setFont("Monospaced", 10, 0);
            return new ContextualGrifAbstractAction("MENU_EDIT_CCE_DIMENSION_ADJUST", adjustIcon) {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdEditRmkDimensionAuto cmd = new CmdEditRmkDimensionAuto(doc, true);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        // Unknown action identifiers fall through to the inherited manager.
        return super.createAction(actionID);
    }

    /**
     * Updates actions before the contextual menu is shown. For a single link, updates the title of the link type
     * change action to suit the current link type.
     * 
     * @param contextID identifier of the contextual menu
     * @param tgs list of graphical objects contained in the menu
     * @param e mouse event which caused the menu (right click)
     */
    @Override
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
        // The inherited update runs first, so the link-type title set below is the one the menu
        // shows.
        super.updateAction(contextID, tgs, e);
        // Identifier 5 is handled as a single link: the first object is cast to DToolLink, and a
        // missing document or logical link leaves the action as the inherited update set it.
        if (contextID.equals(5)) {
            DToolLink lk = (DToolLink) tgs.get(0);
            Document doc = lk.getParentDoc();
            if (doc == null)
                return;
            DLogLink log = (DLogLink) doc.getMediator().getLogical(lk);
            if (log == null)
                return;
            GrifAbstractAction action = getAction(ACTION_LINK_CHGTYPE);
            // For a link leaving a barrier, the title names the state the link would switch to.
            // For example, a link whose "Success" property is true is titled with the
            // change-to-failure text.
            if (log.getSrc() instanceof DLogBarrierNode) {
                action.setEnabled(true);
                boolean isSuccess = log.getBoolProperty("Success");
                action.setTitle(isSuccess ? ResRisk.getString("DLG_ACTION_CHG_LINK_FAILURE") : ResRisk
                        .getString("DLG_ACTION_CHG_LINK_SUCCESS"));
            } else {
                // Any other link toggles negation instead: a negated link gets the remove-negation
                // title, and a plain link gets the negate title.
                action.setEnabled(true);
                boolean isNegate = log.getBoolProperty("Negate");
                action.setTitle(isNegate ? ResRisk.getString("DLG_ACTION_CHG_LINK_NEGATE_REMOVE") : ResRisk
                        .getString("DLG_ACTION_CHG_LINK_NEGATE"));
            }
        }
    }
}
