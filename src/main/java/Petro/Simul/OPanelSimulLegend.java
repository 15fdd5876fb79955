/*
 * Builds a legend panel with one label per ComponentState, in the enum's declaration order, each
 * label using the state's toString as its text.
 */
package Petro.Simul;

import Cvt.Box.BoxDialogEXPanel;

import Petro.Doc.OComponentWithAttributs;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Legend of the simulation: the values of the states of the components.
 */
public class OPanelSimulLegend extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	public OPanelSimulLegend()
	{
		// Zero rows and one column: the grid grows by one row for each label added.
		super(new GridLayout(0, 1));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public void doCreate()
	{
		for (OComponentWithAttributs.ComponentState state : OComponentWithAttributs.ComponentState.values())
			add(new JLabel(state.toString()));
	}

	/** A legend has nothing to fill nor read. */
	public void copyToCtrl()
	{
	}

	public void copyFromCtrl()
	{
	}
}
