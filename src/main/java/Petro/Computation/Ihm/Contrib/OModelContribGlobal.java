/*
 * Builds a read-only table of how the components share the losses of one contribution logical. The
 * constructor walks all targets of the case analysis once. The nominal-output target whose output
 * and flow are those of the contribution gives the nominal quantity. Each target of exactly class
 * CATargetContributorComponents tied to this contribution gives one row: its contributor and its
 * loss series. quantities turns a time-indexed statistic into per-interval amounts, and sum and
 * share derive each row's totals and shares from them. The index accessors let other code, such as
 * OModelTableGroups, read the loss and share columns.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CATarget;
import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.CATargetOutputNominal;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contributions of the components to the losses of one contribution (an output, a flow): for
 * each component, its name and kind (by which they may be grouped), the mean loss because of it,
 * its share of the losses, the unavailability it causes (its loss over the nominal quantity), and
 * its share of the losses between each two times of the computation.
 */
public class OModelContribGlobal extends CvtDefaultTableModel
{
	/**
	 * Columns 0 and 1 hold the component's name and type name; YEARS is the first of the per-time
	 * columns, one per time of the computation.
	 */
	private static final int LOSS = 2, CONTRIB = 3, INDISPO_MEAN = 4, INDISPO_PROD = 5, YEARS = 6;

	/**
	 * Number of per-time columns, taken from the times of the last contributor target read.
	 */
	private int _years = 0;

	public OModelContribGlobal(MocaCaseAnalysisForVars ca, OLogContrib contrib)
	{
		Logical output = contrib.getFLProperty("Output").getFirstLogical();
		Logical flow = contrib.getFLProperty("Flow").getFirstLogical();
		double nominal = 0;
		List<double[]> losses = new ArrayList<double[]>();
		List<Logical> comps = new ArrayList<Logical>();
		List<Double> times = new ArrayList<Double>();
		// Output and flow are matched by identity (==). When no nominal target matches, nominal
		// stays 0 and both unavailability columns show 0.
		for (CATarget tgt : ca.getAllTargets(100))
		{
			if (tgt instanceof CATargetOutputNominal && ((CATargetOutputNominal) tgt).getLogical() == output && ((CATargetOutputNominal) tgt).getFlow() == flow)
				nominal = sum(quantities(ca, tgt, null));
			else if (CATargetContributorComponents.class.equals(tgt.getClass()) && ((CATargetContributorComponents) tgt).getLogical() == contrib)
			{
				// The list is emptied before each contributor, so only the last contributor's
				// times survive. They title the per-time columns and divide the mean loss, so the
				// contributors are expected to share the same times.
				times.clear();
				losses.add(quantities(ca, tgt, times));
				comps.add(((CATargetContributorComponents) tgt).getContributor());
			}
		}
		_years = times.size();
		setColumn(0, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_COMPONENT"), null);
		setColumn(1, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_TYPE"), null);
		setColumn(LOSS, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS"), null);
		setColumn(CONTRIB, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);
		setColumn(INDISPO_MEAN, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_INDISPO_MEAN"), null);
		setColumn(INDISPO_PROD, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_INDISPO_PROD"), null);
		for (int i = 0; i < _years; i++)
			setColumn(YEARS + i, String.valueOf(times.get(i)), null);
		// Losses of all contributors over all intervals: the denominator of the share column.
		double total = 0;
		for (double[] l : losses)
			total += sum(l);
		for (int c = 0; c < comps.size(); c++)
		{
			// Example: intervals worth 10 and 30 with a last time of 10 give a loss of 40 and a
			// mean column of 40 / 10 = 4.
			double loss = sum(losses.get(c));
			List<Object> row = new ArrayList<Object>();
			row.add(comps.get(c).getExport());
			row.add(comps.get(c).getDoc().getLogicalManager().getTypeName(comps.get(c).getDataType()));
			// the loss in the units of the flow: its mean over the computation
			row.add(times.isEmpty() ? 0. : loss / times.get(times.size() - 1));
			// The zero tests keep empty totals or a missing nominal from dividing by zero.
			row.add(total == 0 ? 0. : loss / total);
			row.add(nominal == 0 ? 0. : loss / nominal);
			row.add(nominal == 0 ? 0. : loss / nominal);
			// A contributor whose series is shorter than the time columns gets 0 in the extra
			// cells.
			for (int i = 0; i < _years; i++)
				row.add(i < losses.get(c).length ? share(losses, c, i) : 0.);
			addRow(row);
		}
	}

	/** @return the quantities of the target between the times of the computation (its mean times the interval) */
	@SuppressWarnings("unchecked")
	private static double[] quantities(MocaCaseAnalysisForVars ca, CATarget tgt, List<Double> times)
	{
		// Each point's value is multiplied by the width of its interval, the first interval
		// starting at 0. Example: points (t=2, v=3) and (t=5, v=4) give [6, 12]. A null result
		// gives an empty array and adds no times.
		CAResult<MocaCAPointTime> stat = (CAResult<MocaCAPointTime>) ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgt);
		double[] res = new double[stat == null ? 0 : stat.size()];
		double previous = 0;
		for (int i = 0; i < res.length; i++)
		{
			double t = stat.get(i).getTimeInDouble();
			res[i] = stat.get(i).getValue() * (t - previous);
			previous = t;
			if (times != null)
				times.add(t);
		}
		return res;
	}

	/** @return the share of the component c in the losses between the times i - 1 and i */
	private static double share(List<double[]> losses, int c, int i)
	{
		// Sums interval i over all contributors, a shorter series counting 0 there. The caller
		// checks that c's own series reaches i.
		double total = 0;
		for (double[] l : losses)
			total += i < l.length ? l[i] : 0;
		return total == 0 ? 0 : losses.get(c)[i] / total;
	}

	private static double sum(double[] values)
	{
		double s = 0;
		for (double v : values)
			s += v;
		return s;
	}

	/**
	 * Count of per-time columns, which start at MODEL_CONTRIB_COL_YEARS_IDX().
	 */
	public int getNumberOfYears()
	{
		return _years;
	}

	public int MODEL_CONTRIB_COL_LOSS_IDX()
	{
		return LOSS;
	}

	public int MODEL_CONTRIB_COL_CONTRIB_IDX()
	{
		return CONTRIB;
	}

	public int MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX()
	{
		return INDISPO_MEAN;
	}

	public int MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX()
	{
		return INDISPO_PROD;
	}

	public int MODEL_CONTRIB_COL_YEARS_IDX()
	{
		return YEARS;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// Only the name and type columns are text. The other cells are boxed doubles, which
		// OModelTableGroups casts back to Double.
		return column < LOSS ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
