/*
 * Pairs each kind of quantity with its standard unit; that unit's getValues then lists every unit
 * of the kind, as CvtUnitUtils uses it.
 */
package Util.Math;

/**
 * What a value measures, which tells its possible units.
 */
public enum CvtDimension {
	OTHER(NoUnit.NO_UNIT), BOOLEAN(NoUnit.NO_UNIT), PROBABILITY(NoUnit.NO_UNIT), TIME(TimeUnit.HOUR), RATE(RateUnit.HOUR_1);

	private final CvtUnit _standardUnit;

	private CvtDimension(CvtUnit standardUnit) {
		_standardUnit = standardUnit;
	}

	public CvtUnit getStandardUnit() {
		return _standardUnit;
	}
}
