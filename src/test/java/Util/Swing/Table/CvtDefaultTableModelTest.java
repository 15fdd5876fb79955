/*
 * Builds the contributors' table model of a ContributorsPanel created with null, adds one object
 * as a row and expects that same object back from the row's second column.
 */
package Util.Swing.Table;

import static org.junit.jupiter.api.Assertions.assertSame;

import Petro.Simul.Ihm.ContributorsPanel;

import org.junit.jupiter.api.Test;

/**
 * The table model whose rows stand for one object each.
 */
class CvtDefaultTableModelTest
{
	/** The contributors' table of a simulation reads every cell from the object of its row. */
	@Test
	void cellsReadFromTheRowObject()
	{
		CvtDefaultTableModel model = new ContributorsPanel(null).new TableModelContrib();
		model.addColumn("component", null);
		model.addColumn("contributor", null);
		Object component = new Object();
		model.addRow(component);
		assertSame(component, model.getValueAt(0, 1));
	}
}
