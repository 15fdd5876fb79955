/*
 * Panel showing the costs of a case. The constructor asks the createModel hook for the table
 * model. Only when that model is an OModelTableCost does it add the charts and the price panel;
 * the subclasses return their own two-column models instead. Option changes call recompute on the
 * cost model. getResourceCosts gives the subclasses one cost per resource to group as they like.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CATarget;
import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Costs of a case: the table of the costs along the times and its charts, the retail prices of
 * the productions (a change of a price computes the table again). The detailed panels (by
 * resource, by kind, by origin) show instead a table of their own rows.
 */
public class OPanelCosts extends CvtJPanel implements XLSExportable, OptionsToolsListener
{
	protected final OMocaCaseAnalysis _ca;
	protected final CvtJXTableDigits _table;
	/**
	 * Null when the model is not an OModelTableCost.
	 */
	private OPanelCostsCharts _charts = null;

	public OPanelCosts(Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent)
	{
		_ca = ca;
		_table = new CvtJXTableDigits(df);
		// createModel runs inside this constructor, before any subclass field is set, so overrides
		// may rely only on _ca, assigned just above.
		_table.setModel(createModel());
		setLayout(new BorderLayout());
		// One row, two cells: the table, then the prices when there are any.
		JPanel top = new JPanel(new GridLayout(1, 2));
		top.add(new OJXTablePanelResult(this, _table, false));
		if (_table.getModel() instanceof OModelTableCost)
		{
			_charts = new OPanelCostsCharts((OModelTableCost) _table.getModel());
			_charts.doCreate();
			// The price controls are filled from the case only after doCreate has built them.
			OPanelCostsPrices prices = new OPanelCostsPrices(ca, this);
			prices.doCreate();
			prices.copyToCtrl();
			top.add(prices);
			add(_charts, BorderLayout.CENTER);
		}
		// Without charts, the table fills the panel. With them, the table and prices go north and
		// the charts take the center.
		add(top, _charts == null ? BorderLayout.CENTER : BorderLayout.NORTH);
	}

	/** @return the model of the table of the panel */
	protected CvtDefaultTableModel createModel()
	{
		return new OModelTableCost(_ca);
	}

	/** @return true when the table has rows */
	public boolean containsData()
	{
		return _table.getModel().getRowCount() > 0;
	}

	/**
	 * @return the costs of each resource (at the end: a team's mean cost of each interval over its
	 *         length, the cumulated cost of the others), with the key of their origin
	 */
	protected List<Object[]> getResourceCosts()
	{
		// Only resource targets of type "cost" count. A team's rate is integrated over the
		// intervals: (t=2, v=3), (t=5, v=4) gives 6 + 12 = 18. For the others, the last value of
		// the cumulative statistic is kept: 5, 8, 12 gives 12. A null result gives 0. Each row is
		// {logical, resource key of the origin, cost}.
		List<Object[]> rows = new ArrayList<Object[]>();
		for (CATarget tgt : _ca.getAllTargets(100))
			if (tgt instanceof CATargetRessources && "cost".equals(((CATargetRessources) tgt).getTargetType()))
			{
				CATargetRessources res = (CATargetRessources) tgt;
				boolean team = res.isRessourceTeam();
				CAResult stat = _ca.getCAResult(100, team ? MocaComputeType.STAT_TYPE5 : MocaComputeType.STAT_TYPE3, tgt);
				double value = 0, previous = 0;
				for (int i = 0; stat != null && i < stat.size(); i++)
				{
					MocaCAPointTime p = (MocaCAPointTime) stat.get(i);
					value = team ? value + p.getValue() * (p.getTimeInDouble() - previous) : p.getValue();
					previous = p.getTimeInDouble();
				}
				String origin = team ? "DLG_COMPUTE_COSTS_ORIGIN_TEAMS" : res.isRessourceSpare() ? "DLG_COMPUTE_COSTS_ORIGIN_SPARES" : "DLG_COMPUTE_COSTS_COL_OTHERS";
				rows.add(new Object[] { res.getLogical(), origin, value });
			}
		return rows;
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		// Both notifications lead to the same recomputation.
		optionsChanged();
	}

	@Override
	public void optionsChanged()
	{
		// Detailed panels have plain models, so nothing is recomputed for them.
		if (_table.getModel() instanceof OModelTableCost)
			((OModelTableCost) _table.getModel()).recompute();
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		// The stacked chart sits two columns past the table, as in OPanelContributions.
		exportTable(writer, _table);
		if (_charts != null && _charts.getChartStaked() != null)
			writer.addChart(_charts.getChartStaked(), _table.getModel().getColumnCount() + 2, 1, new Rectangle2D.Double(0, 0, 500, 500));
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		// Subclasses change the sheet's title through getTitle.
		writer.writeTable(getTitle(), table, false);
	}

	/** @return the title of the table */
	protected String getTitle()
	{
		return ResPetro.getString("DLG_COMPUTE_COSTS_GENERAL");
	}
}
