/*
 * Builds a Swing panel that explains one TS formula by running it on a fixed sample of two stories
 * whose values change in steps over time. The constructor stores the formatter and formula, fills
 * a table model through TSXFunc, and only then lays out the chart, description and example panels,
 * since both the chart and the examples read that model. Each model row holds a time, the two
 * story values and a Double[] of per-row values from the formula. The displayed result at a time
 * is the mean of that array, and a NaN entry is treated as censored ("Cens").
 */
package Moca.Util.VarExpl;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaComputeType;
import Moca.ResMoca;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A {@link TSXExplainedPanel} is a {@link JPanel} that allows to clarify a TS
 * formula through a diagram which summarizes the state of variables over time.
 * For this, diagram and examples are displayed to clarify the formula.
 *
 */
public class TSXExplainedPanel extends CvtJPanel {

    // ====================================================================================================
    // DATA

    public static double EPSILON = 1E-10;

    /**
     * Passed as the integer argument to formulas that TSXFunc reports as step-based (see
     * createTableModelFromFunc).
     */
    public static int DEFAULT_STEP = 10;

    /**
     * Each row is {time, story 1 value, story 2 value}, in ascending time. A row at t - EPSILON
     * holds the value just before a change at t, so the curves are drawn with near-vertical jumps.
     * For example, rows 5 - EPSILON and 5 take story 2 from 0 to 4.
     */
    public static final double[][] defaultValues = {
            { 0, 0, 0 }, { 5 - EPSILON, 0, 0 }, { 5, 0, 4 }, { 10 - EPSILON, 0, 4 }, { 10, 5, 4 }, { 15, 5, 4 },
            { 20 - EPSILON, 5, 4 }, { 20, 0, 0 }, { 25 - EPSILON, 0, 0 }, { 25, 0, 4 }, { 30 - EPSILON, 0, 4 },
            { 30, 3, 4 }, { 35, 3, 4 }, { 40 - EPSILON, 3, 4 }, { 40, 2, 1 }, { 45, 2, 1 }, { 50, 2, 1 } };

    /** The formatter to apply */
    private DigitsFormater _formater;

    /** The type of formula whose description has to be put in this panel */
    private MocaComputeType _type;

    /** The table model associated to the formula applied on the test data */
    private TableModel _model;

    // ====================================================================================================
    // INIT

    /**
     * Builds a {@link TSXExplainedPanel}.
     *
     * @param computeType
     *            the formula to explain
     * @param formater
     *            the formatter applied to the displayed values
     */
    public TSXExplainedPanel(final MocaComputeType computeType, final DigitsFormater formater) {
        super();

        _formater = formater;
        _type = computeType;

        // The model must be built before doCreate, because the chart and examples panels read rows
        // from it.
        _model = createTableModelFromFunc();

        doCreate();
    }

    /** Builds the layout of the panel */
    private void doCreate() {
        // The chart spans both columns of row 0 and gets all vertical weight. The description and
        // examples share row 1 with zero vertical weight, splitting width 100 to 20.
        this.add(createChrtPanel(), new GBC(0, 0, 2, 1).setWeight(100, 100).setFill(GBC.BOTH).setInsets(5));
        this.add(createDescPanel(), new GBC(0, 1).setWeight(100, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
                .setInsets(5));
        this.add(createPtsPanel(), new GBC(1, 1).setWeight(20, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHEAST)
                .setInsets(5));
    }

    private Component createChrtPanel() {
        JFreeChartConfiguration conf = new JFreeChartConfiguration();
        conf.showIC = false;
        conf.abscisseName = "Time";
        conf.ordonneeName = "Value";

        XYSeriesCollection dataset = new XYSeriesCollection();
        XYSeries story1Serie = new XYSeries("Story 1");
        XYSeries story2Serie = new XYSeries("Story 2");
        XYSeries resultSerie = new XYSeries("Result");

        // Column 0 is the time, columns 1 and 2 are the stories, and column 3 is the formula's
        // Double[] for that row.
        for (int i = 0; i < this._model.getRowCount(); i++) {
            double time = ((Double) this._model.getValueAt(i, 0));

            story1Serie.add(time, ((Double) this._model.getValueAt(i, 1)).doubleValue());

            story2Serie.add(time, ((Double) this._model.getValueAt(i, 2)).doubleValue());

            Double[] results = (Double[]) this._model.getValueAt(i, 3);

            double res = 0;

            for (double d : results) {
                res += d;
            }

            // Any NaN in the array makes the sum NaN, so a single censored value drops that time
            // from the result curve instead of plotting a partial mean.
            if (!Double.isNaN(res)) {
                resultSerie.add(time, res / results.length);
            }
        }

        dataset.addSeries(story1Serie);
        dataset.addSeries(story2Serie);
        dataset.addSeries(resultSerie);

        JFreeChart chart = JFreeChartXYCreator.createJFreeChart(conf, dataset,
                Arrays.asList(ColorWithName.COLORS[1].getColor(), ColorWithName.COLORS[2].getColor(),
                        ColorWithName.COLORS[0].getColor()),
                Arrays.asList(1L, 1L, 2L), null, null);

        XYPlot plot = chart.getXYPlot();

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        // Step-based formulas show their result as isolated markers without a connecting line;
        // other formulas show it as a line without markers.
        renderer.setSeriesShapesVisible(2, TSXFunc.isFuncWithStep(_type));
        renderer.setSeriesLinesVisible(2, !TSXFunc.isFuncWithStep(_type));

        ChartPanel panel = new ChartPanel(chart);
        panel.setBorder(BorderFactory.createLineBorder(Color.black, 2));

        return panel;
    }

    private JPanel createDescPanel() {
        JPanel dscPanel = new CvtJPanel();

        // Add title
        StringBuilder sb = new StringBuilder();
        sb.append("TS");
        sb.append(getTitle());

        JLabel ts = new JLabel(sb.toString());
        // The title is the look-and-feel label font enlarged by 4 points.
        Font originalFont = UIManager.getFont("Label.font");
        ts.setFont(new Font(originalFont.getFamily(), originalFont.getStyle(), originalFont.getSize() + 4));

        // Add description
        sb = new StringBuilder();
        // Wrapping the resource text in html tags makes the JLabel render any markup in it.
        sb.append("<html>");
        sb.append(getDesc());
        sb.append("</html>");

        JLabel descLbl = new JLabel(sb.toString());

        int y = 0;

        dscPanel.add(ts, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5));
        dscPanel.add(descLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5));

        dscPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                ResCvt.getString("GLOBAL_DESCRIPTION")));

        return dscPanel;
    }

    /**
     * Builds the examples list: one "TS(time) = ..." line per interesting time, plus optional
     * fixed text, in a single HTML label.
     */
    private JPanel createPtsPanel() {
        JPanel panel = new CvtJPanel();
        StringBuilder sb = new StringBuilder();

        sb.append("<html>");

        double[] times = getInterestingPts();

        // When a formula has no interesting points, the panel is returned empty, with no label and
        // no titled border.
        if (times.length == 0) {
            return panel;
        }

        int i = 0;

        // The row index i is not reset between times, so the search resumes after the last match.
        // The interesting times must therefore be ascending and equal to a row time exactly. A
        // time that is not found exhausts the rows, and every later time then finds nothing
        // either.
        for (double time : times) {
            while (i < this._model.getRowCount()) {
                double timeRow = ((Double) _model.getValueAt(i, 0));
                if (timeRow != time) {
                    ++i;
                    continue;
                }

                String timeStr = null;

                // When the next row sits EPSILON later, this row is the value just before a
                // change. It is labelled with the later whole time and a trailing "-": 5 - EPSILON
                // becomes "5-", while 5 itself becomes "5".
                if (time + EPSILON == ((Double) _model.getValueAt(i + 1, 0))) {
                    timeStr = String.valueOf((int) (time + EPSILON));
                    timeStr += "-";
                } else {
                    timeStr = String.valueOf((int) time);
                }

                writePt(sb, timeStr, (Double[]) _model.getValueAt(i, 3));
                ++i;

                break;
            }
        }

        // Extra text is appended after the last example line, inside the same HTML label.
        String optionnalTxt = addOptionnalPtsTxt();

        if (optionnalTxt != null) {
            sb.append(optionnalTxt);
        }

        sb.append("</html>");

        JLabel label = new JLabel(sb.toString());
        label.setToolTipText(ResMoca.getString("TSX_EXPLAINED_PTS_TOOLTIP"));
        panel.add(label, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.WEST)
                .setInsets(5, 10, 5, 5));

        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                ResCvt.getString("GLOBAL_EXAMPLES")));

        return panel;
    }

    /**
     * Appends one line "TS(time) = (v1+v2+...)/n = mean" and an HTML line break. Values 5 and 4
     * give (5+4)/2 and a mean of 4.5 before formatting. A NaN value is written as "Cens". Because
     * the sum then becomes NaN, the mean is also written as "Cens".
     */
    private void writePt(StringBuilder sb, String time, Double[] values) {
        sb.append("TS(");
        sb.append(time);
        sb.append(") = (");

        double result = 0;

        for (double val : values) {
            result += val;

            if (Double.isNaN(val)) {
                sb.append("Cens");
            } else {
                sb.append(_formater.format(val));
            }

            sb.append('+');
        }

        // Drops the '+' left after the last value.
        sb.setLength(sb.length() - 1);

        sb.append(")/");
        sb.append(values.length);
        sb.append(" = ");

        if (Double.isNaN(result)) {
            sb.append("Cens");
        } else {
            sb.append(_formater.format(result / values.length));
        }

        sb.append("<br>");
    }

    // ##################################################################################################
    // DATA MODEL

    public TableModel createTableModelFromFunc() {
        List<List<Object>> values = new ArrayList<>();

        List<Double[]> intermediatesValues = null;

        // Non-step formulas map the sample matrix directly to one Double[] per row. Step formulas
        // first take the matrix, then DEFAULT_STEP, which gives the same kind of list.
        if (!TSXFunc.isFuncWithStep(_type)) {
            Function<double[][], List<Double[]>> func = (Function) TSXFunc.getFunc(_type);
            intermediatesValues = func.apply(defaultValues);
        } else {
            Function<double[][], Function<Integer, List<Double[]>>> func = (Function) TSXFunc.getFunc(_type);
            intermediatesValues = func.apply(defaultValues).apply(DEFAULT_STEP);
        }

        // Result entries are matched to sample rows by index, so the formula's list needs at least
        // one entry per row of defaultValues.
        for (int i = 0; i < defaultValues.length; ++i) {
            double[] defaultVals = defaultValues[i];

            List<Object> row = new ArrayList<>();

            for (double d : defaultVals) {
                row.add(d);
            }

            // Only with a result list does a row get its fourth column; the chart and examples
            // read that column as Double[].
            if (intermediatesValues != null) {
                row.add(intermediatesValues.get(i));
            }

            values.add(row);
        }

        return new CvtDefaultTableModel(values, null);
    }

    /**
     * The resource title shown after "TS" in the description header; formulas not listed give
     * null.
     */
    public final String getTitle() {
        switch (_type) {
        case STAT_TYPE1:
            return ResMoca.getString("DLG_DATABOX_TYPE1");
        case STAT_TYPE2:
            return ResMoca.getString("DLG_DATABOX_TYPE2");
        case STAT_TYPE3:
            return ResMoca.getString("DLG_DATABOX_TYPE3");
        case STAT_TYPE4:
            return ResMoca.getString("DLG_DATABOX_TYPE4");
        case STAT_TYPE5:
            return ResMoca.getString("DLG_DATABOX_TYPE5");
        case STAT_TYPE6:
            return ResMoca.getString("DLG_DATABOX_TYPE6");
        case STAT_TYPE7:
            return ResMoca.getString("DLG_DATABOX_TYPE7");
        case STAT_TYPE8:
            return ResMoca.getString("DLG_DATABOX_TYPE8");
        case STAT_TYPE9:
            return ResMoca.getString("DLG_DATABOX_TYPE9");
        default:
            return null;
        }
    }

    public final String getDesc() {
        switch (_type) {
        case STAT_TYPE1:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS1");
        case STAT_TYPE2:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS2");
        case STAT_TYPE3:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS3");
        case STAT_TYPE4:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS4");
        case STAT_TYPE5:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS5");
        case STAT_TYPE6:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS6");
        case STAT_TYPE7:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS7");
        case STAT_TYPE8:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS8");
        case STAT_TYPE9:
            return ResMoca.getString("DLG_EXPLAINING_PANEL_TS9");
        default:
            return null;
        }
    }

    /**
     * Times listed in the examples panel. Each must be a time of defaultValues, and the list must
     * be ascending, because createPtsPanel matches them by exact equality in a single forward
     * scan. A time written as x - EPSILON shows the value just before x.
     */
    public final double[] getInterestingPts() {
        switch (_type) {
        case STAT_TYPE1:
            return new double[] { 0, 5, 10, 20, 25 };
        case STAT_TYPE2:
            return new double[] { 0, 5 - EPSILON, 5, 10 - EPSILON, 10, 25 };
        case STAT_TYPE3:
            return new double[] { 0, 5 - EPSILON, 5, 10 - EPSILON, 10, 25 };
        case STAT_TYPE4:
            return new double[] { 0, 5 - EPSILON, 5, 10, 40 };
        case STAT_TYPE5:
            return new double[] { 0, 10, 20, 30 };
        case STAT_TYPE6:
            return new double[] { 0, 5 - EPSILON, 5, 10 - EPSILON, 10, 20 };
        case STAT_TYPE7:
            return new double[] { 0, 10, 20, 30, 40 };
        case STAT_TYPE8:
            return new double[] { 0, 5, 10, 20, 25 };
        case STAT_TYPE9:
            return new double[] { 0, 10, 20, 30, 40 };
        default:
            return new double[0];
        }
    }

    /**
     * Only STAT_TYPE6 adds a fixed line after its examples; the other formulas add nothing.
     */
    public final String addOptionnalPtsTxt() {
        switch (_type) {
        case STAT_TYPE6:
            return "TS6(100) = TS6(10) = 7.5";
        default:
            return null;
        }
    }
}
