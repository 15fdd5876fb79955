/*
 * Adds a fixed margin to a CvtFloat. The margin takes part in equality and hashing, and is shown
 * only through getFullSuffix.
 */
package Util.Bean;

/**
 * A real number known within a margin, such as a result of simulation with its confidence: shown
 * as the value followed by the margin.
 */
public class CvtFloatEspsilon extends CvtFloat {
	private final double _epsilon;

	public CvtFloatEspsilon(double value, double epsilon) {
		super(value);
		_epsilon = epsilon;
	}

	/**
	 * What follows the value: " \u00b1 " and the margin, nothing for an exact value.
	 */
	public String getFullSuffix() {
		// A margin of 0.01 gives " ± 0.01".
		return _epsilon == 0 ? "" : " \u00b1 " + _epsilon;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only to another margined number with the same value and the same margin.
		return super.equals(obj) && obj instanceof CvtFloatEspsilon && ((CvtFloatEspsilon) obj)._epsilon == _epsilon;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + Double.hashCode(_epsilon);
	}
}
