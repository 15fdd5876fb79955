/*
 * The single identity unit of dimensionless values: empty symbol and description, and conversions
 * that return the value unchanged.
 */
package Util.Math;

import Util.EnumWithDesc;

/**
 * The unit of the values without dimension.
 */
public enum NoUnit implements CvtUnit {
	NO_UNIT;

	@Override
	public String getDesc() {
		return "";
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String getSymbol() {
		return "";
	}

	@Override
	public CvtUnit getStandardUnit() {
		return NO_UNIT;
	}

	@Override
	public double toStandardValue(double value) {
		return value;
	}

	@Override
	public double fromStandardValue(double value) {
		return value;
	}
}
