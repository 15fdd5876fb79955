/*
 * Records a change of several properties of a logical, each name matched by position to an old and
 * a new value.
 */
package Cvt.Logical;

/**
 * The change of several properties at once; the value arrays follow the order of the names.
 */
public class LogEventMultiProp extends LogEventProp
{
	protected String[] _props;
	protected Object[] _oldValues;
	protected Object[] _newValues;

	public LogEventMultiProp(Logical log, String... props)
	{
		// The short form gives null old and new values, one per property name.
		this(log, props, new Object[props.length], new Object[props.length]);
	}

	public LogEventMultiProp(Logical log, String[] props, Object[] oldValues, Object[] newValues)
	{
		// Defaults to not refreshing the logicals that use this one.
		this(log, props, oldValues, newValues, false);
	}

	/**
	 * @param needRefreshParentUsers true when the logicals using this one are refreshed with it.
	 */
	public LogEventMultiProp(Logical log, String[] props, Object[] oldValues, Object[] newValues, boolean needRefreshParentUsers)
	{
		super(log, needRefreshParentUsers);
		// The arrays are stored as given, so the caller keeps them in step with props.
		_props = props;
		_oldValues = oldValues;
		_newValues = newValues;
	}

	@Override
	public String[] getProperties()
	{
		return _props;
	}
}
