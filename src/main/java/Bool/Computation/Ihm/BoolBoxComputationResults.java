/*
 * Builds the result window of a boolean-engine case. createTabPanels makes one tab per non-empty
 * PR or UFI result: a table, with an optional chart of each target's curve over time below it.
 * When risk ratings exist it adds a tab with the matrix table. createPanel rewraps those tabs in
 * titled panels for the shared result panel, and "export all" writes every table found in the
 * registered panes. The digit formatter _df is read when the tables are built.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Res.ResAralia;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanelWithTitleAndIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The results of a case of the boolean engine: for each kind of result (probability, failure
 * intensity) a table of the points of the targets and their curves; for a risk case, the rating of
 * the consequences in the matrices.
 */
public class BoolBoxComputationResults extends CAResultBox {

	/** Option of the results: the curves shown under the tables. */
	public static final String OPTION_KEY = "ComputeResults";
	/**
	 * The option is defined with the value true, so curves are shown unless it is turned off.
	 */
	public static final String OPTION_CURVES = "DisplayCurves";

	/** Client property of a tab of results: the resource key of its title. */
	private static final String TITLE_KEY = "ResultTitleKey";

	protected JTabbedPane _tabbedPane;
	protected DigitsFormater _df;
	/** The panel of the risk matrices, when the case has one. */
	protected BoxDialogEXPanel _panelMatrice;
	/** The panels whose tables the button "export all" writes. */
	private final List<JComponent> _exportedPanes = new ArrayList<>();

	public BoolBoxComputationResults(Window parent, Document doc, CaseAnalysis ca) {
		super(parent, doc, ca);
		// Runs in the constructor, so the case must already have its parameters.
		initDF();
	}

	/** Defines the options of the display of the results in the options. */
	public static void createOptionsResult(OptionsToolsInterface opts) {
		opts.defineProperty(OPTION_KEY, OPTION_CURVES, Boolean.TRUE);
	}

	/** The format of the numbers: that of the options of the case. */
	protected void initDF() {
		_df = _ca.getParams().getFormater();
	}

	protected CaseAnalysis getCA() {
		return _ca;
	}

	/** Keeps the panel among those written by "export all". */
	protected void registerPaneForExport(JComponent pane) {
		_exportedPanes.add(pane);
	}

	/** Adds a tab of results to the tabs, its title given by its resource key. */
	protected void addTab(String titleKey, JComponent tab) {
		tab.putClientProperty(TITLE_KEY, titleKey);
		_tabbedPane.addTab(ResAralia.getString(titleKey), tab);
	}

	/** @return true when the case holds risk results, shown in a panel of the matrices. */
	protected boolean createPanelMatrice() {
		// A risk-matrix case counts only when its rated consequences have UFI results; any other
		// default case counts when it holds RISK results.
		if (getCA() instanceof CaseAnalysisRiskMatrix)
			return !((CaseAnalysisRiskMatrix) getCA()).getRiskFreqMap().isEmpty();
		return getCA() instanceof BDDDefaultCaseAnalysis && !((BDDDefaultCaseAnalysis) getCA()).getCAResults(BDDComputeTypes.RISK).isEmpty();
	}

	/**
	 * @param register true to register the box with the document (closed with it).
	 * @return the tabs of the results.
	 */
	public JTabbedPane createTabPanels(boolean register) {
		_tabbedPane = new JTabbedPane();
		if (register)
			_doc.registerNonModal(this);
		// Cases other than default boolean cases get an empty set of tabs.
		if (!(getCA() instanceof BDDDefaultCaseAnalysis))
			return _tabbedPane;
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) getCA();
		// Only the Boolean.FALSE object turns curves off; a missing option (null) keeps them.
		boolean curves = _ca.getParams().getProperty(OPTION_KEY, OPTION_CURVES) != Boolean.FALSE;
		// PR tabs always come before UFI tabs, and a type with no result gets no tab.
		for (BDDComputeTypes type : new BDDComputeTypes[] { BDDComputeTypes.PR, BDDComputeTypes.UFI }) {
			if (ca.getCAResults(type).isEmpty())
				continue;
			CvtJXTablePanelResult table = new CvtJXTablePanelResult(ca.createTableModel(type));
			table.setDigitsFormater(_df);
			// The table is registered, not the split pane, so the export finds the JTable even
			// when curves wrap it.
			registerPaneForExport(table);
			JComponent tab = table;
			if (curves) {
				XYSeriesCollection data = new XYSeriesCollection();
				for (BDDCAResult<CAPoint> res : ca.getCAResults(type)) {
					// One series per target; autoSort false keeps the points in result order.
					XYSeries series = new XYSeries(res.getTarget().getUserFriendlyExport(), false);
					for (CAPoint pt : res)
						series.add(((Number) pt.getValue(0)).doubleValue(), ((Number) pt.getValue(1)).doubleValue());
					data.addSeries(series);
				}
				ChartPanel chart = new ChartPanel(ChartFactory.createXYLineChart(null, ResCvt.getString("GLOBAL_TIME"),
					ResAralia.getString("RESULT_" + type), data, PlotOrientation.VERTICAL, true, true, false));
				JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, table, chart);
				// The table and the chart share the extra height equally.
				split.setResizeWeight(0.5);
				tab = split;
			}
			addTab("RESULT_" + type, tab);
		}
		if (createPanelMatrice()) {
			// The panel is read-only, so copyToCtrl and copyFromCtrl do nothing.
			_panelMatrice = new BoxDialogEXPanel(new BorderLayout()) {
				@Override
				public void doCreate() {
					CvtJXTablePanelResult table = new CvtJXTablePanelResult(ca.createTableModel(BDDComputeTypes.RISK));
					table.setDigitsFormater(_df);
					add(table, BorderLayout.CENTER);
				}

				@Override
				public void copyToCtrl() {
				}

				@Override
				public void copyFromCtrl() {
				}
			};
			// doCreate is called here so the table exists before the panel is registered and added
			// as a tab.
			_panelMatrice.doCreate();
			registerPaneForExport(_panelMatrice);
			addTab("RESULT_RISK", _panelMatrice);
		}
		return _tabbedPane;
	}

	@Override
	protected CAResultTabsPanel createPanel() {
		return new CAResultTabsPanel(_doc, _ca) {
			@Override
			protected void createTabPanels() {
				JTabbedPane tabs = BoolBoxComputationResults.this.createTabPanels(true);
				List<String> titles = new ArrayList<>();
				List<Component> comps = new ArrayList<>();
				// Titles and components are collected first, because removeAll below clears the
				// tab titles.
				for (int i = 0; i < tabs.getTabCount(); i++) {
					// the resource key of the title when the tab has one, else its text
					Component c = tabs.getComponentAt(i);
					Object key = c instanceof JComponent ? ((JComponent) c).getClientProperty(TITLE_KEY) : null;
					titles.add(key != null ? key.toString() : tabs.getTitleAt(i));
					comps.add(tabs.getComponentAt(i));
				}
				// Removing the tabs frees each component so it can be added to its new titled
				// panel.
				tabs.removeAll();
				for (int i = 0; i < titles.size(); i++) {
					// the tabs of the results take the panels that name their title
					CvtJPanelWithTitleAndIcon tab = new CvtJPanelWithTitleAndIcon(new BorderLayout());
					tab.setKeyTitle(titles.get(i));
					tab.add(comps.get(i), BorderLayout.CENTER);
					// The panels go to the shared tab list in their original order.
					_allTabs.addAvailableTab(tab);
				}
			}

			@Override
			protected void applyDigitsFormater(DigitsFormater df) {
				// Only replaces the formatter field; tables already built keep the formatter they
				// were given.
				_df = df;
			}

			@Override
			protected String getHTMLInfo() {
				return _ca.getWarnings();
			}
		};
	}

	@Override
	protected void addButtons() {
		super.addButtons();
		JButton export = new JButton(ResAralia.getString("DLG_RESULT_EXPORT_ALL"));
		export.addActionListener(e -> {
			// A LinkedHashMap keeps the tables in registration order.
			Map<String, JTable> tables = new LinkedHashMap<>();
			for (JComponent pane : _exportedPanes)
				collectTables(pane, tables);
			XlsWriter.exportTables(tables, this);
		});
		// Inserted at index 0 of the OK button's container, so it comes before the other buttons.
		_buttonOK.getParent().add(export, 0);
	}

	/**
	 * Searches depth-first and names tables "Results 1", "Results 2" and so on in the order found;
	 * the children of a JTable are not searched.
	 */
	private static void collectTables(Container c, Map<String, JTable> tables) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable)
				tables.put("Results " + (tables.size() + 1), (JTable) child);
			else if (child instanceof Container)
				collectTables((Container) child, tables);
		}
	}
}
