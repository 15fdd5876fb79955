/*
 * Restricts a DefaultLogChecker's data type, property and key to logicals that are instances of
 * the given class, through canCheck; the checks themselves stay inherited.
 */
package Cvt.Check;

import Cvt.Logical.Logical;

/**
 * A DefaultLogChecker limited to the logicals of a class (and its subclasses).
 */
public class ClassLogChecker extends DefaultLogChecker
{
	private final Class<? extends Logical> _logClass;

	public ClassLogChecker(int datatype, String prop, String userKeyName, Class<? extends Logical> logClass)
	{
		super(datatype, prop, userKeyName);
		_logClass = logClass;
	}

	@Override
	public boolean canCheck(Logical log)
	{
		return _logClass.isInstance(log);
	}
}
