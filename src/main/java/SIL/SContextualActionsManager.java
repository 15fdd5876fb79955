/*
 * Builds the right-click popup menus for SIF diagrams and the actions behind their entries.
 * getPopupMenu first checks whether any clicked graph is a ToolSIF or SToolCourbe. If so,
 * getSelection finds the element under the mouse, getContextMenuID maps its data type to a
 * SELECT_* code, createPopup assembles the matching menu, and updateAction passes the same code,
 * graphs and event to the base class; any other click goes to the base class. Each entry's
 * actionPerformed builds one or more undoable commands, runs them with firstdo and pushes them
 * with addCommandUndo. Part, channel and component menus are rebuilt on every click, while the SIF
 * menu is built once and cached in _sifPopupMenu.
 */
package SIL;

import Bool.Ihm.CCFIcon;
import Bool.ViewOneLogSelection;

import Computation.Case.CaseAnalysis;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgImage;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdConfigureSIF;
import SIL.Cmd.SCmdCreateSToolCourbe;
import SIL.Cmd.SCmdDuplicateSSIF;
import SIL.Cmd.SCmdEditComponent;
import SIL.Cmd.SCmdRemoveChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SChanelPanel;
import SIL.Ihm.SArch.SGroupPanel;
import SIL.Ihm.SArch.SPartPanel;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Adds SIF-specific popups and actions on top of CvtContextualActionsManager; anything it does not
 * recognise falls through to the superclass methods.
 */
public class SContextualActionsManager extends CvtContextualActionsManager {

    public static final String ACTION_ADD_CHANEL = "addChanel";

    /**
     * Key matched in createMenuItem; it yields a submenu with one remove entry per channel of the
     * selected part.
     */
    public static final String MENU_REMOVE_CHANEL = "menuRemoveChanel";

    public static final String ACTION_REMOVE_CHANEL = "removeChanel";

    public static final String ACTION_ADD_COMPONENT = "addComponent";

    public static final String ACTION_REMOVE_COMPONENT = "removeComponent";

    /**
     * The four ACTION_SIF_* IDs are passed to getAction when the SIF popup is built and are
     * matched by string in createAction.
     */
    public static final String ACTION_SIF_DUPLICATE = "sifDuplicate";

    public static final String ACTION_SIF_RECREATE_TOOLCOURBE = "sifRecreateToolCourbe";

    public static final String ACTION_SIF_PICTURE_CHG = "sifPictureChange";

    public static final String ACTION_SIF_PICTURE_DEL = "sifPictureDelete";

    /**
     * The MENU_* keys are compared with equals in createMenuItem, so each string value must stay
     * distinct from the others.
     */
    public static final String MENU_CONFIGURE_PART_SENSOR = "configurePartSensor";

    public static final String MENU_CONFIGURE_PART_ACTUATOR = "configurePartActuator";

    public static final String MENU_CONFIGURE_CHANEL_SENSOR = "configureChanelSensor";

    public static final String MENU_CONFIGURE_CHANEL_ACTUATOR = "configureChanelActuator";

    public static final String MENU_CONFIGURE_GROUP_ACTUATOR = "MENU_CONFIGURE_GROUP_ACTUATOR";

    public static final String MENU_CCF_PART_SENSOR = "ccfPartSensor";

    public static final String MENU_CCF_PART_ACTUATOR = "ccfPartActuator";

    public static final String MENU_CCF_CHANEL_SENSOR = "ccfChanelSensor";

    public static final String MENU_CCF_CHANEL_ACTUATOR = "ccfeChanelActuator";

    public static final String MENU_CCF_GROUP_ACTUATOR = "MENU_CCF_GROUP_ACTUATOR";

    /**
     * Codes returned by getContextMenuID and compared in createPopup; 0 stands for "no SIF menu",
     * and createPopup returns null for 0 and for SELECT_SOLVER because neither has a branch.
     */
    public static final int SELECT_SENSOR = 12;

    public static final int SELECT_ACTUATOR = 13;

    public static final int SELECT_SOLVER = 14;

    public static final int SELECT_CHANEL_SENSOR = 15;

    public static final int SELECT_CHANEL_ACTUATOR = 16;

    public static final int SELECT_PART_SENSOR = 17;

    public static final int SELECT_PART_ACTUATOR = 18;

    public static final int SELECT_SIF = 19;

    /**
     * The Appl passed here is reached later through _appl, both for the document in getSelection
     * and for the image-export question.
     */
    public SContextualActionsManager(Appl appl) {
        super(appl);
    }

    /**
     * When the graph list holds no ToolSIF or SToolCourbe, the whole popup comes from the base
     * class; otherwise this class supplies it, and the result may be null.
     */
    public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
        boolean containsSIF = false;
        // Stops at the first matching graph, since a single SIF-related graph is enough to switch
        // to the SIF menus.
        for (Iterator<ToolGraph> it = graphs.iterator(); it.hasNext();) {
            ToolGraph tg = it.next();
            if (tg instanceof ToolSIF || tg instanceof SToolCourbe) {
                containsSIF = true;
                break;
            }
        }
        if (containsSIF) {
            // An SToolCourbe alone, or several graphs together, give a null selection here, then
            // ID 0, and then a null popup from createPopup.
            SBDDVariable selection = getSelection(graphs, e);
            Integer id = getContextMenuID(selection);
            JPopupMenu popup = createPopup(id, selection);
            // Runs after createPopup with the same ID, graph list and event, so the base class
            // sees the context of the menu just built.
            updateAction(id, graphs, e);
            return popup;

        } else {
            return super.getPopupMenu(graphs, e);
        }
    }

    /**
     * Static, so it is shared by every instance. It is set after the first image change and never
     * reset in this class, so the export question appears at most once while the class is loaded.
     */
    private static boolean _asked = false;

    /**
     * Built lazily by createPopup and reused for every SIF click. It also serves as the parent
     * component of the error dialog in the recreate-chart action.
     */
    private JPopupMenu _sifPopupMenu;

    /**
     * Handles the "property" ID and the four SIF IDs, each as an anonymous
     * ContextualGrifAbstractAction; every other ID is created by the superclass.
     */
    protected GrifAbstractAction createAction(String actionID) {
        if (actionID.equals("property")) {
            // NOTE: take care to the modification of the modifiers. There is a
            // 'alt' key instead of 'ctrl'.
            ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                    "MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"),
                    KeyStroke.getKeyStroke("alt ENTER")) {
                public void actionPerformed(Document doc, ActionEvent e) {
                    // getFirst may return null when no graph is attached to the action, so the
                    // action then does nothing.
                    ToolGraph grf = getFirst();
                    if (grf == null)
                        return;
                    // Editing requires both a graph that allows property changes and a document
                    // that is not read-only; otherwise the action silently does nothing.
                    if (grf.isPropertiesModificable() && !doc.isReadOnly()) {
                        // A graph that is not a ToolSIF opens its own property editor through
                        // setProperties, with no undo command created here.
                        if (!(grf instanceof ToolSIF)) {
                            grf.setProperties();
                            return;
                        }
                        ToolSIF toolSif = (ToolSIF) grf;
                        // The hit test uses the point from getOriginalPoint, because a Swing
                        // ActionEvent carries no mouse coordinates.
                        Point evtPoint = getOriginalPoint();
                        SBDDVariable var = toolSif.getSelection(evtPoint.getX(),
                                evtPoint.getY(), false);
                        // Only an SLogComponent under that point is edited; a hit on a part, a
                        // channel or empty space leaves the action without effect.
                        if (var instanceof SLogComponent) {
                            SCmdEditComponent cmd = new SCmdEditComponent(doc,
                                    (SLogComponent) var);
                            // firstdo performs the edit, and only then is the command pushed on
                            // the undo stack; every action in this class follows this order.
                            cmd.firstdo();
                            doc.addCommandUndo(cmd);
                        }
                    }
                }
            };
            return action;
        } else if (actionID.equals(ACTION_SIF_DUPLICATE)) {
            ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                    "ACTION_DUPLICATE_SSIF", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph tg = getFirst();
                    // Duplication applies only to a ToolSIF; any other first graph makes the
                    // action return without a command.
                    if (!(tg instanceof ToolSIF))
                        return;
                    SCmdDuplicateSSIF cmd = new SCmdDuplicateSSIF(doc,
                            (ToolSIF) tg);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
            return action;
        } else if (actionID.equals(ACTION_SIF_RECREATE_TOOLCOURBE)) {
            ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                    "ACTION_RECREATE_STOOLCOURBE", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph tg = getFirst();
                    if (!(tg instanceof ToolSIF))
                        return;
                    ToolSIF toolSif = (ToolSIF) tg;
                    // The SSIF is the logical object that the document mediator associates with
                    // the clicked ToolSIF graph.
                    SSIF ssif = (SSIF) doc.getMediator().getLogical(toolSif);
                    SToolCourbe oldToolChart = SManager
                            .getSToolCourbe(toolSif);
                    // If SManager already links a chart to this SIF, an error dialog is shown and
                    // nothing is created, so a SIF never gets a second chart from this action.
                    if (oldToolChart != null) {
                        CvtOptionPane.showErrorDialog(_sifPopupMenu,
                                ResSIL.getString("ACTION_RECREATE_STOOLCOURBE_EXIST"));
                        return;
                    }

                    // The CmdArray holds the chart creation and the optional configuration, so a
                    // single undo reverts both.
                    CmdArray cmds = new CmdArray(doc);
                    SCmdCreateSToolCourbe cmd = new SCmdCreateSToolCourbe(doc, ssif);
                    cmd.firstdo();
                    cmds.add(cmd);
                    // The new chart is read only after firstdo, because the command creates it
                    // while it runs.
                    SToolCourbe newToolChart = cmd.getToolCourbe();

                    // Now we try to get the related Result Bank
                    // We must find it with its name
                    CourbeControleur chart = (CourbeControleur) doc
                            .getMediator().getLogical(newToolChart);
                    // The result bank is searched by the SIF's variable name; with no match, the
                    // chart is created but SCmdConfigureSIF is skipped.
                    String caName = ssif.getVariableName();
                    CaseAnalysis caDest = doc.getResultBank()
                            .getCaseAnalysis(caName);
                    if (caDest != null) {
                        GRIFMessages msgs = new GRIFMessages();
                        // The case analysis is loaded with a fresh message collector, and
                        // listeners are told the bank node changed before the configuration
                        // command uses it.
                        caDest.loadEntity(null, doc, msgs);
                        doc.getResultBank().fireChangeBankNode(caDest);

                        SCmdConfigureSIF cmdSif = new SCmdConfigureSIF(doc,
                                caDest, ssif, chart);
                        cmdSif.firstdo();
                        cmds.add(cmdSif);
                    }
                    // Pushed in both cases, holding either one command or two.
                    doc.addCommandUndo(cmds);
                }
            };
            return action;
        } else if (actionID.equals(ACTION_SIF_PICTURE_CHG)) {
            ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                    "ACTION_ADD_IMAGE_SSIF", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // ExportImgOnSil is written straight into the document options, not through a
                    // command, and always before the image command runs.
                    doc.getDocOptions().setProperty(
                            "Export",
                            "ExportImgOnSil",
                            new Boolean(true));
                    CmdChgImage cmd = new CmdChgImage(doc);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                    // ask once whether the image should also be exported
                    if (!_asked) {
                        // _asked is set to true once the dialog closes, whatever the answer, so a
                        // "No" is not asked again either.
                        askUserForChanging(_appl);
                        _asked = true;
                    }
                }
            };
            return action;
        } else if (actionID.equals(ACTION_SIF_PICTURE_DEL)) {
            ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                    "ACTION_SUPPR_IMAGE_SSIF", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The reset flag and a null new image make CmdChgImage clear the picture
                    // instead of choosing a new one.
                    CmdChgImage cmd = new CmdChgImage(doc);
                    cmd.setResetImg();
                    cmd.setNewImage(null);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
            return action;
        } else {
            return super.createAction(actionID);
        }
    }

    /**
     * Returns a selection only when the click hit exactly one graph and that graph is a ToolSIF;
     * every other case returns null.
     */
    protected SBDDVariable getSelection(List<ToolGraph> graphs, MouseEvent e) {
        // without a selected element, the SIF itself is the selection
        if (graphs.size() == 1 && graphs.get(0) instanceof ToolSIF) {
            ToolSIF toolSif = (ToolSIF) graphs.get(0);
            // The hit test uses the mouse event's coordinates, the same way the property action
            // tests its original point.
            SBDDVariable selection = toolSif.getSelection(e.getX(), e.getY(),
                    false);
            if (selection != null)
                return selection;
            else {
                // With nothing under the mouse, the SIF's own logical object, found through the
                // mediator, becomes the selection.
                return (SBDDVariable) _appl.getDocument().getMediator()
                        .getLogical(toolSif);
            }
        }
        return null;
    }

    /**
     * Maps the selection's data type code to a SELECT_* value, reading extra properties for some
     * codes; a null selection or an unlisted code gives 0.
     */
    protected Integer getContextMenuID(SBDDVariable selection) {
        if (selection == null)
            return 0;
        Logical logSelection = (Logical) selection;
        int type = logSelection.getDataType();
        switch (type) {
        case 502:
            // Reads the part's "partid" property. Because Java's switch on a null enum throws
            // NullPointerException, a part without this property fails here.
            SPart.PartID partId = (SPart.PartID) logSelection
                    .getProperty("partid");
            switch (partId) {
            case SENSORS:
                return SELECT_PART_SENSOR;
            case ACTUATORS:
                return SELECT_PART_ACTUATOR;
            case SOLVERS:
                return SELECT_SOLVER;
            }
            // Any PartID value not listed above ends with 0, so no menu is built.
            return 0;
        case 503:
            // For this code the part kind comes from the parent's "partid", and only SENSORS and
            // ACTUATORS produce a channel menu; SOLVERS gives 0.
            LogSILBDDVariable parent = (LogSILBDDVariable) selection.getParent();
            partId = (SPart.PartID) parent
                    .getProperty("partid");
            switch (partId) {
            case SENSORS:
                return SELECT_CHANEL_SENSOR;
            case ACTUATORS:
                return SELECT_CHANEL_ACTUATOR;
            }
            return 0;
        case 504:
            return SELECT_ACTUATOR;
        case 500:
            // The component kind is decided by the class of its "TypeInstru" enum value, not by
            // its name or its place in the tree.
            EnumWithDesc compType = (EnumWithDesc) logSelection
                    .getProperty("TypeInstru");
            if (compType instanceof ActuatorsType)
                return SELECT_ACTUATOR;
            else if (compType instanceof SolverType)
                return SELECT_SOLVER;
            else if (compType instanceof SensorsType) {
                return SELECT_SENSOR;
            } else
                assert false;
            // An unmatched kind trips the assert only when assertions are enabled; otherwise the
            // method falls through and returns 0.
            return 0;
        case 501:
            return SELECT_SIF;
        }
        return 0;
    }

    /**
     * Builds the named submenu for the given selection. Unknown keys go to the superclass version,
     * which ignores the selection.
     */
    protected JMenu createMenuItem(String menuID, SLogWithSons selection) {
        if (menuID.equals(MENU_CONFIGURE_PART_SENSOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CONFIGURE_PART_SENSOR"));
            // One entry per k from 1 to n, with n the count of true sons. For example, 3 sons give
            // "1oo3", "2oo3" and "3oo3", and the menu is enabled because 3 > 1. A single son gives
            // only "1oo1", and the menu is disabled.
            int sonsCount = selection.getTrueSonsCount();
            for (int i = 0; i < sonsCount; i++)
                menu.add(getActionConfigureK(selection, i + 1, sonsCount));
            menu.setEnabled(sonsCount > 1);
            return menu;
        } else if (menuID.equals(MENU_CONFIGURE_PART_ACTUATOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CONFIGURE_PART_ACTUATOR"));
            int sonsCount = selection.getTrueSonsCount();
            for (int i = 0; i < sonsCount; i++)
                menu.add(getActionConfigureK(selection, i + 1, sonsCount));
            menu.setEnabled(sonsCount > 1);
            return menu;
        } else if (menuID.equals(MENU_CONFIGURE_CHANEL_SENSOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CONFIGURE_CHANEL_SENSOR"));
            int sonsCount = selection.getTrueSonsCount();
            // In simplified SIL mode the "M" variant is left out, so each k submenu holds only S
            // and D.
            boolean simplifiedMode = UseModeSilSimple.isCurrent(selection
                    .getDoc());
            for (int i = 0; i < sonsCount; i++) {
                // Each k gets its own submenu, labelled like "2oo3", that holds the variants. This
                // menu, unlike the other configure menus, never calls setEnabled.
                StringBuffer sb = new StringBuffer();
                sb.append(i + 1);
                sb.append("oo");
                sb.append(sonsCount);
                JMenu subMenu = new JMenu(sb.toString());
                subMenu.add(getActionConfigureKSorD(selection, i + 1,
                        sonsCount, "S"));
                subMenu.add(getActionConfigureKSorD(selection, i + 1,
                        sonsCount, "D"));
                if (!simplifiedMode)
                    subMenu.add(getActionConfigureKSorD(selection, i + 1,
                            sonsCount, "M"));
                menu.add(subMenu);
            }
            return menu;
        } else if (menuID.equals(MENU_CONFIGURE_CHANEL_ACTUATOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CONFIGURE_CHANEL_ACTUATOR"));
            int sonsCount = selection.getTrueSonsCount();
            for (int i = 0; i < sonsCount; i++)
                menu.add(getActionConfigureK(selection, i + 1, sonsCount));
            menu.setEnabled(sonsCount > 1);
            return menu;
        } else if (menuID.equals(MENU_CCF_PART_SENSOR)
                || menuID.equals(MENU_CCF_PART_ACTUATOR)) {
            JMenu menu = new JMenu(ResSIL.getString("MENU_CCF_PART"));
            // A negative value means "turn CCF off"; 2, 5 and 10 turn it on and set beta to that
            // value. For example, the "five" entry sets ccfactivate to true and beta to 5.0.
            menu.add(getActionCCFBetaPart(
                    "MENU_CCF_PART_WITHOUT", selection, -1F));
            menu.add(getActionCCFBetaPart("MENU_CCF_PART_TWO",
                    selection, 2F));
            menu.add(getActionCCFBetaPart("MENU_CCF_PART_FIVE",
                    selection, 5F));
            menu.add(getActionCCFBetaPart("MENU_CCF_PART_TEN",
                    selection, 10F));
            int sonsCount = selection.getTrueSonsCount();
            // Enabled only when the part has more than one true son.
            menu.setEnabled(sonsCount > 1);
            menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame
                    .getIconSize()));
            return menu;
        } else if (menuID.equals(MENU_CCF_CHANEL_SENSOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CCF_CHANEL_SENSOR"));
            menu.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_SENSOR_WITHOUT", selection,
                    -1F));
            menu.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_SENSOR_TWO", selection, 2F));
            menu.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_SENSOR_FIVE", selection, 5F));
            menu.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_SENSOR_TEN", selection, 10F));
            int sonsCount = selection.getTrueSonsCount();
            menu.setEnabled(sonsCount > 1);
            menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame
                    .getIconSize()));
            return menu;
        } else if (menuID.equals(MENU_CCF_CHANEL_ACTUATOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CCF_CHANEL_ACTUATOR"));
            // The CCF-off entry sits directly in the menu. The beta presets are in menub, and the
            // beta2 presets, written by getActionCCFBeta2Chanel, are in menub2.
            menu.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_ACTUATOR_WITHOUT",
                    selection, -1F));
            JMenu menub = new JMenu(
                    ResSIL.getString("MENU_CCF_ACTUATOR"));
            menub.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_ACTUATOR_TWO", selection, 2F));
            menub.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_ACTUATOR_FIVE", selection,
                    5F));
            menub.add(getActionCCFBetaChanel(
                    "MENU_CCF_CHANEL_ACTUATOR_TEN", selection,
                    10F));
            JMenu menub2 = new JMenu(
                    ResSIL.getString("MENU_CCF_SUB_ACTUATOR"));
            menub2.add(getActionCCFBeta2Chanel(
                    "MENU_CCF_CHANEL_SUB_ACTUATOR_TWO", selection,
                    2F));
            menub2.add(getActionCCFBeta2Chanel(
                    "MENU_CCF_CHANEL_SUB_ACTUATOR_FIVE",
                    selection, 5F));
            menub2.add(getActionCCFBeta2Chanel(
                    "MENU_CCF_CHANEL_SUB_ACTUATOR_TEN",
                    selection, 10F));
            menu.add(menub);
            menu.add(menub2);
            int sonsCount = selection.getTrueSonsCount();
            menu.setEnabled(sonsCount > 1);
            menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame
                    .getIconSize()));
            return menu;
        } else if (menuID.equals(MENU_CCF_GROUP_ACTUATOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CCF_GROUP_ACTUATOR"));
            menu.add(getActionCCFBetaGroup(
                    "MENU_CCF_GROUP_ACTUATOR_WITHOUT",
                    selection, -1F));
            menu.add(getActionCCFBetaGroup(
                    "MENU_CCF_GROUP_ACTUATOR_TWO", selection, 2F));
            menu.add(getActionCCFBetaGroup(
                    "MENU_CCF_GROUP_ACTUATOR_FIVE", selection, 5F));
            menu.add(getActionCCFBetaGroup(
                    "MENU_CCF_GROUP_ACTUATOR_TEN", selection, 10F));
            int sonsCount = selection.getTrueSonsCount();
            // This check needs more than two sons, unlike the other CCF menus, which need more
            // than one.
            menu.setEnabled(sonsCount > 2);
            menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame
                    .getIconSize()));
            return menu;
        } else if (menuID.equals(MENU_REMOVE_CHANEL)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_REMOVE_CHANEL"));
            menu.setIcon(ResIcon.getIcon("TRASH"));
            // getSons(false) supplies the list here, whereas the other menus count with
            // getTrueSonsCount.
            SLogWithSons log = (SLogWithSons) selection;
            List<? extends LogSILBDDVariable> sons = log.getSons(false);
            for (int i = 0; i < sons.size(); i++) {
                LogSILBDDVariable son = sons.get(i);
                // No key or icon is given, so the title is set from the son's user-facing name
                // right after creation. Each son is cast to SLogWithSons.
                GrifAbstractAction action = getActionRemoveChanel(null, null,
                        (SLogWithSons) son);
                action.setTitle(son.getUserUnderstandableName());
                menu.add(action);
            }
            // Disabled when only one son remains, matching the enabled rule inside
            // getActionRemoveChanel.
            menu.setEnabled(sons.size() > 1);
            return menu;
        } else if (menuID.equals(MENU_CONFIGURE_GROUP_ACTUATOR)) {
            JMenu menu = new JMenu(
                    ResSIL.getString("MENU_CONFIGURE_GROUP_ACTUATOR"));
            int sonsCount = selection.getTrueSonsCount();
            // Uses n = sons − 1. For example, a group with 3 sons offers "1oo2" and "2oo2",
            // enabled since 2 > 1, while a group with 2 sons offers only "1oo1" and is disabled.
            for (int i = 0; i < sonsCount - 1; i++)
                menu.add(getActionConfigureK(selection, i + 1, sonsCount - 1));
            menu.setEnabled(sonsCount - 1 > 1);
            return menu;
        }
        // The selection is not passed on, since the superclass method takes only the key.
        return super.createMenuItem(menuID);

    }

    /**
     * Builds an entry that sets k ("cgfk") and the variant ("sord") together. For S and D it also
     * sets "tripLimit", so one undo reverts the whole change.
     */
    protected AbstractAction getActionConfigureKSorD(final SLogWithSons var,
            final int k, final int n, final String sord) {
        StringBuffer sb = new StringBuffer();
        sb.append(k);
        sb.append("oo");
        sb.append(n);
        sb.append(" ");
        // The label combines "koon" with the display text of the variant, for example "2oo3"
        // followed by the text for "S".
        sb.append(SChanel.getDisplayableConfigType(sord));
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                // Each change is run with firstdo as soon as it is built, so when tripLimit is
                // computed the new k and variant are already stored on the variable.
                SCmdBDDVarChange cmd = new SCmdBDDVarChange(doc, var, "cgfk",
                        new CvtLong(k));
                cmd.firstdo();
                cmds.add(cmd);
                cmd = new SCmdBDDVarChange(doc, var, "sord", sord);
                cmd.firstdo();
                cmds.add(cmd);
                // Only S and D recompute tripLimit, from n, k, the variant and the
                // "uniqueFonction" flag; the "M" variant keeps its current tripLimit.
                if (sord.equals("S") || sord.equals("D")) {
                    boolean isUniqueFunction = var
                            .getBoolProperty("uniqueFonction");
                    cmd = new SCmdBDDVarChange(doc, var,
                            "tripLimit",
                            new CvtLong(SChanel.getExpectedTripLimit(n, k,
                                    sord, isUniqueFunction)));
                    cmd.firstdo();
                    cmds.add(cmd);
                }
                doc.addCommandUndo(cmds);
            }
        };
        // The constructor received a null key, so the visible text comes only from this title.
        action.setTitle(sb.toString());
        return action;
    }

    /**
     * Builds a "koon" entry that changes only "cgfk" to k, in one undoable command.
     */
    protected AbstractAction getActionConfigureK(final SLogWithSons var,
            final int k, final int n) {
        StringBuffer sb = new StringBuffer();
        sb.append(k);
        sb.append("oo");
        sb.append(n);
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SCmdBDDVarChange cmd = new SCmdBDDVarChange(doc, var, "cgfk",
                        new CvtLong(k));
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        action.setTitle(sb.toString());
        return action;
    }

    /**
     * The part kind and the son count are captured when the menu is built, not when the entry is
     * clicked, and the count is what createSon receives.
     */
    protected GrifAbstractAction getActionAddChanel(final SPart var) {
        final SPart.PartID partid = (SPart.PartID) var
                .getProperty("partid");
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_ADD_CHANEL", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                // createSon adds its commands into cmds; after they are pushed, the new son is
                // selected in the view, which is cast to ViewOneLogSelection.
                LogSILBDDVariable createdLog = SPartPanel.createSon(doc, cmds,
                        var, sonsCount);
                doc.addCommandUndo(cmds);
                ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl()
                        .getView();
                view.setSelection(createdLog, true);
            }
        };
        // 16 channels max by sensor part:
        if (partid == SPart.PartID.SENSORS)
            action.setEnabled(sonsCount < 16);
        // 24 channels max by actuator part:
        else if (partid == SPart.PartID.ACTUATORS)
            action.setEnabled(sonsCount < 24);
        return action;
    }

    /**
     * Adds a sensor to a channel through SChanelPanel.createSon with the SENSORS kind, then
     * selects it. The entry is disabled once the channel has 24 true sons.
     */
    protected GrifAbstractAction getActionAddSensor(final SChanel var) {
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_ADD_SENSOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                LogSILBDDVariable createdLog = SChanelPanel.createSon(doc, cmds,
                        var, SPart.PartID.SENSORS, sonsCount);
                doc.addCommandUndo(cmds);
                ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl()
                        .getView();
                view.setSelection(createdLog, true);
            }
        };
        action.setEnabled(sonsCount < 24);
        return action;
    }

    /**
     * Same flow as getActionAddSensor, but with the ACTUATORS kind and a lower limit.
     */
    protected GrifAbstractAction getActionAddActuator(final SChanel var) {
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_ADD_ACTUATOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                LogSILBDDVariable createdLog = SChanelPanel.createSon(doc, cmds,
                        var, SPart.PartID.ACTUATORS, sonsCount);
                doc.addCommandUndo(cmds);
                ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl()
                        .getView();
                view.setSelection(createdLog, true);
            }
        };
        // 8 actuators max by channel:
        action.setEnabled(sonsCount < 8);
        return action;
    }

    /**
     * On a part, the last true son is removed; on a channel, the channel itself. In both cases the
     * part must keep at least one channel, which is what the enabled rule below checks.
     */
    protected GrifAbstractAction getActionRemoveChanel(String keyName,
            Icon icon, final SLogWithSons var) {
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                keyName, icon, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SChanel chanel = null;
                if (var instanceof SPart)
                    chanel = (SChanel) var.getTrueSonAt(var.getTrueSonsCount() - 1);
                else if (var instanceof SChanel)
                    chanel = (SChanel) var;
                SCmdRemoveChanel cmd = new SCmdRemoveChanel(doc, chanel);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        if (var instanceof SPart)
            action.setEnabled(var.getTrueSonsCount() > 1);
        else if (var instanceof SChanel)
            action.setEnabled(var.getParent().getTrueSonsCount() > 1);
        return action;
    }

    /**
     * Removes the channel's last true son, using the count captured when the menu was built, and
     * then resets "cgfk" to 1. For example, a 2oo3 channel that drops to two sons becomes 1oo2.
     */
    protected GrifAbstractAction getActionRemoveActuator(final SChanel var) {
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_REMOVE_ACTUATOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(doc, var
                        .getTrueSonAt(sonsCount - 1));
                cmd.firstdo();
                // If the removal changed nothing, the action stops here: no cgfk reset and nothing
                // is pushed, even though firstdo was already called.
                if (cmd.noEffect())
                    return;

                SCmdBDDVarChange cmdVarChg = new SCmdBDDVarChange(doc, var,
                        "cgfk", new CvtLong(1L));
                cmdVarChg.firstdo();

                // Both commands ran already; the CmdArray only lets one undo restore the son and
                // the previous k together.
                CmdArray cmds = new CmdArray(doc);
                cmds.add(cmd);
                cmds.add(cmdVarChg);
                doc.addCommandUndo(cmds);
            }
        };
        action.setEnabled(sonsCount > 1);
        return action;
    }

    /**
     * Same steps as getActionRemoveActuator for sensor channels, including the reset of k to 1
     * after a removal.
     */
    protected GrifAbstractAction getActionRemoveSensor(final SChanel var) {
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_REMOVE_SENSOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(doc, var
                        .getTrueSonAt(sonsCount - 1));
                cmd.firstdo();
                if (cmd.noEffect())
                    return;

                SCmdBDDVarChange cmdVarChg = new SCmdBDDVarChange(doc, var,
                        "cgfk", new CvtLong(1L));
                cmdVarChg.firstdo();

                CmdArray cmds = new CmdArray(doc);
                cmds.add(cmd);
                cmds.add(cmdVarChg);
                doc.addCommandUndo(cmds);
            }
        };
        action.setEnabled(sonsCount > 1);
        return action;
    }

    /**
     * Adds a member to a component group, always with the ACTUATORS kind. The entry is disabled
     * once the group holds 3 true sons.
     */
    protected GrifAbstractAction getActionAddSeconderyActuator(
            final SComponentGroup var) {
        final SPart.PartID partid = SPart.PartID.ACTUATORS;
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_ADD_SUB_ACTUATOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                LogSILBDDVariable createdLog = SGroupPanel.createSon(doc, cmds,
                        var, partid, sonsCount);
                doc.addCommandUndo(cmds);
                ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl()
                        .getView();
                view.setSelection(createdLog, true);
            }
        };
        // 3 components max by group:
        action.setEnabled(sonsCount < 3);
        return action;
    }

    /**
     * Removes the group's last true son, and is enabled only while more than one remains. Unlike
     * channel removal, it leaves "cgfk" unchanged.
     */
    protected GrifAbstractAction getActionRemoveSeconderyActuator(
            final SComponentGroup var) {
        final int sonsCount = var.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                "ACTION_REMOVE_SUB_ACTUATOR", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(doc, var
                        .getTrueSonAt(sonsCount - 1));
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        action.setEnabled(sonsCount > 1);
        return action;
    }

    /**
     * Unlike the configure actions, these commands are added without being run, and cmds.firstdo
     * executes them all at once. The CCF-off case writes only "ccfactivate", so the old beta stays
     * stored.
     */
    protected GrifAbstractAction getActionCCFBetaChanel(String titleKey,
            final SLogWithSons var, final float prct) {
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                titleKey, null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                if (prct < 0)
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(false)));
                else {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(true)));
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "beta", new CvtFloat(
                                    prct)));
                }
                cmds.firstdo();
                doc.addCommandUndo(cmds);
            }
        };
        return action;
    }

    /**
     * Same as getActionCCFBetaChanel, except that the value goes to "beta2" instead of "beta".
     */
    protected GrifAbstractAction getActionCCFBeta2Chanel(String titleKey,
            final SLogWithSons var, final float prct) {
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                titleKey, null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                if (prct < 0) {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(false)));
                } else {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(true)));
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "beta2", new CvtFloat(
                                    prct)));
                }
                cmds.firstdo();
                doc.addCommandUndo(cmds);
            }
        };
        return action;
    }

    /**
     * Same body as getActionCCFBetaChanel; only the menus that use it differ.
     */
    protected GrifAbstractAction getActionCCFBetaGroup(String titleKey,
            final SLogWithSons var, final float prct) {
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                titleKey, null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                if (prct < 0)
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(false)));
                else {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(true)));
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "beta", new CvtFloat(
                                    prct)));
                }
                cmds.firstdo();
                doc.addCommandUndo(cmds);
            }
        };
        return action;
    }

    /**
     * Same body as getActionCCFBetaChanel, used for the part-level CCF menu.
     */
    protected GrifAbstractAction getActionCCFBetaPart(String titleKey,
            final SLogWithSons var, final float prct) {
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(
                titleKey, null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdArray cmds = new CmdArray(doc);
                if (prct < 0) {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(false)));
                } else {
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "ccfactivate", new CvtBool(true)));
                    cmds.add(new SCmdBDDVarChange(doc, var,
                            "beta", new CvtFloat(
                                    prct)));
                }
                cmds.firstdo();
                doc.addCommandUndo(cmds);
            }
        };
        return action;
    }

    /**
     * Returns the selection when it is already a group, otherwise its parent; a parent of another
     * type throws ClassCastException.
     */
    private SComponentGroup getParentGroup(SBDDVariable var) {
        if (var instanceof SComponentGroup) {
            return (SComponentGroup) var;
        }

        return (SComponentGroup) var.getParent();
    }

    private SChanel getParentChanel(SBDDVariable var) {
        // Walks up parents until it reaches an SChanel. If no ancestor is a channel, var becomes
        // null and getParent throws NullPointerException.
        while (!(var instanceof SChanel)) {
            var = (SBDDVariable) var.getParent();
        }

        return (SChanel) var;
    }

    /**
     * Returns a popup for the given SELECT_* code, or null for 0, SELECT_SOLVER or any other
     * unhandled code.
     */
    protected JPopupMenu createPopup(Integer id, SBDDVariable selection) {
        if (id.equals(SELECT_SIF)) {
            // The cached SIF menu keeps the action objects created the first time, and later
            // clicks reuse it unchanged.
            if (_sifPopupMenu != null)
                return _sifPopupMenu;
            _sifPopupMenu = new JPopupMenu();
            _sifPopupMenu.add(getAction(ACTION_SIF_DUPLICATE));
            _sifPopupMenu.add(getAction(ACTION_SIF_RECREATE_TOOLCOURBE));
            _sifPopupMenu.add(getAction(ACTION_SIF_PICTURE_CHG));
            _sifPopupMenu.add(getAction(ACTION_SIF_PICTURE_DEL));
            _sifPopupMenu.addSeparator();
            _sifPopupMenu.add(getAction("property"));

            return _sifPopupMenu;
        }
        else if (id.equals(SELECT_PART_SENSOR)) {
            // Every other menu is built fresh, so the counts captured by its actions and its
            // enabled states match the model at click time.
            JPopupMenu menu = new JPopupMenu();
            menu.add(getActionAddChanel((SPart) selection));
            menu.add(createMenuItem(MENU_REMOVE_CHANEL, (SPart) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CONFIGURE_PART_SENSOR,
                    (SPart) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CCF_PART_SENSOR, (SPart) selection));
            return menu;
        } else if (id.equals(SELECT_PART_ACTUATOR)) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(getActionAddChanel((SPart) selection));
            menu.add(createMenuItem(MENU_REMOVE_CHANEL, (SPart) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CONFIGURE_PART_ACTUATOR,
                    (SPart) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CCF_PART_ACTUATOR, (SPart) selection));
            return menu;
        } else if (id.equals(SELECT_CHANEL_SENSOR)) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(getActionAddSensor((SChanel) selection));
            menu.add(getActionRemoveSensor((SChanel) selection));
            menu.add(getActionRemoveChanel("ACTION_REMOVE_CHANEL", ResIcon
                    .getIcon("TRASH"), (SChanel) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CONFIGURE_CHANEL_SENSOR,
                    (SChanel) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CCF_CHANEL_SENSOR, (SChanel) selection));
            return menu;
        } else if (id.equals(SELECT_CHANEL_ACTUATOR)) {
            JPopupMenu menu = new JPopupMenu();
            menu.add(getActionAddActuator((SChanel) selection));
            menu.add(getActionRemoveActuator((SChanel) selection));
            menu.add(getActionRemoveChanel("ACTION_REMOVE_CHANEL", ResIcon
                    .getIcon("TRASH"), (SChanel) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CONFIGURE_CHANEL_ACTUATOR,
                    (SChanel) selection));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CCF_CHANEL_ACTUATOR, (SChanel) selection));
            return menu;
        } else if (id.equals(SELECT_ACTUATOR)) {
            JPopupMenu menu = new JPopupMenu();

            // Both a group and a member of a group reach this branch, and getParentGroup gives the
            // group in either case.
            SComponentGroup grp = getParentGroup(selection);

            menu.add(getActionAddSeconderyActuator(grp));
            menu.add(getActionRemoveSeconderyActuator(grp));
            // Actuator removal works on the enclosing channel, found by walking up from the
            // selection.
            menu.add(getActionRemoveActuator(getParentChanel(selection)));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CONFIGURE_GROUP_ACTUATOR, grp));
            menu.addSeparator();
            menu.add(createMenuItem(MENU_CCF_GROUP_ACTUATOR, grp));
            menu.addSeparator();
            menu.add(getAction("property"));
            return menu;
        } else if (id.equals(SELECT_SENSOR)) {
            JPopupMenu menu = new JPopupMenu();
            // A sensor's parent is cast to SChanel, so the remove entry always removes the
            // channel's last sensor, not necessarily the one clicked.
            menu.add(getActionRemoveSensor((SChanel) selection.getParent()));
            menu.addSeparator();
            menu.add(getAction("property"));
            return menu;
        }

        return null;
    }

    /**
     * Adds nothing to the base behaviour; it only delegates.
     */
    protected void updateAction(Integer contextID, java.util.List<ToolGraph> tgs, MouseEvent e) {
        super.updateAction(contextID, tgs, e);
    }

    /**
     * Asks through a yes/no dialog on the application frame; "Yes" sets Export/ExportImg to true,
     * and "No" or closing the dialog leaves the options untouched.
     */
    private static void askUserForChanging(Appl appl) {
        Document doc = appl.getDocument();
        int res = CvtOptionPane
                .showConfirmDialog(doc.getAppl().getFrame(), ResSIL
                        .getString("OPTION_EXPORT_IMAGE_PDF_ASK"),
                        ResCvt.getString("GLOBAL_INFORMATION"),
                        JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            OptionsTools optD = doc.getDocOptions();
            optD.setProperty("Export", "ExportImg", new Boolean(true));
        }
    }
}
