/*
 * Shows one actuator group: how many actuators it has, the k out of n vote of its secondary
 * actuators, and its common cause settings. The group's sons are created through commands by the
 * shared static createSon. The group can be removed from its parent while that parent still holds
 * another group. The group's sons get no panels of their own here.
 */
package SIL.Ihm.SArch;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SPart.PartID;
import SIL.Ihm.SPanelTabForBDDVariable;

import java.awt.event.ActionEvent;

/**
 * Architecture of a group of actuators: its primary actuator and its secondary actuators voting
 * k out of n.
 */
public class SGroupPanel extends SVarWithSonConfigPanel {

	public SGroupPanel(Appl appl) {
		// The last argument is null, so this panel has no existing-architecture line.
		super(appl, PartID.ACTUATORS, "DLG_ARCH_CFG_NUMBER_OF_ACTUS", "DLG_ARCH_CFG_CONFIG_OF_ACTUS", "DLG_ARCH_CFG_BETA_ACTUS_SEC",
			"DLG_ARCH_CFG_BETA_ACTUS_SEC_TOOLTIP", null);
	}

	/** A group holds its primary actuator and at most two secondary ones. */
	@Override
	protected int getMaxSonsNumber() {
		// The number list offered by refreshNBComp therefore runs from 1 to 3.
		return 3;
	}

	/** The configuration is that of the secondary actuators. */
	@Override
	protected int getConfigN() {
		// The first actuator is primary and does not vote. With 3 actuators n is 2, giving the
		// choices 1oo2 and 2oo2. With 1 actuator, 0 is raised to 1.
		return Math.max(1, super.getConfigN() - 1);
	}

	@Override
	protected LogSILBDDVariable createSon(CmdArray cmds, int idx) {
		return createSon(_doc, cmds, (SComponentGroup) _currentVar, _partID, idx);
	}

	/** Creates an actuator of the group at a place among its actuators. */
	public static LogSILBDDVariable createSon(Document doc, CmdArray cmds, SComponentGroup group, PartID partid, int idx) {
		// The creation runs at once through firstdo and is then appended to cmds, so the caller
		// can register the whole batch as one undo step.
		SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, group, idx);
		cmd.firstdo();
		cmds.add(cmd);
		return cmd.getCreatedLog();
	}

	@Override
	protected SPanelTabForBDDVariable createNewPanel(Logical var) {
		// Always null, so reconstruct skips every son and shows no son panels.
		return null;
	}

	@Override
	public GrifAbstractAction getRemoveAction() {
		// Captured when the action is built, so the action removes the group shown at that moment
		// even if the panel later shows another one.
		final LogSILBDDVariable group = _currentVar;
		GrifAbstractAction action = new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(_doc, group);
				cmd.firstdo();
				// The removal is registered for undo only when it changed the document.
				if (!cmd.noEffect())
					_doc.addCommandUndo(cmd);
			}
		};
		// Enabled only when the group has a parent holding more than one true son, so the last
		// group of a parent cannot be removed this way.
		action.setEnabled(group != null && group.getParent() != null && group.getParent().getTrueSonsCount() > 1);
		return action;
	}
}
