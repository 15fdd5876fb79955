/*
 * Base of property change events; subclasses supply the changed names through getProperties.
 */
package Cvt.Logical;

/**
 * A change of named properties of a logical, given with their old and new values.
 */
public abstract class LogEventProp extends LogEvent
{
	protected LogEventProp(Logical log, boolean needRefreshParentUsers)
	{
		super(log, needRefreshParentUsers);
	}

	public abstract String[] getProperties();
}
