/*
 * Contract shared by the unit enums: a symbol, the standard unit of the dimension, and two
 * conversions that must be inverses of each other.
 */
package Util.Math;

import Util.EnumWithDesc;

/**
 * A unit of measure of a dimension, with the conversion of values to and from the dimension's
 * standard unit (the hour for times).
 */
public interface CvtUnit extends EnumWithDesc {
	String getSymbol();

	CvtUnit getStandardUnit();

	double toStandardValue(double value);

	double fromStandardValue(double value);
}
