/*
 * Computes a Petri10 net at four times with its result box open, then selects the TS5 row of the
 * statistics point table. It reads the chart's dataset and checks that it plots that statistic
 * over time, with its last point equal to the mean stored in the bank.
 */
package Computation.Ihm;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Petri.PetriTestKit.act;
import static Petri.PetriTestKit.lastMean;
import static Petri.PetriTestKit.mocaOptions;
import static Petri.PetriTestKit.newDoc;
import static Petri.PetriTestKit.press;
import static Petri.PetriTestKit.repairable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Document;

import Moca.Computation.MocaCAPointTime;

import Petri.PetriTestKit;

import java.awt.Dialog;

import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The graph of the result tabs.
 */
@Timeout(60)
class ResultGraphTest
{
	/**
	 * A Petri10 Monte Carlo result computed at several times: the row of a statistic in the table
	 * of the statistics shows, below it, its points over time and their graph.
	 */
	@Test
	void statisticOverTimeShowsItsGraph() throws Exception
	{
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		// The four times 0, 100, 500 and 1000 give four points, so index 3 is the point at time
		// 1000.
		mocaOptions(doc, 100, "0 100 500 1000");
		act("moca");
		Dialog box = dialog(30000);
		XYDataset data = onEdt(() -> {
			// On the event thread, only tables whose model is a TargetTypePointTableModel are
			// searched. Selecting the TS5 row makes the chart show that row's series, which is
			// read before the box closes.
			for (JTable stats : find(box, JTable.class))
				for (int row = 0; row < stats.getRowCount(); row++)
					if (stats.getModel() instanceof TargetTypePointTableModel && "TS5".equals(stats.getValueAt(row, 1)))
						stats.setRowSelectionInterval(row, row);
			return find(box, ChartPanel.class).get(0).getChart().getXYPlot().getDataset();
		});
		press(box, "OK");
		MocaCAPointTime last = lastMean(doc, doc.getResultBank().getDefaultCaseAnalysis(), net.avail);
		assertEquals(4, data.getItemCount(0));
		assertEquals(1000.0, data.getXValue(0, 3));
		assertEquals(last.getValue(), data.getYValue(0, 3));
	}
}
