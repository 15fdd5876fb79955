/*
 * Holds a number with the formatter and unit used to show it. toString formats the value and
 * appends the unit after a space unless the unit is null or empty.
 */
package Petro.Computation.Ihm.Table;

import Util.DigitsFormater;

/**
 * A value of the results of an output, shown formatted with its unit.
 */
public class OOutputResultsValue
{
	private final double _value;
	private final DigitsFormater _df;
	private final String _unit;

	public OOutputResultsValue(double value, DigitsFormater df, String unit)
	{
		_value = value;
		_df = df;
		_unit = unit;
	}

	public double getValue()
	{
		return _value;
	}

	@Override
	public String toString()
	{
		return _df.format(_value) + (_unit == null || _unit.isEmpty() ? "" : " " + _unit);
	}
}
