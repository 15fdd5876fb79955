/*
 * Shows the seven result tables of a Moca case's observed values, one tab each. The tab index
 * selects both the title in TITLES and the case method that builds the model, so the two must stay
 * in the same order. doCreate must run before copyToCtrl or getPanel. Every copyToCtrl rebuilds
 * each model with the current filter and hides the empty tabs. Selecting a row shows the points of
 * that row's result, with their graph, under the table.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Ihm.CAResultWithGraphDisplayPanel;
import Computation.Ihm.ResultsUnionsTableModel;

import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.ResMoca;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tabs of the results of the observed values of a Moca case: statistics, values of each
 * history, histograms, chronograms and convergences, each a table of the targets kept by the
 * filter.
 */
public class MocaResultBoxForVarsPanel {
	/** Titles of the tables */
	private static final String[] TITLES = { "DLG_ES_ES_TITLE", "DLG_ES_HST_TITLE", "DLG_ES_HSTFIX_TITLE", "DLG_ES_HSTEQUI_TITLE",
			"DLG_ES_HSTDEFINED_TITLE", "DLG_ES_CHRO_TITLE", "DLG_ES_CONV_TITLE" };

	private final MocaCaseAnalysisForVars _ca;
	/**
	 * A null filter keeps every target; a new filter is only used at the next copyToCtrl.
	 */
	private MocaCaseAnalysisForVars.Filter _filter;
	private CvtJTabbedPanelEX _tabs;
	private final List<TableTab> _tables = new ArrayList<TableTab>();

	public MocaResultBoxForVarsPanel(MocaCaseAnalysisForVars ca) {
		_ca = ca;
	}

	/** Keeps only the targets the filter accepts, all of them with a null filter. */
	public void setFilter(MocaCaseAnalysisForVars.Filter filter) {
		_filter = filter;
	}

	public void doCreate() {
		_tabs = new CvtJTabbedPanelEX();
		// Tabs are created empty, and their tables only appear at the first copyToCtrl.
		for (int i = 0; i < TITLES.length; i++) {
			TableTab tab = new TableTab(i);
			_tables.add(tab);
			_tabs.addAvailableTab(TITLES[i], tab);
		}
	}

	/** Fills the tables with the results of the case; the empty ones are hidden. */
	public void copyToCtrl() {
		for (TableTab tab : _tables)
			tab.setModel(createModel(tab._index));
		_tabs.hideEmptyTabs();
	}

	/**
	 * The indexes follow TITLES, and any index past 5 gives the convergence table.
	 */
	private TableModel createModel(int index) {
		switch (index) {
		case 0: return _ca.getFullESTableModel(_filter);
		case 1: return _ca.getFullESHSTTableModel(_filter);
		case 2: return _ca.getFullHSTFixedStepTableModel(_filter);
		case 3: return _ca.getFullHSTEquiTableModel(_filter);
		case 4: return _ca.getFullHSTDefinedTableModel(_filter);
		case 5: return _ca.getFullESChroTableModel(_filter);
		default: return _ca.getConvergenceTableModel(_filter);
		}
	}

	public void applyDigitsFormater(DigitsFormater df) {
		// Tabs not yet filled have a null table and are skipped.
		for (TableTab tab : _tables)
			if (tab._table != null)
				tab._table.setDigitsFormater(df);
	}

	public CvtJTabbedPanelEX getPanel() {
		return _tabs;
	}

	/** Writes each table holding results in a sheet of its title. */
	public void export(XlsWriter writer) throws Exception {
		// Tabs with no model or no rows are left out, and each sheet is named by the localized
		// title.
		for (TableTab tab : _tables)
			if (tab.containsData())
				writer.writeTable(ResMoca.getString(TITLES[tab._index]), tab._model, false);
	}

	/** Tab of one table of results. */
	private static class TableTab extends CvtJPanelWithTitleAndIcon {
		final int _index;
		TableModel _model;
		CvtJXTablePanelResult _table;

		TableTab(int index) {
			_index = index;
			setKeyTitle(TITLES[index]);
		}

		/** The table, and below it the points of the result of the selected row with their graph. */
		void setModel(TableModel model) {
			// Each call throws away the previous table and split and builds new ones. Their bottom
			// part stays empty until a row is selected.
			_model = model;
			removeAll();
			_table = new CvtJXTablePanelResult(model);
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _table, null);
			JTable table = _table.getTable();
			table.getSelectionModel().addListSelectionListener(e -> {
				int row = table.getSelectedRow();
				// Clearing the selection gives row -1. Both that and the intermediate adjusting
				// events are ignored, so the graph is built once per selection.
				if (row < 0 || e.getValueIsAdjusting())
					return;
				// The view row is converted to the model row, so the right result is taken even
				// when the table is sorted.
				CAResult result = ((ResultsUnionsTableModel) model).getResult(table.convertRowIndexToModel(row));
				CAResultWithGraphDisplayPanel graph = new CAResultWithGraphDisplayPanel(new MocaResultBoxForVars.PointsTableModel(result));
				// The graph's table gets the same digit formatter as the main table. The divider
				// is then placed at a quarter of the height, leaving most of the space to the
				// graph.
				graph.getUniqTablePanel().setDigitsFormater(_table.getTable().getFormater());
				graph.updateJFreeChart();
				split.setBottomComponent(graph);
				split.setDividerLocation(0.25);
			});
			add(split, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		}

		@Override
		public boolean containsData() {
			// Returns false before the first setModel as well as for a table with no rows.
			return _model != null && _model.getRowCount() > 0;
		}
	}
}
