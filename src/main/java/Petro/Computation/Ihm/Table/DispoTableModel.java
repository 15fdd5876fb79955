/*
 * Turns the mean productions of an output target, and optionally of its reference target, into
 * rows of time, mean, cumulated quantity and interval quantity. When a reference is given, the
 * rows also get the reference values and availability ratios. Both series are read from STAT_TYPE5
 * results by values and walked once in the constructor. The constructor keeps its running sums in
 * fields so that getDispoMean can give the overall ratio afterwards. ResultDispl maps each kind of
 * result to its three column indexes.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CAResult;

import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;
import Petro.Res.ResPetro;

import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Production of an output along the times of the computation: at each time, the mean production
 * since the previous time, its cumul and the quantity produced in the interval; with a reference
 * (nominal) production, those of the reference and the availabilities (production over
 * reference).
 */
public class DispoTableModel extends CvtDefaultTableModel
{
	/** Result shown, with its columns */
	public static enum ResultDispl
	{
		/**
		 * These indexes match COLS, where column 0 is the time. The reference and availability
		 * columns exist only when the model was built with a reference.
		 */
		OUTPUT(1, 4, 7), CUMUL(2, 5, 8), QUANTITY(3, 6, 9);

		private final int _col, _colRef, _colDispo;

		private ResultDispl(int col, int colRef, int colDispo)
		{
			_col = col;
			_colRef = colRef;
			_colDispo = colDispo;
		}

		public int getIdxCol()
		{
			return _col;
		}

		public int getIdxColReference()
		{
			return _colRef;
		}

		public int getIdxColAvailability()
		{
			return _colDispo;
		}

		/** @return the label of the result */
		public String getIdentifiant()
		{
			return ResPetro.getString("DLG_COMPUTATION_RESULT_" + name());
		}

		@Override
		public String toString()
		{
			return name();
		}
	}

	private static final String[] COLS = { "DLG_COMPUTATION_PROD_COL_TIME", "DLG_COMPUTATION_FLOW_PRODUCTION", "DLG_COMPUTATION_CUMUL_PROD",
			"DLG_COMPUTATION_PRODUCTION", "DLG_COMPUTATION_PROD_COL_PROD_REF", "DLG_COMPUTATION_PROD_COL_CUMUL_REF", "DLG_COMPUTATION_PROD_COL_QUANT_REF",
			"DLG_COMPUTATION_PROD_COL_PROD_DISPO", "DLG_COMPUTATION_PROD_COL_CUMUL_DISPO", "DLG_COMPUTATION_PROD_COL_QUANT_DISPO" };

	/**
	 * These running totals keep their final values after construction, and getDispoMean reads
	 * them.
	 */
	private double _cumul = 0, _cumulRef = 0;

	public DispoTableModel(MocaCaseAnalysisForVars ca, boolean withNominal, TimeUnit unit, CATargetOutput tgtProd, CATargetOutput tgtProdN)
	{
		double[][] prod = values(ca, tgtProd);
		// The reference is read only when it was asked for.
		double[][] ref = withNominal ? values(ca, tgtProdN) : null;
		// Reference columns are dropped when the reference has no result or a different number of
		// points, because rows pair the two series by index.
		withNominal &= ref != null && ref.length == prod.length;
		// Without a reference only the time, production, cumul and quantity columns exist.
		int cols = withNominal ? COLS.length : 4;
		for (int c = 0; c < cols; c++)
			setColumn(c, ResPetro.getString(COLS[c]), null);
		// Intervals start at time 0, so the first row's interval runs from 0 to its time.
		double previous = 0;
		for (int i = 0; i < prod.length; i++)
		{
			double dt = prod[i][0] - previous;
			previous = prod[i][0];
			List<Object> row = new ArrayList<Object>();
			// The quantity is the mean production of the interval times its length. For example,
			// points at 10 and 30 with means 5 and 2 give quantities 50 and 40 and cumuls 50 and
			// 90.
			double qty = prod[i][1] * dt;
			_cumul += qty;
			row.add(prod[i][0]);
			row.add(prod[i][1]);
			row.add(_cumul);
			row.add(qty);
			if (withNominal)
			{
				double qtyRef = ref[i][1] * dt;
				_cumulRef += qtyRef;
				row.add(ref[i][1]);
				row.add(_cumulRef);
				row.add(qtyRef);
				// These are the ratios of mean, cumul and interval quantity to those of the
				// reference. A zero reference gives 0.
				row.add(ratio(prod[i][1], ref[i][1]));
				row.add(ratio(_cumul, _cumulRef));
				row.add(ratio(qty, qtyRef));
			}
			addRow(row);
		}
	}

	/** @return the times (in hours) and mean values since the previous time of a target */
	@SuppressWarnings("unchecked")
	private static double[][] values(MocaCaseAnalysisForVars ca, CATargetOutput tgt)
	{
		// Reads STAT_TYPE5 results of data type 100. A null target or a missing result gives no
		// rows.
		CAResult<MocaCAPointTime> stat = (tgt == null) ? null : (CAResult<MocaCAPointTime>) ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgt);
		if (stat == null)
			return new double[0][];
		double[][] res = new double[stat.size()][];
		for (int i = 0; i < stat.size(); i++)
			res[i] = new double[] { stat.get(i).getTimeInDouble(), stat.get(i).getValue() };
		return res;
	}

	private static double ratio(double a, double b)
	{
		// Returns zero instead of infinity or NaN when the reference is zero.
		return b == 0 ? 0 : a / b;
	}

	/** @return the availability over the whole computation: production over reference */
	public double getDispoMean()
	{
		return ratio(_cumul, _cumulRef);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// Every column, including the time, holds doubles.
		return Double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
