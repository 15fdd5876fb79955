/*
 * Checks the two chart builders on small JTable models: the XY builder makes one interval series
 * from time, mean and half-width columns and draws it, and the pie builder makes a section per row
 * with a numeric value.
 */
package Cvt.Courbe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Courbe.pie.JFreeChartPieCreator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.junit.jupiter.api.Test;

/**
 * Charts built from the series of a result table.
 */
class ChartTest
{
	private static JTable table(String[] cols, Object[][] rows)
	{
		// Wraps the rows in a DefaultTableModel so each cell keeps the type it was given, whether
		// Double, Integer, String or null.
		return new JTable(new DefaultTableModel(rows, cols));
	}

	@Test
	void chartOfAResultTableDrawsItsSeries()
	{
		// The middle row has an empty mean and the last a null half width, so the chart shows
		// which row is dropped and which is kept.
		JTable table = table(new String[] { "Time", "Mean", "Half width" },
			new Object[][] { { 0.0, 1.0, 0.1 }, { 1.0, "", 0.2 }, { 2.0, 3.0, null } });
		JFreeChart chart = JFreeChartXYCreator.createJFreeChartIC(table, 0, 1, 2, "Convergence");
		YIntervalSeriesCollection dataset = (YIntervalSeriesCollection) chart.getXYPlot().getDataset();
		assertEquals("Mean", dataset.getSeriesKey(0));
		assertEquals(2, dataset.getItemCount(0));
		// Bounds are the mean minus and plus the half width: 1.0 with 0.1 gives 0.9 and 1.1.
		assertEquals(0.9, dataset.getStartYValue(0, 0), 1e-9);
		assertEquals(1.1, dataset.getEndYValue(0, 0), 1e-9);
		// The second item is the row at time 2, whose null half width leaves its end bound at the
		// mean, 3.0.
		assertEquals(3.0, dataset.getEndYValue(0, 1), 1e-9);

		// drawn in the first colour of the series (blue, smoothed)
		BufferedImage img = chart.createBufferedImage(400, 300);
		int blue = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
			{
				Color c = new Color(img.getRGB(x, y));
				// Counts strongly blue pixels, with blue above 200 and red and green below 100;
				// more than 100 of them shows the series was drawn.
				if (c.getBlue() > 200 && c.getRed() < 100 && c.getGreen() < 100)
					blue++;
			}
		assertTrue(blue > 100, "blue pixels: " + blue);
	}

	@Test
	void pieOfATableHasASectionPerNumericRow()
	{
		JTable table = table(new String[] { "Cause", "Share" },
			new Object[][] { { "<html><b>Pump</b></html>", 2.0 }, { "Valve", "" }, { "Tank", 3 } });
		JFreeChart chart = JFreeChartPieCreator.createJFreeChart(table, 0, 1, "Losses");
		CategoryDataset dataset = ((MultiplePiePlot) chart.getPlot()).getDataset();
		assertEquals(List.of("Losses"), dataset.getRowKeys());
		// The HTML tags of the first label are stripped to "Pump", and "Valve", whose share is
		// empty, gets no section.
		assertEquals(List.of("Pump", "Tank"), dataset.getColumnKeys());
		// The Integer 3 of "Tank" is read as the value 3.0, and the chart title "Losses" is the
		// only row key.
		assertEquals(3.0, dataset.getValue("Losses", "Tank").doubleValue());
	}
}
