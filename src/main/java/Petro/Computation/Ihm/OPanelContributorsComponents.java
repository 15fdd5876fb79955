/*
 * Builds a Swing panel that shows how much each component contributes to the losses on one target,
 * as a table and a pie chart. The constructor first creates the table with a custom sorter, then
 * initModels fills and configures it, then doCreate lays out a total label, the table and the
 * chart. The table model is shared: the pie chart reads the same model, and the Excel export
 * writes the table and the chart's image. Subclasses supply only the total's label and the count
 * column's tooltip.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.Contrib.OPanelContribPie;
import Petro.Computation.Ihm.Contrib.OPanelContributions;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Display the components contributions to the losses on a target.
 *
 */
public abstract class OPanelContributorsComponents extends CvtJPanel implements XLSExportable, ICvtTabbedablePanel, OResultCompared {
	private Document _doc;
	private MocaCaseAnalysisForVars _ca;
	private DigitsFormater _df;
	private String _target;
	/**
	 * Column indexes of the table model, used by the model, the row filter, the sorter, the pie
	 * chart and the export.
	 */
	private static final int TABLE_COL_COMP = 0;
	private static final int TABLE_COL_COUNT = 1;
	private static final int TABLE_COL_PRCT = 2;
	private CvtJXTableDigits _contributionCtrl;
	/**
	 * Kept so that exportTable can embed the same chart in the worksheet.
	 */
	private OPanelContribPie _chartPanel;

	/** Get the description of the total.*/
	protected abstract String getTotalDesc();

	/** Get the tooltip of the count column.*/
	protected abstract String getColCountTooltip();

	/**
	 * Create a new instance.
	 *
	 * @param doc Document
	 * @param ca Computation
	 * @param df Digits Formater
	 * @param tgt Target
	 * @param targets Targets to display
	 */
	public OPanelContributorsComponents(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, String tgt, List<CATargetContributorComponents> targets) {
		_doc = doc;
		_ca = ca;
		_df = df;
		_target = tgt;
		// The table must exist before initModels, which sets its model, filter, sort keys and
		// column widths.
		_contributionCtrl = new CvtJXTableDigits(_df) {
			@Override
			public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
				// The sorter is overridden only to change how the component column compares.
				return new CvtJXTable.CvtJXTableRowSorter<TableModel>(model){
					@Override
					public Comparator<?> getComparator(int column) {
						switch(column) {
						// Component cells are compared by their toString text, so the name column
						// sorts alphabetically and case-sensitively.
						case TABLE_COL_COMP : {
							return new Comparator<Object>(){
								@Override
								public int compare(Object o1, Object o2) {
									return o1.toString().compareTo(o2.toString());
								}
							};
						}
						default:
							// The count and percent columns keep the sorter's default comparison.
							return super.getComparator(column);
						}
					}
				};
			}
		};
		// initModels must run before doCreate, because doCreate sums the model and hands it to the
		// pie chart.
		initModels(targets);
		doCreate();
	}

	/** Create the UI.*/
	private void doCreate() {
	OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _contributionCtrl, true);
	TableModel model = _contributionCtrl.getModel();
	// The label's total is the sum of the loss column over all model rows, including rows the
	// percent filter hides.
	double count = 0;
	for (int i = 0; i < model.getRowCount(); i++) {
		count += (Double) model.getValueAt(i, 1);
	}
	// The TopN parameter sets how many components the pie chart shows.
	int n = (int) _ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
	_chartPanel = new OPanelContribPie(model, n, TABLE_COL_COMP, TABLE_COL_PRCT);
	// Row 0 of the grid holds the total label with no vertical weight, and row 1 holds the table
	// and chart, which take all the extra height.
	add(new JLabel(formatDesc(count)), new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 0).setInsets(10, 5, 5, 5));
	// Table on the left and pie chart on the right, in two equal-width cells.
	JPanel subPanel = new JPanel(new GridLayout(1, 2));
	subPanel.add(panelResults);
	subPanel.add(_chartPanel);
	add(subPanel, new GBC(0, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}

	/** Format the description.*/
	private String formatDesc(double count) {
		// The HTML wrapper lets the label render the text with Swing's HTML support.
		StringBuffer desc = new StringBuffer("<html>");
		desc.append(getTotalDesc() + " : " + _df.format(count));
		desc.append("</html>");
		return desc.toString();
	}

	/** Initialize the models.*/
	private void initModels(List<CATargetContributorComponents> targets) {
		CvtDefaultTableModel modelContrib = buildContribModel(targets);
		_contributionCtrl.setModel(modelContrib);
		// The percent column holds fractions from 0 to 1, so the table displays it as a
		// percentage.
		_contributionCtrl.setPercentColumn(new int[] { TABLE_COL_PRCT });
		// Rows whose share is zero or negative are hidden, so components that caused no loss do
		// not appear in the table.
		_contributionCtrl.setDevRowFilter(new RowFilter<CvtDefaultTableModel, Integer>() {
			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends CvtDefaultTableModel, ? extends Integer> entry) {
				double contribution = (Double)entry.getValue(TABLE_COL_PRCT);
				if (contribution > 0) {
					return true;
				}
				return false;
			}
		});
		TableColumn col;
		col = _contributionCtrl.getColumnModel().getColumn(TABLE_COL_COUNT);
		col.setPreferredWidth(80);
		col = _contributionCtrl.getColumnModel().getColumn(TABLE_COL_PRCT);
		col.setPreferredWidth(90);
		// The preferred height fits all rows but is capped at 400 pixels: for example, 30 rows of
		// 16 pixels would want 480, so 400 is used and the table scrolls.
		int h = Math.min(400, modelContrib.getRowCount() * _contributionCtrl.getRowHeight());
		_contributionCtrl.setPreferredScrollableViewportSize(new Dimension(0, h));
		_contributionCtrl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Column widths are then fitted to the cell contents, ignoring the header text.
		TableColumnAdjuster tca = new TableColumnAdjuster(_contributionCtrl);
		tca.setColumnHeaderIncluded(false);
		tca.adjustColumns();
		// The default sort is by share, largest contributor first.
		TableRowSorter<TableModel> sorter = (TableRowSorter<TableModel>) _contributionCtrl.getRowSorter();
		List<RowSorter.SortKey> sortKeys = new ArrayList<>();
		sortKeys.add(new RowSorter.SortKey(TABLE_COL_PRCT, SortOrder.DESCENDING));
		sorter.setSortKeys(sortKeys);
		sorter.sort();
	}

	/**
	 * Create the model to display the table.
	 *
	 * @param targets the targets to display
	 */
	private CvtDefaultTableModel buildContribModel(List<CATargetContributorComponents> targets) {
		// The model is read-only and gives each column its class, so the sorter and renderer can
		// treat the count and share as numbers.
		CvtDefaultTableModel modelContrib = new CvtDefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
				case TABLE_COL_COMP:
					return String.class;
				case TABLE_COL_COUNT:
					return Double.class;
				case TABLE_COL_PRCT:
					return Double.class;
				default:
					// Only three columns are defined, so any other index is unexpected.
					assert (false);
					return String.class;
				}
			};

			@Override
			public String getHeaderToolTip(int column) {
				// Only the count column's tooltip comes from the subclass; the other columns use
				// the inherited tooltip.
				if (column == TABLE_COL_COUNT) {
					return getColCountTooltip();
				}
				return super.getHeaderToolTip(column);
			}
		};
		modelContrib.setColumn(TABLE_COL_COMP, ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_NAME"), null);
		modelContrib.setColumn(TABLE_COL_COUNT, ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_COUNT"), null);
		modelContrib.setColumn(TABLE_COL_PRCT, ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_PRCT"), null);
		double sumContrib = 0;
		for (CATargetContributorComponents tgt : targets) {
			// For each contributor target, the loss is the value of the last point of its
			// STAT_TYPE3 result for case 100.
			CAResult stat3 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
			CAPointTimeValue lastPoint = (CAPointTimeValue) stat3.get(stat3.size() - 1);
			double loss = lastPoint.getValue();
			sumContrib += loss;
			List<Object> newRow = new ArrayList<Object>();
			newRow.add(((CATargetContributorComponents) tgt).getContributor().getExport());
			newRow.add(Double.valueOf(loss));
			// Column 2 temporarily holds the running sum of losses; the loop below overwrites it
			// with each row's share.
			newRow.add(Double.valueOf(sumContrib));
			modelContrib.addRow(newRow);
		}
		// calcul des proportions
		for (int i = 0; i < modelContrib.getRowCount(); i++) {
			// Each share is the row's loss divided by the total loss: for losses 3 and 1 the total
			// is 4, giving 0.75 and 0.25.
			double loss = (Double) modelContrib.getValueAt(i, 1);
			double ratio = loss / sumContrib;
			modelContrib.setValueAt(ratio, i, 2);
		}
		return modelContrib;
	}

	@Override
	public void export(XlsWriter writer) {
		// The whole export is one worksheet containing this panel's single table.
		exportTable(writer, _contributionCtrl);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		// The worksheet is named after the target before the shared contributions export writes
		// the table and the pie chart.
		writer.startWorkSheet(getXLSTitle());
		OPanelContributions.exportTableContrib(writer, table, _chartPanel.getChart());
	}

	public String getXLSTitle() {
		return _target;
	}

	@Override
	public String getKeyTitle() {
		return getXLSTitle();
	}

	@Override
	public void setKeyTitle(String title) {
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public void setIcon(Icon icon) {
	}

	@Override
	public boolean containsData() {
		return true;
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		// A new map is built on each call, holding only the contribution table keyed by the target
		// name.
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(_target, _contributionCtrl);
		return tables;
	}
}
