/*
 * Places property controls, with or without a translated label, on a parent panel using GBC
 * constraints, and registers each control in the PanelLogModifierWithDelegates given at
 * construction so that panel loads, saves and looks it up. The label's resource keys are stored as
 * a client property so PanelLogModifier.refreshUI can translate them again later. Each add call
 * reads the title position at that moment, so setTitlePos must come before the controls it should
 * affect; controls already placed don't move.
 */
package Cvt.Box.Modifiers;

import Cvt.Res.ResCvt;

import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out property controls with their labels on grid panels and registers them in a
 * PanelLogModifierWithDelegates.
 */
public class LogModifierFactory {
	/** Client property of the labels: their text and tooltip keys, read again by refreshUI. */
	public static final String RES_KEYS = "ResKeys";

	/**
	 * Every control added through this factory is also registered here; the parent passed to the
	 * add methods only lays it out.
	 */
	private final PanelLogModifierWithDelegates _panel;
	/** 0: label left of its control, 1: label above its control. */
	private int _titlePos = 0;

	public LogModifierFactory(PanelLogModifierWithDelegates panel) {
		_panel = panel;
	}

	public void setTitlePos(int titlePos) {
		_titlePos = titlePos;
	}

	/** Frames the panel's controls under a title. */
	public void createGroup(String titleKey) {
		_panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(titleKey)));
	}

	/** Adds the control at (x, y), without label. */
	public void add(JPanel parent, ILogModifierWithRessource modifier, int x, int y) {
		// Registration comes before layout so the delegating panel loads and saves this control's
		// property; the control stretches horizontally in its cell with weight 100.
		_panel.addModifier(modifier);
		parent.add(modifier.getComponent(), new GBC(x, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
	}

	public void addWithLbl(JPanel parent, ILogModifierWithRessource modifier, String lblKey, String toolTipKey, int x, int y) {
		addWithLbl(parent, modifier, lblKey, toolTipKey, x, y, 1, 1);
	}

	/**
	 * Adds the label at (x, y) and the control beside it (label on the left) or below it (label
	 * above), spanning w columns and h rows.
	 */
	public void addWithLbl(JPanel parent, ILogModifierWithRessource modifier, String lblKey, String toolTipKey, int x, int y, int w, int h) {
		_panel.addModifier(modifier);
		JLabel lbl = new JLabel(ResCvt.getString(lblKey));
		lbl.setToolTipText(ResCvt.getString(toolTipKey));
		// Stored as {label key, tooltip key} in that order: refreshLabels reads index 0 as the
		// text and index 1 as the tooltip.
		lbl.putClientProperty(RES_KEYS, new String[] { lblKey, toolTipKey });
		// The control gets the label's tooltip as translated now; refreshLabels later updates only
		// the label's tooltip.
		modifier.getComponent().setToolTipText(lbl.getToolTipText());
		// Controls spanning several rows, and text-area modifiers, also grow vertically: fill BOTH
		// and vertical weight 100 instead of HORIZONTAL and 0.
		boolean multiRows = h > 1 || modifier instanceof JTALogModifier;
		// Label above: with x=0, y=2, w=2, h=1 the label takes row 2 over two columns and the
		// control starts at row 3, so the next call must use y+1+h.
		if (_titlePos == 1) {
			parent.add(lbl, new GBC(x, y, w, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
			parent.add(modifier.getComponent(), new GBC(x, y + 1, w, h).setAnchor(GBC.WEST).setFill(multiRows ? GBC.BOTH : GBC.HORIZONTAL)
					.setWeight(100, multiRows ? 100 : 0).setInsets(2));
		} else {
			// Label on the left: the label is in column x and the control starts at x+1, so a
			// control with w=2 at x=0 takes columns 1 and 2; a multi-row control's label sits
			// top-left, level with its first row.
			parent.add(lbl, new GBC(x, y).setAnchor(multiRows ? GBC.NORTHWEST : GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
			parent.add(modifier.getComponent(), new GBC(x + 1, y, w, h).setAnchor(GBC.WEST).setFill(multiRows ? GBC.BOTH : GBC.HORIZONTAL)
					.setWeight(100, multiRows ? 100 : 0).setInsets(2));
		}
	}
}
