/*
 * Builds a panel showing how long failures on a target lasted, as two stacked sections, one for
 * total failures and one for partial failures. Each section has a table of duration intervals with
 * a failure count and share, and a bar chart of those shares. Both sections are filled from
 * STAT_TYPE3 results of the duration targets, split by isTotalFailure, plus the final STAT_TYPE1
 * value of a mean-failure-time target. The time unit read from the case parameters converts the
 * interval bounds from hours and labels the time column and the chart. The export writes both
 * tables to one sheet and places the charts beside them.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Export.OExportDurationFailures;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Duration of the failures chart panel.
 */
public class OPanelDurationFailure extends CvtJPanel implements XLSExportable, OResultCompared {
	/** Document.*/
	private Document _doc;
	/** Case.*/
	private MocaCaseAnalysisForVars _ca;
	/** Targets to display all failures.*/
	private List<CATargetDurationFailure> _tgtDurationFailures;
	/** Target of the mean failure time for total failures */
	private CATargetInFailure _tgtInFailureTotal;
	/** Target of the mean failure time for partial failures */
	private CATargetInFailure _tgtInFailurePartial;
	/** digits formater
	 *  */
	private DigitsFormater _df;
	/** Table total.*/
	private CvtJXTableDigits _tableTotal;
	/** Table partial.*/
	private CvtJXTableDigits _tablePartial;
	/** Chart total.*/
	private JFreeChart _chartTotal;
	/** Chart partial.*/
	private JFreeChart _chartPartial;
	/** column of the time*/
	protected static final int TABLE_COL_TIME = 0;
	/** column of the count*/
	public static final int TABLE_COL_COUNT = 1;
	/** column of the percent.*/
	protected static final int TABLE_COL_PERCENT = 2;

	/**
	 * Create a new instance.
	 *
	 */
	public OPanelDurationFailure(Document doc, MocaCaseAnalysisForVars ca,	DigitsFormater df,
			List<CATargetDurationFailure> tgtDurationFailure,
			CATargetInFailure tgtInFailureTotal,
			CATargetInFailure tgtInFailurePartial) {
		_doc = doc;
		_ca = ca;
		_df = df;
		_tgtDurationFailures = tgtDurationFailure;
		_tgtInFailureTotal = tgtInFailureTotal ;
		_tgtInFailurePartial = tgtInFailurePartial;
		// The unit read from the case parameters converts interval bounds and the chart step from
		// hours into the displayed unit.
		TimeUnit unit =  (TimeUnit)_ca.getParams().getProperty("Moca", "TimesFailuresUnit");
		JPanel panelTotal = createDurationFailureTotal(unit);
		JPanel panelPartial = createDurationFailurePartial(unit);
		// The total section sits above the partial section, and both share the extra space
		// equally.
		add(panelTotal, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(0, 0, 5, 0));
		add(panelPartial, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER));
	}

	/** Format the description.*/
	private String formatDesc(double count, double meanFailureTime) {
		StringBuffer desc = new StringBuffer("<html>");
		desc.append(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL_COUNT") + " : " + _df.format(count));
		desc.append("<br/>");
		// The mean shown is the STAT_TYPE1 value divided by the summed failure count: for example,
		// 120 and 40 failures display as 3.
		desc.append(ResPetro.getString("DLG_DURATIONFAILURES_MEAN_TIME") + " : " + _df.format((meanFailureTime / count)));
		desc.append("</html>");
		return desc.toString();
	}

	/** Create the total of failures.*/
	private JPanel createDurationFailureTotal(TimeUnit unit) {
		CvtDefaultTableModel model = buildDurationFailureModel(unit, true);
		_tableTotal = createTable(model);
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tableTotal, true);
		// The count is the sum of the count column over the intervals that belong to total
		// failures.
		double count = 0;
		for (int i = 0; i < model.getRowCount(); i++) {
			count += (Double) model.getValueAt(i, TABLE_COL_COUNT);
		}
		// The time used for the mean is the last point of the case-100 STAT_TYPE1 result for the
		// total-failure target.
		CAResult statFailureTime = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, _tgtInFailureTotal);
		MocaCAPointTime lastPoint = (MocaCAPointTime) statFailureTime.get(statFailureTime.size() - 1);
		double meanFailureTime = lastPoint.getValue();
		panelResults.setDescription(formatDesc(count, meanFailureTime));
		// The chart reads intervals and shares from the same model as the table, so the model must
		// be complete before this call.
		_chartTotal = createChart(model, unit);
		SimpleChartPanel paneChart = new SimpleChartPanel(_chartTotal, true, true);
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL")));
		panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL_TOOLTIP"));
		panel.add(panelResults);
		panel.add(paneChart);
		return panel;
	}

	/** Create the partial of failures.*/
	private JPanel createDurationFailurePartial(TimeUnit unit) {
		// Mirrors the total section, using partial-failure targets and the partial-failure time
		// target.
		CvtDefaultTableModel model = buildDurationFailureModel(unit, false);
		_tablePartial = createTable(model);
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tablePartial, true);
		double count = 0;
		for (int i = 0; i < model.getRowCount(); i++) {
			count += (Double) model.getValueAt(i, TABLE_COL_COUNT);
		}
		CAResult statFailureTime = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, _tgtInFailurePartial);
		MocaCAPointTime lastPoint = (MocaCAPointTime) statFailureTime.get(statFailureTime.size() - 1);
		double meanFailureTime = lastPoint.getValue();
		panelResults.setDescription(formatDesc(count, meanFailureTime));
		_chartPartial = createChart(model, unit);
		SimpleChartPanel paneChart = new SimpleChartPanel(_chartPartial, true, true);
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL")));
		panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL_TOOLTIP"));
		panel.add(panelResults);
		panel.add(paneChart);
		return panel;
	}

	/** Create a table.*/
	private CvtJXTableDigits createTable(TableModel model) {
		CvtJXTableDigits table = new CvtJXTableDigits(_df);
		table.setModel(model);
		table.setPercentColumn(new int[] { TABLE_COL_PERCENT });
		// A single toggle on the time column sets the initial row order by duration interval.
		table.getRowSorter().toggleSortOrder(TABLE_COL_TIME);
		return table;
	}

	/** Create the basic model.*/
	private CvtDefaultTableModel buildDurationFailureModel(TimeUnit unit, boolean total) {
		CvtDefaultTableModel modelContrib = new CvtDefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				// The time column holds Interval values and every other column holds Double
				// values.
				if (columnIndex == TABLE_COL_TIME) {
					return Interval.class;
				}
				return Double.class;
			};

			@Override
			public String getHeaderToolTip(int column) {
				switch(column) {
				case TABLE_COL_COUNT : {
					return ResPetro.getString("DLG_DURATIONFAILURES_COL_COUNT_TOOLTIP");
				}
				case TABLE_COL_PERCENT : {
					return ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT_TOOLTIP");
				}
				}
				return super.getHeaderToolTip(column);
			}
		};
		modelContrib.setColumn(TABLE_COL_TIME, ResCvt.msgFormat("DLG_DURATIONFAILURES_COL_TIME", unit.getSymbol()), null);
		modelContrib.setColumn(TABLE_COL_COUNT, ResPetro.getString("DLG_DURATIONFAILURES_COL_COUNT"), null);
		// The interval count and the step in hours come from the same parameters the duration
		// export uses, so the table's bins match it.
		long nbIntervals = OExportDurationFailures.getNbIntervals(_ca.getParams());
		double stepInHour = OExportDurationFailures.getStepInHour(_ca.getParams());
		double sumFailure = 0;
		for (CATargetDurationFailure  tgt : _tgtDurationFailures) {
			// Each call builds rows for only one failure kind; targets of the other kind are
			// skipped.
			if (tgt.isTotalFailure() != total) {
				continue;
			}
			// A row's failure count is the last point of the target's case-100 STAT_TYPE3 result.
			CAResult stat3 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
			MocaCAPointTime lastPoint = (MocaCAPointTime) stat3.get(stat3.size() - 1);
			double stat3_value = lastPoint.getValue();
			sumFailure += stat3_value;
			// time interval
			int index = tgt.getIndex();
			// The target index is 1-based: with a 24 h step, index 3 covers 48 h to 72 h.
			double minVal = stepInHour * (index - 1);
			// The bin whose index equals the interval count is open-ended, so its upper bound is
			// positive infinity.
			double maxVal = (index == nbIntervals ? Double.POSITIVE_INFINITY : stepInHour * index);
			Interval i = new Interval(unit.fromStandardValue(minVal), unit.fromStandardValue(maxVal), true, false);
			Object[] row = new Object[modelContrib.getColumnCount()];
			row[TABLE_COL_TIME] = i;
			row[TABLE_COL_COUNT] = stat3_value;
			// The percent cell is left null here; the percent column is set in one step after the
			// totals are known.
			List<Object> newRow = Arrays.asList(row);
			modelContrib.addRow(newRow);
		}
		// calcul des proportions
		List<Object> colPercent = new ArrayList<Object>();
		for (int i = 0; i < modelContrib.getRowCount(); i++) {
			double failureCount = (Double) modelContrib.getValueAt(i, 1);
			// The share is the row's count divided by the kind's total count, and 0 when the total
			// is zero: counts 6 and 2 give 0.75 and 0.25.
			double ratio = (sumFailure == 0 ? 0 : failureCount / sumFailure);
			colPercent.add(ratio);
		}
		// Setting the percent column with a value list fills the shares for all rows at once.
		modelContrib.setColumn(TABLE_COL_PERCENT, ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"), colPercent);
		return modelContrib;
	}

	/** Create a bar chart.
	 * @param model table model for get the data
	 * @param unit time unit
	 **/
	private JFreeChart createChart(CvtDefaultTableModel model, CvtUnit unit) {
		XYSeriesCollection xydataset = new XYSeriesCollection();
		XYSeries series = new XYSeries(ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"));
		// The chart step is the bin width converted from hours into the display unit, and it also
		// sets the bar width.
		double step = unit.fromStandardValue(OExportDurationFailures.getStepInHour(_ca.getParams()));
		int size = model.getRowCount();
		for (int i = 0; i < size; i++) {
			Interval interval = (Interval)model.getValueAt(i, TABLE_COL_TIME);
			// Each bar is plotted at the centre of its interval: for an interval starting at 48
			// with a step of 24, at 60.
			double time = interval.getMin() + step / 2;
			double value = (Double) model.getValueAt(i, TABLE_COL_PERCENT);
			series.add(time, value);
		}
		xydataset.addSeries(series);
		// XYBarDataset turns each point into a bar one step wide, centred on its x value.
		IntervalXYDataset dataset = new XYBarDataset(xydataset, step);
		JFreeChart chart = ChartFactory.createXYBarChart(
				null
				, unit.getDesc(), false
				, ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"), dataset
				, PlotOrientation.VERTICAL,	false, true, false);
		chart.setBackgroundPaint(null);
		XYPlot plot = (XYPlot) chart.getPlot();
		// The bar renderer is configured for the number of bars.
		JFreeChartBarCreator.configureBarXYRenderer(size, plot);
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		// Shares are fractions, so the y axis formats them as percentages.
		yAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
		NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
		// The x axis ends after the last bin: 5 rows with a step of 24 give 120.
		final double lastValue = (size) * step;

		xAxis.setNumberFormatOverride(new NumberFormat() {

			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				return null;
			}

			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo,
					FieldPosition pos) {
				int val = (int)number;
				// Tick labels at or beyond the axis end are left blank, so the label at the right
				// edge, which would stand for the open-ended bin's bound, is not shown.
				if (val >= lastValue) {
					// do not display
				} else {
					toAppendTo.append(String.valueOf(number));
				}
				return toAppendTo;
			}

			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo,
					FieldPosition pos) {
				// Double tick values are truncated and formatted as whole numbers.
				return format((long)number, toAppendTo, pos);
			}
		});
		// The axis is fixed from 0 to the end of the last bin instead of being auto-ranged from
		// the data.
		xAxis.setRange(0.0, lastValue);
		xAxis.setVerticalTickLabels(true);
		return chart;
	}

	@Override
	public void export(XlsWriter writer) {
		// exportTables must run first, because it starts the sheet that the charts are added to.
		exportTables(writer);
		int startRow = 1;
		int startCol = 1;
		// Charts are placed one empty column to the right of the tables, starting at the tables'
		// top row.
		int chartcol = startCol + _tableTotal.getColumnCount() + 1;
		int chartrow = startRow;
		if (_chartTotal != null) {
			Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
			Picture pict = writer.addChart(_chartTotal, chartcol, chartrow, clip);
			ClientAnchor anchor = pict.getPreferredSize();
			// The partial chart goes two rows below the bottom anchor row of the total chart.
			chartrow = anchor.getRow2() + 2;
		}
		if (_chartPartial != null) {
			Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
			writer.addChart(_chartPartial, chartcol, chartrow, clip);
		}
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		// start the sheet named after the table
		String title = _tgtDurationFailures.get(0).getTargetName() + " (";
		// The sheet name is the first duration target's name followed by the failure kind of the
		// table being exported.
		if (table == _tableTotal) {
			title += ResPetro.getString("DLG_DURATIONFAILURES_TOTAL");
		} else {
			title += ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL");
		}
		title += ")";
		writer.startWorkSheet(title);
		// write table in sheet
		int colcount = table.getColumnCount();
		// The partial table starts two rows below the end of the total table, the same layout
		// exportTables uses.
		int startRow = (table == _tableTotal ? 1 : _tableTotal.getRowCount() + 2);
		int startCol = 1;
		writer.addTable(table, startCol, startRow);
		Sheet sheet = writer.getCurrentSheet();
		// Column widths are fitted to the written cells.
		for (int col = startCol; col < startCol + colcount; col++) {
			sheet.autoSizeColumn(col, true);
		}
	}

	public void exportTables(XlsWriter writer) {
		// write table in sheet
		writer.startWorkSheet(getXLSTitle());
		int colcount = _tableTotal.getColumnCount();
		int startRow = 1;
		int startCol = 1;
		writer.addTable(_tableTotal, startCol, startRow);
		// The row offset is the total table's row count plus two, leaving a gap below the total
		// table.
		startRow += _tableTotal.getRowCount() + 2;
		writer.addTable(_tablePartial, startCol, startRow);
		Sheet sheet = writer.getCurrentSheet();
		for (int col = startCol; col < startCol + colcount; col++) {
			sheet.autoSizeColumn(col, true);
		}
	}

	public String getXLSTitle() {
		// The title comes from the first duration target, so the list must not be empty.
		return _tgtDurationFailures.get(0).getTargetName() + " (" + ResPetro.getString("DLG_DURATIONFAILURES_TITLE") + ")";
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		// A TreeMap orders the two tables by their localized titles, not by the order in which
		// they are added.
		TreeMap<String, CvtJXTableDigits> tables = new TreeMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL"), _tablePartial);
		tables.put(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL"), _tableTotal);
		return tables;
	}
}
