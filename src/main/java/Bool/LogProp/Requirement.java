/*
 * Holds a requirement's target value as an expression in its value property, which stays null when
 * built with no argument.
 */
package Bool.LogProp;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Requirement set on a logical: its required value, an expression (FormatLogicals) held in the
 * property "value".
 */
public class Requirement extends CvtProperties
{
	public static final String PROP_VALUE = "value";

	public Requirement()
	{
		this(null);
	}

	public Requirement(FormatLogicals value)
	{
		setProperty(PROP_VALUE, value);
	}
}
