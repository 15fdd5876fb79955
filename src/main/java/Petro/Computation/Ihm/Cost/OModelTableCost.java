/*
 * Builds the cost table of a case along the times of the computation. recompute gathers
 * per-interval series from the targets: price-scaled production and nominal production, team
 * costs, and spare and other costs. It sums them at each time index and writes one row per time
 * with the running cumulations. getPrice takes the user price from the case parameters, otherwise
 * the computed flow value. times reads the row times from the first output or resource target with
 * a non-empty statistic.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CATarget;
import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputRetailPrice;
import Petro.Computation.CATargetRessources;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Export.OExportCosts;
import Petro.Res.ResPetro;

import Cvt.Option.OptionDoubleNullable;

import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Costs along the times of the computation: between each two times, the value of the production
 * (at the prices of the case, else the computed ones), the costs of the teams, of the spare parts,
 * the other costs (maintenances, costs of the production) and the losses of production, their
 * total and the cumulated balance (value less costs).
 */
public class OModelTableCost extends CvtDefaultTableModel
{
	/**
	 * Resource keys of the column titles. Their order must match the values passed to addRow in
	 * recompute.
	 */
	private static final String[] COLS = { "DLG_COMPUTE_COSTS_COL_TIME", "DLG_COMPUTE_COSTS_COL_PRODUCTION", "DLG_COMPUTE_COSTS_COL_TEAMS",
			"DLG_COMPUTE_COSTS_COL_TEAMS_CUMUL", "DLG_COMPUTE_COSTS_COL_SPARES", "DLG_COMPUTE_COSTS_COL_SPARES_CUMUL", "DLG_COMPUTE_COSTS_COL_OTHERS",
			"DLG_COMPUTE_COSTS_COL_LOSSES", "DLG_COMPUTE_COSTS_COL_TOTAL", "DLG_COMPUTE_COSTS_COL_NPV" };

	private final OMocaCaseAnalysis _ca;

	public OModelTableCost(OMocaCaseAnalysis ca)
	{
		_ca = ca;
		// Every column but the time gets the currency in brackets.
		for (int c = 0; c < COLS.length; c++)
			setColumn(c, ResPetro.getString(COLS[c]) + (c == 0 ? "" : " (" + getCurrency() + ")"), null);
		recompute();
	}

	public String getCurrency()
	{
		// A missing property becomes the text "null".
		return String.valueOf(_ca.getParams().getProperty("Moca", "Currency"));
	}

	/** Computes the rows again (after a change of the prices). */
	public void recompute()
	{
		// Clearing first lets repeated calls replace the rows instead of appending to them.
		clearRows();
		List<double[]> prod = new ArrayList<double[]>(), nominal = new ArrayList<double[]>(), teams = new ArrayList<double[]>(), spares = new ArrayList<double[]>(),
				others = new ArrayList<double[]>();
		for (CATarget tgt : _ca.getAllTargets(100))
		{
			// Exact class test. Each retail-price target scans all targets again for the outputs
			// matching its logical and flow by identity. A plain CATargetOutput adds a production
			// value series, and the nominal subclass adds a nominal value series, both scaled by
			// the price.
			if (tgt.getClass() == CATargetOutputRetailPrice.class)
			{
				CATargetOutputRetailPrice t = (CATargetOutputRetailPrice) tgt;
				double price = getPrice(t);
				for (CATarget o : _ca.getAllTargets(100))
					if (o instanceof CATargetOutput && ((CATargetOutput) o).getLogical() == t.getLogical() && ((CATargetOutput) o).getFlow() == t.getFlow())
					{
						if (o.getClass() == CATargetOutput.class)
							prod.add(scale(values(o, MocaComputeType.STAT_TYPE5, true), price));
						else if (o.getClass() == Petro.Computation.CATargetOutputNominal.class)
							nominal.add(scale(values(o, MocaComputeType.STAT_TYPE5, true), price));
					}
			}
			else if (tgt instanceof CATargetRessources && tgt.getEngineID().equals(OExportCosts.getVarNameCost(((CATargetRessources) tgt).getLogical())))
			{
				// Only resource targets whose engine ID is the cost variable name of their logical
				// reach here. A team's statistic is a rate turned into amounts per interval, while
				// the others are read raw.
				if (((CATargetRessources) tgt).isRessourceTeam())
					teams.add(values(tgt, MocaComputeType.STAT_TYPE5, true));
				else
				{
					// Cumulative values become per-interval amounts by differencing from the end
					// backwards, so each step still reads the unchanged previous value. Example:
					// [5, 8, 12] gives [5, 3, 4].
					double[] v = values(tgt, MocaComputeType.STAT_TYPE3, false);
					for (int i = v.length - 1; i > 0; i--)
						v[i] -= v[i - 1];
					(((CATargetRessources) tgt).isRessourceSpare() ? spares : others).add(v);
				}
			}
		}
		// Rows follow these times: longer series are cut, and shorter ones count 0.
		double[] times = times();
		double teamCumul = 0, spareCumul = 0, npv = 0;
		for (int i = 0; i < times.length; i++)
		{
			// The loss is the nominal value short of the production value, never negative.
			double p = sum(prod, i), team = sum(teams, i), spare = sum(spares, i), other = sum(others, i), loss = Math.max(0, sum(nominal, i) - p);
			teamCumul += team;
			spareCumul += spare;
			// The loss counts in the total but not in the balance. Example: p=100, team 10, spare
			// 5, other 5 adds 80 to npv.
			double total = team + spare + other + loss;
			npv += p - team - spare - other;
			addRow(times[i], p, team, teamCumul, spare, spareCumul, other, loss, total, npv);
		}
		fireTableDataChanged();
	}

	private double getPrice(CATargetOutputRetailPrice t)
	{
		// A user price set in the options wins. A null value falls back to the computed flow of
		// the output.
		Object user = _ca.getParams().getProperty("Moca", "CostsPrice." + t.getEngineID());
		if (user instanceof OptionDoubleNullable && ((OptionDoubleNullable) user).getValue() != null)
			return ((OptionDoubleNullable) user).getValue();
		Logical out = t.getLogical();
		// The output is cast to OLogBlocProcessOutput and its computed flow value is parsed from
		// text; a non-numeric value throws NumberFormatException.
		return Double.parseDouble(String.valueOf(((OLogBlocProcessOutput) out).getAssocValue("ComputedFlows", t.getFlow())));
	}

	/** @return the times of the computation */
	private double[] times()
	{
		// Returns the times of the first output or resource target with a non-empty STAT_TYPE5.
		// With none, the array is empty and recompute writes no rows.
		for (CATarget tgt : _ca.getAllTargets(100))
			if (tgt instanceof CATargetOutput || tgt instanceof CATargetRessources)
			{
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgt);
				if (stat != null && !stat.isEmpty())
				{
					double[] t = new double[stat.size()];
					for (int i = 0; i < t.length; i++)
						t[i] = ((MocaCAPointTime) stat.get(i)).getTimeInDouble();
					return t;
				}
			}
		return new double[0];
	}

	/** @return the values of a statistic of the target, times the interval since the previous time when asked */
	private double[] values(CATarget tgt, MocaComputeType type, boolean byInterval)
	{
		// With byInterval, each value is multiplied by the width since the previous time, the
		// first starting at 0. Example: (t=2, v=3), (t=5, v=4) gives [6, 12]. Without it, values
		// are copied raw. A null result gives an empty array.
		CAResult stat = _ca.getCAResult(100, type, tgt);
		double[] v = new double[stat == null ? 0 : stat.size()];
		double previous = 0;
		for (int i = 0; i < v.length; i++)
		{
			MocaCAPointTime p = (MocaCAPointTime) stat.get(i);
			v[i] = p.getValue() * (byInterval ? p.getTimeInDouble() - previous : 1);
			previous = p.getTimeInDouble();
		}
		return v;
	}

	/**
	 * Scales in place and returns the same array.
	 */
	private static double[] scale(double[] v, double f)
	{
		for (int i = 0; i < v.length; i++)
			v[i] *= f;
		return v;
	}

	/**
	 * A series too short for index i counts 0.
	 */
	private static double sum(List<double[]> values, int i)
	{
		double s = 0;
		for (double[] v : values)
			s += (i < v.length) ? v[i] : 0;
		return s;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// Every column, the time included, holds doubles.
		return Double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
