/*
 * Adds a convergence chart under the inherited result view: createRightPanel splits the right side
 * vertically, with the panel built by the parent class on top and an empty chart panel below. Each
 * tab change calls updateJFreeChart, which clears that lower panel and, when the single result
 * table holds CvtFloatEspsilon values in its first column, plots columns 0, 1 and 2 as a chart
 * titled "Convergence".
 */
package Computation.Ihm;

import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.TableLog.CvtJXTablePanelResult;

import Util.Bean.CvtFloatEspsilon;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Result display panel with a convergence chart below the result table.
 */
public class CAResultWithGraphDisplayPanel extends CAResultDisplayPanel {

	public static final String JUNIT_TABLE_GRAPH_CONV_NAME ="GraphDisplayPanel";

	private JFreeChart _chart;
	private JPanel _bot;

	public CAResultWithGraphDisplayPanel(TableModel model) {
		super(model);
		setName(JUNIT_TABLE_GRAPH_CONV_NAME);
		// Every change of the selected tab rebuilds the chart, so it always matches the table
		// currently shown.
		_tabs.addChangeListener(e -> updateJFreeChart());
	}

	@Override
	protected JPanel createRightPanel() {
		JPanel top = super.createRightPanel();

		_bot = new CvtJPanel();
		CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, top, _bot);
		// The top part starts 275 pixels tall; the chart gets the remaining height.
		splitPane.setDividerLocation(275);

		JPanel panel = new CvtJPanel();
		panel.add(splitPane, new GBC(0, 0).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
		return panel;
	}

	public void updateJFreeChart() {
		JTable table = _uniqTablePanel == null ? null : _uniqTablePanel.getTable();
		// Emptying the panel first ensures a chart from an earlier table never stays once the
		// current table no longer qualifies.
		_bot.removeAll();

		// The chart is only drawn when a table exists and its first column is of class
		// CvtFloatEspsilon; any other table leaves the lower panel empty and _chart null.
		if ((table != null) && (table.getColumnClass(0) == CvtFloatEspsilon.class)) {
			_chart = JFreeChartXYCreator.createJFreeChartIC(_uniqTablePanel.getTable(), 0, 1, 2, "Convergence");
			// force update
			_chart.fireChartChanged();

			ChartPanel pnl = new ChartPanel(_chart);
			// Adds in a dedicated JPanel.
			_bot.add(pnl, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		} else {
			_chart = null;
		}
		// revalidate is needed after removeAll and add so the layout picks up the new child before
		// the repaint.
		_bot.revalidate();
		_bot.repaint();
	}

	public CvtJXTablePanelResult getUniqTablePanel() {
		return _uniqTablePanel;
	}

}
