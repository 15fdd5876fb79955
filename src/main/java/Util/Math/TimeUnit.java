/*
 * Time units defined by their length in hours, converted by multiplying or dividing by that
 * length. A month is 730 hours and a quarter 2190, one twelfth and one quarter of the 8760-hour
 * year. Static helpers give the unit lists offered to the user, look a unit up by enum name and
 * pick the unit that shows a duration as a whole number.
 */
package Util.Math;

import Util.EnumWithDesc;

/**
 * Units of time; the standard one is the hour, and a year is 8760 hours (365 days).
 */
public enum TimeUnit implements CvtUnit {
	SECOND("s", "seconds", 1. / 3600), MINUTE("min", "minutes", 1. / 60), HOUR("h", "hours", 1), DAY("d", "days", 24),
	WEEK("w", "weeks", 168), MONTH("mo", "months", 730), QUARTER("q", "quarters", 2190), YEAR("y", "years", 8760);

	private final String _symbol;
	private final String _desc;
	private final double _hours;

	private TimeUnit(String symbol, String desc, double hours) {
		_symbol = symbol;
		_desc = desc;
		_hours = hours;
	}

	public static double getHoursInAYear() {
		return YEAR._hours;
	}

	/**
	 * The units offered for test and mission times.
	 */
	public static TimeUnit[] getUsualUnits() {
		return new TimeUnit[] { HOUR, DAY, WEEK, MONTH, YEAR };
	}

	/**
	 * The units offered for short durations.
	 */
	public static TimeUnit[] getSmallUnits() {
		return new TimeUnit[] { SECOND, MINUTE, HOUR };
	}

	/**
	 * The unit of that name, or the hour for null or an unknown name.
	 */
	public static TimeUnit getUnit(String name) {
		// Matches the exact constant name, so "HOUR" works while "h" or "hours" fall back to HOUR.
		for (TimeUnit unit : values()) {
			if (unit.name().equals(name))
				return unit;
		}
		return HOUR;
	}

	/**
	 * The largest usual unit in which the duration (in hours) is a whole number; the hour else.
	 */
	public static TimeUnit getBestUnit(double hours) {
		TimeUnit[] units = getUsualUnits();
		// Tries YEAR, MONTH, WEEK and DAY in turn, stopping before HOUR; 0 skips the loop.
		// Example: 336 hours is 0.46 month, then exactly 2 weeks, so WEEK.
		for (int i = units.length - 1; i > 0 && hours != 0; i--) {
			double value = units[i].fromStandardValue(hours);
			// The relative tolerance absorbs rounding error from the division, in the manner of
			// CvtMath.equalsDouble.
			if (Math.abs(value - Math.rint(value)) < 1E-9 * Math.max(1, Math.abs(value)))
				return units[i];
		}
		return HOUR;
	}

	@Override
	public String getSymbol() {
		return _symbol;
	}

	@Override
	public String getDesc() {
		return _desc;
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public CvtUnit getStandardUnit() {
		return HOUR;
	}

	@Override
	public double toStandardValue(double value) {
		return value * _hours;
	}

	@Override
	public double fromStandardValue(double value) {
		return value / _hours;
	}
}
