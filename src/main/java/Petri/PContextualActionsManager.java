/*
 * Adds an arc popup and three arc-kind actions to the generic contextual-action manager. Each
 * arc-kind action rewrites the "Weight" property of the selected links, batching one
 * property-change command per link into a single undoable step. Any other popup id or action id
 * falls back to the base class.
 */
package Petri;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Petri.Doc.PToolLink;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;

public class PContextualActionsManager
	extends CvtContextualActionsManager {

	public PContextualActionsManager(Appl appl) {
		super(appl);
	}
	
	protected JPopupMenu createPopup(Integer id) {
		// link selections (5, 6) get the arc menu; only 5 also offers the property entry
		if (id.equals(5) || id.equals(6)) {
			JPopupMenu menu = new JPopupMenu();
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(getAction("reverseLink"));
			menu.add(getAction("redressLink"));
			menu.add(createMenuItem("position"));
			menu.addSeparator();
			menu.add(getAction("arcinib"));
			menu.add(getAction(ACTION_LINK_ARC_NORMAL));
			menu.add(getAction(ACTION_LINK_ARC_ABSORB));

			if (id.equals(5)) {
				menu.addSeparator();
				menu.add(getAction("property"));
			}

			return menu;			
		} else {
			return super.createPopup(id);
		}
	}
		
	/**
	 * Weights written are -1 for inhibitor, 1 for normal and 0 for absorbing. Inhibitor and
	 * absorbing apply only to links that end on a transition; normal applies to every selected
	 * link.
	 */
	public static final String ACTION_LINK_ARC_INIB = "arcinib";
	public static final String ACTION_LINK_ARC_NORMAL = "arcnormal";
	public static final String ACTION_LINK_ARC_ABSORB = "arcabsorb";
	
	protected GrifAbstractAction createAction(String actionID) {
	
		
		if (actionID.equals(ACTION_LINK_ARC_INIB)) {
			return new ContextualGrifAbstractAction("DLG_LINK_INHIBITOR_ARC") {
				public void actionPerformed(Document doc, ActionEvent ae) {
					applyWeightToArcs(doc, _selection, new CvtLong(-1L), true);
				}
				
				
		   	};
		}if (actionID.equals(ACTION_LINK_ARC_NORMAL)) {
			return new ContextualGrifAbstractAction("DLG_LINK_NORMAL_ARC") {
					public void actionPerformed(Document doc, ActionEvent ae) {
						applyWeightToArcs(doc, _selection, new CvtLong(1L), false);
					}
				};
		}if (actionID.equals(ACTION_LINK_ARC_ABSORB)) {
			return new ContextualGrifAbstractAction("DLG_LINK_ABSORB_ARC") {
				public void actionPerformed(Document doc, ActionEvent ae) {
					applyWeightToArcs(doc, _selection, new CvtLong(0L), true);
				}
			};
		}
		GrifAbstractAction action = super.createAction(actionID);
	
		return action;
	}
	/**
	 * Non-link selections are skipped, as are links already holding the target weight. For
	 * example, selecting a place-to-transition link of weight 1 and a transition-to-place link,
	 * then choosing inhibitor, yields one command that sets -1 on the first link only.
	 */
	protected void applyWeightToArcs(Document doc, List<ToolGraph> selection, CvtLong newWeight, boolean amontOnly) {

			CmdArray cmds = new CmdArray(doc);
			for (ToolGraph grph : selection) {
				if (grph instanceof PToolLink) {
					PToolLink link = (PToolLink) grph;
					if (!amontOnly || link.getDestination() instanceof PToolTrans) {
						Logical log = doc.getMediator().getLogical(link);
						if (!log.getProperty("Weight").equals(newWeight)) {
							CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Weight", newWeight);
							cmds.add(cmd);
						}
					}
				}
			}
			// The batch is executed and pushed as a single undo entry even when it holds no
			// command.
			cmds.firstdo();
			doc.addCommandUndo(cmds);
		
	}

}
