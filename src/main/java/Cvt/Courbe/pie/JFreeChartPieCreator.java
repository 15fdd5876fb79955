/*
 * Builds JFreeChart multiple-pie charts, either from a ready category dataset or from two columns
 * of a Swing table. The table overload reads each row's label and number into a one-row dataset
 * keyed by the title. It also builds a configuration that names the axes after the column headers,
 * then hands both to the main overload. The main overload styles the single template pie plot that
 * the multiple-pie plot reuses for every sub-chart: label format, font, tooltip, gap and
 * transparency.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;

import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

public class JFreeChartPieCreator {

	public static JFreeChart createJFreeChart(JFreeChartConfiguration config, DefaultCategoryDataset dataset, List<Color> lineColors) {
		if (lineColors == null) {
			lineColors = JFreeChartXYCreator.createDefaultColors(dataset.getRowCount());
		}

		// TableOrder.BY_ROW draws one pie per dataset row, with one slice per column key.
		JFreeChart chart = ChartFactory.createMultiplePieChart(config.title, dataset, TableOrder.BY_ROW, true, true, false);
		MultiplePiePlot plot = (MultiplePiePlot) chart.getPlot();
		// The multiple-pie plot draws every pie from this one template chart, so settings made on
		// p apply to all pies.
		JFreeChart subchart = plot.getPieChart();
		PiePlot p = (PiePlot) subchart.getPlot();

		String regexp = null;
		String fullRegexp = "{0} : {1} = {2}";
		// In the label pattern, {0} is the section key, {1} the value and {2} the percentage. For
		// example, with only displayValue set, a slice "A" worth 12 reads "A : 12".
		if (config.displayValue && config.displayPercent) {
			regexp = fullRegexp;
		}
		else if (config.displayValue) {
			regexp = "{0} : {1}";
		}
		else if (config.displayPercent) {
			regexp = "{0} : {2}";
		}
		else {
			regexp = "{0}";
		}
		p.setLabelGenerator(new StandardPieSectionLabelGenerator(regexp));
		p.setLabelFont(new Font(null, Font.PLAIN, config.coordSize));
		// Tooltips always use the full pattern, whatever the display flags are.
		p.setToolTipGenerator(new StandardPieToolTipGenerator(fullRegexp));
		p.setInteriorGap(0.1);
		// Null and zero sections are skipped, so they get neither a slice nor a label.
		p.setIgnoreNullValues(true);
		p.setIgnoreZeroValues(true);

		if (config.transparencyForChart) {
			chart.setBackgroundPaint(null);
		}
		if (config.transparencyForPlot) {
			p.setOutlineVisible(false);
			p.setBackgroundAlpha(0f);
			plot.setBackgroundPaint(null);
		}

		return chart;
	}

	public static JFreeChart createJFreeChart(JTable table, int xCol, int yCol, String title) {
		assert title != null;
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// A NumberFormatException ends the loop, and rows already added are kept.
		try {

			for (int i = 0; i < table.getRowCount(); i++) {
				String x = TextWrapper.unHtml(JFreeChartXYCreator.getFormattedValue(table, i, xCol));
				Double y = JFreeChartXYCreator.getDoubleValue(table, i, yCol);
				// NaN values are left out, so those rows produce no slice.
				if (!(y).isNaN()) {
					dataset.addValue(y, title, x);
				}
			}
		}
		catch (NumberFormatException e) {
		}
		JFreeChartConfiguration config = new JFreeChartConfiguration();
		config.abscisseName = table.getColumnName(xCol);
		config.ordonneeName = table.getColumnName(yCol);

		return createJFreeChart(config, dataset, null);
	}

}
