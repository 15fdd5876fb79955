/*
 * Builds the right-click menus of the graph view and the actions behind them. getContextMenuID
 * sorts the graphs under the mouse into a menu kind, and createPopup fills a menu for that kind
 * from getAction and createMenuItem. createAction makes the action for each key; most of these
 * build a Command and hand it to runCommand, which gives it the graphs, runs it, stores it for
 * undo and repaints. Before a menu is shown, updateAction sets the anchor check from the first
 * graph and refills the shared multi-edit menu from the graphs and the data tables shown.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditGroup;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditShape;
import Cvt.Cmd.CmdGroupImage;
import Cvt.Cmd.CmdLinksRedress;
import Cvt.Cmd.CmdLinksReverse;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdMove;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.JTabbedPanelEdits;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The contextual menus of the framework: on the page, on a node, on another graph, on links and
 * on several graphs, with the actions common to every module.
 */
public class CvtContextualActionsManager extends ContextualActionsManager {

	/** Menu on the page, nothing selected */
	public static final int SELECT_NONE = 0;

	/** Menu on one node */
	public static final int SELECT_NODE = 1;

	/** Menu on one graph that is neither a node nor a link */
	public static final int SELECT_GRAPH = 2;

	/** Menu on one link */
	public static final int SELECT_LINK = 5;

	/** Menu on several links */
	public static final int SELECT_LINKS = 6;

	/** Menu on several graphs */
	public static final int SELECT_MULTI = 9;

	/** The menu editing together the logicals of the graphs, one item a table */
	private JMenu _multiEdit = null;

	public CvtContextualActionsManager(Appl appl) {
		super(appl);
	}

	@Override
	protected Integer getContextMenuID(List<ToolGraph> graphs) {
		// The empty list is tested first because the all-links loop below leaves links true when
		// there are no graphs, which would give a link menu for a click on the empty page.
		if (graphs.isEmpty())
			return SELECT_NONE;
		boolean links = true;
		for (ToolGraph tg : graphs)
			links &= tg instanceof ToolLink;
		// Example: one node and one link make links false and the size 2, so SELECT_MULTI; a lone
		// link gives SELECT_LINK and two links give SELECT_LINKS.
		if (links)
			return graphs.size() == 1 ? SELECT_LINK : SELECT_LINKS;
		if (graphs.size() > 1)
			return SELECT_MULTI;
		// One graph that is not a link: a ToolNode gets the node menu, and anything else gets the
		// graph menu.
		return graphs.get(0) instanceof ToolNode ? SELECT_NODE : SELECT_GRAPH;
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = new JPopupMenu();
		// The default branch is the one SELECT_GRAPH reaches, as does any other id.
		switch (id.intValue()) {
		case SELECT_NONE:
			menu.add(getAction("pasteAndRenum"));
			break;
		case SELECT_NODE:
			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(getAction("changePage"));
			menu.addSeparator();
			menu.add(getAction("copy-from-log"));
			menu.add(getAction("editAttributs"));
			menu.add(getAction("property"));
			break;
		case SELECT_LINK:
		case SELECT_LINKS:
			menu.add(getAction("remove"));
			menu.add(getAction("redressLink"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			// Properties are offered for one link only, since the property action edits just the
			// first graph.
			if (id.intValue() == SELECT_LINK)
				menu.add(getAction("property"));
			break;
		case SELECT_MULTI:
			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(createMenuItem("align"));
			menu.add(createMenuItem("align2"));
			menu.add(getAction("changePage"));
			break;
		default:
			menu.add(getAction("cut"));
			menu.add(getAction("copy"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(createMenuItem("font"));
			menu.add(getAction("changePage"));
			menu.addSeparator();
			menu.add(getAction("property"));
			break;
		}
		return menu;
	}

	@Override
	public JMenu createMenuItem(String menuID) {
		JMenu menu;
		switch (menuID) {
		case "position":
			menu = new JMenu(ResCvt.getString("MENU_POSITION"));
			((GrifAbstractCheckAction) getAction("anchor")).addTo(menu);
			break;
		case "align":
			menu = new JMenu(ResCvt.getString("MENU_ALIGN_HORIZONTAL"));
			menu.add(getAction("alignLeft"));
			menu.add(getAction("alignCenterX"));
			menu.add(getAction("alignRight"));
			break;
		case "align2":
			menu = new JMenu(ResCvt.getString("MENU_ALIGN_VERTICAL"));
			menu.add(getAction("alignTop"));
			menu.add(getAction("alignCenterY"));
			menu.add(getAction("alignBottom"));
			break;
		case "font":
			menu = new JMenu(ResCvt.getString("MENU_FONT"));
			menu.add(getAction("font"));
			menu.add(getAction("fontFull"));
			menu.add(getAction("shape"));
			break;
		case "glue":
			// the modules glue their own graphics (the subsystems of the bloc diagrams)
			menu = new JMenu(ResCvt.getString("MENU_GLUE"));
			menu.setEnabled(false);
			break;
		case "multiEdit":
			// one menu, whose items updateAction gives for the graphs of the menu
			if (_multiEdit == null)
				_multiEdit = new JMenu();
			// The title is set on each call so the shared menu follows the current language. Until
			// this case is first asked for, _multiEdit stays null and updateAction skips the
			// refill.
			_multiEdit.setText(ResCvt.getString("ACTION_MULTI_ACTION"));
			return _multiEdit;
		default:
			// a menu the framework has no action for
			menu = new JMenu(ResCvt.getString(menuID));
			menu.setEnabled(false);
			break;
		}
		return menu;
	}

	/** Runs a command on the graphs of the menu and records it in the history of the document. */
	protected void runCommand(Document doc, Command cmd, List<ToolGraph> graphs) {
		// Commands that act on a selection get the menu graphs first, because firstdo reads them.
		// Callers whose command already holds its targets, such as permute and align, pass null
		// graphs.
		if (cmd instanceof ContextualCommand && graphs != null)
			((ContextualCommand) cmd).setSelected(graphs);
		// The command runs before it goes into the history, and views are refreshed last so they
		// show its result.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		_appl.updateAllView();
	}

	/** Action running a command on the graphs of the menu. */
	private abstract class CommandAction extends ContextualGrifAbstractAction {

		CommandAction(String key) {
			super(key);
		}

		protected abstract Command createCommand(Document doc);

		/**
		 * Each click builds a fresh command from createCommand, so every run is its own undo step
		 * on the graphs in _selection.
		 */
		@Override
		public void actionPerformed(Document doc, ActionEvent ae) {
			runCommand(doc, createCommand(doc), _selection);
		}
	}

	@Override
	protected GrifAbstractAction createAction(String actionID) {
		switch (actionID) {
		// Cut is a copy then a delete in one CmdArray. The copy must come first so the clipboard
		// holds the graphs before they are removed, and the pair undoes as one step.
		case "cut":
			return new CommandAction("MENU_EDIT_CUT") {
				@Override
				protected Command createCommand(Document doc) {
					CmdArray cmds = new CmdArray(doc);
					cmds.add(new CmdClipboardCopy(doc));
					cmds.add(new CmdClipboardDelete(doc));
					return cmds;
				}
			};
		case "copy":
			return new CommandAction("MENU_EDIT_COPY") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdClipboardCopy(doc);
				}
			};
		case "pasteAndRenum":
			return new CommandAction("MENU_EDIT_PASTE") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdPasteAndRenum(doc);
				}
			};
		case "remove":
			return new CommandAction("MENU_EDIT_DELETE") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Nothing is built or recorded when the user declines the deletion.
					if (_appl.confirmDelete(_appl.getView()))
						super.actionPerformed(doc, ae);
				}

				@Override
				protected Command createCommand(Document doc) {
					return new CmdClipboardDelete(doc);
				}
			};
		case "changePage":
			return new CommandAction("MENU_EDIT_CHANGE_PAGE") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdPageChange(doc);
				}
			};
		case "copy-from-log":
			return new CommandAction("MENU_EDIT_COPY_FROM_LOG") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdLogCopyFromLog(doc);
				}
			};
		case "redressLink":
			return new CommandAction("MENU_EDIT_REDRESS_LINK") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdLinksRedress(doc);
				}
			};
		case "reverseLink":
			return new CommandAction("MENU_EDIT_REVERSE_LINK") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdLinksReverse(doc);
				}
			};
		case "groupChangeName":
			return new CommandAction("MENU_GROUP_CHANGE_NAME") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdEditGroup(doc);
				}
			};
		case "groupImage":
			return new CommandAction("MENU_GROUP_IMAGE") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdGroupImage(doc);
				}
			};
		case "font":
			return new CommandAction("MENU_FONT_EDIT") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdGraphEditFont(doc);
				}
			};
		case "fontFull":
			return new CommandAction("MENU_FONT_EDIT_FULL") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdGraphEditFontFull(doc);
				}
			};
		case "shape":
			return new CommandAction("MENU_SHAPE_EDIT") {
				@Override
				protected Command createCommand(Document doc) {
					return new CmdGraphEditShape(doc);
				}
			};
		case "property":
			return new ContextualGrifAbstractAction("MENU_EDIT_PROPERTY") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Only the first graph of the menu is edited. Nothing happens for a read-only
					// document or for a graph whose properties cannot be changed.
					ToolGraph tg = getFirst();
					if (tg != null && tg.isPropertiesModificable() && !doc.isReadOnly())
						tg.setProperties();
				}
			};
		case "editAttributs":
			return new ContextualGrifAbstractAction("MENU_EDIT_ATTRIBUTS") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					editAttributs(doc, getFirst());
				}
			};
		case "groupDisplayPage":
			return new GrifAbstractCheckAction("MENU_GROUP_DISPLAY_PAGE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					Document doc = _appl.getDocument();
					// Reads the document's current selection rather than the menu graphs, and
					// takes the first ToolGroup in it; with no group selected, the page stays as
					// it is.
					ToolGraph tg = doc == null ? null : doc.getGraphicManager().getSelectedGraphs().stream().filter(g -> g instanceof ToolGroup)
							.findFirst().orElse(null);
					if (tg != null)
						doc.setCurrentPage(((ToolGroup) tg).getGroup());
				}
			};
		case "anchor":
			return new GrifAbstractCheckAction("MENU_POSITION_ANCHOR") {
				@Override
				public void actionPerformed(ActionEvent e) {
					Document doc = _appl.getDocument();
					if (doc == null)
						return;
					// The click leaves the check as it was, so the new state is its inverse.
					// Graphs that are not anchorable are skipped, yet the document is marked
					// modified either way.
					boolean anchor = !isSelected();
					for (ToolGraph tg : doc.getGraphicManager().getSelectedGraphs())
						if (tg.isAnchorable())
							tg.setAnchor(anchor);
					doc.setModified(true);
					refreshSelect(anchor);
				}
			};
		case "reportNavigate":
			return new ContextualGrifAbstractAction("MENU_REPORT_NAVIGATE") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					navigateReport(getFirst());
				}
			};
		case "reportPermute":
			return new ContextualGrifAbstractAction("MENU_REPORT_PERMUTE") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// Permuting needs a shortcut whose source is known. Null graphs go to
					// runCommand because the command already holds the shortcut.
					if (getFirst() instanceof ToolReport && ((ToolReport) getFirst()).getSource() != null)
						runCommand(doc, new CmdPermuteReport(doc, (ToolReport) getFirst()), null);
				}
			};
		case "alignLeft":
		case "alignCenterX":
		case "alignRight":
		case "alignTop":
		case "alignCenterY":
		case "alignBottom":
			return new AlignAction(actionID);
		default:
			// An unknown key gives no action.
			return null;
		}
	}

	/**
	 * The check of the anchor shows the state of the first graph of the menu.
	 */
	@Override
	protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
		// The base class work runs first, then the anchor check, which shows the first graph's
		// state and false for an empty list.
		super.updateAction(contextID, tgs, e);
		GrifAbstractAction anchor = getAction("anchor");
		((GrifAbstractCheckAction) anchor).refreshSelect(!tgs.isEmpty() && tgs.get(0).isAnchor());
		if (_multiEdit != null)
			updateMultiEdit(tgs);
	}

	/**
	 * Gives the multi-edit menu an item for each table shown that holds several logicals of the
	 * graphs (or the logicals they stand for): it selects them in the table and edits them
	 * together there.
	 */
	private void updateMultiEdit(List<ToolGraph> tgs) {
		// Items from the previous menu are dropped first, because the same JMenu is reused for
		// every popup.
		_multiEdit.removeAll();
		Document doc = _appl.getDocument();
		JTabbedPanelEdits tabs = _appl.getTabbedDataPanels();
		Map<PanelEditLog, List<Logical>> byTable = new LinkedHashMap<PanelEditLog, List<Logical>>();
		// Without a document or a tab panel, the loop runs over an empty list, which leaves the
		// menu empty and disabled.
		for (ToolGraph tg : (doc == null || tabs == null) ? new ArrayList<ToolGraph>() : tgs) {
			Logical log = doc.getMediator().getLogical(tg);
			// A logical standing for another is replaced by its delegate, so both count as the
			// same logical in the table of the delegate's type.
			if (log instanceof WithLogDelegate)
				log = ((WithLogDelegate) log).getLogDelegate();
			PanelEditLog table = log == null ? null : tabs.getPanelEditLog(log.getDataType());
			// A table counts only if it has a multi-edit action and is currently one of the tabs;
			// indexOfComponent gives -1 for a table not shown.
			if (table != null && table.getMultiEditAction() != null && tabs.indexOfComponent(table) >= 0) {
				List<Logical> logs = byTable.computeIfAbsent(table, t -> new ArrayList<Logical>());
				// Several graphs of one logical count once. Example: graphs of logicals A, A and
				// B, all in table T, give T the list [A, B].
				if (!logs.contains(log))
					logs.add(log);
			}
		}
		for (final Map.Entry<PanelEditLog, List<Logical>> entry : byTable.entrySet()) {
			// A table needs at least two distinct logicals, so in the example above T gets an
			// item, while a table holding only A would not. The LinkedHashMap keeps items in the
			// order in which each table's first graph was met.
			if (entry.getValue().size() < 2)
				continue;
			GrifAbstractAction action = new GrifAbstractAction(null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// displayLogicalOnTable selects the logicals and returns the table holding
					// them; that table's own multi-edit action then works on the selection.
					PanelEditLog table = tabs.displayLogicalOnTable(entry.getValue());
					if (table != null)
						table.getMultiEditAction().actionPerformed(e);
				}
			};
			// No resource key was given, so the item takes the title of the table's tab.
			action.setTitle(tabs.getTitleAt(tabs.indexOfComponent(entry.getKey())));
			_multiEdit.add(action);
		}
		// When doc is null the menu has no items, so the read-only test is never reached.
		_multiEdit.setEnabled(_multiEdit.getItemCount() > 0 && !doc.isReadOnly());
	}

	/** Edits the values of the attributes of the logical of a graph. */
	private void editAttributs(Document doc, ToolGraph tg) {
		// Nothing is shown for a missing graph or for a graph without a logical.
		final Logical log = tg == null ? null : doc.getMediator().getLogical(tg);
		if (log == null)
			return;
		DataManager mng = doc.getLogicalManager();
		final PanelEditAttValues panel = new PanelEditAttValues();
		// The panel is created before init gives it the data manager, the attributes collected for
		// the logical's data type and the logical's current values.
		panel.doCreate();
		panel.init(mng, null, mng.collectAttributs(log.getDataType()), (AssocValues) log.getProperty(Logical.PROP_ATTS));
		// The dialog leaves filling and reading its controls to the panel, so panel.getValues
		// holds the edited values once DoModal returns true.
		BoxDialogEX box = new BoxDialogEX(_appl.getFrame()) {
			@Override
			protected void doCreate() {
				setTitle(ResCvt.getString("MENU_EDIT_ATTRIBUTS"));
				classicInit(panel);
			}

			@Override
			protected void copyToCtrl() {
				panel.copyToCtrl();
			}

			@Override
			protected void copyFromCtrl() throws DialogException {
				panel.copyFromCtrl();
			}
		};
		// A cancelled dialog records nothing.
		if (!box.DoModal())
			return;
		CmdArray cmds = new CmdArray(doc);
		// changeAttValue puts the value changes into cmds, which then enters the history as one
		// undo step.
		CmdEditVarAralia.changeAttValue(log, panel.getValues(), cmds);
		doc.addCommandUndo(cmds);
		_appl.updateAllView();
	}

	/**
	 * Shows the next graph standing for the same node: the node, then the shortcuts observing
	 * it, in turn.
	 */
	private void navigateReport(ToolGraph tg) {
		// Starting from a shortcut, the cycle is built around its source node.
		ToolGraph source = tg instanceof ToolReport ? ((ToolReport) tg).getSource() : tg;
		if (!(source instanceof NodeObservable))
			return;
		// The cycle is the source, then each shortcut among its observers, in the order
		// getObservers gives them.
		List<ToolGraph> cycle = new ArrayList<ToolGraph>();
		cycle.add(source);
		for (NodeObserver obs : ((NodeObservable) source).getObservers())
			if (obs instanceof ToolReport)
				cycle.add((ToolReport) obs);
		// The graph after tg is shown, wrapping at the end. Example: source S with shortcuts R1
		// and R2 gives [S, R1, R2]; from R2, index 2 + 1 = 3 and 3 % 3 = 0, so S is shown, and
		// from S, R1 is shown. A graph not found gives index -1, hence S. With no shortcut,
		// nothing is shown.
		if (cycle.size() > 1)
			_appl.displayGraphical(cycle.get((cycle.indexOf(tg) + 1) % cycle.size()));
	}

	/** Swaps a shortcut with its source node: each takes the page and place of the other. */
	private static class CmdPermuteReport extends Command {

		private final ToolReport _report;

		CmdPermuteReport(Document doc, ToolReport report) {
			super(doc);
			_report = report;
		}

		/**
		 * Swapping is its own inverse, which is why firstdo, undo and redo all call this method.
		 * Both graphs leave their pages before either is added, then each takes the other's page
		 * and coordinates. The source's coordinates are saved first because the shortcut's
		 * overwrite them.
		 */
		private void permute() {
			ToolNode source = _report.getSource();
			Page srcPage = source.getParentPage(), repPage = _report.getParentPage();
			double sx = source.getX(), sy = source.getY();
			// Clip areas are recorded both before and after the swap, so the old and new places of
			// both graphs are covered.
			addClipArea(source);
			addClipArea(_report);
			srcPage.remove(source);
			repPage.remove(_report);
			source.setParentPage(repPage);
			source.setCoord(_report.getX(), _report.getY());
			repPage.add(source);
			_report.setParentPage(srcPage);
			_report.setCoord(sx, sy);
			srcPage.add(_report);
			source.updateRessources(null);
			_report.updateRessources(null);
			// A change is fired on each page for the graph it now holds.
			_grfManager.fireGraphChange(srcPage, _report);
			_grfManager.fireGraphChange(repPage, source);
			addClipArea(source);
			addClipArea(_report);
			_doc.setModified(true);
			refresh();
		}

		@Override
		public void firstdo() {
			permute();
		}

		@Override
		public void undo() {
			permute();
		}

		@Override
		public void redo() {
			permute();
		}

		@Override
		public boolean isUndoable() {
			return true;
		}
	}

	/** Aligns the graphs of the menu on the side (or the middle) of the first one. */
	private class AlignAction extends ContextualGrifAbstractAction {

		private final String _side;

		AlignAction(String side) {
			// The key is the action id without its first five letters, so alignLeft gives
			// MENU_ALIGN_LEFT and alignCenterX gives MENU_ALIGN_CENTERX.
			super("MENU_ALIGN_" + side.substring(5).toUpperCase());
			_side = side;
		}

		@Override
		public void actionPerformed(Document doc, ActionEvent ae) {
			// Aligning needs a reference and at least one other graph.
			if (_selection == null || _selection.size() < 2)
				return;
			// The first graph is the reference, so it gets a zero move.
			Rectangle2D ref = _selection.get(0).getAlignBounds();
			CmdArray cmds = new CmdArray(doc);
			for (ToolGraph tg : _selection) {
				Rectangle2D r = tg.getAlignBounds();
				double dx = 0, dy = 0;
				switch (_side) {

				case "alignLeft":
					// Example: a reference left edge of 10 and a graph left edge of 40 give dx =
					// -30, moving the graph 30 to the left.
					dx = ref.getMinX() - r.getMinX();
					break;
				case "alignCenterX":
					dx = ref.getCenterX() - r.getCenterX();
					break;
				case "alignRight":
					dx = ref.getMaxX() - r.getMaxX();
					break;
				case "alignTop":
					dy = ref.getMinY() - r.getMinY();
					break;
				case "alignCenterY":
					dy = ref.getCenterY() - r.getCenterY();
					break;
				// The default is alignBottom, the last id this action is made for.
				default:
					dy = ref.getMaxY() - r.getMaxY();
					break;
				}
				// Graphs already in place get no CmdMove. All moves go into one CmdArray, so the
				// alignment undoes as one step.
				if (dx != 0 || dy != 0)
					cmds.add(new CmdMove(doc, Collections.singletonList(tg), dx, dy));
			}
			// Null graphs are passed because each CmdMove already names its graph.
			runCommand(doc, cmds, null);
		}
	}
}
