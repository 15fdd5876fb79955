package Bool.Utils.RiskInterval;

/**
 * Model of the intervals drawn by an interval renderer.
 */
public interface IIntervalModel
{
	/** @return the unit of the values of the intervals */
	public String getUnit();
}
