/*
 * Extends the framework's contextual menus for nodes whose logicals are DAG variables.
 * getContextMenuID narrows the framework's single-node or multi-node menu ID to a boolean one.
 * createPopup then builds the framework menu for the matching plain ID and appends the boolean
 * sub-menus and actions, which createMenuItem and createAction build on demand by ID. Each action
 * works on the current selection and runs its change as a command on the document.
 */
package Bool;

import Bool.Cmd.CmdCreateCurvesFromNodes;
import Bool.Cmd.CmdMarkovEmpiricPreproc;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.ComputationTarget;
import Bool.Doc.DagVariable;
import Bool.Doc.WithObservable;
import Bool.Res.ResAralia;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdEditRmkDimensionAutoMax;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The contextual menus of the boolean modules: the framework's ones plus the sub-menus of the
 * CCF groups, system components, initiators, observed nodes, curves of the nodes, remark sizes and
 * the preprocessing of the laws, which the menus of the nodes of the boolean models hold.
 */
public class BoolContextualActionsManager extends CvtContextualActionsManager {

	/** The action preprocessing the laws of the selected nodes. */
	public static final String ACTION_LAW_PREPROC = "law-preproc";

	/** Menus on one node, on several nodes, of the boolean models (their logicals are DAG variables). */
	public static final int SELECT_BOOL_NODE = 30;
	/**
	 * SELECT_BOOL_NODE and SELECT_BOOL_NODES pair with the framework's SELECT_NODE and
	 * SELECT_MULTI, and createPopup maps them back to build the base menu.
	 */
	public static final int SELECT_BOOL_NODES = 31;

	public BoolContextualActionsManager(Appl appl) {
		super(appl);
	}

	/** @return the logicals of the graphs of the menu. */
	protected static List<Logical> getLogicals(Document doc, List<ToolGraph> graphs) {
		// A null list gives an empty result and graphs without a logical are skipped. A logical
		// shown by several graphs appears once per graph.
		List<Logical> logs = new ArrayList<>();
		if (graphs != null)
			for (ToolGraph tg : graphs) {
				Logical log = doc.getMediator().getLogical(tg);
				if (log != null)
					logs.add(log);
			}
		return logs;
	}

	@Override
	protected Integer getContextMenuID(List<ToolGraph> graphs) {
		Integer id = super.getContextMenuID(graphs);
		// Any other menu ID is passed on unchanged.
		if (id != SELECT_NODE && id != SELECT_MULTI)
			return id;
		// A single graph that is not a node, or whose logical is not a DagVariable, keeps the
		// framework's menu for the whole selection.
		for (ToolGraph tg : graphs)
			if (!(tg instanceof ToolNode) || !(tg.getParentDoc().getMediator().getLogical(tg) instanceof DagVariable))
				return id;
		return id == SELECT_NODE ? SELECT_BOOL_NODE : SELECT_BOOL_NODES;
	}

	/** The menus of the nodes, then the sub-menus of the boolean models. */
	@Override
	protected JPopupMenu createPopup(Integer id) {
		if (id != SELECT_BOOL_NODE && id != SELECT_BOOL_NODES)
			return super.createPopup(id);
		// The base menu is built for the framework ID, so the boolean entries come after the
		// framework's node entries and a separator.
		JPopupMenu menu = super.createPopup(id == SELECT_BOOL_NODE ? SELECT_NODE : SELECT_MULTI);
		menu.addSeparator();
		// The sub-menus are always added, while the actions below are added only when getAction
		// finds them.
		for (String sub : new String[] { "fontForTreeNode", "rmkDimMenu", "ccf", "comp", "initiator", "curves-from-nodes" })
			menu.add(createMenuItem(sub));
		for (String key : new String[] { ACTION_LAW_PREPROC, "rmkHide", "rmkShow" })
			if (getAction(key) != null)
				menu.add(getAction(key));
		return menu;
	}

	@Override
	public JMenu createMenuItem(String menuID) {
		JMenu menu;
		switch (menuID) {
		case "ccf":
			// These sub-menus take their actions from the application's action map rather than
			// from this manager's own actions.
			return menuOfApplActions("MENU_NET_CCF", "attach-new-ccf", "attach-ccf", "detach-ccf");
		case "comp":
			return menuOfApplActions("MENU_NET_SYS_COMPS", "attach-new-comp", "attach-comp", "detach-comp");
		case "initiator":
			return menuOfApplActions("GLOBAL_INITIATOR", "initiator-set", "initiator-unset");
		case "observed":
			menu = new JMenu(ResAralia.getString("MENU_OBSERVED"));
			// The observed cuts property is left out here; createMenuObservedWithCuts is the menu
			// holding every observable property.
			for (String prop : WithObservable.OBSERVABLE_PROPS)
				if (!prop.equals(ComputationTarget.TARGET_OBSERVED_CUTS.getPropertyName()))
					menu.add(getAction("observed-" + prop));
			return menu;
		case "curves-from-nodes":
			menu = new JMenu(ResAralia.getString("MENU_CURVES_FROM_NODES"));
			for (BDDComputeTypes type : new BDDComputeTypes[] { BDDComputeTypes.PR, BDDComputeTypes.UFI })
				menu.add(getAction("curves-from-nodes-" + type.name()));
			return menu;
		case "fontForTreeNode":
			// The font menu comes from the framework under its own ID "font".
			return super.createMenuItem("font");
		case "rmkDimMenu":
			menu = new JMenu(ResAralia.getString("MENU_RMK_DIMENSION"));
			menu.add(getAction("rmkDimEdit"));
			menu.add(getAction("rmkDimAuto"));
			menu.add(getAction("rmkDimAutoMax"));
			return menu;
		default:
			return super.createMenuItem(menuID);
		}
	}

	/**
	 * @return the menu of the observations of the selected nodes: their results, their time spent
	 *         in bands, and their minimal cuts.
	 */
	public JMenu createMenuObservedWithCuts() {
		JMenu menu = new JMenu(ResAralia.getString("MENU_OBSERVED"));
		for (String prop : WithObservable.OBSERVABLE_PROPS)
			menu.add(getAction("observed-" + prop));
		return menu;
	}

	/** A menu of actions of the application (they work on the selection of the document). */
	private JMenu menuOfApplActions(String titleKey, String... actionKeys) {
		JMenu menu = new JMenu(ResAralia.getString(titleKey));
		for (String key : actionKeys)
			menu.add((Action) _appl.getAction(key));
		return menu;
	}

	@Override
	protected GrifAbstractAction createAction(String actionID) {
		// The preprocessing covers every law of the selected logicals, not only the necessary
		// ones.
		if (actionID.equals(ACTION_LAW_PREPROC))
			return new ContextualGrifAbstractAction("MENU_MARKOV_PREPROCESSING") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					CmdMarkovEmpiricPreproc cmd = new CmdMarkovEmpiricPreproc(doc);
					cmd.setLogicals(getLogicals(doc, _selection));
					cmd.setOnlyTheNecessary(false);
					runCommand(doc, cmd, _selection);
				}
			};
		if (actionID.startsWith("observed-")) {
			// The property name is the action ID after "observed-", and the label key is that name
			// in upper case, so "observed-X" uses "MENU_OBSERVED_X".
			final String prop = actionID.substring("observed-".length());
			return new ContextualGrifAbstractAction("MENU_OBSERVED_" + prop.toUpperCase()) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// every observable logical of the selection takes the opposite of the first one's state
					CmdArray cmds = new CmdArray(doc);
					Boolean value = null;
					for (Logical log : getLogicals(doc, _selection)) {
						if (!(log instanceof WithObservable))
							continue;
						// The new value is chosen once from the first observable logical, so a
						// mixed selection ends all alike: if the first is unset and the second
						// set, both become set. Logicals that are not observable are skipped, and
						// when there are none the empty command array is still run.
						if (value == null)
							value = !log.isBoolProperty(prop);
						cmds.add(new CmdLogChgDataProperty(doc, log, prop, new CvtBool(value)));
					}
					runCommand(doc, cmds, _selection);
				}
			};
		}
		if (actionID.startsWith("curves-from-nodes-")) {
			// The type is read from the ID suffix with valueOf, so "curves-from-nodes-PR" gives
			// PR; an unknown suffix throws IllegalArgumentException.
			final BDDComputeTypes type = BDDComputeTypes.valueOf(actionID.substring("curves-from-nodes-".length()));
			return new ContextualGrifAbstractAction("RESULT_" + type.name()) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					List<DagVariable> nodes = new ArrayList<>();
					Rectangle2D bounds = null;
					for (ToolGraph tg : _selection) {
						Logical log = doc.getMediator().getLogical(tg);
						// Each DagVariable is taken once even when several selected graphs show
						// it, and the bounds grow to cover only the first graph found for each
						// node.
						if (log instanceof DagVariable && !nodes.contains(log)) {
							nodes.add((DagVariable) log);
							if (bounds == null)
								bounds = tg.getBounds();
							else
								bounds.add(tg.getBounds());
						}
					}
					// Nothing is run when no selected graph shows a DAG variable.
					if (!nodes.isEmpty())
						runCommand(doc, new CmdCreateCurvesFromNodes(doc, nodes, type, bounds), _selection);
				}
			};
		}
		// Any rmkDim ID other than rmkDimEdit and rmkDimAuto gets the auto-max label and command.
		if (actionID.startsWith("rmkDim"))
			return new ContextualGrifAbstractAction(actionID.equals("rmkDimEdit") ? "MENU_EDIT_RMK_DIMENSION"
				: actionID.equals("rmkDimAuto") ? "MENU_EDIT_RMK_DIMENSION_AUTO" : "MENU_EDIT_RMK_DIMENSION_AUTO_MAX") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// The command is chosen again from the same ID when the action runs, so it
					// matches the label chosen above.
					Command cmd = actionID.equals("rmkDimEdit") ? new CmdEditRmkDimension(doc)
						: actionID.equals("rmkDimAuto") ? new CmdEditRmkDimensionAuto(doc) : new CmdEditRmkDimensionAutoMax(doc);
					runCommand(doc, cmd, _selection);
				}
			};
		return super.createAction(actionID);
	}
}
