/*
 * Helpers for relative capacity. An enum builds expression text that combines several capacity
 * expressions. A walk up the nesting of pages finds the group enclosing a graphic.
 */
package Petro.Util;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import Petro.Res.ResPetro;

import java.util.List;

/**
 * Capacity of a machine relative to the capacity of others: how the capacities of its references
 * combine, and the groups (subsystems) enclosing it.
 */
public class CapacityRelativeToUtils
{
	/** Combination of the capacities of several references */
	public static enum ComputeMode
	{
		MAX("max"), MIN("min"), SUM("+");

		private final String _op;

		private ComputeMode(String op)
		{
			_op = op;
		}

		/** @return the expression combining the expressions of the capacities */
		public String combine(List<String> capacities)
		{
			if (capacities.size() == 1)
				return capacities.get(0);
			if (this == SUM)
				return "(" + String.join(" + ", capacities) + ")";
			// MAX and MIN nest pairwise from the left: [a, b, c] with MAX gives max(max(a, b), c),
			// while SUM gives (a + b + c). An empty list gives "()" for SUM and an index error at
			// get(0) for the others.
			String expr = capacities.get(0);
			for (int i = 1; i < capacities.size(); i++)
				expr = _op + "(" + expr + ", " + capacities.get(i) + ")";
			return expr;
		}

		@Override
		public String toString()
		{
			// The label comes from resources under the constant's name, for example
			// CAPACITY_COMPUTE_MODE_SUM.
			return ResPetro.getString("CAPACITY_COMPUTE_MODE_" + name());
		}
	}

	/**
	 * @return the group enclosing the graphic at that level (0 for its own group, 1 for the group
	 *         enclosing it...), null when there is none
	 */
	public static Group getGroupForLvl(ToolGraph tg, int lvl)
	{
		Page page = tg.getParentPage();
		// The walk stops early once a parent is not a Group, and then null is returned. lvl 0
		// returns the direct parent page when it is a group.
		for (int i = 0; i < lvl && page instanceof Group; i++)
			page = ((Group) page).getParentPage();
		return (page instanceof Group) ? (Group) page : null;
	}
}
