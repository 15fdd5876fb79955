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

import Petro.Computation.CATargetProductionLevel;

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
 * Levels of production of an output: the share of the time its production is in each tenth (or level) of its nominal production.
 */
public class OPanelProdHistograms extends CvtJPanel implements XLSExportable, OResultCompared
{
	private final MocaCaseAnalysisForVars _ca;
	private final CvtJXTableDigits _table;
	private final JFreeChart _chart;

	public OPanelProdHistograms(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, List<CATargetProductionLevel> targets)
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
				return column == 0 || column == 1 ? String.class : Double.class;
			}
		};
		String[] cols = { "DLG_PRODLEVELS_FLOW", "DLG_PRODLEVELS_LEVEL", "DLG_PRODLEVELS_SHARE" };
		for (int c = 0; c < cols.length; c++)
			model.setColumn(c, ResPetro.getString(cols[c]), null);
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		List<CATargetProductionLevel> sorted = new ArrayList<CATargetProductionLevel>(targets);
		sorted.sort((a, b) -> a.getFlow() == b.getFlow() ? Long.compare(a.getLevel(), b.getLevel()) : a.getFlow().getExport().compareTo(b.getFlow().getExport()));
		long count = ca.getParams().getLongProperty("Moca", "ProductionLevelsCount");
		for (CATargetProductionLevel tgt : sorted)
		{
			double t = lastTime(ca, tgt);
			double share = t == 0 ? Double.NaN : last(ca, MocaComputeType.STAT_TYPE1, tgt) / t;
			String level = (100 * (tgt.getLevel() - 1) / count) + " - " + (100 * tgt.getLevel() / count) + " %";
			model.addRow(tgt.getFlow().getExport(), level, share);
			dataset.addValue(share, tgt.getFlow().getExport(), level);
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
		writer.writeTable(ResPetro.getString("DLG_PRODLEVELS_TITLE"), table, false);
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_PRODLEVELS_TITLE"), _table);
		return tables;
	}
}
