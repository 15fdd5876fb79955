/*
 * Rates per time unit, each backed by the TimeUnit of its period. A rate's conversions are the
 * reverse of its period's, because a longer period means a smaller rate per hour.
 */
package Util.Math;

import Util.EnumWithDesc;

/**
 * Units of rates (failure rates, frequencies); the standard one is per hour.
 */
public enum RateUnit implements CvtUnit {
	HOUR_1(TimeUnit.HOUR), DAY_1(TimeUnit.DAY), MONTH_1(TimeUnit.MONTH), YEAR_1(TimeUnit.YEAR);

	private final TimeUnit _period;

	private RateUnit(TimeUnit period) {
		_period = period;
	}

	@Override
	public String getSymbol() {
		// Appends a superscript minus one, as in d⁻¹.
		return _period.getSymbol() + "\u207b\u00b9";
	}

	@Override
	public String getDesc() {
		// Drops the last character of the plural description: "days" gives "per day".
		return "per " + _period.getDesc().substring(0, _period.getDesc().length() - 1);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public CvtUnit getStandardUnit() {
		return HOUR_1;
	}

	@Override
	public double toStandardValue(double value) {
		// 2 per day gives DAY.fromStandardValue(2) = 2/24, about 0.083 per hour.
		return _period.fromStandardValue(value);
	}

	@Override
	public double fromStandardValue(double value) {
		return _period.toStandardValue(value);
	}
}
