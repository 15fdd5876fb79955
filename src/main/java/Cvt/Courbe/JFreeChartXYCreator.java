/*
 * Builds XY line charts, either from ready series or from the columns of a JTable. Table cells are
 * turned into doubles by getDoubleValue, where NaN marks an empty cell. Every path ends in
 * createJFreeChart(conf, ...), which picks the renderer and styles each series.
 */
package Cvt.Courbe;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CvtFloat;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

/**
 * Line charts of series of points, and of the columns of a table.
 */
public final class JFreeChartXYCreator {

	private JFreeChartXYCreator() {
	}

	/**
	 * @return n colors, those of ColorWithName.COLORS repeated
	 */
	public static List<Color> createDefaultColors(int n) {
		List<Color> colors = new ArrayList<Color>(n);
		for (int i = 0; i < n; i++)
			colors.add(ColorWithName.COLORS[i % ColorWithName.COLORS.length].getColor());
		return colors;
	}

	/**
	 * @return the number of a cell, NaN if empty
	 * @throws NumberFormatException if the cell is not a number
	 */
	public static Double getDoubleValue(JTable table, int row, int col) {
		Object value = table.getValueAt(row, col);
		if (value == null)
			return Double.NaN;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof CvtFloat)
			return ((CvtFloat) value).Float();
		String txt = value.toString().trim();
		// Blank text gives NaN, while other non-numeric text makes Double.valueOf throw
		// NumberFormatException to the caller.
		return txt.isEmpty() ? Double.NaN : Double.valueOf(txt);
	}

	/**
	 * @return the text of a cell as its renderer exports it
	 */
	public static String getFormattedValue(JTable table, int row, int col) {
		Object value = table.getValueAt(row, col);
		TableCellRenderer rend = table.getCellRenderer(row, col);
		// An exportable renderer gives the same text as a table export; other cells fall back to
		// the generic conversion.
		if (rend instanceof CvtTableCellRendererExportable)
			return ((CvtTableCellRendererExportable) rend).getTextExportTxt(table, value, row, col);
		return CvtJXTable.convertModelObjectToString(value, true);
	}

	/**
	 * Line chart of series.
	 * @param conf titles
	 * @param dataset series
	 * @param lineColors color of each series, default ones if null
	 * @param lineWidths width of each series, 1 if null
	 * @param shapesVisible points of each series drawn, none if null
	 * @param linesVisible lines of each series drawn, all if null
	 */
	public static JFreeChart createJFreeChart(JFreeChartConfiguration conf, XYDataset dataset, List<Color> lineColors, List<Long> lineWidths,
			List<Boolean> shapesVisible, List<Boolean> linesVisible) {
		JFreeChart chart = ChartFactory.createXYLineChart(conf.title, conf.abscisseName, conf.ordonneeName, dataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot plot = chart.getXYPlot();
		// The deviation renderer is used only when conf.showIC is set and the dataset holds
		// intervals; both renderers draw lines without shapes unless told otherwise below.
		XYLineAndShapeRenderer renderer = conf.showIC && dataset instanceof YIntervalSeriesCollection ? new DeviationRenderer(true, false) : new XYLineAndShapeRenderer(true, false);
		if (lineColors == null)
			lineColors = createDefaultColors(dataset.getSeriesCount());
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Colours are indexed modulo the list size, so a short list repeats; for example, 2
			// colours for 3 series give the third series the first colour.
			Color color = lineColors.get(i % lineColors.size());
			renderer.setSeriesPaint(i, color);
			renderer.setSeriesFillPaint(i, color);
			// The widths, shapes and lines lists are indexed directly, so each non-null list needs
			// an entry for every series.
			renderer.setSeriesStroke(i, new BasicStroke(lineWidths == null ? 1f : lineWidths.get(i)));
			if (shapesVisible != null)
				renderer.setSeriesShapesVisible(i, shapesVisible.get(i));
			if (linesVisible != null)
				renderer.setSeriesLinesVisible(i, linesVisible.get(i));
		}
		// This replaces the renderer that the factory created.
		plot.setRenderer(renderer);
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		return chart;
	}

	/**
	 * Chart of a column of a table with its confidence interval (value +- half width).
	 * @param xCol abscissa column
	 * @param yCol value column
	 * @param icCol column of the half width of the interval
	 */
	public static JFreeChart createJFreeChartIC(JTable table, int xCol, int yCol, int icCol, String title) {
		YIntervalSeries serie = new YIntervalSeries(table.getColumnName(yCol));
		for (int row = 0; row < table.getRowCount(); row++) {
			double x = getDoubleValue(table, row, xCol);
			double y = getDoubleValue(table, row, yCol);
			double ic = getDoubleValue(table, row, icCol);
			// Rows missing x or y are skipped; a missing half width draws a zero-width interval.
			// For example, y 5 with ic 2 gives 3..7, and with ic empty gives 5..5.
			if (Double.isNaN(x) || Double.isNaN(y))
				continue;
			if (Double.isNaN(ic))
				ic = 0;
			serie.add(x, y, y - ic, y + ic);
		}
		YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
		dataset.addSeries(serie);
		JFreeChartConfiguration conf = new JFreeChartConfiguration();
		conf.title = title;
		conf.abscisseName = table.getColumnName(xCol);
		conf.ordonneeName = table.getColumnName(yCol);
		return createJFreeChart(conf, dataset, null, null, null, null);
	}

	/**
	 * Chart of the numeric columns of a table against one of them.
	 */
	public static JFreeChart createJFreeChart(JTable table, int xCol, String title) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (int col = 0; col < table.getColumnCount(); col++) {
			// The abscissa column is not plotted against itself.
			if (col == xCol)
				continue;
			XYSeries serie = new XYSeries(table.getColumnName(col));
			try {
				for (int row = 0; row < table.getRowCount(); row++) {
					double x = getDoubleValue(table, row, xCol);
					double y = getDoubleValue(table, row, col);
					// A pair is added only when both cells are numbers.
					if (!Double.isNaN(x) && !Double.isNaN(y))
						serie.add(x, y);
				}
			}
			catch (NumberFormatException e) {
				// A single non-numeric cell drops the whole column, along with the points already
				// read for it; a non-numeric abscissa column drops every column.
				continue; // not a column of numbers
			}
			dataset.addSeries(serie);
		}
		JFreeChartConfiguration conf = new JFreeChartConfiguration();
		conf.title = title;
		conf.abscisseName = table.getColumnName(xCol);
		// No ordinate label is set, because several columns share the axis, so it stays the
		// default empty string.
		return createJFreeChart(conf, dataset, null, null, null, null);
	}
}
