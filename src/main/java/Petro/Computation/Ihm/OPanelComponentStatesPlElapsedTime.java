package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Util.Export.Excel.XlsWriter;
import Cvt.Courbe.SimpleChartPanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petri.Computation.PCAPointPlace;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Times spent in the places of the net computed: mean time marked, mean and final markings of each place.
 */
public class OPanelComponentStatesPlElapsedTime extends CvtJPanel implements XLSExportable, OResultCompared
{
	private final MocaCaseAnalysisForVars _ca;
	private final CvtJXTableDigits _table;
	private final JFreeChart _chart;

	public OPanelComponentStatesPlElapsedTime(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df)
	{
		_ca = ca;
		CvtDefaultTableModel model = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				return column == 0 ? String.class : Double.class;
			}
		};
		String[] cols = { "DLG_COMPUTATION_SOJOURN_PLACE", "DLG_COMPUTATION_SOJOURN_TIME", "DLG_COMPUTATION_SOJOURN_MARK", "DLG_COMPUTATION_SOJOURN_END_MARK" };
		for (int c = 0; c < cols.length; c++)
			model.setColumn(c, ResPetro.getString(cols[c]), null);
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		CAResult places = ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN);
		for (int i = 0; places != null && i < places.size(); i++)
		{
			PCAPointPlace p = (PCAPointPlace) places.get(i);
			Object name = p.getValue(0, ca);
			model.addRow(String.valueOf(name), p.getValue(1, ca), p.getValue(3, ca), p.getValue(5, ca));
			dataset.addValue((Number) p.getValue(1, ca), ResPetro.getString("DLG_COMPUTATION_SOJOURN_TIME"), String.valueOf(name));
		}
		_table = new CvtJXTableDigits(df);
		_table.setModel(model);
		_chart = ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false);
		_chart.setBackgroundPaint(null);
		setLayout(new GridLayout(1, 2));
		add(new OJXTablePanelResult(this, _table, true));
		add(new SimpleChartPanel(_chart, true, true));
	}

	/** @return the last value of a statistic of the target, NaN without one */
	static double last(MocaCaseAnalysisForVars ca, MocaComputeType type, Object tgt)
	{
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, type, tgt);
		return stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue) stat.getLast()).getValue();
	}

	/** @return the time of the last point of a statistic of the target, 0 without one */
	static double lastTime(MocaCaseAnalysisForVars ca, Object tgt)
	{
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
		return stat == null || stat.isEmpty() ? 0 : ((MocaCAPointTime) stat.getLast()).getTimeInDouble();
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _table);
		writer.addChart(_chart, _table.getModel().getColumnCount() + 2, 1, new Rectangle2D.Double(0, 0, 500, 500));
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		writer.writeTable(ResPetro.getString("DLG_COMPUTATION_STATES_SOJOURN_TITLE"), table, false);
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_COMPUTATION_STATES_SOJOURN_TITLE"), _table);
		return tables;
	}
}
