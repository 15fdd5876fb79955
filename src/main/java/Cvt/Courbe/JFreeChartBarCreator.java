/*
 * Static helpers for flat, shadowless bar charts. configureBarXYRenderer restyles an existing XY
 * plot and also changes class-wide renderer defaults. createJFreeChartCumulatedPercent builds a
 * stacked category chart from JTable cells, read through JFreeChartXYCreator's cell helpers.
 */
package Cvt.Courbe;

import java.awt.Color;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar charts: flat bars without shadow.
 */
public final class JFreeChartBarCreator {

	private JFreeChartBarCreator() {
	}

	/**
	 * Flat bars without shadow for the bar renderers of an XY plot, those created afterwards
	 * included; the outline of the bars is drawn only when they are few.
	 * @param size number of bars
	 */
	public static void configureBarXYRenderer(int size, XYPlot plot) {
		// These static defaults apply to every XYBarRenderer created afterwards in the JVM, not
		// only to this plot.
		XYBarRenderer.setDefaultBarPainter(new StandardXYBarPainter());
		XYBarRenderer.setDefaultShadowsVisible(false);
		if (plot.getRenderer() instanceof XYBarRenderer) {
			XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
			renderer.setBarPainter(new StandardXYBarPainter());
			renderer.setShadowVisible(false);
			// For example, 49 bars are outlined and 50 are not.
			renderer.setDrawBarOutline(size < 50);
		}
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
	}

	/**
	 * Stacked bars of the percents of a table: one bar per column of [firstCol, endCol) (its
	 * name as category), one stack per selected row (every row if none is selected), named by
	 * its first column.
	 */
	public static JFreeChart createJFreeChartCumulatedPercent(JTable table, int firstCol, int endCol) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		int[] rows = table.getSelectedRows();
		// With no selection every row is used, in view order.
		if (rows.length == 0) {
			rows = new int[table.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = i;
		}
		for (int row : rows) {
			String serie = JFreeChartXYCreator.getFormattedValue(table, row, 0);
			// endCol is also capped by the table's column count, so an end past the last column is
			// allowed.
			for (int col = firstCol; col < endCol && col < table.getColumnCount(); col++) {
				// Non-numeric text throws NumberFormatException out of this method; empty cells
				// give NaN and are left out of their stack.
				Double value = JFreeChartXYCreator.getDoubleValue(table, row, col);
				if (!value.isNaN())
					dataset.addValue(value, serie, table.getColumnName(col));
			}
		}
		JFreeChart chart = ChartFactory.createStackedBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false);
		// A null background lets the component behind the chart show through.
		chart.setBackgroundPaint(null);
		CategoryPlot plot = chart.getCategoryPlot();
		((NumberAxis) plot.getRangeAxis()).setNumberFormatOverride(java.text.NumberFormat.getPercentInstance());
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setShadowVisible(false);
		plot.setBackgroundPaint(Color.WHITE);
		return chart;
	}
}
