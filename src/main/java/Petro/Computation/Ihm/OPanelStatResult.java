/*
 * Base of the statistic panels. Subclasses build a model with newModel and a chart, fill them from
 * the values read by last and lastTime, and then call show once to lay them out. The table and
 * chart fields set by show are what export, exportTable and getTables use, so those methods must
 * run only after show. Titles and column headers are resource keys resolved through ResPetro.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Export.Excel.XLSExportable;
import Util.Export.Excel.XlsWriter;
import Cvt.Courbe.SimpleChartPanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.JFreeChart;

/**
 * Statistics of targets of a computation: a read-only table beside its chart, both exported under one title.
 */
public abstract class OPanelStatResult extends CvtJPanel implements XLSExportable, OResultCompared
{
	/**
	 * Case whose results the panel shows, kept for subclasses.
	 */
	protected final MocaCaseAnalysisForVars _ca;
	/** key of the title of the table */
	private final String _title;
	/**
	 * The table and the chart stay null until show is called.
	 */
	protected CvtJXTableDigits _table;
	protected JFreeChart _chart;

	protected OPanelStatResult(MocaCaseAnalysisForVars ca, String title)
	{
		_ca = ca;
		_title = title;
	}

	/** @return a read-only model of the columns of these keys: the first ones hold strings, the others numbers */
	static CvtDefaultTableModel newModel(final int strings, String... cols)
	{
		// In this anonymous model no cell can be edited, and the column class tells the table
		// which columns to format as numbers.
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
				// With strings equal to 2 and four keys, columns 0 and 1 are String and columns 2
				// and 3 are Double.
				return column < strings ? String.class : Double.class;
			}
		};
		// Each header is the resource text of its key, in column order.
		for (int c = 0; c < cols.length; c++)
			model.setColumn(c, ResPetro.getString(cols[c]), null);
		return model;
	}

	/** Shows the table of the model beside the chart */
	protected void show(CvtDefaultTableModel model, DigitsFormater df, JFreeChart chart)
	{
		// The digits formatter sets how numbers are shown in the table.
		_table = new CvtJXTableDigits(df);
		_table.setModel(model);
		_chart = chart;
		_chart.setBackgroundPaint(null);
		// The layout has two equal cells side by side: the table panel first, then the chart
		// panel.
		setLayout(new GridLayout(1, 2));
		add(new OJXTablePanelResult(this, _table, true));
		add(new SimpleChartPanel(_chart, true, true));
	}

	/** @return the last value of a statistic of the target, NaN without one */
	static double last(MocaCaseAnalysisForVars ca, MocaComputeType type, Object tgt)
	{
		// Results are read for data type 100, and a null target gives no result.
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, type, tgt);
		// The last point holds the final value. An empty or missing result gives NaN, which
		// callers pass on to the table unchanged.
		return stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue) stat.getLast()).getValue();
	}

	/** @return the time of the last point of a statistic of the target, 0 without one */
	static double lastTime(MocaCaseAnalysisForVars ca, Object tgt)
	{
		// This always reads STAT_TYPE3, whatever statistic the value was read from, so callers
		// that divide by it use that time as the duration.
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
		return stat == null || stat.isEmpty() ? 0 : ((MocaCAPointTime) stat.getLast()).getTimeInDouble();
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _table);
		// The column given to the writer is the table's column count plus 2, so the chart's place
		// follows the table's width. The table must already exist, which show ensures.
		writer.addChart(_chart, _table.getModel().getColumnCount() + 2, 1, new Rectangle2D.Double(0, 0, 500, 500));
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		// Writes whichever table it is given under this panel's translated title, and export
		// passes its own table.
		writer.writeTable(ResPetro.getString(_title), table, false);
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		// Each call returns a new map with one entry, keyed by the same translated title used for
		// export.
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString(_title), _table);
		return tables;
	}
}
