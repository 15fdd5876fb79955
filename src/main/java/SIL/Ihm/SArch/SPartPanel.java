/*
 * Shows one part of a SIF as k out of n channels, with the channel limits set per part kind.
 * Channels are created through commands by a static helper that other code can also call. Sensor
 * and actuator channels get their own SChanelPanel below the configuration. Solver channels get no
 * panel.
 */
package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Ihm.SPanelTabForBDDVariable;

/**
 * Architecture of a part of a SIF: its channels, voting k out of n, each shown by its panel.
 */
public class SPartPanel extends SVarWithSonConfigPanel {

	public SPartPanel(Appl appl, PartID partID) {
		// The only subclass given an ExistingChanelPanel, so only parts show the
		// existing-architecture line.
		super(appl, partID, "DLG_ARCH_CFG_NUMBER_OF_CHANELS", "DLG_ARCH_CFG_CONFIG_OF_CHANELS", "DLG_ARCH_CFG_BETA_CHANELS",
			"DLG_ARCH_CFG_BETA_CHANELS_TOOLTIP", new ExistingChanelPanel());
	}

	@Override
	protected int getMaxSonsNumber() {
		// Up to 16 sensor channels, 24 actuator channels, and 8 for any other part kind.
		return _partID == PartID.SENSORS ? 16 : _partID == PartID.ACTUATORS ? 24 : 8;
	}

	@Override
	protected LogSILBDDVariable createSon(CmdArray cmds, int idx) {
		return createSon(_doc, cmds, (SPart) _currentVar, idx);
	}

	/** Creates a channel of the part at a place among its channels. */
	public static LogSILBDDVariable createSon(Document doc, CmdArray cmds, SPart part, int idx) {
		// The part kind comes from the part itself, not from the panel's _partID.
		SCmdCreateComponent cmd = new SCmdCreateComponent(doc, part.getPartID(), part, idx);
		cmd.firstdo();
		cmds.add(cmd);
		return cmd.getCreatedLog();
	}

	/** The channels of sensors and of actuators have their panels; a channel of solvers holds its solver. */
	@Override
	protected SPanelTabForBDDVariable createNewPanel(Logical var) {
		// A new panel is built for every son on each reconstruct.
		return _partID == PartID.SOLVERS ? null : new SChanelPanel(_appl, _partID);
	}
}
