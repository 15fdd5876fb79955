/*
 * Plain holder of chart settings that callers fill field by field before calling a chart creator;
 * for example, showIC with a YIntervalSeriesCollection makes JFreeChartXYCreator choose a
 * deviation renderer.
 */
package Cvt.Courbe;

/**
 * Look of a chart built by the chart creators.
 */
public class JFreeChartConfiguration {
	public String title = "";
	public String abscisseName = "";
	public String ordonneeName = "";
	/** draws the confidence interval of the points */
	public boolean showIC = true;
	/** pie labels show the values */
	public boolean displayValue = false;
	/** pie labels show the percents */
	public boolean displayPercent = true;
	/** font size of the labels */
	public int coordSize = 10;
	public boolean transparencyForChart = false;
	public boolean transparencyForPlot = false;
}
