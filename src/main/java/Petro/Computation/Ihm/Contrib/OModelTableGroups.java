/*
 * Gathers the rows of an OModelContribGlobal by the value of one of its columns, such as the name
 * or type column. For each group it sums the loss and share cells, giving one row per distinct
 * value in the order each value first appears.
 */
package Petro.Computation.Ihm.Contrib;

import Petro.Res.ResPetro;

import Util.Swing.Table.CvtDefaultTableModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contributions by group: the components of the contributions gathered by the value of one
 * column (their kind...), with the loss and the share of the losses of each group.
 */
public class OModelTableGroups extends CvtDefaultTableModel
{
	public OModelTableGroups(OModelContribGlobal model, int groupColumn)
	{
		// The LinkedHashMap keeps the groups in order of first appearance. Keys are compared with
		// equals, and a null value forms its own group, printed "null".
		Map<Object, double[]> groups = new LinkedHashMap<Object, double[]>();
		for (int i = 0; i < model.getRowCount(); i++)
		{
			double[] g = groups.computeIfAbsent(model.getValueAt(i, groupColumn), k -> new double[2]);
			// Since each share is loss over the total, a group's share is the sum of its members'
			// shares.
			g[0] += (Double) model.getValueAt(i, model.MODEL_CONTRIB_COL_LOSS_IDX());
			g[1] += (Double) model.getValueAt(i, model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		}
		setColumn(0, model.getColumnName(groupColumn), null);
		setColumn(1, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS"), null);
		setColumn(2, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);
		for (Map.Entry<Object, double[]> e : groups.entrySet())
			addRow(String.valueOf(e.getKey()), e.getValue()[0], e.getValue()[1]);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
