/*
 * Draws the contribution groups pie. init stores a case analysis and a groups model.
 * updatePieModel then reads the top-N count from the case parameters, builds a two-column
 * name/contribution model and loads it into the inherited chart. Calling updatePieModel again
 * after the groups model changes refreshes the slices; it returns early until init has set the
 * case. The inherited table-based init is disabled.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.SimpleChartPanel;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class OPanelContribPieGroups extends OPanelContribPie
{
	private OMocaCaseAnalysis _ca;
	private OModelTableGroups _modelGrp;

	/**
	 * The parent constructor still runs: it creates the chart and calls the doCreate override
	 * below.
	 */
	public OPanelContribPieGroups()
	{
	}

	/**
	 * modèle à 2 colonnes : nom du groupe, contribution
	 * Limité à n taxons ou à la somme des contributions = 100%
	 */
	private TableModel createPieModel(int n)
	{
		CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(_modelGrp);
		sortedModel.sort(new Comparator<List<Object>>()
		{
			@Override
			public int compare(List<Object> o1, List<Object> o2)
			{
				// Column 2 of the groups model holds the contribution, so rows end up ordered
				// largest first.
				Double value1 = (Double)o1.get(2);
				Double value2 = (Double)o2.get(2);
				return value2.compareTo(value1);
			}
		});

		List<List<Object>> datas = new ArrayList<>();

		int entryCount = Math.min(sortedModel.getRowCount(), n);
		double sumContrib = 0;
		for(int i = 0; i < entryCount; i++)
		{
			List<Object> row = new ArrayList<>();

			row.add(sortedModel.getValueAt(i, 0));
			double contrib = (double)sortedModel.getValueAt(i, 2);
			row.add(contrib);
			sumContrib += contrib;

			datas.add(row);
		}

		// autres
		double sumContribOther = 1. - sumContrib;
		// The small threshold stops rounding leftovers from adding a near-empty slice. A negative
		// remainder adds no row either.
		if(sumContribOther > 1e-15)
		{
			List<Object> row = new ArrayList<>();
			row.add(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"));
			row.add(sumContribOther);
			datas.add(row);
		}

		return new CvtDefaultTableModel(datas, null);
	}

	@Override
	public void init(TableModel model, int n, int columnToDisplay, int columnToSort)
	{
		// Callers must use init(OMocaCaseAnalysis, OModelTableGroups), because this panel takes
		// its rows from the groups model, not from a given table.
		throw new UnsupportedOperationException();
	}

	public void init(OMocaCaseAnalysis ca, OModelTableGroups modelGrp)
	{
		_ca = ca;
		_modelGrp = modelGrp;
		updatePieModel();
	}

	public void updatePieModel()
	{
		if(_ca == null)
			return;

		// The same parameter sizes the species pie in OPanelContributionSpec.
		int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
		TableModel model = createPieModel(n);

		DefaultPieDataset dataset = new DefaultPieDataset();
		for (int i = 0; i < model.getRowCount(); i++) {
			// Group names are used directly as pie keys, so they must be Comparable; duplicate
			// names collapse into one slice.
			dataset.setValue((Comparable<?>)model.getValueAt(i, 0), (Number)model.getValueAt(i, 1));
		}
		PiePlot plot = (PiePlot)_chart.getPlot();
		plot.setDataset(dataset);

		revalidate();
		repaint();
	}

	@Override
	protected void doCreate()
	{
		JPanel chartPanel = new SimpleChartPanel(_chart, true, true);
		chartPanel.setBorder(BorderFactory.createEmptyBorder());
		add(chartPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}
}
