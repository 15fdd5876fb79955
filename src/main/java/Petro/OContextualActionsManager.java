/*
 * Builds the right-click menus of the diagram editor and the actions behind them. getContextMenuID
 * sorts the current selection into a context ID, and createPopup assembles a JPopupMenu for that
 * ID. The entries come from string keys passed to getAction, or from submenus built by
 * createMenuItem; createAction supplies the keys this class defines and hands every other key to
 * the base class. updateAction adjusts enabled states for the context, and the two factory methods
 * at the end supply this module's glue commands. Nearly every action runs a command with firstdo
 * and then registers it with addCommandUndo so it can be undone.
 */
package Petro;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLinksRedress;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Cmd.CmdUseModel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petro.Cmd.CmdSwitchLogSet;
import Petro.Cmd.OCmdAddFailure;
import Petro.Cmd.OCmdAttachNewZoneGeo;
import Petro.Cmd.OCmdBreakLink;
import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Cmd.OCmdCreateGlueGroup;
import Petro.Cmd.OCmdCreatePiquage;
import Petro.Cmd.OCmdCreateTemplate;
import Petro.Cmd.OCmdCreateTabWithSumOfSrcWith0Sep;
import Petro.Cmd.OCmdCreateVarUnavailabilty;
import Petro.Cmd.OCmdExportToPetriFile;
import Petro.Cmd.OCmdImportDocInSubSys;
import Petro.Cmd.OCmdInsertPerfectComponent;
import Petro.Cmd.OCmdLogCopyFromLog;
import Petro.Cmd.OCmdOptimComponents;
import Petro.Cmd.OCmdRemovePiquage;
import Petro.Cmd.OCmdSwitchPCToPAdd;
import Petro.Cmd.OCmdUnglueGlueGroup;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Doc.OToolLink;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableRotatingMachine2;

import TalveVel.Cmd.BCmdLinksManual;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class OContextualActionsManager extends BlocContextualActionsManager {
	/**
	 * Action keys are the strings given to getAction; createAction matches them to build each
	 * action, and createPopup places them in menus.
	 */
	public static final String ACTION_CHANGE_ICON_TYPE = "chg-icon-type";
	// menu modele
	public static final String MENU_MODEL = "menuModel";
	/**
	 * This key and ACTION_USE_MODEL are reached through the MENU_MODEL submenu that createMenuItem
	 * builds.
	 */
	public static final String ACTION_SAVE_AS_MODEL = "saveAsModel";
	public static final String ACTION_USE_MODEL = "useModel";
	/**
	 * The break action uses _originalPoint, the point held for the menu, as the break location.
	 */
	public static final String ACTION_BREAK_LINK = "break-line";

	public static final String ACTION_CREATE_PIQUAGE = "createPiquage";
	public static final String ACTION_REMOVE_PIQUAGE = "removePiquage";
	public static final String ACTION_INSERT_PERFECT_COMPONENT = "insertPerfectComponent";
	/**
	 * createPopup adds this action to context 0; it imports at _originalPoint.
	 */
	public static final String ACTION_GROUP_IMPORT_MODEL = "grpImportModel";

	public static final String ACTION_OPTIMIZE_IN_UTILITY = "OptimUtility";

	/**
	 * This key and the next two appear together in both rotating-machine popups.
	 */
	public static final String ACTION_ADD_ADDITIONAL_FAILURE = "addAF";

	public static final String ACTION_SWITCH_PC = "ACTION_SWITCH_PC";

	public static final String ACTION_CREATE_UNAVAILABLE = "ACTION_CREATE_UNAVAILABLE";

	// MENU DE "COPY FROM LOG"
	public static final String MENU_COPY_FROM_OTHER_LOG_PROPS = "menu-copy-from-log-props";

	/**
	 * Prefix of the per-group copy actions; createAction recognises any key that starts with this
	 * prefix followed by ".".
	 */
	public static final String ACTION_COPY_FROM_OTHER_LOG_PROPS = "copy-from-log-props";

	public static final String MENU_ZONES_GEO = "menu-zones-geo";
	/**
	 * createMenuItem puts this action first in the zone submenu, ahead of one check item per zone.
	 */
	public static final String ACTION_ADD_TO_NEW_ZONE_GEO = "ACTION_ADD_TO_NEW_ZONE_GEO";

	/**
	 * Although named as menus, these two keys are handled by createAction, so getAction resolves
	 * them to actions.
	 */
	public static final String MENU_OPEN_JPP_BLOC = "menu-open-jpp-bloc";
	public static final String MENU_OPEN_JPP_PROTO = "menu-open-jpp-proto";

	public static final String ACTION_GENERATE_PROFILE = "generate-profile";

	/**
	 * Holds one action key per shortcut group of the rotating-machine table, in the collection's
	 * iteration order, which also sets the submenu order; for example, group key
	 * DLG_EDIT_TAB_CRITICAL_FAILURE gives "copy-from-log-props.DLG_EDIT_TAB_CRITICAL_FAILURE".
	 */
	public static final String[] ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS;
	static {
		Collection<String> shorcuts = OModelTableRotatingMachine2.getShortcuts();
		// The array is sized and filled once at class load.
		ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS = new String[shorcuts.size()];
		int i = 0;
		for (String key : shorcuts)
			ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS[i++] = ACTION_COPY_FROM_OTHER_LOG_PROPS + "." + key;
	}
	/**
	 * Property names appended to a group's copy list beyond those derived from table columns,
	 * keyed by group key; a group missing from the map copies only its column properties.
	 */
	private static Map<String, String[]> __extraCopyProperties;
	static {
		__extraCopyProperties = new HashMap<String, String[]>();
		__extraCopyProperties.put("DLG_EDIT_TAB_PERIOD_MAINTENANCE", new String[] { "detailed", "periodic" });
		__extraCopyProperties.put("DLG_EDIT_TAB_CRITICAL_FAILURE",
				new String[] { "WithAgeing", "BetaC", "EtaC", "EfficiencyModelC", "AgeingRepEffC" });
		__extraCopyProperties.put("DLG_EDIT_TAB_DEGRADED_FAILURE",
				new String[] { "WithAgeing", "BetaD", "EtaD", "EfficiencyModelD", "AgeingRepEffD" });
		__extraCopyProperties.put("DLG_EDIT_TAB_CC_FAILURE",
				new String[] { "WithAgeing", "EfficiencyModelCCF", "AgeingRepEffCCF" });
	}

	/**
	 * Context IDs returned by getContextMenuID and handled in the same createPopup switch as the
	 * base class IDs (0, 5, 9, 13 here), so they must stay distinct from any ID the base class
	 * returns.
	 */
	public static final int SELECT_ROTATING_OR_STATIC = 14;
	public static final int SELECT_ROTATINGS_OR_STATICS = 15;
	public static final int SELECT_PIQUAGE = 16;
	public static final int SELECT_LINK_UTILITY = 17;
	public static final int SELECT_OUTPUT = 18;

	public OContextualActionsManager(final Appl appl) {
		super(appl);

		// The _modelRM initializer runs after super(appl) returns and before this line, so the
		// field is set here; init must precede creation of any copy-properties action, which reads
		// its group columns.
		_modelRM.init();
	}

	/**
	 * Supplies group columns, property names and display group names for the copy-properties
	 * actions.
	 */
	private final OModelTableRotatingMachine2 _modelRM = new OModelTableRotatingMachine2(_appl);

	@Override
	protected Integer getContextMenuID(final List<ToolGraph> graphs) {
		if (graphs.isEmpty())
			return super.getContextMenuID(graphs);

		// The selection counts as rotating only if every graph is an OToolRotatingMachine; one
		// such graph gives SELECT_ROTATING_OR_STATIC (14), two or more give
		// SELECT_ROTATINGS_OR_STATICS (15).
		boolean rotatingOrStatic = true;
		for (ToolGraph tg : graphs) {
			if (!(tg instanceof OToolRotatingMachine)) {
				rotatingOrStatic = false;
				break;
			}
		}
		if (rotatingOrStatic)
			return graphs.size() == 1 ? SELECT_ROTATING_OR_STATIC : SELECT_ROTATINGS_OR_STATICS;

		// The remaining special menus apply only to a single selected graph; a mixed multiple
		// selection goes to the base class.
		if (graphs.size() == 1) {
			ToolGraph tg = graphs.get(0);
			if (tg instanceof OToolBlocPiquage)
				return SELECT_PIQUAGE;
			// A link gets the utility menu only when its page type is 1001; other links fall
			// through to the base class.
			if (tg instanceof OToolLink) {
				if (tg.getParentPage().getPageType() == 1001) {
					return SELECT_LINK_UTILITY;
				}
			} else if (tg instanceof OToolBlocProcessOutput) {
				return SELECT_OUTPUT;
			}
		}

		return super.getContextMenuID(graphs);
	}

	@Override
	public JMenu createMenuItem(final String menuID) {
		// Each branch builds a submenu for one menu key; unknown keys go to the base class, which
		// handles keys such as "position" and "glue".
		if (menuID.equals(MENU_MODEL)) {
			JMenu positionMenu = new JMenu(ResCvt.getString("DLG_MODEL_COMPONENT"));
			positionMenu.add(getAction(ACTION_SAVE_AS_MODEL));
			positionMenu.add(getAction(ACTION_USE_MODEL));
			return positionMenu;
		} else if (menuID.equals(MENU_COPY_FROM_OTHER_LOG_PROPS)) {
			JMenu menu = new JMenu(ResCvt.getString("MENU_TOOLS_COPY_FROM_OTHER_LOG_PROPS"));
			// One entry per copy-property group, in the order of
			// ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS.
			for (int i = 0; i < ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS.length; i++)
				menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS[i]));
			return menu;
		} else if (menuID.equals(MENU_ZONES_GEO)) {
			final JMenu menu = new JMenu(ResCvt.getString("MENU_NET_ZONEGEOS"));
			final GrifAbstractAction actionAdd = getAction(ACTION_ADD_TO_NEW_ZONE_GEO);
			// The menu starts empty and is rebuilt on each opening, so the zone list and check
			// marks match the current document and selection at that moment.
			menu.addMenuListener(new MenuListener() {
				public void menuSelected(final MenuEvent me) {
					// Clearing first keeps items from an earlier opening from piling up.
					menu.removeAll();
					menu.add(actionAdd);

					// The document comes from the global Appl instance, so with no open document
					// only the add action is shown.
					final Document doc = Appl.getAppl().getDocument();
					if (doc != null) {
						// selection stays null unless exactly one graph is selected, so with
						// several selected no zone is checked.
						Collection<LogZoneGeo> selection = null;
						List<ToolGraph> graphs = doc.getGraphicManager().getSelectedGraphs();
						if (graphs.size() == 1) {
							Logical log = doc.getMediator().getLogical(graphs.get(0));
							assert log != null && log instanceof OComponentWithZoneGeo;
							// The zones that hold this logical in their "Logicals" relation are
							// the ones shown as checked.
							if (log != null && log instanceof OComponentWithZoneGeo)
								selection = log.getParentUsers(LogZoneGeo.class, "Logicals");
						}

						// 54: logical type of the geographic zones
						for (Iterator<LogZoneGeo> it = (Iterator<LogZoneGeo>) doc.getLogicalManager()
								.iterator(54); it.hasNext();) {
							// Each zone gets its own action; it captures graphs, the selection as
							// it was when the menu opened, not when the item is clicked.
							final LogZoneGeo item = it.next();
							GrifAbstractAction action = new GrifAbstractAction(null) {
								public void actionPerformed(final ActionEvent ae) {
									// One CmdSwitchLogSet per selected graph switches that
									// logical's membership in this zone; each runs at once and is
									// collected in a CmdArray so a single undo reverts all of
									// them.
									CmdArray cmds = new CmdArray(doc);
									for (ToolGraph tg : graphs) {
										Logical log = doc.getMediator().getLogical(tg);
										CmdSwitchLogSet cmd = new CmdSwitchLogSet(doc, log, "Logicals",
												LogZoneGeo.class, item);
										cmd.firstdo();
										cmds.add(cmd);
									}
									doc.addCommandUndo(cmds);
								}
							};
							// The action was created without a title, so the zone's user name
							// becomes the item label.
							action.setTitle(item.getUserUnderstandableName());
							JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
							menuItem.setSelected(selection != null && selection.contains(item));
							menu.add(menuItem);
						}
					}
					// Items changed while the menu is showing, so layout and painting must be
					// redone.
					menu.revalidate();
					menu.repaint();
				}

				public void menuDeselected(final MenuEvent me) {
				}

				public void menuCanceled(final MenuEvent me) {
				}
			});
			return menu;
		}
		return super.createMenuItem(menuID);
	}

	@Override
	protected JPopupMenu createPopup(final Integer id) {
		// Contexts 0 and 13 extend the base popup; the other handled contexts build a new menu
		// from scratch.
		switch (id) {
		case 0: {
			JPopupMenu menu = super.createPopup(id);
			menu.add(getAction(ACTION_GROUP_IMPORT_MODEL));
			return menu;
		}
		// updateAction treats the first graph of context 5 as an OToolLink; this menu holds the
		// link and piquage actions whose enabled states it sets.
		case 5: {
			JPopupMenu menu = new JPopupMenu();
			menu.add(getAction("remove"));
			menu.add(getAction(ACTION_BREAK_LINK));
			menu.addSeparator();
			menu.add(getAction("redressLink"));
			menu.add(getAction("blinkAuto"));
			menu.add(getAction("blinkManual"));
			menu.addSeparator();
			menu.add(getAction(ACTION_CREATE_PIQUAGE));
			menu.add(getAction(ACTION_REMOVE_PIQUAGE));
			menu.add(getAction(ACTION_INSERT_PERFECT_COMPONENT));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			return menu;
		}
		// Multi-selection menu with glue, alignment and multiEdit, and no single-item "property"
		// entry.
		case 9: {
			JPopupMenu menu = new JPopupMenu();

			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();

			menu.add(createMenuItem("glue"));

			menu.add(createMenuItem("position"));
			menu.add(createMenuItem("align"));
			menu.add(createMenuItem("align2"));

			menu.add(getAction("changePage"));
			menu.add(getAction("groupingEX"));

			menu.addSeparator();
			menu.add(getAction("createTemplateFromSelection"));
			menu.add(getAction("copy-from-log"));

			menu.addSeparator();

			menu.add(getAction(ACTION_OPTIMIZE_IN_UTILITY));
			menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
			menu.add(getAction("editAttributs"));
			menu.add(createMenuItem("multiEdit"));

			return menu;
		}
		case 13: {
			JPopupMenu menu = super.createPopup(id);
			menu.addSeparator();
			menu.add(getAction("createTemplateFromSelection"));
			menu.addSeparator();
			// Only here is the action checked for null before it is added.
			Action action = getAction(ACTION_CREATE_UNAVAILABLE);
			if (action != null) {
				menu.add(action);
			}
			menu.add(getAction("property"));
			return menu;
		}

		// Single rotating machine: unlike the multiple case it has no glue or align entries and
		// ends with "property" instead of multiEdit.
		case SELECT_ROTATING_OR_STATIC: {
			JPopupMenu menu = new JPopupMenu();

			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();

			menu.add(createMenuItem("position"));
			menu.add(getAction("changePage"));
			menu.add(getAction("groupingEX"));
			menu.addSeparator();

			menu.add(createMenuItem(MENU_MODEL));
			menu.add(getAction("createTemplateFromSelection"));
			menu.addSeparator();

			menu.add(getAction("copy-from-log"));
			menu.add(createMenuItem(MENU_COPY_FROM_OTHER_LOG_PROPS));
			menu.addSeparator();

			menu.add(createMenuItem("font"));
			menu.addSeparator();

			menu.add(getAction(ACTION_CHANGE_ICON_TYPE));
			menu.add(getAction(ACTION_ADD_ADDITIONAL_FAILURE));
			menu.add(getAction(ACTION_SWITCH_PC));
			menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
			menu.add(createMenuItem(MENU_ZONES_GEO));
			menu.add(getAction("editAttributs"));
			menu.add(getAction("property"));

			return menu;
		}

		// Same as the single case apart from glue, align, align2 and multiEdit, which suit several
		// selected machines.
		case SELECT_ROTATINGS_OR_STATICS: {
			JPopupMenu menu = new JPopupMenu();

			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();

			menu.add(createMenuItem("glue"));

			menu.add(createMenuItem("position"));
			menu.add(createMenuItem("align"));
			menu.add(createMenuItem("align2"));

			menu.add(getAction("changePage"));
			menu.add(getAction("groupingEX"));
			menu.addSeparator();

			menu.add(createMenuItem(MENU_MODEL));
			menu.add(getAction("createTemplateFromSelection"));
			menu.addSeparator();

			menu.add(getAction("copy-from-log"));
			menu.add(createMenuItem(MENU_COPY_FROM_OTHER_LOG_PROPS));
			menu.addSeparator();

			menu.add(createMenuItem("font"));
			menu.addSeparator();

			menu.add(getAction(ACTION_CHANGE_ICON_TYPE));
			menu.add(getAction(ACTION_ADD_ADDITIONAL_FAILURE));
			menu.add(getAction(ACTION_SWITCH_PC));
			menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
			menu.add(createMenuItem(MENU_ZONES_GEO));
			menu.add(getAction("editAttributs"));
			menu.add(createMenuItem("multiEdit"));

			return menu;
		}
		// updateAction enables ACTION_REMOVE_PIQUAGE for this context.
		case SELECT_PIQUAGE: {
			JPopupMenu menu = new JPopupMenu();

			menu.add(getAction(ACTION_REMOVE_PIQUAGE));
			menu.addSeparator();

			menu.add(createMenuItem("position"));

			menu.addSeparator();

			menu.add(getAction("editAttributs"));
			menu.add(getAction("property"));

			return menu;
		}
		// Utility-page links get no piquage or redress entries.
		case SELECT_LINK_UTILITY: {
			JPopupMenu menu = new JPopupMenu();
			menu.add(getAction("remove"));
			menu.add(getAction(ACTION_BREAK_LINK));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			return menu;
		}

		// The process-output menu is the one with "anchor" and the profile action.
		case SELECT_OUTPUT: {
			JPopupMenu menu = new JPopupMenu();

			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();

			menu.add(createMenuItem("position"));
			menu.add(getAction("anchor"));
			menu.add(getAction("changePage"));
			menu.add(getAction(ACTION_GENERATE_PROFILE));
			menu.addSeparator();

			menu.add(getAction("copy-from-log"));
			menu.addSeparator();

			menu.add(getAction("editAttributs"));
			menu.add(getAction("property"));

			return menu;
		}
		default:
			return super.createPopup(id);
		}
	}

	@Override
	protected GrifAbstractAction createAction(final String actionID) {
		// ACTION_LINK_AUTO and ACTION_LINK_MANUAL share one action class, with the flag choosing
		// the title and the command.
		if (actionID.equals(ACTION_LINK_AUTO) || actionID.equals(ACTION_LINK_MANUAL)) {
			// automatic links lose their points, manual links get points of their own
			final boolean auto = actionID.equals(ACTION_LINK_AUTO);
			return new ContextualGrifAbstractAction(auto ? "MENU_TOOLS_BLINK_AUTO" : "MENU_TOOLS_BLINK_MANUAL", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					Command cmd = auto ? new CmdLinksRedress(doc) : new BCmdLinksManual(doc);
					// The command is executed first and then recorded, so undo reverts work
					// already done; every undoable action below follows this order.
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals("copy-from-log")) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_COPY_FROM_OTHER_LOG", ResIcon.getIcon("copy.gif"), null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					CmdLogCopyFromLog cmd = new OCmdLogCopyFromLog(doc);
					// _selection is the selection the contextual action holds when it is invoked.
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.startsWith(ACTION_COPY_FROM_OTHER_LOG_PROPS + ".")) {
			// The group key is everything after the first dot;
			// "copy-from-log-props.DLG_EDIT_TAB_CC_FAILURE" gives DLG_EDIT_TAB_CC_FAILURE, since
			// the prefix itself has no dot.
			final String groupKey = actionID.substring(actionID.indexOf(".") + 1);
			// The property list is computed once here, when the action is created, not each time
			// it runs.
			Set<Integer> columns = _modelRM.getGroupColumns(groupKey);
			List<String> properties = new ArrayList<String>();
			for (Integer c : columns) {
				String prop = _modelRM.getProperty(c);
				// Columns with no property name are skipped.
				if (prop != null)
					properties.add(prop);
			}
			// Extras come after the column properties; for DLG_EDIT_TAB_CC_FAILURE that adds
			// WithAgeing, EfficiencyModelCCF and AgeingRepEffCCF.
			String[] extraProps = __extraCopyProperties.get(groupKey);
			if (extraProps != null) {
				for (int j = 0; j < extraProps.length; j++)
					properties.add(extraProps[j]);
			}

			final String[] propertiesTab = properties.toArray(new String[0]);

			// Created without a title; refreshUI sets the name from the table model's group name.
			ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					CmdLogCopyFromLog cmd = new OCmdLogCopyFromLog(doc, propertiesTab);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}

				@Override
				public void refreshUI() {
					putValue(Action.NAME, _modelRM.getGroupName(groupKey));
				}
			};
			// Called here so the action has a name before it is first placed in a menu.
			action.refreshUI();
			return action;
		} else if (actionID.equals(ACTION_CHANGE_ICON_TYPE)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_CHANGE_BLOC_ICON", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// An empty or absent selection does nothing.
					if (_selection == null || _selection.size() == 0)
						return;
					CmdArray cmds = new CmdArray(doc);

					// let user change first icon
					ToolGraph tg = _selection.get(0);
					// Each logical is cast to OLogRotatingMachine; the action appears only in the
					// rotating-machine menus.
					OLogRotatingMachine log = (OLogRotatingMachine) doc.getMediator().getLogical(tg);

					OCmdChgIconOfRotatingMachine cmd = new OCmdChgIconOfRotatingMachine(doc, log);
					cmd.firstdo();
					cmds.add(cmd);

					// The type picked in the first command is applied to the rest, so the user
					// chooses once; with three machines selected, the two others receive that
					// type, and all three commands sit in one CmdArray for a single undo.
					BlocTypeWithIcon type = cmd.getNewType();
					for (int i = 1; i < _selection.size(); i++) {
						tg = _selection.get(i);
						log = (OLogRotatingMachine) doc.getMediator().getLogical(tg);
						cmd = new OCmdChgIconOfRotatingMachine(doc, log, type);
						cmd.firstdo();
						cmds.add(cmd);
					}

					doc.addCommandUndo(cmds);
				}
			};
		} else if (actionID.equals(ACTION_BREAK_LINK)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_BREAK_LINK", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// The break position is the point held for the menu, not the selection's
					// geometry.
					OCmdBreakLink cmd = new OCmdBreakLink(doc, _originalPoint.x, _originalPoint.y);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_CREATE_PIQUAGE)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_PIQUAGE", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// Needs exactly one selected graph, and it must be a link.
					if (_selection == null || _selection.size() != 1)
						return;
					ToolGraph tg = _selection.get(0);
					if (!(tg instanceof OToolLink))
						return;

					OCmdCreatePiquage cmd = new OCmdCreatePiquage(doc, (OToolLink) tg);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_INSERT_PERFECT_COMPONENT)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_INSERT_PERFECT_COMPONENT", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					if (_selection == null || _selection.size() != 1)
						return;
					ToolGraph tg = _selection.get(0);
					if (!(tg instanceof OToolLink))
						return;

					// Same single-link precondition as piquage creation.
					OCmdInsertPerfectComponent cmd = new OCmdInsertPerfectComponent(doc, (OToolLink) tg);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_REMOVE_PIQUAGE)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_REMOVE_PIQUAGE", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					if (_selection == null || _selection.size() != 1)
						return;
					ToolGraph tg = _selection.get(0);
					// A piquage can be removed from either its link or the piquage bloc itself;
					// any other graph type does nothing.
					if (tg instanceof OToolLink) {
						OCmdRemovePiquage cmd = new OCmdRemovePiquage(doc, (OToolLink) tg);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					} else if (tg instanceof OToolBlocPiquage) {
						OCmdRemovePiquage cmd = new OCmdRemovePiquage(doc, (OToolBlocPiquage) tg);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				}
			};
		} else if (actionID.equals(ACTION_SAVE_AS_MODEL)) {
			return new ContextualGrifAbstractAction("DLG_MODEL_SAVE_SPECIF_MODEL", ResIcon.getIcon("save.gif")) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					if (_selection == null || _selection.size() != 1)
						return;
					ToolGraph tg = _selection.get(0);
					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);
					// A graph without a logical cannot be saved as a model, so nothing happens.
					if (log == null)
						return;
					CmdSaveAsModel cmd = new CmdSaveAsModel(doc, log);
					cmd.firstdo();
					doc.addCommandUndo(cmd);

				}
			};
		} else if (actionID.equals("createTemplateFromSelection")) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_TEMPLATE", ResIcon.getIcon("save.gif")) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// This command is executed but not added to the undo history.
					new OCmdCreateTemplate(doc).firstdo();
				}
			};
		} else if (actionID.equals(ACTION_USE_MODEL)) {
			return new ContextualGrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", ResIcon.getIcon("open.gif")) {
				@SuppressWarnings("rawtypes")
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// Every selected graph must have exactly the same class as the first, compared
					// with !=, so a subclass counts as different; otherwise an error dialog is
					// shown and nothing runs.
					ToolGraph tgFirst = getFirst();
					Class toolClass = tgFirst.getClass();
					for (ToolGraph tg : _selection) {
						if (tg.getClass() != toolClass) {
							CvtOptionPane.showMessageDialog(_appl.getFrame(), ResPetro.getString("DLG_MODEL_SELECTION_INCORRECT"),
													   ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					// The anonymous subclass makes the model command use this module's copy
					// command for property copying.
					CmdUseModel cmd = new CmdUseModel(doc, _selection) {
						protected CmdLogCopyFromLog createCmdLogCopyFromLog(final Document doc) {
							return new OCmdLogCopyFromLog(doc);
						}
					};
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_GROUP_IMPORT_MODEL)) {
			return new ContextualGrifAbstractAction("DLG_MODEL_SUBSYS_IMPORT", ResIcon.getIcon("IMPORT")) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					// The import is placed at the point held for the menu.
					OCmdImportDocInSubSys cmd = new OCmdImportDocInSubSys(doc, _originalPoint);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_OPTIMIZE_IN_UTILITY)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_OPTIMIZE_IN_UTILITY", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					OCmdOptimComponents cmd = new OCmdOptimComponents(doc, _selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_ADD_ADDITIONAL_FAILURE)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_ADD_ADDITIONAL_FAILURE", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					OCmdAddFailure cmd = new OCmdAddFailure(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(ACTION_SWITCH_PC)) {
			return new ContextualGrifAbstractAction("DLG_EDIT_ACTION_SWITCH_PC", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					OCmdSwitchPCToPAdd cmdCtx = new OCmdSwitchPCToPAdd(doc);
					cmdCtx.setSelected(_selection);
					cmdCtx.firstdo();
					doc.addCommandUndo(cmdCtx);
				}
			};
		} else if (actionID.equals(ACTION_CREATE_UNAVAILABLE)) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_UNAVAILABLE", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					OCmdCreateVarUnavailabilty cmd = new OCmdCreateVarUnavailabilty(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (ACTION_ADD_TO_NEW_ZONE_GEO.equals(actionID)) {
			return new ContextualGrifAbstractAction("MENU_ZONES_GEO_ATTACH_TO_NEW", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					OCmdAttachNewZoneGeo cmd = new OCmdAttachNewZoneGeo(doc, _selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if (actionID.equals(MENU_OPEN_JPP_BLOC)) {
			return new ContextualGrifAbstractAction("MENU_FILE_EXPORT_PETRI_BLOC", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {

					ToolGraph tg = getFirst();

					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);
					OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, true, log);

					// The export runs without being added to the undo history.
					cmd.firstdo();
				}
			};
		} else if (actionID.equals(MENU_OPEN_JPP_PROTO)) {
			return new ContextualGrifAbstractAction("MENU_FILE_OPEN_PETRI_PROTO", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {
					try {
						String installBinPetroModels = (String) doc.getDocOptions().getProperty(
								"Path", "RotatingMachine");
						// The part of the "Path" option after the first "models" is appended to a
						// path relative to the working directory; "/a/models/pump" splits into
						// "/a/" and "/pump", giving "../../install/bin/Petro/Models/pump".
						String[] defaultPathSpilted = installBinPetroModels.split("models");
						File proto = new File("../../install/bin/Petro/Models" + defaultPathSpilted[1]);
						QuabeVan_2.openFile(proto);
					} catch (IOException ex) {

						// An IOException is only logged; the user gets no message.
						Loggeur.log(ex);
					}

				}
			};
		} else if (actionID.equals(ACTION_GENERATE_PROFILE)) {

			return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_PROFILE", null, null) {
				public void actionPerformed(final Document doc, final ActionEvent ae) {

					ToolGraph tg = getFirst();
					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);

					// Any selection other than a process output does nothing.
					if (!(log instanceof OLogBlocProcessOutput))
						return;
					OLogBlocProcessOutput output = (OLogBlocProcessOutput) log;

					// The TreeSet orders the inputs with LogComparatorName and keeps only the
					// first of nodes it ranks equal.
					Set<LogNode> inputs = new TreeSet<LogNode>(new LogComparatorName());
					long flag = UniqFlag.get();
					output.getAllPrevious(inputs, OComponentWithFlow.sources, flag);
					// The list copy keeps the comparator's order for the table command.
					List<Logical> inputsLogs = new ArrayList<Logical>(inputs);

					OCmdCreateTabWithSumOfSrcWith0Sep cmd = new OCmdCreateTabWithSumOfSrcWith0Sep(doc, output, inputsLogs);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else {
			return super.createAction(actionID);
		}
	}

	@Override
	protected void updateAction(final Integer contextID, final List<ToolGraph> tgs, final MouseEvent e) {
		// The base class sets its states first, and the checks below then override them for
		// specific contexts.
		super.updateAction(contextID, tgs, e);
		if (contextID.equals(13)) {
			// In context 13 "property" is enabled whatever the base class decided.
			getAction("property").setEnabled(true);
		}
		if (contextID.equals(5)) {
			OToolLink lk = (OToolLink) tgs.get(0);
			// Create and remove are mutually exclusive: a link that already has a piquage can only
			// have it removed, and one without can only have one created.
			boolean hasPiquage = lk.hasPiquageOnLink();
			getAction(ACTION_CREATE_PIQUAGE).setEnabled(!hasPiquage);
			getAction(ACTION_REMOVE_PIQUAGE).setEnabled(hasPiquage);
		}
		if (contextID.equals(SELECT_PIQUAGE)) {
			// Selecting the piquage itself always allows removing it.
			getAction(ACTION_REMOVE_PIQUAGE).setEnabled(true);
		}
	}

	@Override
	protected CmdCreateGlueGroup createCmdCreateGlueGroup(final Document doc, final Point pos, final int in, final int out) {
		return new OCmdCreateGlueGroup(doc, pos, in, out);
	}

	@Override
	protected CmdUnglueGlueGroup createCmdUnglueGlueGroup(final Document doc) {
		return new OCmdUnglueGlueGroup(doc);
	}
}
