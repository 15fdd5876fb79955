/*
 * Draws two charts from a cost table model and keeps them in step with it: a stacked 3D bar chart
 * of columns 2, 4, 6 and 7 for each time in column 0, and a line chart of column 9 against column
 * 0. The panel registers itself as the model's listener when constructed. doCreate builds both
 * charts only if the model has rows. tableChanged either builds them the first time or swaps fresh
 * datasets into the existing plots.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Courbe.SimpleChartPanel;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class 	OPanelCostsCharts
extends BoxDialogEXPanel
implements TableModelListener {
private OModelTableCost	_model;
/**
 * Both charts stay null until doCreate runs with at least one row; tableChanged treats a null
 * _chartNPV as "not built yet".
 */
private JFreeChart		_chartStaked;
private JFreeChart		_chartNPV;

public OPanelCostsCharts(OModelTableCost aModel) {
	_model = aModel;
	_model.addTableModelListener(this);
}
public void doCreate() {
	// With no rows nothing is added and the charts stay null, so the first model change that
	// brings rows builds them through tableChanged.
	if (_model.getRowCount() == 0)
		return;
	
	JPanel stackPanel = createChartStaked();
	JPanel npvPanel = createChartNPV();

	add(stackPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.WEST));
	add(npvPanel, new GBC(1, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.WEST));
}
private JPanel createChartStaked() {
	CategoryDataset dataset = createModelStaked();
	_chartStaked = ChartFactory.createStackedBarChart3D(
			null
			, _model.getColumnName(0)
			, _model.getCurrency()
			, dataset
			, PlotOrientation.VERTICAL
			, true
			, true
			, false
			);
	return new SimpleChartPanel(_chartStaked, true, true);
}
private CategoryDataset createModelStaked() {
	DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	for (int i = 0 ; i < _model.getRowCount() ; i++) {
		// The casts require column 0 and the plotted columns to hold Double values.
		Double time = (Double)_model.getValueAt(i, 0);
		// The time becomes the category key as text, e.g. 2.0 gives "2.0"; two rows with the same
		// time share a key, so the later row's values replace the earlier ones in the dataset.
		String colKey = String.valueOf(time);
		dataset.addValue((Double)_model.getValueAt(i, 2), _model.getColumnName(2), colKey);
		dataset.addValue((Double)_model.getValueAt(i, 4), _model.getColumnName(4), colKey);
		dataset.addValue((Double)_model.getValueAt(i, 6), _model.getColumnName(6), colKey);
		dataset.addValue((Double)_model.getValueAt(i, 7), _model.getColumnName(7), colKey);
	}
	return dataset;
}
private JPanel createChartNPV() {
	XYDataset xydataset = createModelNPV();
	_chartNPV = ChartFactory.createXYLineChart(
			null
			, _model.getColumnName(0)
			, _model.getCurrency()
			, xydataset
			, PlotOrientation.VERTICAL
			, true
			, true
			, false);
	return new SimpleChartPanel(_chartNPV, true, true);
}
private XYDataset createModelNPV() {
	XYSeriesCollection xydataset = new XYSeriesCollection();
	XYSeries series = new XYSeries(_model.getColumnName(9));
	for (int i = 0 ; i < _model.getRowCount() ; i++) {
		Double time = (Double)_model.getValueAt(i, 0);
		Double value = (Double)_model.getValueAt(i, 9);
		// Each row adds one point (time, column 9) to the single series named after column 9.
		series.add(time, value);
	}
	xydataset.addSeries(series);
	return xydataset;
}
public void copyToCtrl() {
}
public void copyFromCtrl() throws DialogException {
}

// TableModelListener
public void tableChanged(TableModelEvent e) {
	// Charts not built at doCreate (no rows then) are built once the model has rows.
	if (_chartNPV == null) {
		// doCreate can still return early if the model is empty again, leaving the charts null so
		// a later event retries.
		doCreate();
		revalidate();
		repaint();
		return;
	}
	XYDataset xydataset = createModelNPV();
	// Replacing only the datasets keeps the existing chart panels and their settings.
	_chartNPV.getXYPlot().setDataset(xydataset);

	CategoryDataset dataset = createModelStaked();
	// _chartStaked is set by the same doCreate call as _chartNPV, so it is non-null here too.
	_chartStaked.getCategoryPlot().setDataset(dataset);
	repaint();
}
public JFreeChart getChartStaked() {
	return _chartStaked;
}
public JFreeChart getChartNPV() {
	return _chartNPV;
}
}
