/*
 * Displays, for each key of the target map, a row of five statistics read from the case analysis,
 * next to a line chart of that key's stock over time, and exports both to a spreadsheet. The
 * constructor builds the table first and then the chart, and both are built from the same map. In
 * the table, targets are picked by their type string. The chart uses only the "Spare_stock_r"
 * target of each list. The table sits in the left half of a one-row grid and the chart in the
 * right half.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OPanelRessourceSpare extends CvtJPanel
                                  implements XLSExportable, OResultCompared {
    
  /** le document courant */
  private Document           _doc;
  /** l'etude des machine */
  private MocaCaseAnalysisForVars         _ca;
  /** la liste des cibles */
  private Map<String, List<CATargetRessources>> _tgts;
  /** Affichage des chiffres */
  private DigitsFormater     _df;
  /** Panneau de resultat */
  private CvtJXTableDigits _table;
  /** Panneau de resultat */
  private JFreeChart         _chart;
  
  /**
   * Column indexes shared by the column setup, the header tooltips, the row filling and the
   * initial sort. Column 0 holds the map key as a String and the five others hold Double values.
   */
  protected static final int TABLE_COL_SPARE        = 0;
  protected static final int TABLE_COL_EMPTY        = 1;
  protected static final int TABLE_COL_WAIT         = 2;
  protected static final int TABLE_COL_CONSUMED     = 3;
  protected static final int TABLE_COL_STOCK_AVERAGE= 4;
  protected static final int TABLE_COL_STOCK_END    = 5;

  
  //-------//
  // Model //
  //-------//

  public OPanelRessourceSpare(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df,
                         Map<String, List<CATargetRessources>> targets)  {
    _doc = doc;
    _ca = ca;
    _df = df;
    _tgts = targets;
    
    // Every row is already in the model when the table receives it. The toggle then gives the
    // table its starting sort on the key column.
    TableModel model = buildModel();
    _table = new CvtJXTableDigits(_df);
    
    _table.setModel(model);
    _table.getRowSorter().toggleSortOrder(TABLE_COL_SPARE);
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);
    
    _chart = createChart();
    JPanel chartPanel = new SimpleChartPanel(_chart, true, true);
    chartPanel.setBorder(BorderFactory.createEmptyBorder());
    
    // A 1×2 grid gives the table and the chart equal halves of the panel's width.
    setLayout(new GridLayout(1, 2));
    add(panelResults);
    add(chartPanel);
  }
  
  /**
   * Builds a read-only model with one row per map entry. Each entry's list is scanned for four
   * target types. If a list holds two targets of the same type, the later one wins. A type that is
   * absent leaves its variable null, and that null is passed as is to getCAResult.
   */
  private CvtDefaultTableModel buildModel() {
    CvtDefaultTableModel model = new CvtDefaultTableModel() {
      /** Les colonnes sont non editable. */
      @Override
      public boolean isCellEditable(int row, int column) { return false; }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        // Only the key column is text. The Double class on the other columns lets the table render
        // and sort them as numbers.
        if (columnIndex == TABLE_COL_SPARE)
          return String.class;
        return Double.class;
      }

      @Override
      public String getHeaderToolTip(int column) {
        // Tooltips exist only for the six known columns. Any other index falls back to the parent
        // model's tooltip.
        switch (column) {
          case TABLE_COL_SPARE:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_COMPONENT");
          case TABLE_COL_EMPTY:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_EMPTY_TOOLTIP");
          case TABLE_COL_WAIT:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_WAIT_TOOLTIP");
          case TABLE_COL_CONSUMED:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_CONSUMED_TOOLTIP");
          case TABLE_COL_STOCK_AVERAGE:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_AVERAGE_TOOLTIP");
          case TABLE_COL_STOCK_END:
            return ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_END_TOOLTIP");
        }
        return super.getHeaderToolTip(column);
      }
    };
    
    model.setColumn(TABLE_COL_SPARE, ResPetro.getString("DLG_COMPUTATION_SPARE_COMPONENT"), null);
    model.setColumn(TABLE_COL_EMPTY, ResPetro.getString("DLG_COMPUTATION_SPARE_EMPTY"), null);
    model.setColumn(TABLE_COL_WAIT, ResPetro.getString("DLG_COMPUTATION_SPARE_WAIT"), null);
    model.setColumn(TABLE_COL_CONSUMED, ResPetro.getString("DLG_COMPUTATION_SPARE_CONSUMED"), null);
    model.setColumn(TABLE_COL_STOCK_AVERAGE, ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_AVERAGE"), null);
    model.setColumn(TABLE_COL_STOCK_END, ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_END"), null);
    
    for (Map.Entry<String, List<CATargetRessources>> entry: _tgts.entrySet()) {
      String log = entry.getKey();
      List<CATargetRessources> tgts = entry.getValue();
      CATargetRessources tgtEmpty = null;
      CATargetRessources tgtWait = null;
      CATargetRessources tgtConsumed = null;
      CATargetRessources tgtStock = null;
      for (CATargetRessources tgt: tgts) {
        switch (tgt.getTargetType()) {
          case "empty":
            tgtEmpty = tgt;
            break;
          case "wait":
            tgtWait = tgt;
            break;
          case "consumed":
            tgtConsumed = tgt;
            break;
          case "Spare_stock_r":
            tgtStock = tgt;
            break;
          default:
            break;
        }
      }

      // Each cell is the value of the last point of the result for its target, fetched with the
      // argument 100 and a stat type. A null or empty result gives NaN, so a missing target shows
      // NaN instead of failing. The stock target feeds two columns: STAT_TYPE5 for the average and
      // STAT_TYPE3 for the end value, the same type used for consumed.
      CAResult stat;
      // empty
      stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtEmpty);
      double empty = stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue)stat.getLast()).getValue();
      // wait
      stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtWait);
      double wait = stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue)stat.getLast()).getValue();
      // consumed
      stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgtConsumed);
      double consumed = stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue)stat.getLast()).getValue();
      //stock average
      stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtStock);
      double average = stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue)stat.getLast()).getValue();
      //stock end
      stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgtStock);
      double end = stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue)stat.getLast()).getValue();
      
      // The row is sized from the column count (six) and filled by index, so cell placement
      // follows the constants, not the order of these lines.
      Object[] row = new Object[model.getColumnCount()];
      row[TABLE_COL_SPARE] = log;
      row[TABLE_COL_EMPTY] = empty;
      row[TABLE_COL_WAIT] = wait;
      row[TABLE_COL_CONSUMED] = consumed;
      row[TABLE_COL_STOCK_AVERAGE] = average;
      row[TABLE_COL_STOCK_END] = end;
      List<Object> newRow = Arrays.asList(row);
      model.addRow(newRow);
    }
    return model;
  }
  
  /**
   * Builds one XY series per map key, named by the key. The time unit comes from the
   * "Moca"/"ComputeTimesUnit" parameter, and each point's time is converted from the standard
   * value into that unit. The series are added in the map's iteration order.
   */
  private JFreeChart createChart()  {
    TimeUnit unit = TimeUnit.getUnit((String)_ca.getParams().getProperty("Moca","ComputeTimesUnit"));
    XYSeriesCollection xydataset = new XYSeriesCollection();
    for (Map.Entry<String, List<CATargetRessources>> entry: _tgts.entrySet()) {
      String log = entry.getKey();
      List<CATargetRessources> tgts = entry.getValue();
      XYSeries series = new XYSeries(log);
      CATargetRessources tgtStock = null;
      for (CATargetRessources tgt: tgts) {
        if ("Spare_stock_r".equals(tgt.getTargetType())) {
          tgtStock = tgt;
          break;
        }
      }
      CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgtStock);
      // The null test sits in the loop condition. A list without a stock target, or a null result,
      // still adds an empty series, which appears in the legend with no line.
      for (int i = 0; stat != null && i < stat.size(); i++) {
        MocaCAPointTime mocaPoint = (MocaCAPointTime)stat.get(i);
        double time = unit.fromStandardValue(mocaPoint.getTimeInDouble());
        double value = mocaPoint.getValue();
        series.add(time, value);
      }
      xydataset.addSeries(series);
    }
    
    // The chart title comes from resources and the x-axis label from the unit description. There
    // is no y-axis label, and legend and tooltips are on while URLs are off.
    JFreeChart chart = ChartFactory.createXYLineChart(
                                ResPetro.getString("DLG_COMPUTATION_SPARE_STOCK_TIME"),
                                unit.getDesc(),
                                null,
                                xydataset,
                                PlotOrientation.VERTICAL,
                                true, true, false);
    // A null background paint means JFreeChart paints no chart background.
    chart.setBackgroundPaint(null);
    return chart;
  }
      
  
  //--------//
  // Export //
  //--------//
  
  /** Export au format XLS. */
  @Override
  public void export(XlsWriter writer) throws Exception {
    // The table is written before the chart is placed beside it. With six columns, the chart
    // anchor column is 1 + 6 + 1 = 8 and its row is 1.
    exportTable(writer, _table);

    // position du graphique
    TableModel model = _table.getModel();
    int startRow = 1, startCol = 1;
    int chartcol =  startCol + model.getColumnCount() + 1;
    int chartrow = startRow;
    
    // le graphique de l'analyse
    if (_chart != null) {
      // The chart is placed in a fixed 500 × 500 area, whatever the panel's size on screen.
      Rectangle2D clip = new Rectangle2D.Double(0, 0, 500, 500);
      writer.addChart(_chart, chartcol, chartrow, clip);
    }
  }

  /** Export au format XLS. */
  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
    writer.writeTable(getXLSTitle(), table, false);
  }

  /** Donne le titre des fichiers d'export au format XLS. */
  public String getXLSTitle() { return ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"); }

  /** Donne la liste des tableaux exportes au format CSV. */
  @Override
  public Map<String, CvtJXTableDigits> getTables() {
    // Each call returns a new map with one entry, keyed by the same title used for spreadsheet
    // export.
    Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
    tables.put(ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"), _table);
    return tables;
  }
}
