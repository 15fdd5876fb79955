/*
 * Builds a table of loss contributions, one row per distinct value of a chosen column of the
 * global contribution model. Each row sums the loss and contribution figures of all matching
 * global rows. Without evolution the table shows contribution, mean and production columns next to
 * a pie of the top-N rows. With evolution it shows one column per year above a cumulated-percent
 * chart, which is rebuilt whenever the table selection changes or is cleared. The constructor must
 * fill the table model in initModels before doCreate reads it to build the charts. Export writes
 * the table together with whichever chart is shown.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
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
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;

public class OPanelContributionSpec extends CvtJPanel implements XLSExportable, ICvtTabbedablePanel, OResultCompared
{
	private MocaCaseAnalysisForVars _ca;
	private DigitsFormater _df;
	/**
	 * Index, in the global model, of the column whose distinct values become the rows of this
	 * table.
	 */
	private int _specColumnIdxInGlobalTable;
	private OModelContribGlobal _modelContribGlobal;
	private OLogContrib _contrib;

	// index des colonnes du tableau des contributions aux pertes
	private static final int TABLE_CONTRIB_COL_SPEC_IDX = 0;
	private static final int TABLE_CONTRIB_COL_LOSS_IDX = 1;
	/**
	 * With evolution only the species and loss columns keep these indexes; columns from 2 on then
	 * hold one value per year.
	 */
	private static final int TABLE_CONTRIB_COL_CONTRIB_IDX = 2;
	private static final int TABLE_CONTRIB_COL_INDISPO_MEAN_IDX = 3;
	private static final int TABLE_CONTRIB_COL_INDISPO_PROD_IDX = 4;

	private CvtJXTableDigits _contributionCtrl;
	/**
	 * Set only without evolution; exportTable reads it in that mode.
	 */
	private OPanelContribPie _chartPanel;
	private boolean _withEvolution;

	/**
	 * Set only with evolution, which is why the listeners test it before rebuilding the chart.
	 */
	private SimpleChartPanel _cumulatedChart;

	public OPanelContributionSpec(MocaCaseAnalysisForVars ca, DigitsFormater df, int specColumnIdxiGlobalTable, OModelContribGlobal modelContribGlobal, OLogContrib contrib,
		boolean withEvolution)
	{
		super();

		_ca = ca;
		_df = df;
		_specColumnIdxInGlobalTable = specColumnIdxiGlobalTable;
		_modelContribGlobal = modelContribGlobal;
		_contrib = contrib;
		_withEvolution = withEvolution;

		// The table overrides three things: it sorts the species column as text, adds header
		// tooltips for the contribution columns and shows NaN cells as "-".
		_contributionCtrl = new CvtJXTableDigits(_df)
		{
			@Override
			public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
			{
				return new CvtJXTable.CvtJXTableRowSorter<TableModel>(model)
				{
					public Comparator<?> getComparator(int column)
					{
						switch(column)
						{
						// Values are compared through toString, so species values of any type sort
						// alphabetically.
						case TABLE_CONTRIB_COL_SPEC_IDX:
							return new Comparator<Object>()
							{
								public int compare(Object o1, Object o2)
								{
									return o1.toString().compareTo(o2.toString());
								}
							};
						default:
							// Numeric columns keep the comparator chosen by the base sorter.
							return super.getComparator(column);
						}
					}
				};
			}

			@Override
			public String getColumnToolTipHeader(int col)
			{
				if(col == TABLE_CONTRIB_COL_CONTRIB_IDX)
					return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_TOOLTIP");
				else if(col == TABLE_CONTRIB_COL_INDISPO_MEAN_IDX)
					return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN_TOOLTIP");
				else if(col == TABLE_CONTRIB_COL_INDISPO_PROD_IDX)
					return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD_TOOLTIP");
				else
					return super.getColumnToolTipHeader(col);
			}

			@Override
			public String formatValue(double val, int column)
			{

				if(Double.isNaN(val))
				{
					return "-";
				}
				else
				{
					return super.formatValue(val, column);
				}

			}
		};

		// initModels must come first: doCreate takes the model from _contributionCtrl to build the
		// pie or the cumulated chart.
		initModels();
		doCreate();
	}

	private void doCreate()
	{
		// With the row count fixed at 1, GridLayout takes its column count from the children: the
		// table and pie side by side, or the split pane alone.
		setLayout(new GridLayout(1, 2));

		OJXTablePanelResult tablePanel = new OJXTablePanelResult(this, _contributionCtrl, true);

		if(!_withEvolution)
		{
			add(tablePanel);

			CvtDefaultTableModel model = (CvtDefaultTableModel)_contributionCtrl.getModel();

			int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
			// The pie reads the species and contribution columns of the same model the table
			// shows, so both show the same figures.
			_chartPanel = new OPanelContribPie(model, n, TABLE_CONTRIB_COL_SPEC_IDX, TABLE_CONTRIB_COL_CONTRIB_IDX);
			add(_chartPanel);
		}
		else
		{
			// numberOfYears + 1 + 1 equals this model's column count in evolution mode: species,
			// loss, then one column per year.
			JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl, TABLE_CONTRIB_COL_CONTRIB_IDX, _modelContribGlobal.getNumberOfYears() + 1 + 1);
			CategoryPlot plot = (CategoryPlot)chart.getPlot();
			plot.setDomainAxis(new JFreeChartUtils.CategoryAxisTickSkipped(null, _modelContribGlobal.getColumnCount()));
			plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			_cumulatedChart = new SimpleChartPanel(chart, true, true);

			// split vertical
			JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, tablePanel, _cumulatedChart);
			pane.setOneTouchExpandable(true);
			// A resize weight of 1 gives all extra height to the table; the divider starts 300
			// pixels from the top.
			pane.setResizeWeight(1);
			pane.setDividerLocation(300);

			add(pane);
		}

		// listener sélection de cellules du tableau
		_contributionCtrl.getSelectionModel().addListSelectionListener(e -> {

			// Without evolution _cumulatedChart stays null, so selection changes leave the pie
			// alone. With evolution the chart is rebuilt from the table on each change.
			if(_cumulatedChart != null && _withEvolution)
			{
				JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl, TABLE_CONTRIB_COL_CONTRIB_IDX, _modelContribGlobal.getNumberOfYears() + 1 + 1);
				_cumulatedChart.setChart(chart);
				this.repaint();
			}
		});

		// listener menu contextuel
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem deleteItem = new JMenuItem(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CLEAR_SELECTION"));
		deleteItem.addActionListener(e -> {

			// Clearing the table and its row selection model, then rebuilding, brings the chart
			// back to its unselected state.
			_contributionCtrl.clearSelection();
			_contributionCtrl.getSelectionModel().clearSelection();

			if(_cumulatedChart != null && _withEvolution)
			{
				JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl, TABLE_CONTRIB_COL_CONTRIB_IDX, _modelContribGlobal.getNumberOfYears() + 1 + 1);
				_cumulatedChart.setChart(chart);
				this.repaint();
			}
		});
		popupMenu.add(deleteItem);

		_contributionCtrl.setComponentPopupMenu(popupMenu);
	}

	private void initModels()
	{
		CvtDefaultTableModel modelContrib = buildContribModel(_specColumnIdxInGlobalTable, _modelContribGlobal);
		_contributionCtrl.setModel(modelContrib);

		_contributionCtrl.setDevRowFilter(new RowFilter<CvtDefaultTableModel, Integer>()
		{
			@Override
			public boolean include(RowFilter.Entry<? extends CvtDefaultTableModel, ? extends Integer> entry)
			{
				if(!_withEvolution)
				{
					// Without evolution, rows whose summed contribution is zero or negative are
					// hidden.
					double contribution = (double)entry.getValue(TABLE_CONTRIB_COL_CONTRIB_IDX);

					if(contribution > 0)
						return true;
					return false;
				}
				else
				{
					// With evolution, a row stays visible if any year value is positive; null
					// years are skipped. Year j sits in column j + 2.
					for (int i = 0; i < _modelContribGlobal.getNumberOfYears(); i++)
					{
						Object val = entry.getValue(i + 1 + 1);
						if(val != null && (Double)val > 0)
							return true;
					}
					return false;
				}
			}
		});

		if(!_withEvolution)
		{
			_contributionCtrl.setPercentColumn(new int[]{TABLE_CONTRIB_COL_CONTRIB_IDX, TABLE_CONTRIB_COL_INDISPO_MEAN_IDX, TABLE_CONTRIB_COL_INDISPO_PROD_IDX});

			TableColumn col = _contributionCtrl.getColumnModel().getColumn(TABLE_CONTRIB_COL_LOSS_IDX);
			col.setPreferredWidth(80);

			col = _contributionCtrl.getColumnModel().getColumn(TABLE_CONTRIB_COL_CONTRIB_IDX);
			col.setPreferredWidth(90);

			TableRowSorter<TableModel> sorter = (TableRowSorter<TableModel>)_contributionCtrl.getRowSorter();
			List<RowSorter.SortKey> sortKeys = new ArrayList<>();
			// Rows start sorted by contribution, largest first, which matches the order the pie
			// uses.
			sortKeys.add(new RowSorter.SortKey(TABLE_CONTRIB_COL_CONTRIB_IDX, SortOrder.DESCENDING));
			sorter.setSortKeys(sortKeys);
			sorter.sort();
		}
		else
		{
			List<Integer> list = new ArrayList<Integer>();
			// Example: with 3 years, columns 2, 3 and 4 are shown as percentages.
			for (int i = 1; i < _modelContribGlobal.getNumberOfYears() + 1; i++)
			{
				// + 1 pour l'indice de la première colonne du modèle
				list.add(i + 1);
			}
			_contributionCtrl.setPercentColumn(list.stream().mapToInt(column -> column).toArray());
		}

		// Example: 20 rows at 16 pixels ask for 320 pixels; 30 rows would ask for 480 and are
		// capped at 400.
		int h = Math.min(400, modelContrib.getRowCount() * _contributionCtrl.getRowHeight());
		_contributionCtrl.setPreferredScrollableViewportSize(new Dimension(0, h));
		_contributionCtrl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		TableColumnAdjuster tca = new TableColumnAdjuster(_contributionCtrl);
		// Column widths are fitted to cell contents, not header text.
		tca.setColumnHeaderIncluded(false);
		tca.adjustColumns();
	}

	/**
	 * Construction du modèle Contribution aux pertes.
	 * Construction des lignes par regroupement des valeurs de la colonne "Espèce"
	 */
	private CvtDefaultTableModel buildContribModel(int colSpecIdx, OModelContribGlobal modelGlobal)
	{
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
				// Loss and every column from the contribution index on hold Double sums; the
				// species column reports the class of its source column, so sorting and rendering
				// treat it as in the global table.
				if(columnIndex == 1 || columnIndex >= TABLE_CONTRIB_COL_CONTRIB_IDX)
					return Double.class;
				else if(columnIndex == 0)
					return modelGlobal.getColumnClass(colSpecIdx);
				else
				{
					assert(false);
					return String.class;
				}
			}

			@Override
			public String getHeaderToolTip(int column)
			{
				if(column == TABLE_CONTRIB_COL_LOSS_IDX)
					return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS_TOOLTIP");
				else
					return super.getHeaderToolTip(column);
			}
		};

		// colonne des espèces
		modelContrib.setColumn(TABLE_CONTRIB_COL_SPEC_IDX, modelGlobal.getColumnName(colSpecIdx), null);

		// autres colonnes
		if(!_withEvolution)
		{
			modelContrib.setColumn(TABLE_CONTRIB_COL_CONTRIB_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);
			modelContrib.setColumn(TABLE_CONTRIB_COL_INDISPO_MEAN_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN"), null);
			modelContrib.setColumn(TABLE_CONTRIB_COL_INDISPO_PROD_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD"), null);
		}
		else
		{
			for (int i = 0; i < _modelContribGlobal.getNumberOfYears(); i++)
			{
				modelContrib.setColumn(i + 1 + 1, modelGlobal.getColumnName(modelGlobal.MODEL_CONTRIB_COL_YEARS_IDX() + i), null);
			}
		}

		// The loss header carries the flow units from the contribution log.
		modelContrib.setColumn(TABLE_CONTRIB_COL_LOSS_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS") + "(" + _contrib.formatFlowUnits() + ")", null);

		// construction de la liste valeur => index dans model global
		Map<Object, List<Integer>> mapValueRowIdx = new HashMap<Object, List<Integer>>();
		int rowCount = modelGlobal.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			// Equal values, tested with equals and hashCode, share one list of row indexes; null
			// values form a single group as well.
			Object value = modelGlobal.getValueAt(i, colSpecIdx);
			List<Integer> indexes = mapValueRowIdx.get(value);
			if(indexes == null)
			{
				indexes = new ArrayList<Integer>();
				mapValueRowIdx.put(value, indexes);
			}

			indexes.add(i);
		}

		rowCount = mapValueRowIdx.size();
		// HashMap order is not defined, so rows are added in no set order; the table's row sorter
		// orders them for display.
		for (Object value : mapValueRowIdx.keySet())
		{
			List<Integer> indexes = mapValueRowIdx.get(value);

			// calcul total des diverses contributions
			List<Object> newRow = new ArrayList<Object>();
			List<Object> yearValue = new ArrayList<Object>();
			double sumLoss = 0;
			double sumContrib = 0;
			double sumIndispoMoyenne = 0;
			double sumIndispoProd = 0;

			// Example: two global rows for one species with losses 10 and 5 give a single row with
			// loss 15; the other columns are summed the same way.
			for (int i = 0; i < indexes.size(); i++)
			{
				double loss = (Double)modelGlobal.getValueAt(indexes.get(i), modelGlobal.MODEL_CONTRIB_COL_LOSS_IDX());
				double contrib = (Double)modelGlobal.getValueAt(indexes.get(i), modelGlobal.MODEL_CONTRIB_COL_CONTRIB_IDX());
				double indispoMoyenne = (Double)modelGlobal.getValueAt(indexes.get(i), modelGlobal.MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX());
				double indispoProd = (Double)modelGlobal.getValueAt(indexes.get(i), modelGlobal.MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX());

				sumLoss += loss;
				sumContrib += contrib;
				sumIndispoMoyenne += indispoMoyenne;
				sumIndispoProd += indispoProd;
			}
			newRow.add(value);
			newRow.add(sumLoss);

			if(!_withEvolution)
			{
				newRow.add(sumContrib);
				newRow.add(sumIndispoMoyenne);
				newRow.add(sumIndispoProd);
			}
			else
			{
				// somme des évolutions
				for (int year = 0; year < _modelContribGlobal.getNumberOfYears(); year++)
				{
					double sum = 0;
					for (int i = 0; i < indexes.size(); i++)
					{
						// Each year is summed across the group's rows separately; null cells add
						// nothing, so a group with no values gets 0.
						Double val = (Double)modelGlobal.getValueAt(indexes.get(i), modelGlobal.MODEL_CONTRIB_COL_YEARS_IDX() + year);
						if(val != null)
							sum += val;
					}
					yearValue.add(sum);
				}
				newRow.addAll(yearValue);
			}

			modelContrib.addRow(newRow);
		}

		return modelContrib;
	}

	@Override
	public void export(XlsWriter writer)
	{
		exportTable(writer, _contributionCtrl);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table)
	{
		writer.startWorkSheet(getXLSTitle());

		// Exports the chart that doCreate built for the current mode: the cumulated chart with
		// evolution, the pie without.
		if(_withEvolution)
			OPanelContributions.exportTableContrib(writer, table, _cumulatedChart.getChart());
		else
			OPanelContributions.exportTableContrib(writer, table, _chartPanel.getChart());
	}

	public String getXLSTitle()
	{
		// The title is the contribution title, a space, then the name of the grouping column.
		StringBuffer sb = new StringBuffer();

		sb.append(OPanelContributions.getXLSTitle(_contrib));
		sb.append(" ");
		sb.append(_modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable));

		return sb.toString();
	}

	@Override
	public String getKeyTitle()
	{
		// Uses the grouping column's name as the tab title.
		return _modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable);
	}

	@Override
	public void setKeyTitle(String title)
	{
		// unused
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public void setIcon(Icon icon)
	{
		// unused
	}

	@Override
	public boolean containsData()
	{
		// Returns true even when the row filter hides every row.
		return true;
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		// Holds one entry: the contribution table keyed by its export title.
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(getXLSTitle(), _contributionCtrl);
		return tables;
	}
}
