/*
 * Stacks one architecture panel per part kind (sensors, solvers, actuators), each indexed by its
 * PartID ordinal, in a scroll pane. Whatever is selected, the tab shows the SIF of the page.
 * reconstruct hands each panel the matching part of that SIF. Validation is delegated to every
 * part panel.
 */
package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Doc.SSIF;
import SIL.Ihm.SPanelTabForBDDVariable;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Architecture of the SIF of the current page: the panels of its sensors, solvers and actuators.
 */
public class SArchiPanel extends SPanelTabForBDDVariable {

	/**
	 * One slot per PartID, indexed by its ordinal, so every part kind has exactly one panel for
	 * the life of the tab.
	 */
	private final SPartPanel[] _partPanels = new SPartPanel[PartID.values().length];

	public SArchiPanel(Appl appl) {
		super(appl);
		_keyTitle = "DLG_ARCH_CFG_TITLE";
		JPanel parts = new CvtJPanel();
		int y = 0;
		for (PartID id : PartID.values()) {
			_partPanels[id.ordinal()] = new SPartPanel(appl, id);
			parts.add(_partPanels[id.ordinal()], new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}
		// This empty filler takes all spare height (weight 100 vertically), so the part panels
		// stay packed at the top of the scroll pane.
		parts.add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100));
		add(new JScrollPane(parts), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		// Called once at the end of construction so the part panels start out matching the current
		// variable, or with no part at all.
		reconstruct();
	}

	/** The SIF of the page, whatever is selected. */
	@Override
	protected LogSILBDDVariable getVariableToShow(SSIF sif, Logical selection) {
		return sif;
	}

	@Override
	protected void reconstruct() {
		// Any variable other than an SSIF is treated as no SIF, so every part panel then receives
		// a null part.
		SSIF sif = (_currentVar instanceof SSIF) ? (SSIF) _currentVar : null;
		for (PartID id : PartID.values()) {
			SPart part = (sif == null) ? null : sif.getPart(id);
			// The document is passed only along with a real part; a missing part gets a null
			// document too.
			_partPanels[id.ordinal()].setBDDVariable(part, part == null ? null : _doc);
		}
		revalidate();
		repaint();
	}

	/** The part panels follow their own variables. */
	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		// Returns false without rebuilding, since changes to a part are handled by its own panel.
		return false;
	}

	@Override
	public void structureChange(int dataType) {
	}

	@Override
	public void forceValidation() throws DialogException {
		for (SPartPanel panel : _partPanels)
			panel.forceValidation();
	}
}
