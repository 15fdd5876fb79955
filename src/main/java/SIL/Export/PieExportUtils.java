/*
 * Builds the JFreeChart pie used by the report panel and the Excel export. The chart has a white
 * background, no outline and an empty no-data message, and each section's label shows only its
 * percentage.
 */
package SIL.Export;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

/**
 * Pie charts of the SIL reports (shown in the report panel and drawn in the PDF): each section
 * labelled with its share in percent.
 */
public class PieExportUtils {

	private PieExportUtils() {
	}

	/** @return the pie chart of the dataset, with its title and a legend */
	public static JFreeChart createChart(PieDataset dataset, String title) {
		// Legend and tooltips are on; URLs are off.
		JFreeChart chart = ChartFactory.createPieChart(title, dataset, true, true, false);
		chart.setBackgroundPaint(Color.WHITE);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setOutlineVisible(false);
		plot.setNoDataMessage("");
		// "{2}" is the percentage part of the label, and with "0.0 %" a share of 0.253 reads "25.3
		// %".
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{2}", NumberFormat.getNumberInstance(),
			new DecimalFormat("0.0 %")));
		return chart;
	}
}
