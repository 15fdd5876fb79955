/*
 * Builds the right-click popup menus of the event-tree editor from the current selection. Anything
 * it does not recognise is passed on to BoolContextualActionsManager. getContextMenuID maps a
 * selection of exactly one event-tree graphic to a menu id. createPopup turns that id into a
 * JPopupMenu filled from actions fetched by string key with getAction and from submenus made by
 * createMenuItem. createAction supplies the event-tree actions by key. Each of these builds a
 * command, gives it the action's _selection where needed, runs it with firstdo and records it for
 * undo.
 */
package ETree;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdChangeBarrier;
import ETree.Cmd.ECmdCreateFailures;
import ETree.Cmd.ECmdCreateSequence;
import ETree.Cmd.ECmdNewBarrier;
import ETree.Cmd.ECmdNewBranch;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;
import ETree.Res.ResETree;
import ETree.Res.ScenarioIcon;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class EContextualActionsManager extends BoolContextualActionsManager
{

	//Popup menu ids
	public static final int SELECT_ETREE_BARRIER = 12;
	/**
	 * These ids must differ from each other and from the literal 5, 6 and 9 switched on in
	 * createPopup, because duplicate case labels do not compile.
	 */
	public static final int SELECT_ETREE_NODE = 13;
	public static final int SELECT_ETREE_INITNODE = 14;
	public static final int SELECT_ETREE_SEQUENCE = 15;
	public static final int SELECT_ETREE_COL_INITEVT = 16;
	public static final int SELECT_ETREE_COL_SEQ = 17;

	//Sub menus
	private static final String MENU_BARRIER_LEFT = "menuBarrierLeft";
	/**
	 * Submenu keys, which only createMenuItem in this class resolves; createPopup uses them for
	 * the barrier menu.
	 */
	private static final String MENU_BARRIER_RIGHT = "menuBarrierRight";

	//Actions
	private static final String ACTION_NEW_BARRIER_LEFT = "newBarrierLeft";
	private static final String ACTION_NEW_BARRIER_RIGHT = "newBarrierRight";
	private static final String ACTION_NEW_BRANCH = "newBranch";
	/**
	 * The only action key declared public; createAction resolves it to the change-barrier command
	 * like the private keys.
	 */
	public static final String ACTION_CHANGE_BARRIER = "changeBarrier";
	private static final String ACTION_EXISTING_BARRIER_LEFT = "existingBarrierLeft";
	private static final String ACTION_EXISTING_BARRIER_RIGHT = "existingBarrierRight";
	private static final String ACTION_CREATE_FAILURES = "createFailures";
	private static final String ACTION_CREATE_FAILURES_AND_SUCCESS = "createFailuresAndSuccess";
	private static final String ACTION_CREATE_SEQUENCE = "ACTION_CREATE_SEQUENCE";

	public EContextualActionsManager(Appl appl)
	{
		super(appl);
	}

	@Override
	protected Integer getContextMenuID(List<ToolGraph> graphs)
	{
		// Only a selection of exactly one graphic is matched, and the first instanceof test that
		// succeeds decides the id. For example, one EToolSequence gives 15, while an empty
		// selection or two graphics fall through to the superclass mapping.
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolBarrier)
		{
			return SELECT_ETREE_BARRIER;
		}
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolNodeBarrier)
		{
			return SELECT_ETREE_NODE;
		}
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolInitEvt)
		{
			return SELECT_ETREE_INITNODE;
		}
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolSequence)
		{
			return SELECT_ETREE_SEQUENCE;
		}
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolInitEvtColumn)
		{
			return SELECT_ETREE_COL_INITEVT;
		}
		if (graphs.size() == 1 && graphs.get(0) instanceof EToolSequenceColumn)
		{
			return SELECT_ETREE_COL_SEQ;
		}
		return super.getContextMenuID(graphs);
	}

	@Override
	public JMenu createMenuItem(String menuID)
	{
		// A new JMenu is built on every call. Each side groups its "new" and "existing" barrier
		// actions, and any other key, such as "font", "initiator" or "multiEdit", goes to the
		// superclass.
		if (menuID.equals(MENU_BARRIER_LEFT))
		{
			JMenu menusub = new JMenu(ResETree.getString("MENU_BARRIER_LEFT"));
			menusub.setIcon(ResIcon.getIcon("insertColLeft"));
			menusub.add(getAction(ACTION_NEW_BARRIER_LEFT));
			menusub.add(getAction(ACTION_EXISTING_BARRIER_LEFT));
			return menusub;
		}
		else if (menuID.equals(MENU_BARRIER_RIGHT))
		{
			JMenu menusub = new JMenu(ResETree.getString("MENU_BARRIER_RIGHT"));
			menusub.setIcon(ResIcon.getIcon("insertColRight"));
			menusub.add(getAction(ACTION_NEW_BARRIER_RIGHT));
			menusub.add(getAction(ACTION_EXISTING_BARRIER_RIGHT));
			return menusub;
		}
		else
		{
			return super.createMenuItem(menuID);
		}
	}

	@Override
	protected JPopupMenu createPopup(Integer id)
	{
		JPopupMenu menu = new JPopupMenu();
		// The switch unboxes the Integer id, so a null id throws NullPointerException before any
		// case is tried.
		switch (id)
		{
			// Menu for one selected barrier: insert submenus on both sides, change, remove, then
			// the preprocessing, font and property entries.
			case SELECT_ETREE_BARRIER:
				menu.add(createMenuItem(MENU_BARRIER_LEFT));
				menu.add(createMenuItem(MENU_BARRIER_RIGHT));
				menu.add(getAction(ACTION_CHANGE_BARRIER));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(getAction("law-preproc"));
				menu.addSeparator();
				menu.add(createMenuItem("font"));
				menu.add(getAction("property"));
				return menu;
			case SELECT_ETREE_NODE:
				menu.add(getAction(ACTION_NEW_BRANCH));
				menu.add(getAction(ACTION_CREATE_FAILURES));
				menu.add(getAction(ACTION_CREATE_FAILURES_AND_SUCCESS));
				menu.addSeparator();
				menu.add(getAction("property"));
				return menu;
			case SELECT_ETREE_INITNODE:
				menu.add(getAction(ACTION_CREATE_FAILURES));
				menu.add(getAction(ACTION_CREATE_FAILURES_AND_SUCCESS));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("initiator"));
				menu.add(getAction("law-preproc"));
				menu.addSeparator();
				menu.add(createMenuItem("font"));
				menu.addSeparator();
				menu.add(getAction("property"));
				return menu;
			case SELECT_ETREE_SEQUENCE:
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("font"));
				menu.addSeparator();
				menu.add(getAction("property"));
				return menu;
			// This class's getContextMenuID never returns the literal ids 5, 6 and 9. They can
			// only reach this switch from the superclass mapping or from other callers of
			// createPopup.
			case 6:
				menu.add(getAction("remove"));
				return menu;
			case 9:
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("font"));
				menu.add(createMenuItem("multiEdit"));
				return menu;
			case 5:
				// The create-sequence action only acts when exactly one EToolLink is selected, so
				// in other cases this entry does nothing.
				menu.add(getAction(ACTION_CREATE_SEQUENCE));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(getAction("property"));
				return menu;
			case SELECT_ETREE_COL_INITEVT:
				menu.add(createMenuItem("font"));
				return menu;
			case SELECT_ETREE_COL_SEQ:
				menu.add(createMenuItem("font"));
				return menu;
			// Any id not handled above, including those from the superclass mapping, is built by
			// the superclass.
			default:
				return super.createPopup(id);
		}
	}

	/**
	 * Each known key returns a new anonymous action, and unknown keys go to the superclass. The
	 * actions read _selection, the field they inherit from ContextualGrifAbstractAction, when they
	 * run, and pass it to the command with setSelected before firstdo.
	 */
	@Override
	protected GrifAbstractAction createAction(String actionID)
	{
		if (actionID.equals(ACTION_NEW_BRANCH))
		{
			return new ContextualGrifAbstractAction("MENU_NEW_BRANCH",
					ResIcon.getIcon("addFailure"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdNewBranch cmd = new ECmdNewBranch(doc);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_NEW_BARRIER_LEFT))
		{
			return new ContextualGrifAbstractAction("MENU_NEW_BARRIER_LEFT")
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// The flags follow the keys: new left (true, true), existing left (true,
					// false), new right (false, true), existing right (false, false).
					ECmdNewBarrier cmd = new ECmdNewBarrier(doc, true, true);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_EXISTING_BARRIER_LEFT))
		{
			return new ContextualGrifAbstractAction("MENU_EXISTING_BARRIER_LEFT")
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdNewBarrier cmd = new ECmdNewBarrier(doc, true, false);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_NEW_BARRIER_RIGHT))
		{
			return new ContextualGrifAbstractAction("MENU_NEW_BARRIER_RIGHT")
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdNewBarrier cmd = new ECmdNewBarrier(doc, false, true);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_EXISTING_BARRIER_RIGHT))
		{
			return new ContextualGrifAbstractAction("MENU_EXISTING_BARRIER_RIGHT")
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdNewBarrier cmd = new ECmdNewBarrier(doc, false, false);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_CHANGE_BARRIER))
		{
			return new ContextualGrifAbstractAction("MENU_CHANGE_BARRIER")
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdChangeBarrier cmd = new ECmdChangeBarrier(doc);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_CREATE_FAILURES))
		{
			return new ContextualGrifAbstractAction("MENU_CREATE_FAILURES",
					ResIcon.getIcon("addAllFailures"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// The second argument is the only difference from the failures-and-success
					// action, which passes true.
					ECmdCreateFailures cmd = new ECmdCreateFailures(doc, false);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_CREATE_FAILURES_AND_SUCCESS))
		{
			return new ContextualGrifAbstractAction("MENU_CREATE_FAILURES_AND_SUCCESS",
					ResIcon.getIcon("addAllFailuresAndSuccess"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ECmdCreateFailures cmd = new ECmdCreateFailures(doc, true);
					cmd.setSelected(this._selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_CREATE_SEQUENCE))
		{
			return new ContextualGrifAbstractAction("MENU_CREATE_SEQUENCE",
					new ScenarioIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// With no selection, several graphics or a single graphic that is not an
					// EToolLink, nothing runs and no undo entry is added. The link is passed to
					// the constructor instead of through setSelected.
					if (this._selection.size() == 1)
					{
						ToolGraph tg = this._selection.get(0);
						if (tg instanceof EToolLink)
						{
							ECmdCreateSequence cmd = new ECmdCreateSequence(doc, (EToolLink) tg);
							cmd.firstdo();
							doc.addCommandUndo(cmd);
						}
					}
				}
			};
		}
		// Keys not matched above, such as "remove", "property" and "law-preproc", come from the
		// superclass.
		return super.createAction(actionID);
	}

}
