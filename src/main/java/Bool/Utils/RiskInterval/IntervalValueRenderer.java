/*
 * Holds the parent renderer and the interval model that bound-value drawing works with.
 */
package Bool.Utils.RiskInterval;

/**
 * Part of an interval renderer that draws the values of the bounds of the intervals of its model.
 */
public class IntervalValueRenderer
{
	protected IntervalRenderer _parent;
	protected IIntervalModel _model;

	public IntervalValueRenderer(IntervalRenderer parent, IIntervalModel model)
	{
		_parent = parent;
		_model = model;
	}
}
