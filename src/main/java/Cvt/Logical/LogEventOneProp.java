/*
 * Records a change of a single property and never asks for the users of the logical to be
 * refreshed.
 */
package Cvt.Logical;

/**
 * The change of one property.
 */
public class LogEventOneProp extends LogEventProp
{
	protected String _prop;
	protected Object _oldValue;
	protected Object _newValue;

	public LogEventOneProp(Logical log, String prop)
	{
		this(log, prop, null, null);
	}

	public LogEventOneProp(Logical log, String prop, Object oldValue, Object newValue)
	{
		super(log, false);
		_prop = prop;
		_oldValue = oldValue;
		_newValue = newValue;
	}

	@Override
	public String[] getProperties()
	{
		// Returns a new one-element array on each call.
		return new String[] { _prop };
	}
}
