/*
 * Contract for a renderer of intervals: it exposes its name and value sub-renderers, an arrow size
 * that may be fixed over the computed one, and the visibility of the values.
 */
package Bool.Utils.RiskInterval;

/**
 * Renderer of intervals: their names, their values and the arrows between them.
 */
public interface IIntervalRenderer
{
	public IntervalNameRenderer getIntervalNameRenderer();

	public IntervalValueRenderer getIntervalValueRenderer();

	/** Sets the size of the arrows, used instead of the computed one. */
	public void setPreferredArrowSize(int size);

	/**
	 * Returns the size set through setPreferredArrowSize; meaningful once hasPreferredArrowSize is
	 * true.
	 */
	public int getPreferredArrowSize();

	/** @return true once a size of the arrows was set */
	public boolean hasPreferredArrowSize();

	/** Shows or hides the values of the intervals. */
	public void setIntervalValueVisible(boolean visible);
}
