/*
 * Shows the simulation results for one production target as a Swing panel with three parts: a
 * summary panel of mean values, a table backed by DispoTableModel, and a CardLayout of charts with
 * one card per ResultDispl value. The constructor reads the time unit and calendar settings from
 * the case parameters, then init builds the summary panel, the table and the charts in that order.
 * When a calendar start date parses, both the table and the charts label time offsets as dates.
 * Otherwise they use plain numeric time axes. updateResultToDisplay switches the visible table
 * columns and the chart card together. export writes the table and the charts currently held in
 * _chartProd and _chartDispo to an XLS writer, and the "..." buttons open modal histogram dialogs
 * built from the case's histogram results.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointKeyVal;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Moca.Computation.MocaCAPointInterval;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;
import Moca.ResMoca;

import Petro.Computation.CATargetOutput;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.Table.DispoTableModel;
import Petro.Computation.Ihm.Table.DispoTableModel.ResultDispl;
import Petro.Computation.Ihm.Table.OOutputResultsRes;
import Petro.Computation.Ihm.Table.OOutputResultsValue;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;
import Petro.Util.ODateUtils;

import Util.Bean.CvtColor;
import Util.BoxDialog.BoxDialog;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableColumnAdjuster;
import Util.Swing.ToolBarButtonUtils;
import Util.Time.DateUtility;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.DefaultKeyedValues;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.Day;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.text.TextBlock;
import org.jfree.ui.RectangleEdge;

/**
 * Acts both as an XLS-exportable view (export, exportTable, getTables) and as an OResultCompared
 * result view, exposing its single production table under the logical target name.
 */
public class OPanelOutputResult extends JPanel implements XLSExportable, OResultCompared {

    /**
     * Keys in the dispo chart's action map for the two check actions, so that each action can look
     * up the other and clear its check mark.
     */
    private static final String ACTION_DISPOMEAN = "dispoMean";
    private static final String ACTION_DISPOMEAN20815 = "dispoMean20815";

    /**
     * Time unit read from the "Moca"/"ComputeTimesUnit" parameter, used to label the time axis and
     * to convert the last result time into display units.
     */
    private TimeUnit _unit;
    private DispoTableModel _model;
    private MocaCaseAnalysisForVars _ca;
    private CvtJXTableDigits _tableProd;
    
    /**
     * Result kind currently shown; it starts as OUTPUT, matching the columns shown by createTable
     * and the first card added by createChart.
     */
    private ResultDispl _resultToDisplay;
    
    protected Document _doc;
    protected CATargetOutput _tgtOutput;
    protected CATargetOutput _tgtOutputN;
    protected DigitsFormater _df;
    protected DigitsFormater _dfPercent;
    /**
     * Reassigned on every pass of createChart's loop and by the dispo toggle actions, so export
     * writes whichever chart was built last.
     */
    protected JFreeChart _chartProd;
    protected JFreeChart _chartDispo;
    protected PanelWithChart _panelChart;
    
    /**
     * Non-null only in calendar mode when the first calendar value parses as a date; every
     * date-based renderer and chart builder tests this field to choose its path.
     */
    private final Date _startingDate;
    /**
     * Step unit taken from the third calendar value, used by ODateUtils.getInterval to format each
     * date label; it is null whenever _startingDate is null.
     */
    private final TimeUnit _stepUnit;

    public OPanelOutputResult(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, DigitsFormater dfPercent,
            CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        super(new GridBagLayout());

        _doc = doc;
        _df = df;
        _dfPercent = dfPercent;
        _tgtOutput = tgtProd;
        _tgtOutputN = tgtProdN;

        _ca = ca;
        // The parameter is cast to String, so the property must hold a string name that
        // TimeUnit.getUnit recognises.
        _unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Moca", "ComputeTimesUnit"));
        // The boolean tells the model whether a nominal target exists, which adds the reference
        // and availability columns tested in showAndHideColumns.
        _model = new DispoTableModel(ca, tgtProdN != null, _unit, tgtProd, tgtProdN);
        _resultToDisplay = ResultDispl.OUTPUT;
        // Both final date fields must be assigned on every branch, so the non-calendar and
        // unparseable cases each set them to null explicitly.
        if (MocaOptions.isCalendarMode(_ca.getParams())) {
            List<String> calendarValues = MocaOptions.getCalendarValues(_ca.getParams());
            String date = calendarValues.get(0);
            if (DateUtility.canBeParsed(date)) {
                _startingDate = DateUtility.getDateFromStr(date);
                _stepUnit = TimeUnit.getUnit(calendarValues.get(2));
            } else {
                _startingDate = null;
                _stepUnit = null;
            }
        } else {
            _startingDate = null;
            _stepUnit = null;
        }
        // Called last because the table renderer and the chart builders read _model, _unit,
        // _startingDate and _stepUnit, which must already be set.
        init(tgtProd, tgtProdN);

    }
    
    private void init(CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        JPanel paneV1 = new CvtJPanel();

        // The summary panel may be null when the target has no STAT_TYPE5 result, in which case
        // the table takes row 0 alone.
        JPanel infoPanel = createInfoPanel(tgtProd, tgtProdN);
        if (infoPanel != null) {
            paneV1.add(infoPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        }
        JPanel tablePanel = createTable();
        paneV1.add(tablePanel, new GBC(0, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(0, 100).setInsets(5));
        // Built after the table and kept in a field because updateResultToDisplay later flips its
        // CardLayout card.
        _panelChart = createChart(tgtProd, tgtProdN);

        setLayout(new GridBagLayout());

        paneV1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        _panelChart.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        // The weights 20 and 100 give the chart side about five sixths of any extra width.
        add(paneV1, new GBC(0, 0).setFill(GBC.BOTH).setWeight(20, 100));
        add(_panelChart, new GBC(1, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }

    private JPanel createInfoPanel(CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        // Nominal rows are shown only when a nominal target exists and it also has a STAT_TYPE5
        // result under key 100; a nominal target without results is treated as absent.
        boolean withNominal = tgtProdN != null && _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN) != null;
        OOutputResultsRes res = new OOutputResultsRes(_ca, _unit, tgtProd, tgtProdN, _df, _dfPercent);
        JPanel outputInfoPanel = new CvtJPanel();

        int y = 0;
        // Returning null here skips the whole summary panel, so OOutputResultsRes is only read
        // when at least one result point exists.
        CAResult<MocaCAPointTime> stat5Prod = (CAResult<MocaCAPointTime>) _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProd);
        if (stat5Prod == null || stat5Prod.size() == 0) {
            return null;
        }
        MocaCAPointTime lastPoint = res.getLastPointProd();
        // The last point's time, converted from standard units into _unit, is written into the
        // mean-production and mean-quantity labels as the horizon of the means.
        double time = lastPoint.getTimeInDouble();
        String unitDesc = _unit.getDesc();
        double timeInUnit =  _unit.fromStandardValue(time);
        String formatedTimeInUnit = String.valueOf(timeInUnit);
        String prodMoy = ResCvt.msgFormat("DLG_CONTRIB_TO_LOSS_PROD_MEAN", formatedTimeInUnit, unitDesc);
        JLabel prodMoyLbl = new JLabel(prodMoy + " :");

        String prodMoyVal = res.getMeanProduOver7Years().toString();
        JLabel prodMoyValueLbl = new JLabel(prodMoyVal);
        outputInfoPanel.add(prodMoyLbl, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        outputInfoPanel.add(prodMoyValueLbl, new GBC(1, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));

        JButton prodMoyBtnHisto = new JButton("...");
        // The lambda captures the label text and the value string, so the histogram dialog repeats
        // exactly what the summary shows.
        prodMoyBtnHisto.addActionListener(e -> displayHistogram(prodMoy, prodMoyVal, _ca, tgtProd, tgtProd.getFlow().formatUnits(), false));
        ToolBarButtonUtils.configureSize(prodMoyBtnHisto, 16);
        outputInfoPanel.add(prodMoyBtnHisto, new GBC(2, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        // The button is enabled when a fixed-width histogram result exists or the "Hist.ProdInst"
        // option is set; displayHistogram still returns without a dialog when either histogram
        // result is missing or the two sizes differ.
        boolean withButton = _ca.getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, tgtProd) != null ||
                _ca.getParams().isProperty("Moca", "Hist.ProdInst");
        prodMoyBtnHisto.setEnabled(withButton);
        prodMoyBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));
        JLabel quantityMeanLabel = new JLabel(ResCvt.msgFormat("DLG_CONTRIB_TO_LOSS_QUANTITY_MEAN_MF", formatedTimeInUnit, unitDesc));
        JLabel quantityMeanValueLabel = new JLabel(res.getMeanQuantity().toString());
        outputInfoPanel.add(quantityMeanLabel, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        // The value spans two grid columns because this row has no histogram button.
        outputInfoPanel.add(quantityMeanValueLabel, new GBC(1, y++, 2, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
        if (withNominal) {
            JLabel c21 = new JLabel(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PROD_MEAN_REF"));
            JLabel c22 = new JLabel(res.getMeanRefProd().toString());
          
            String dispoMean = ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO");
            JLabel dispoMoyLbl = new JLabel(dispoMean + " :");
            dispoMoyLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_TOOLTIP"));
            
            OOutputResultsValue resultDispoMean = res.getDispoMean();
            // When OOutputResultsRes has no value, the model's mean availability is shown as a
            // percent; for example 0.95 becomes 95 followed by "%", with the digit count set by
            // getPercentDFPrecision.
            String dispoMeanVal = resultDispoMean != null ? resultDispoMean.toString() : 
                DigitsFormater.getPercentDFPrecision().format(_model.getDispoMean() * 100) + "%";
            JLabel dispoMoyValueLbl = new JLabel(dispoMeanVal);
            dispoMoyValueLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_TOOLTIP"));

            JButton dispoMoyBtnHisto = new JButton("...");
            ToolBarButtonUtils.configureSize(dispoMoyBtnHisto, 16, 16);
            // The histogram target is the availability target that res looks up by the
            // "_INST_AVAILABILITY" suffix, and it is shown as a percent.
            dispoMoyBtnHisto.addActionListener(e -> displayHistogram(dispoMean, dispoMeanVal, _ca, res.getTargetAvailability("_INST_AVAILABILITY"), "%", true));
            dispoMoyBtnHisto.setEnabled(_ca.getParams().isProperty("Moca", "Hist.ProdInst"));
            dispoMoyBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));

            String dispoProd = ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815");

            JLabel dispoProdLbl = new JLabel(dispoProd + " :");
            dispoProdLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815_TOOLTIP"));
            
            OOutputResultsValue resultProd = res.getProductionAvailablity();
            String dispoPropVal = resultProd != null ? resultProd.toString() : 
                DigitsFormater.getPercentDFPrecision().format(getDispoMean20815(_ca, tgtProd, tgtProdN) * 100) + "%";
            JLabel dispoProdValueLbl = new JLabel(dispoPropVal);
            dispoProdValueLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815_TOOLTIP"));

            JButton dispoProdBtnHisto = new JButton("...");
            ToolBarButtonUtils.configureSize(dispoProdBtnHisto, 16, 16);
            dispoProdBtnHisto.addActionListener(e -> displayHistogram(dispoProd, dispoPropVal, _ca, res.getTargetAvailability("_PROD_AVAILABILITY"), "%", true));
            dispoProdBtnHisto.setEnabled(_ca.getParams().isProperty("Moca", "Hist.ProdInst"));
            dispoProdBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));
            
            outputInfoPanel.add(c21, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
            outputInfoPanel.add(c22, new GBC(1, y++, 2, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
           
            outputInfoPanel.add(dispoMoyLbl, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
            outputInfoPanel.add(dispoMoyValueLbl, new GBC(1, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
            outputInfoPanel.add(dispoMoyBtnHisto, new GBC(2, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
            
            //PROD_MEAN_DISPO_20815
            outputInfoPanel.add(dispoProdLbl, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
            outputInfoPanel.add(dispoProdValueLbl, new GBC(1, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
            outputInfoPanel.add(dispoProdBtnHisto, new GBC(2, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        }
        JLabel c51 = new JLabel(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL") + " :");
        c51.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL_TOOLTIP"));
        JLabel c52 = new JLabel(res.getOverallProduction().toString());
        c52.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL_TOOLTIP"));
        
        outputInfoPanel.add(c51, new GBC(0, y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        // This last row leaves y unchanged because nothing is added below it.
        outputInfoPanel.add(c52, new GBC(1, y, 2, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));

     
        return outputInfoPanel;
    }

    private JPanel createTable() {
        // The anonymous subclass replaces the renderer for model column 0, the time offset.
        // convertColumnIndexToModel keeps this right when columns are hidden or moved.
        _tableProd = new CvtJXTableDigits(_df) {
            @Override
            public TableCellRenderer getColumnCellRenderer(int col) {
                int modelCol = convertColumnIndexToModel(col);
                if (modelCol == 0) {
                    return new DefaultTableCellRenderer() {
                        @Override
                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                            // Outside calendar mode the default renderer shows the raw offset.
                            if (_startingDate == null) {
                                return label;
                            }
                            double valueDbl = (Double)value;
                            // The offset is taken as hours: the cast truncates it to whole hours
                            // before it is multiplied by 3,600,000 ms. For example, an offset of
                            // 24.0 gives a label for the start date plus 86,400,000 ms, one day
                            // later, and 1.5 is treated as 1 hour.
                            label.setText(ODateUtils.getInterval((long)valueDbl * 3600000L + _startingDate.getTime(), _stepUnit));
                            return label;
                        }
                    };
                }
                return super.getColumnCellRenderer(col);
            }
        };
        _tableProd.setModel(_model);
        // Only row 0 gets a height of 20 pixels, and only when the model has rows.
        if (_model != null && _model.getRowCount() > 0) {
            _tableProd.setRowHeight(0, 20);
        }
        // Columns 5, 7 and 9 are passed to the table as percent columns, so their values are
        // formatted as percentages.
        _tableProd.setPercentColumn(new int[] { 5, 7, 9 });
        _tableProd.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnAdjuster tca = new TableColumnAdjuster(_tableProd);
        // Widths are fitted to the content of every column before showAndHideColumns hides the
        // ones that do not belong to the current result kind.
        tca.adjustColumns();
        
        showAndHideColumns(_resultToDisplay);
        
        // TableProd wraps the table in the shared result panel and fixes the header height.
        return new TableProd(this, _tableProd, true);
    }

    /**
     * The chart type depends on calendar mode: a numeric XY bar chart without a start date, a
     * category chart with day labels with one.
     */
    private JFreeChart buildExpectedChartProd(CvtDefaultTableModel model, boolean withNominal, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
        JFreeChart chart;
        if (_startingDate == null) {
            chart = buildChartProd(model, withNominal, unit, flow, rsltDispl);
        } else {
            chart = buildChartProdWithDates(model, withNominal, flow, rsltDispl);
        }
        return chart;
    }

    private JFreeChart buildExpectedChartDispo(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, DispoTableModel model, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
        JFreeChart chart;
        if (_startingDate == null) {
            // Both branches take the flow from tgtProd rather than from the flow parameter.
            chart = buildChartDispo(ca, tgtProd, tgtProdN, model, unit, tgtProd.getFlow(), rsltDispl);
        } else {
            chart = buildChartDispoWithDates(ca, tgtProd, tgtProdN, model, tgtProd.getFlow(), rsltDispl);
        }
        return chart;
    }

    /**
     * Builds one card per ResultDispl value, named by its toString. updateResultToDisplay shows a
     * card by that same name, so the names must stay in step.
     */
    private PanelWithChart createChart(CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        boolean withNominal = tgtProdN != null && _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN) != null;
        PanelWithChart panelWithChart = new PanelWithChart();
        for (ResultDispl rslt : ResultDispl.values()) {
            JPanel panel = new CvtJPanel();
            
            // Each pass overwrites _chartProd, and _chartDispo when nominal results exist; after
            // the loop they refer to the charts of the last ResultDispl value.
            _chartProd = buildExpectedChartProd(_model, withNominal, _unit, tgtProd.getFlow(), rslt);
            SimpleChartPanel paneProd = new SimpleChartPanel(_chartProd, true, true);
            panel.add(paneProd, new GBC(0, 0).setInsets(0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));
            if (withNominal) {
                _chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
                // The dispo chart panel adds two popup check items that choose which mean line is
                // drawn: the model's mean availability or the production-over-nominal ratio.
                SimpleChartPanel paneDispo = new SimpleChartPanel(_chartDispo, true, true) {
                    @Override
                    protected void setActions(boolean withCopyAction) {
                        super.setActions(withCopyAction);
                        @SuppressWarnings("serial")
                        GrifAbstractCheckAction action1 = new GrifAbstractCheckAction("DLG_COMPUTATION_PROD_MEAN_DISPO") {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // isSelected here is the check state after the click. Selecting
                                // this item stores false in "Results"/"DispoMean20815", so the
                                // rebuilt chart uses the model mean.
                                boolean isSelected = !isSelected();
                                _doc.getDocOptions().setProperty("Results", "DispoMean20815", !isSelected);
                                // Only this card's chart is rebuilt. The option lives in the
                                // document options, so other cards pick it up the next time their
                                // own chart is rebuilt.
                                _chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
                                setChart(_chartDispo);
                                refreshSelect(isSelected);
                                // Setting the opposite state on the other action keeps exactly one
                                // of the two items checked.
                                GrifAbstractCheckAction other = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN20815);
                                other.refreshSelect(!isSelected);
                                invalidate();
                                repaint();
                            }
                        };
                        @SuppressWarnings("serial")
                        GrifAbstractCheckAction action2 = new GrifAbstractCheckAction("DLG_COMPUTATION_PROD_MEAN_DISPO_20815") {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                boolean isSelected = !isSelected();
                                // Selecting this item stores true, so the rebuilt chart draws the
                                // ratio from getDispoMean20815.
                                _doc.getDocOptions().setProperty("Results", "DispoMean20815", isSelected);
                                _chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
                                setChart(_chartDispo);
                                refreshSelect(isSelected);
                                GrifAbstractCheckAction other = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN);
                                other.refreshSelect(!isSelected);
                                invalidate();
                                repaint();
                            }
                        };
                        _actionMap.addAction(ACTION_DISPOMEAN, action1);
                        _actionMap.addAction(ACTION_DISPOMEAN20815, action2);
                    }

                    @Override
                    protected JPopupMenu createPopupMenu() {
                        JPopupMenu popup = super.createPopupMenu();
                        popup.addSeparator();
                        // Check marks are re-synchronised from the stored option every time the
                        // popup opens, so they match the option even after another card has
                        // changed it.
                        boolean opt = _doc.getDocOptions().isProperty("Results", "DispoMean20815");
                        GrifAbstractCheckAction action = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN);
                        action.refreshSelect(!opt);
                        action.addTo(popup);
                        action = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN20815);
                        action.refreshSelect(opt);
                        action.addTo(popup);
                        return popup;
                    };
                };
                panel.add(paneDispo, new GBC(0, 1).setInsets(0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));
            }

            // Records which charts belong to the card, then adds the card under the name of its
            // result kind.
            panelWithChart.addChart(panel, withNominal ? new JFreeChart[] { _chartProd, _chartDispo } : new JFreeChart[] { _chartProd });
            panelWithChart.add(panel, rslt.toString());
        }

        return panelWithChart;
    }

    /**
     * Draws the chosen result column as bars against time and, with nominal results, the reference
     * column as a line over them.
     */
    protected JFreeChart buildChartProd(CvtDefaultTableModel model, boolean withNominal, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
        // Both maxima start at Double.MIN_VALUE, the smallest positive double, so a series with no
        // positive values leaves its maximum at that tiny value.
        double maxValueS1 = Double.MIN_VALUE;
        double maxValueS2 = Double.MIN_VALUE;
        XYSeriesCollection dataset = new XYSeriesCollection();
        // The chart is created with an empty dataset that is replaced below. The y label is the
        // flow's formatted units for OUTPUT and its "VolUnit" property otherwise.
        JFreeChart chart = ChartFactory.createXYBarChart(null, unit.getDesc(), false, rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, true, false);
        chart.setBackgroundPaint(null);

        // premiere serie de donnees
        // -------------------------
        String seriesStr = getStringFromResult(rsltDispl, false, false);
        XYSeries series1 = new XYSeries(seriesStr);
        int size = model.getRowCount();
        for (int i = 0; i < size; i++) {
            double time = (Double) model.getValueAt(i, 0);
            // Rows with time 0 are skipped, so the bars start at the first non-zero time.
            if (time != 0) {
                double value = (Double) model.getValueAt(i, rsltDispl.getIdxCol());
                maxValueS1 = Math.max(maxValueS1, value);
                series1.add(time, value);
            }
        }
        

        // ajout des donnees
        XYSeriesCollection xydataset1 = new XYSeriesCollection(series1);

        // seconde serie de donnees
        // ------------------------
        XYSeries series2 = null;
        if (withNominal) {
            String seriesStrRef = getStringFromResult(rsltDispl, true, false);
            series2 = new XYSeries(seriesStrRef);

            for (int i = 0; i < size; i++) {
                double time = (Double) model.getValueAt(i, 0);
                if (time != 0) {
                    double value = (Double) model.getValueAt(i, rsltDispl.getIdxColReference());
                    maxValueS2 = Math.max(maxValueS2, value);
                    series2.add(time, value);
                }
            }
            
        }

        XYPlot plot = (XYPlot) chart.getPlot();
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        // The y axis is fixed only when there is a reference series to compare with.
        if (withNominal) {
            configureYaxis(yAxis, maxValueS1, maxValueS2);
        }
        // mis en place des donnes
        // -----------------------
        JFreeChartBarCreator.configureBarXYRenderer(size, plot);

        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setSeriesPaint(0, (CvtColor) flow.getProperty("Color"));
        // Dataset and renderer 0 replace the empty collection given to createXYBarChart, and bars
        // take the flow's own colour.
        plot.setDataset(0, xydataset1);
        plot.setRenderer(0, renderer);

        // format des axes
        // ---------------
        DecimalFormat formatter = new DecimalFormat("##0.##E0", new DecimalFormatSymbols(new Locale("fr"))); //$NON-NLS-1$
        yAxis.setNumberFormatOverride(formatter);

        // mis en place de la reference
        // ----------------------------
        if (withNominal) {
            XYSeriesCollection xydataset2 = new XYSeriesCollection();
            xydataset2.addSeries(series2);

            // Point markers are drawn only when there are fewer than 50 rows, so long series stay
            // readable.
            XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, size < 50);
            // The opposite of the flow colour keeps the reference line distinct from the bars.
            renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color"))); //$NON-NLS-1$

            plot.setDataset(1, xydataset2);
            plot.setRenderer(1, renderer2);
            // FORWARD order draws dataset 0 first, so the reference line is painted over the bars.
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        }
        return chart;
    }

    /**
     * Replaces auto-ranging only when the two series maxima differ by more than 1e10. For example,
     * maxima 5e10 and 1e9 give a difference of 4.9e10, a range of 0 to 5.5e10 and ticks every
     * 1e10. Smaller gaps keep JFreeChart's auto range.
     */
    private void configureYaxis(NumberAxis yAxis, double maxValueS1, double maxValueS2) {
        double diff = Math.abs(maxValueS1 - maxValueS2);
        if (diff > 1e10) {
            double max = Math.max(maxValueS1, maxValueS2);
            yAxis.setAutoRangeIncludesZero(true);
            yAxis.setAutoRange(false);
            yAxis.setAutoTickUnitSelection(false);
            yAxis.setRange(0, max + max / 10);
            yAxis.setTickUnit(new NumberTickUnit(max / 5.0));
        }
    }

    /**
     * Dated version of buildChartProd: each non-zero hour offset becomes a FormattedDay category,
     * and the reference series goes into category dataset 1.
     */
    private final JFreeChart buildChartProdWithDates(CvtDefaultTableModel model, boolean withNominal, OLogFlow flow, ResultDispl rsltDispl) {

        // premiere serie de donnees
        // -------------------------
        String seriesStr = getStringFromResult(rsltDispl, false, false);

        // ajout des donnees
        DefaultKeyedValues data = new DefaultKeyedValues();
        int size = model.getRowCount();
        for (int i = 0; i < size; i++) {
            double offset = (Double) model.getValueAt(i, 0);
            if (offset != 0) {
                // Offsets are truncated to whole hours and added to the start date in
                // milliseconds, as in the table renderer.
                Date d = new Date(_startingDate.getTime() + (long) (offset) * 3600000L);
                double value = (Double) model.getValueAt(i, rsltDispl.getIdxCol());
                FormattedDay date = new FormattedDay(d);
                // FormattedDay inherits Day's equality, so two rows on the same calendar day share
                // one key and addValue keeps the later row's value.
                data.addValue(date, value);
            }
        }
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(seriesStr, data);

        JFreeChart chart = ChartFactory.createBarChart(null, "Date", rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        chart.setBackgroundPaint(null);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        JFreeChartUtils.CategoryAxisTickSkipped axis = new JFreeChartUtils.CategoryAxisTickSkipped(seriesStr, size);
        plot.setDomainAxis(axis);
        // Day labels are rotated 45 degrees, and the domain label reuses the range axis label font
        // so that both axes match.
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        Font f = plot.getRangeAxis().getLabelFont();
        plot.getDomainAxis().setLabelFont(new Font(f.getFontName(), f.getStyle(), f.getSize()));

        // Unlike the numeric chart, scientific number formatting here applies only to the
        // non-OUTPUT kinds.
        if (rsltDispl != ResultDispl.OUTPUT) {
            NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
            // format des axes
            // ---------------
            DecimalFormat formatter = new DecimalFormat("##0.##E0", new DecimalFormatSymbols(new Locale("fr"))); //$NON-NLS-1$
            yAxis.setNumberFormatOverride(formatter);
        }

        // seconde serie de donnees
        // ------------------------
        if (withNominal) {
            String seriesStrRef = getStringFromResult(rsltDispl, true, false);
            data = new DefaultKeyedValues();
            for (int i = 0; i < size; i++) {
                double offset = (Double) model.getValueAt(i, 0);
                if (offset != 0) {
                    Date d = new Date(_startingDate.getTime() + (long) (offset) * 3600000L);
                    double value = (Double) model.getValueAt(i, rsltDispl.getIdxColReference());
                    data.addValue(new FormattedDay(d), value);
                }
            }

            dataset = DatasetUtilities.createCategoryDataset(seriesStrRef, data);

            // mis en place de la reference
            LineAndShapeRenderer renderer2 = new LineAndShapeRenderer(true, size < 50);
            renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color"))); //$NON-NLS-1$

            plot.setDataset(1, dataset);
            plot.setRenderer(1, renderer2);
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        }
        return chart;
    }

    /**
     * Returns the last production value divided by the last nominal value, both taken from the
     * STAT_TYPE5 results under key 100; for example 900 over 1000 gives 0.9. It returns 0 when the
     * nominal value is 0, and it expects both results to be present and non-empty.
     */
    public static double getDispoMean20815(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        CAResult<MocaCAPointTime> stat5Prod = (CAResult<MocaCAPointTime>) ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProd);
        MocaCAPointTime lastPointProd = stat5Prod.get(stat5Prod.size() - 1);
        double prod = lastPointProd.getValue();
        
        CAResult<MocaCAPointTime> stat5ProdN = (CAResult<MocaCAPointTime>) ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN);
        MocaCAPointTime lastPointProdN = stat5ProdN.get(stat5ProdN.size() - 1);
        double ref = lastPointProdN.getValue();
        
        return ref == 0 ? 0 : prod / ref;
    }
    
    /**
     * Draws availability per time step as bars and adds a flat line at the mean chosen by the
     * "Results"/"DispoMean20815" option.
     */
    protected JFreeChart buildChartDispo(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, DispoTableModel model, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
        boolean use20815 = _doc.getDocOptions().isProperty("Results", "DispoMean20815");
        
        double dispoMean = use20815 ? getDispoMean20815(ca, tgtProd, tgtProdN) : model.getDispoMean();
        XYSeriesCollection xydataset = new XYSeriesCollection();

        String seriesStrRef = getStringFromResult(rsltDispl, false, true);
        XYSeries series = new XYSeries(seriesStrRef);

        int size = model.getRowCount();
        double minValue = Double.MAX_VALUE;
        // minValue and maxValue are collected here but do not set the axis bounds in this numeric
        // version.
        double maxValue = Double.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            double time = (Double) model.getValueAt(i, 0);
            if (time != 0) {
                double dispo = (Double) model.getValueAt(i, rsltDispl.getIdxColAvailability());
                minValue = Math.min(minValue, dispo);
                maxValue = Math.max(maxValue, dispo);
                series.add(time, dispo);
            }
        }
        xydataset.addSeries(series);

        // Each bar is 1.0 wide in x-axis units, centred on its time.
        IntervalXYDataset dataset = new XYBarDataset(xydataset, 1.0D);
        JFreeChart chart = ChartFactory.createXYBarChart(null, unit.getDesc(), false, seriesStrRef, dataset, PlotOrientation.VERTICAL, true, true, false);
        chart.setBackgroundPaint(null);

        // With no rows the chart is returned without the colour, percent axis or mean line.
        if (model == null || model.getRowCount() == 0) {
            return chart;
        }
        XYPlot plot = (XYPlot) chart.getPlot();

        // configuration des donnees a afficher
        JFreeChartBarCreator.configureBarXYRenderer(size, plot);

        XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
        renderer.setSeriesPaint(0, (CvtColor) flow.getProperty("Color"));

        // lecture de la premiere et derniere valeur pour generer la droite
        xydataset = new XYSeriesCollection();

        series = new XYSeries(ResPetro.getString("DLG_CONTRIB_TO_LOSS_MEAN"));
        // The mean line runs from the first plotted time to the last row's time; if row 0 is the
        // time-0 row, row 1 supplies the start so the line lines up with the first bar.
        double time0 = (Double) model.getValueAt(0, 0);
        if (time0 == 0) {
            time0 = (Double) model.getValueAt(1, 0);
        }
        double timelast = (Double) model.getValueAt(size - 1, 0);
        series.add(time0, dispoMean);
        series.add(timelast, dispoMean);

        xydataset.addSeries(series);

        XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, false);
        renderer2.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
        renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        // Availability values are fractions, so the percent format shows 0.95 as 95%.
        axis.setNumberFormatOverride(NumberFormat.getPercentInstance());

        plot.setDataset(1, xydataset);
        plot.setRenderer(1, renderer2);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        return chart;
    }

    /**
     * Dated version of buildChartDispo: day categories instead of times, the mean drawn as a
     * two-category line, and explicit y-axis bounds.
     */
    protected JFreeChart buildChartDispoWithDates(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, DispoTableModel model, OLogFlow flow, ResultDispl rsltDispl) {
        boolean use20815 = _doc.getDocOptions().isProperty("Results", "DispoMean20815");
        double dispoMean = use20815 ? getDispoMean20815(ca, tgtProd, tgtProdN) : model.getDispoMean();
        String seriesStr = getStringFromResult(rsltDispl, false, true);

        // ajout des donnees
        DefaultKeyedValues data = new DefaultKeyedValues();

        int size = model.getRowCount();
        double minValue = Double.MAX_VALUE;
        double maxValue = Double.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            double offset = (Double) model.getValueAt(i, 0);
            if (offset != 0) {
                Date d = new Date(_startingDate.getTime() + (long) (offset) * 3600000L);
                FormattedDay date = new FormattedDay(d);
                double dispo = (Double) model.getValueAt(i, rsltDispl.getIdxColAvailability());
                minValue = Math.min(minValue, dispo);
                maxValue = Math.max(maxValue, dispo);
                data.addValue(date, dispo);
            }
        }
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(seriesStr, data);

        // The y label follows the same units rule as the production charts, even though the values
        // plotted are availabilities.
        JFreeChart chart = ChartFactory.createBarChart(null, "Date", rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        chart.setBackgroundPaint(null);

        if (model == null || model.getRowCount() == 0) {
            return chart;
        }

        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        DefaultKeyedValues series = new DefaultKeyedValues();

        double offset0 = (Double) model.getValueAt(0, 0);
        if (offset0 == 0) {
            offset0 = (Double) model.getValueAt(1, 0);
        }
        Date date0 = new Date(_startingDate.getTime() + (long) (offset0) * 3600000L);
        double offsetLast = (Double) model.getValueAt(size - 1, 0);
        Date dateLast = new Date(_startingDate.getTime() + (long) (offsetLast) * 3600000L);
        // The mean line has only two points, at the first and last dated rows, both at dispoMean.
        series.addValue(new FormattedDay(date0), dispoMean);
        series.addValue(new FormattedDay(dateLast), dispoMean);

        CategoryDataset xydataset = DatasetUtilities.createCategoryDataset(ResPetro.getString("DLG_CONTRIB_TO_LOSS_MEAN"), series);

        JFreeChartUtils.CategoryAxisTickSkipped domainAxis = new JFreeChartUtils.CategoryAxisTickSkipped(seriesStr, size);
        plot.setDomainAxis(domainAxis);
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        Font f = plot.getRangeAxis().getLabelFont();
        plot.getDomainAxis().setLabelFont(new Font(f.getFontName(), f.getStyle(), f.getSize()));

        LineAndShapeRenderer renderer2 = new LineAndShapeRenderer(true, false);
        renderer2.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
        renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        axis.setNumberFormatOverride(NumberFormat.getPercentInstance());

        plot.setDataset(1, xydataset);
        plot.setRenderer(1, renderer2);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        // The lower bound is 90% of the smallest availability. For example, values from 0.8 to
        // 0.95 give a lower bound of 0.72 and an upper bound of min(1.045, 1.0) = 1.0, so
        // fractions never go above 100%. Values above 1 get a 2.5% margin instead.
        axis.setLowerBound(minValue * 0.9);
        if (maxValue <= 1.0) {
            axis.setUpperBound(Math.min(maxValue * 1.1, 1.0));
        } else {
            axis.setUpperBound(maxValue * 1.025);
        }

        return chart;
    }

    @Override
    public void export(XlsWriter writer) throws Exception {

        // The table is written first because the chart column is placed after the table's columns.
        exportTable(writer, _tableProd);
        TableModel model = _tableProd.getModel();
        int startRow = 1;
        int startCol = 1;
        // Charts go one column to the right of the table; with 10 model columns they start at
        // column 12.
        int chartcol = startCol + model.getColumnCount() + 1;
        int chartrow = startRow;
        if (_chartProd != null) {
            Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
            Picture pict = writer.addChart(_chartProd, chartcol, chartrow, clip);
            ClientAnchor anchor = pict.getPreferredSize();
            // The second chart starts two rows below the bottom anchor row of the first, so the
            // two charts do not overlap.
            chartrow = anchor.getRow2() + 2;
        }
        if (_chartDispo != null) {
            Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
            writer.addChart(_chartDispo, chartcol, chartrow, clip);
        }
        
    }
    
    
    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
        writer.writeTable(getXLSTitle(), table, false);
    }
    
    /**
     * Built as the logical target's "Name" followed by the flow's "Name" in parentheses;
     * exportTable uses it as the sheet table title.
     */
    public String getXLSTitle() {
        return _tgtOutput.getLogical().getProperty("Name") + " (" + _tgtOutput.getFlow().getProperty("Name") + ")";
    }

    @Override
    public Map<String, CvtJXTableDigits> getTables() {
        Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
        // The only table is keyed by the logical target's name.
        tables.put(_tgtOutput.getLogical().getProperty("Name").toString(), _tableProd);
        return tables;
    }
    
    /**
     * mise en place de la vue correspondant au resultat a afficher
     * (colonnes du tableau et graphe)
     */
    public void updateResultToDisplay(ResultDispl resultToDisplay) {
        // Returning early when the kind has not changed skips needless column filtering and card
        // switching.
        if (_resultToDisplay == resultToDisplay) {
            return;
        }
        showAndHideColumns(resultToDisplay);

        CardLayout cardLY = (CardLayout) _panelChart.getLayout();
        // The card name must match the rslt.toString() names used when createChart added the
        // cards.
        cardLY.show(_panelChart, resultToDisplay.toString());
        _panelChart.repaint();
        _panelChart.revalidate();

        _resultToDisplay = resultToDisplay;
        
        repaint();
        revalidate();
    }

    /**
     * Hides every column except column 0, the time, then shows the value column of the chosen
     * kind.
     */
    private final void showAndHideColumns(ResultDispl rsltDispl) {
        CvtJXTableColumnFilter columnFilterModel = _tableProd.getColumnFilter();
        for (int i = 1; i < _model.getColumnCount(); i++) {
            columnFilterModel.hideCol(i);
        }
        columnFilterModel.showCol(rsltDispl.getIdxCol());
        // More than four columns means the model was built with nominal data, so the reference and
        // availability columns exist and are shown as well.
        if (_model.getColumnCount() > 4) {
            columnFilterModel.showCol(rsltDispl.getIdxColReference());
            columnFilterModel.showCol(rsltDispl.getIdxColAvailability());
        }
        _tableProd.setColumnFilter(columnFilterModel);
    }
    
    /**
     * Opens a modal dialog with the fixed-width histogram chart and the P10/P50/P90 values taken
     * from the equal-probability histogram.
     */
    private void displayHistogram(String title, String meanVal, MocaCaseAnalysisForVars rslt, CATarget tgt, String unit, boolean isPercent) {
        CAResult<MocaCAPointInterval> resultInterval = rslt.getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, tgt);
        CAResult<CAPointKeyVal> resultPoint = rslt.getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE5, tgt);
        if (resultInterval == null || resultPoint == null) {
            return;
        }
        // Both histograms must be non-empty and of the same size; otherwise no dialog appears.
        if (resultInterval.size() == 0 || resultPoint.size() == 0 || resultInterval.size() != resultPoint.size()) {
            return;
        }
        CvtJPanel mainPanel = new CvtJPanel();
        JLabel valTreatedLbl = new JLabel(title + " = " + meanVal);
        // The enclosing BoxDialog is cast to JDialog and used as owner, position reference and
        // save-dialog parent.
        JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, OPanelOutputResult.this);
        
        // The path {100, STAT_HSTFIX_TYPE5, tgt} is the same key used to fetch resultInterval, so
        // the chart shows that result.
        JFreeChart chart = createHistogram(rslt, new Object[]{ 100, MocaComputeType.STAT_HSTFIX_TYPE5, tgt }, unit, isPercent);
        
        JButton saveAsBtn = new JButton(ResIcon.getIcon("save.gif"));
        saveAsBtn.setToolTipText(ResCvt.getString("DLG_COURBE_COURBEDATA_MEM_GENERATE")); //$NON-NLS-1$
        saveAsBtn.addActionListener(e -> JFreeChartUtils.saveChartToDoc(parent, chart));
        ToolBarButtonUtils.configureSize(saveAsBtn);
        
        CvtJPanel panelFix = new CvtJPanel();
        panelFix.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_FIX")));
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setDisplayToolTips(true);
        panelFix.add(saveAsBtn, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHEAST).setInsets(5));
        panelFix.add(chartPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5));
        int y = 0;
        CvtJPanel panelEqp = new CvtJPanel();
        panelEqp.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_EQ")));
        DigitsFormater formater = _doc.getDocOptions().getFormater();
        double[] percentConf = percentConf(resultPoint);
        // Quantiles are stored as fractions and multiplied by 100 before the document formatter
        // formats them.
        panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P10_MF", formater.format(percentConf[0] * 100))),
                new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P50_MF", formater.format(percentConf[1] * 100))),
                new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P90_MF", formater.format(percentConf[2] * 100))),
                new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        mainPanel.add(valTreatedLbl, new GBC(0, y++).setWeight(0, 0).setInsets(5).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE));
        mainPanel.add(panelFix, new GBC(0, y++).setWeight(100, 100).setInsets(5).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
        mainPanel.add(panelEqp, new GBC(0, y).setWeight(100, 100).setInsets(5).setAnchor(GBC.CENTER).setFill(GBC.BOTH));

        JDialog dlg = new JDialog(parent, title, true);
        dlg.getContentPane().add(mainPanel);
        dlg.setTitle(title);
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        // setVisible blocks here because the dialog is modal, so this method returns only after
        // the user closes it.
        dlg.setVisible(true);
    }

    /**
     * Builds the histogram through CourbeCA and CourbeControleur using the bar style and the
     * document's chart options, then reworks the axes for display.
     */
    private JFreeChart createHistogram(MocaCaseAnalysisForVars result, Object[] pathHistogram, String unit, boolean percent) {
        CourbeCA courbe = new CourbeCA();
        courbe.setCA(result);
        courbe.setDoc(_doc);
        courbe.setResultPath(pathHistogram);
        courbe.setLinkToCaDisplayed(false);
        courbe.setSojournTime(false);
        courbe.setLegend("");
        // setYidx(2) and setLegend("") are passed to the curve object unchanged; their effect lies
        // in CourbeCA.
        courbe.setYidx(2);
        CourbeControleur controleur = new CourbeControleur();
        controleur.setStyle(new CourbesStyleBar());
        CourbesStyle.readDocOptions(_doc, controleur);
        controleur.setDoc(_doc);
        controleur.addData(courbe);
        controleur.setDisplayGenericData(false);
        controleur.getStyle().getOptions().setProperty("Unit", "XUnitDisplay", Boolean.FALSE);

        JFreeChart chart = controleur.getStyle().createJFreeChart(controleur);

        if (percent) {
            // For percent histograms, each Interval category label is redrawn from a copy scaled
            // by 100, keeping the inclusion flags and format; an interval from 0.9 to 0.95 is
            // labelled with 90 and 95.
            CategoryAxis axis = new CategoryAxis() {
                @Override
                protected TextBlock createLabel(Comparable category, float width, RectangleEdge edge, Graphics2D g2) {
                    Interval interval = (Interval) category;
                    Interval copy = new Interval(interval.getMin() * 100, interval.getMax() * 100, interval.isMinIncluded(), interval.isMaxIncluded());
                    copy.setFormat(interval.getFormat());
                    return super.createLabel(copy, width, edge, g2);
                }
            };
            ((CategoryPlot) chart.getPlot()).setDomainAxis(axis);
        }

        // The domain axis is fetched after any replacement above, so the rotation, label and fonts
        // apply to the axis actually shown.
        CategoryAxis domainAxis = ((CategoryPlot) chart.getPlot()).getDomainAxis();
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        domainAxis.setLabel(unit);
        Font f = domainAxis.getLabelFont();
        domainAxis.setLabelFont(new Font(f.getName(), f.getStyle(), 14));
        f = domainAxis.getTickLabelFont();
        domainAxis.setTickLabelFont(new Font(f.getName(), f.getStyle(), 12));

        NumberAxis rangeAxis = ((NumberAxis) ((CategoryPlot) chart.getPlot()).getRangeAxis());
        rangeAxis.setLabel(ResMoca.getString("DLG_TITLE_CHART_PERCENT_OF_HISTORIES")); //$NON-NLS-1$
        f = rangeAxis.getLabelFont();
        rangeAxis.setLabelFont(new Font(f.getName(), f.getStyle(), 14));
        f = rangeAxis.getTickLabelFont();
        rangeAxis.setTickLabelFont(new Font(f.getName(), f.getStyle(), 12));
        // The range axis appends the raw number and a percent sign, so 12.5 is shown as "12.5%".
        // parse returns null because the format is only used for display.
        rangeAxis.setNumberFormatOverride(new NumberFormat() {
            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                toAppendTo.append(number).append('%');
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                toAppendTo.append(number).append('%');
                return toAppendTo;
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                return null;
            }
        });

        // Fired after the axes change so that any view of the chart redraws.
        chart.fireChartChanged();

        return chart;
    }

    // ///////////////////////////////////////////////////////////////////
    // UTILS
    // ///////////////////////////////////////////////////////////////////
    private class PanelWithChart extends CvtJPanel {
        /**
         * Maps each card panel to the charts it holds, in the order the cards were added.
         */
        private final Map<JPanel, JFreeChart[]> _mapPanelToChart = new LinkedHashMap<JPanel, JFreeChart[]>();

        public PanelWithChart() {
            // CardLayout shows one result kind at a time; updateResultToDisplay reaches it through
            // getLayout.
            super(new CardLayout());
        }

        private void addChart(JPanel panel, JFreeChart[] charts) {
            _mapPanelToChart.put(panel, charts);
        }
    }

    /**
     * Result table panel whose header viewport always asks for a height of 60 pixels.
     */
    private class TableProd extends OJXTablePanelResult {
        public TableProd(XLSExportable parent, CvtJXTableDigits table, boolean withChartButton) {
            super(parent, table, withChartButton);
            updateViewPort();
        }

        private void updateViewPort() {
            // On change la taille de l'en-tete des colonnes
            _sp.setColumnHeader(new JViewport() {
                @Override
                public Dimension getPreferredSize() {
                    Dimension d = super.getPreferredSize();
                    d.height = 60;
                    return d;
                };
            });

        }
    }
    
    /**
     * recupetion de  la string à afficher en fonction de l'onject ResultDispl
     */
    private final String getStringFromResult(ResultDispl resultDisplay, boolean forRef, boolean forDispo) {
        // Picks the localized series label for a result kind; forRef is tested before forDispo, so
        // forRef wins when both are true.
        switch(resultDisplay) {
            case OUTPUT :
                if (forRef) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_REF");
                }
                if (forDispo) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_DISPO");
                }
                return ResPetro.getString("DLG_COMPUTATION_FLOW_PRODUCTION");
            case CUMUL :
                if (forRef) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_REF");
                }
                if (forDispo) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_DISPO");
                }
                return ResPetro.getString("DLG_COMPUTATION_CUMUL_PROD");
            case QUANTITY :
                if (forRef) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_REF");
                }
                if (forDispo) {
                    return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_DISPO");
                }
                return ResPetro.getString("DLG_COMPUTATION_PRODUCTION");
           default:
                assert(false);
                return null;
        }
    }
    
    /**
     * A Day whose toString returns the date interval label for _stepUnit, so category axes and
     * legends show formatted dates. Equality comes from Day, so two rows on the same day share one
     * category.
     */
    private class FormattedDay extends Day {
        public FormattedDay(Date date) {
            super(date);
        }

        @Override
        public String toString() {
            return ODateUtils.getInterval(getStart().getTime(), _stepUnit);
        }
    }

    /**
     * [0] : P10 <br>
     * [1] : P50 <br>
     * [2] : P90<br>
     */
    private double[] percentConf(CAResult rslt) {
        double[] res = new double[3];
        MocaCAPointInterval p10Pt = (MocaCAPointInterval) rslt.get(1);
        MocaCAPointInterval p50Pt = (MocaCAPointInterval) rslt.get(5);
        MocaCAPointInterval p90Pt = (MocaCAPointInterval) rslt.get(9);
        res[0] = ((Interval) p10Pt.getValue(0, null)).getMin();
        res[1] = ((Interval) p50Pt.getValue(0, null)).getMin();
        res[2] = ((Interval) p90Pt.getValue(0, null)).getMin();
        return res;
    }

}
