/*
 * Holds the parent renderer and the interval model that name drawing works with.
 */
package Bool.Utils.RiskInterval;

/**
 * Part of an interval renderer that draws the names of the intervals of its model.
 */
public class IntervalNameRenderer
{
	protected IntervalRenderer _parent;
	protected IIntervalModel _model;

	public IntervalNameRenderer(IntervalRenderer parent, IIntervalModel model)
	{
		_parent = parent;
		_model = model;
	}
}
