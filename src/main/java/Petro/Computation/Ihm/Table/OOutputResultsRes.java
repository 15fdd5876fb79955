/*
 * Gathers the summary values of one output target. It builds a DispoTableModel of the output,
 * together with its reference when a reference target is given, and reads totals from the model's
 * last row. Means divide those totals by the duration, which is the time of the output's last
 * STAT_TYPE5 point. Each value is wrapped in an OOutputResultsValue with the formatter and unit
 * used to show it.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CATarget;
import Computation.Case.CAResult;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;

import Util.DigitsFormater;
import Util.Math.TimeUnit;

/**
 * Synthesis of the results of an output: mean and total productions over the computation, mean
 * reference production and availability, from the mean productions between the times of the
 * computation.
 */
public class OOutputResultsRes
{
	private final MocaCaseAnalysisForVars _ca;
	private final CATargetOutput _tgtProd;
	private final DigitsFormater _df, _dfPercent;
	private final String _unit;
	private final DispoTableModel _model;
	private final double _duration;

	public OOutputResultsRes(MocaCaseAnalysisForVars ca, TimeUnit unit, CATargetOutput tgtProd, CATargetOutput tgtProdN, DigitsFormater df,
			DigitsFormater dfPercent)
	{
		_ca = ca;
		_tgtProd = tgtProd;
		_df = df;
		_dfPercent = dfPercent;
		// The unit of production rates comes from the flow of the output, so tgtProd must not be
		// null.
		_unit = tgtProd.getFlow().formatUnits();
		// Reference columns are asked for only when a reference target exists, and the model may
		// still drop them.
		_model = new DispoTableModel(ca, tgtProdN != null, unit, tgtProd, tgtProdN);
		MocaCAPointTime last = getLastPointProd();
		// The duration is zero when there are no results, and the mean getters then give 0.
		_duration = (last == null) ? 0 : last.getTimeInDouble();
	}

	/** @return the last point of the mean productions, null without results */
	@SuppressWarnings("unchecked")
	public MocaCAPointTime getLastPointProd()
	{
		CAResult<MocaCAPointTime> stat = (CAResult<MocaCAPointTime>) _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, _tgtProd);
		return (stat == null || stat.isEmpty()) ? null : stat.getLast();
	}

	private double sum(int col)
	{
		// Gives the value of the last row in a cumulated column, which is the total over the
		// computation. It gives 0 when there are no rows or when the column is absent, as the
		// reference columns are without a reference.
		return _model.getRowCount() == 0 || _model.getColumnCount() <= col ? 0 : (Double) _model.getValueAt(_model.getRowCount() - 1, col);
	}

	/** @return the mean production over the computation */
	public OOutputResultsValue getMeanProduOver7Years()
	{
		// Column 2 is the cumulated production, so a total of 90 over a duration of 30 gives a
		// mean of 3.
		return new OOutputResultsValue(_duration == 0 ? 0 : sum(2) / _duration, _df, _unit);
	}

	/** @return the quantity produced over the computation */
	public OOutputResultsValue getMeanQuantity()
	{
		// The same total, shown in the volume unit of the flow.
		return new OOutputResultsValue(sum(2), _df, (String) _tgtProd.getFlow().getProperty("VolUnit"));
	}

	/** @return the mean reference production over the computation */
	public OOutputResultsValue getMeanRefProd()
	{
		// Column 5 is the cumulated reference, and the result is 0 when the model has only four
		// columns.
		return new OOutputResultsValue(_duration == 0 ? 0 : sum(5) / _duration, _df, _unit);
	}

	/** @return the availability over the computation (production over reference), in percent */
	public OOutputResultsValue getDispoMean()
	{
		// Returns null without reference columns; otherwise it returns the ratio of the cumulated
		// sums times 100.
		return _model.getColumnCount() <= 4 ? null : new OOutputResultsValue(_model.getDispoMean() * 100, _dfPercent, "%");
	}

	/** @return none: the availability of production is the ratio of the last mean productions */
	public OOutputResultsValue getProductionAvailablity()
	{
		return null;
	}

	/** @return the total production over the computation */
	public OOutputResultsValue getOverallProduction()
	{
		return getMeanQuantity();
	}

	/** @return the target of the output whose name ends so (histograms of availability), null when none */
	public CATarget getTargetAvailability(String suffix)
	{
		// Searches all data type 100 targets of the case in order, for the engine ID equal to the
		// output's ID followed by the suffix. The first match is returned.
		for (CATarget tgt : _ca.getAllTargets(100))
			if (tgt.getEngineID().equals(_tgtProd.getEngineID() + suffix))
				return tgt;
		return null;
	}
}
