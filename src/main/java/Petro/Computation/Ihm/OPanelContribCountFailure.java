package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContribCountFailure;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * Display tables containing the number of failures for each component contributor
 * (stat3). The display is made in 2 panels :
 * first panel - Displays the failure count of the total failure contributors.
 * second panel - Displays the failure count of the partial failure contributors.
 * Each panel contains a table and a pie chart.
 */
public class OPanelContribCountFailure extends CvtJPanel implements XLSExportable, OResultCompared
{
  /** Document reference */
  private Document _doc;
  /** Current Case Analysis containing the results */
  private MocaCaseAnalysisForVars _ca;
  /** Targets for which display the tables */
  private List<CATargetContribCountFailure> _tgtContribCount;
  /** Digits formater. Number, date, ... format */
  private DigitsFormater _df;

  /**
   * Kept after construction because export, exportTable and getTables read them.
   */
  private CvtJXTableDigits _tableTotal;
  private CvtJXTableDigits _tablePartial;
  private JFreeChart _chartTotal;
  private JFreeChart _chartPartial;

  /** Constants which is used in table and model */
  protected static final int TABLE_COL_COMPONENT = 0;
  protected static final int TABLE_COL_COUNT = 1;
  protected static final int TABLE_COL_PERCENT = 2;

  public OPanelContribCountFailure(Document doc,
                                   MocaCaseAnalysisForVars ca,
                                   DigitsFormater df,
                                   List<CATargetContribCountFailure> tgtContribCount)
  {
    //init attributes
    _doc = doc;
    _ca = ca;
    _df = df;
    _tgtContribCount = tgtContribCount;

    //construction of both panels
    JPanel panelTotal = createCountFailureTotal();
    JPanel panelPartial = createCountFailurePartial();

    //disposition
    add(panelTotal, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setAnchor(GridBagConstraints.CENTER).setInsets(0, 0, 5, 0));
    // Both panels have equal weights, so they share the height evenly.
    add(panelPartial, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setAnchor(GridBagConstraints.CENTER));
  }



  /**
   * Creates a panel that contains a table and a pie chart 
   * @return the panel
   */
  private JPanel createCountFailureTotal()
  {
    // create the table : build its model then show results
    CvtDefaultTableModel model = buildCountFailureModel(true);
    _tableTotal = createTable(model);
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tableTotal, true);
    // sums the values
    double count = 0;
    for (int i = 0;  i < model.getRowCount(); i++) {
      count += (Double)model.getValueAt(i, TABLE_COL_COUNT);
    }
    // create the chart
    PieDataset dataset = createPieDataset(_tableTotal);
    _chartTotal = createChart(dataset);
    SimpleChartPanel paneChart = new SimpleChartPanel(_chartTotal, true, true);
    // Layout table and chart in the panel
    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL")));
    panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL_TOOLTIP"));
    panel.add(panelResults);
    panel.add(paneChart);
    return panel;
  }

  /**
   * Creates a panel that contains a table and a pie chart 
   * @return the panel
   */
  private JPanel createCountFailurePartial()
  {
    // creates the table: create its model then show stats
    CvtDefaultTableModel model = buildCountFailureModel(false);
    _tablePartial = createTable(model);
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tablePartial, true);
    // create the chart
    PieDataset dataset = createPieDataset(_tablePartial);
    _chartPartial = createChart(dataset);
    SimpleChartPanel paneChart = new SimpleChartPanel(_chartPartial, true, true);
    // Layout table and chart in the panel
    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL")));
    panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL_TOOLTIP"));
    panel.add(panelResults);
    panel.add(paneChart);
    return panel;
  }

  /**
   * Creates the table and set the number format
   * @return the table with the correct model
   */
  private CvtJXTableDigits createTable(TableModel model)
  {
    CvtJXTableDigits table = new CvtJXTableDigits(_df);

    table.setModel(model);
    // sort the result by failure count
    table.getRowSorter().toggleSortOrder(TABLE_COL_COUNT);
    // toggle again to get the descending order
    table.getRowSorter().toggleSortOrder(TABLE_COL_COUNT);
    return table;
  }

  /**
   * Creates the table Model, with the following columns :
   * Component : the components list matching for count failure
   * Count : the count failure number for this component
   *
   * @param total results total or partial contributors (partial deal with selected Ca) 
   * @return the model
   */
  private CvtDefaultTableModel buildCountFailureModel(boolean total)
  {
    // creates the table's model
    CvtDefaultTableModel modelContrib = new CvtDefaultTableModel()
    {

      @Override
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }

      @Override
      public Class<?> getColumnClass(int columnIndex)
      {
        // Declaring Double for the count column makes the sorter compare numbers, not their text.
        if (columnIndex == TABLE_COL_COMPONENT)
          return String.class;
        return Double.class;
      }

      @Override
      public String getHeaderToolTip(int column)
      {
        switch (column) {
          case TABLE_COL_COUNT:
            return ResPetro.getString("DLG_CONTRIBCOUNT_COL_COUNT_TOOLTIP");
          case TABLE_COL_PERCENT:
            return ResPetro.getString("DLG_CONTRIBCOUNT_COL_PERCENT_TOOLTIP");
          default:
            return super.getHeaderToolTip(column);
        }
      }
    };

    // creates the column for component and count
    modelContrib.setColumn(TABLE_COL_COMPONENT,
                           ResPetro.getString("DLG_CONTRIBCOUNT_COL_COMPONENT"),
                           null);
    modelContrib.setColumn(TABLE_COL_COUNT,
                           ResPetro.getString("DLG_CONTRIBCOUNT_COL_COUNT"),
                           null);

    // loop on the target list
    for (CATargetContribCountFailure tgt: _tgtContribCount) {
      // only the target of the current type is treatedn (total or partial)
      if (tgt.isTotalFailure() != total) {
        continue;
      }

      // gets the stat3, if nothing continue
      CAResult stat3 = _ca.getCAResult(100,
                                       MocaComputeType.STAT_TYPE3, tgt);
      // A missing or empty stat3 is logged as SEVERE, and the target gets no row.
      if (stat3 == null || stat3.isEmpty()) {
        Loggeur.log(Level.SEVERE, "CATargetContribCountFailure "+tgt.getTargetName()+" without stat3");
        continue;
      }
      // Only the value of the last point of the series is shown.
      MocaCAPointTime lastPoint = (MocaCAPointTime)stat3.get(stat3.size() - 1);
      double stat3_value = lastPoint.getValue();
      // don't keep 0 values
      if (stat3_value == 0)
        continue;

      // one row per contributor : its name and its failure count
      Object[] row = new Object[modelContrib.getColumnCount()];
      // The row is sized to the model's column count, so only the component and count cells are
      // filled.
      row[TABLE_COL_COMPONENT] = tgt.getContributor().getExport();
      row[TABLE_COL_COUNT] = stat3_value;
      List<Object> newRow = Arrays.asList(row);
      modelContrib.addRow(newRow);
    }

    return modelContrib;
  }

  /**
   * Creates the chart for contributor count
   * @param dataset the data to add in the chart
   * @return the chart to draw in panel
   */
  private JFreeChart createChart(PieDataset dataset)
  {
    // creates the chart
    JFreeChart chart = ChartFactory.createPieChart(null, dataset, false, true, false);
    // custom background
    chart.setBackgroundPaint(null);
    chart.setBorderPaint(null);
    // customise the section label ...
    final PiePlot plot = (PiePlot)chart.getPlot();
    plot.setBackgroundPaint(null);
    plot.setOutlineVisible(false);
    // Zero counts are already skipped when the model is built. These settings also keep null or
    // zero values from drawing a section.
    plot.setIgnoreNullValues(true);
    plot.setIgnoreZeroValues(true);
    // The label shows the name and the value with two decimals, e.g. "P1 (3.50)". The percentage
    // format applies only to {2}, which this pattern does not use.
    plot.setLabelGenerator(new StandardPieSectionLabelGenerator(
            "{0} ({1})", new DecimalFormat("0.00"), new DecimalFormat("0.00%")));
    plot.setLabelBackgroundPaint(new Color(255, 255, 204));
    plot.setSectionOutlinesVisible(false);
    // The label width is a fraction of the plot width (25%), and the interior gap is 4%.
    plot.setMaximumLabelWidth(0.25);
    plot.setInteriorGap(0.04);

    return chart;
  }

  /**
  * Creates the pie dataset from the first 10 rows of the table, the other
  * rows are summed in a single section.
  *
  * @return The dataset.
  */
  private PieDataset createPieDataset(CvtJXTableDigits table)
  {
    DefaultPieDataset dataset = new DefaultPieDataset();
    // In the chart, I want to see only the top 10, not all
    int top10 = Math.min(10, table.getRowCount());
    for (int i = 0; i < top10; i++) {
      // setValue with a key already present replaces its value, so two rows with the same
      // component name end up as one section.
      dataset.setValue((String)table.getValueAt(i, TABLE_COL_COMPONENT),
                       (Double)table.getValueAt(i, TABLE_COL_COUNT));
    }
    double sumContrib = 0;
    for (int i = top10; i < table.getRowCount(); i++) {
      double contrib = (Double)table.getValueAt(i, TABLE_COL_COUNT);
      sumContrib += contrib;
    }
    // The "others" section is added only when rows beyond the top ten hold a positive sum.
    if (sumContrib > 0) {
      dataset.setValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"), sumContrib);
    }

    return dataset;
  }

  /**
   * Exports the 2 tables and the charts to XLSX
   */
  @Override
  public void export(XlsWriter writer)
  {
    // The tables are written first, and the charts are then placed to the right of them.
    exportTables(writer);
    // Top-left corner of the workbook in which tables / charts will be exported
    int startRow = 1;
    int startCol = 1;

    // Export the chart
    int chartcol = startCol + _tableTotal.getColumnCount() + 1;
    int chartrow = startRow;
    if (_chartTotal != null)
    {
      // Both charts are rendered at 400 by 300.
      Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
      Picture pict = writer.addChart(_chartTotal, chartcol, chartrow, clip);
      ClientAnchor anchor = pict.getPreferredSize();
      // The partial chart starts two rows below the bottom anchor row of the total chart.
      chartrow = anchor.getRow2() + 2;
    }
    if (_chartPartial != null)
    {
      Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
      writer.addChart(_chartPartial, chartcol, chartrow, clip);
    }
  }

  /**
   * Export single table to XLS
   * @param writer the current work book
   * @param table the table to be exported
   */
  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table)
  {
    // The sheet title takes the first target's name, so an empty target list throws
    // IndexOutOfBoundsException here.
    String title = _tgtContribCount.get(0).getTargetName() + " (";
    if (table == _tableTotal) {
      title += ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL");
    } else {
      title += ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL");
    }
    title += ")";
    writer.startWorkSheet(title);

    int colcount = table.getColumnCount();

    // Top-left corner of the table
    int startRow = (table == _tableTotal) ? 1 : _tableTotal.getRowCount() + 2;
    int startCol = 1;

    // Adding tables
    writer.addTable(table, startCol, startRow);

    Sheet sheet = writer.getCurrentSheet();
    // Adjust column size to fit
    for (int col = startCol; col < startCol + colcount; col++) {
      // Autosizing covers exactly the table's columns. The second argument also takes merged cells
      // into account.
      sheet.autoSizeColumn(col, true);
    }
  }
  /**
   * Exports the 2 tables to XLSX
   */
  public void exportTables(XlsWriter writer)
  {
    writer.startWorkSheet(getXLSTitle());

    int colcount = _tableTotal.getColumnCount();

    // Top-left corner of the table
    int startRow = 1;
    int startCol = 1;

    // Adding both tables
    writer.addTable(_tableTotal, startCol, startRow);
    // The partial table starts two rows after the total table's row count. With 5 rows starting at
    // row 1, it starts at row 8.
    startRow += _tableTotal.getRowCount() + 2;
    writer.addTable(_tablePartial, startCol, startRow);

    Sheet sheet = writer.getCurrentSheet();
    // Adjust column size to fit
    for (int col = startCol; col < startCol + colcount; col++) {
      sheet.autoSizeColumn(col, true);
    }
  }

  /**
  * Return a title for this table
  * @return  title string
  */
  public String getXLSTitle()
  {
    // Like exportTable, this uses the first target's name and throws IndexOutOfBoundsException on
    // an empty target list.
    return _tgtContribCount.get(0).getTargetName()+" ("+ResPetro.getString("DLG_CONTRIBCOUNT_TITLE")+")";
  }
  
  /**
  * Return the table list
  * @return the table list
  */
  @Override
  public Map<String, CvtJXTableDigits> getTables()
  {
    // The keys are the localized panel titles. If both strings were equal, the partial table would
    // replace the total one.
    Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
    tables.put(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL"), _tableTotal);
    tables.put(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL"), _tablePartial);
    return tables;
  }
}
