/*
 * Shows a pie chart of the largest entries in a table column. The chart is built once with no
 * dataset and wrapped in a panel by doCreate. init later replaces only the plot's dataset.
 * createPieDataset orders rows by a numeric column, largest first, gives each of the first n rows
 * its own slice and merges all remaining rows into one "others" slice. The no-argument constructor
 * calls doCreate after _chart exists, so subclasses that override doCreate can use the chart.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.SimpleChartPanel;

import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class OPanelContribPie extends CvtJPanel
{
	/**
	 * Created before doCreate runs, so overrides of doCreate can read it; init and subclasses swap
	 * its dataset rather than the chart itself.
	 */
	protected JFreeChart _chart;

	public OPanelContribPie()
	{
		_chart = createChart(null);
		doCreate();
	}

	public OPanelContribPie(TableModel model, int n, final int columnToDisplay, final int columnToSort)
	{
		this();
		init(model, n, columnToDisplay, columnToSort);
	}

	public void init(TableModel model, int n, final int columnToDisplay, final int columnToSort)
	{
		// Only the dataset changes, so the label, colour and gap settings from createChart stay in
		// place.
		PiePlot plot = (PiePlot)_chart.getPlot();
		plot.setDataset(createPieDataset(model, n, columnToDisplay, columnToSort));
		revalidate();
		repaint();
	}

	public JFreeChart getChart()
	{
		return _chart;
	}

	protected void doCreate()
	{
		JPanel chartPanel = new SimpleChartPanel(_chart, true, true);
		chartPanel.setBorder(BorderFactory.createEmptyBorder());
		add(chartPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	private JFreeChart createChart(PieDataset dataset)
	{
		JFreeChart chart = ChartFactory.createPieChart(null, dataset, false, // legend
			true, // tooltips
			false // URLs
		);

		chart.setBackgroundPaint(null);
		chart.setBorderPaint(null);

		PiePlot plot = (PiePlot)chart.getPlot();
		plot.setBackgroundPaint(null);
		plot.setOutlineVisible(false);
		// Null and zero values get no slice, so a row whose sort value is 0 does not appear.
		plot.setIgnoreNullValues(true);
		plot.setIgnoreZeroValues(true);

		// Labels
		plot.setLabelGenerator(
			new StandardPieSectionLabelGenerator(
				"{0} ({2})", new DecimalFormat("0.00"), new DecimalFormat("0.00%")));
		plot.setLabelBackgroundPaint(new Color(255, 255, 204));

		// No section outlines, no interior gap
		plot.setSectionOutlinesVisible(false);
		plot.setInteriorGap(0f);

		// Limit label width
		plot.setMaximumLabelWidth(0.25);
		return chart;
	}

	private PieDataset createPieDataset(TableModel model, int n, final int columnToDisplay, final int columnToSort)
	{
		CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(model);
		sortedModel.sort(new Comparator<List<Object>>()
		{
			@Override
			public int compare(List<Object> o1, List<Object> o2)
			{
				// Values in the sort column must be Double. Comparing value2 against value1 puts
				// the largest first.
				Double value1 = (Double)o1.get(columnToSort);
				Double value2 = (Double)o2.get(columnToSort);
				return value2.compareTo(value1);
			}
		});

		DefaultPieDataset dataset = new DefaultPieDataset();

		// Example: n = 3 with row values 0.4, 0.3, 0.1, 0.1, 0.1 gives three slices plus an others
		// slice of 0.2. With n at or above the row count, every row gets a slice and nothing is
		// left for others.
		int top10 = Math.min(n, sortedModel.getRowCount());
		for (int i = 0; i < top10; i++) {
			Object key = sortedModel.getValueAt(i, columnToDisplay);
			if(key == null)
				key = "";
			// In DefaultPieDataset a later row with the same label replaces the earlier slice's
			// value.
			dataset.setValue(key.toString(), (Double)sortedModel.getValueAt(i, columnToSort));
		}

		double sumContrib = 0;
		for (int i = top10; i < sortedModel.getRowCount(); i++)
		{
			double contrib = (Double)sortedModel.getValueAt(i, columnToSort);
			sumContrib += contrib;
		}

		// Skipped when no row remains after the first n or the remaining values sum to zero or
		// less.
		if (sumContrib > 0)
			dataset.setValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"), sumContrib);
		return dataset;
	}
}
