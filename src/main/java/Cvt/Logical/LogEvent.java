/*
 * Carries the logical that changed, with either a collection index or a refresh flag depending on
 * the constructor.
 */
package Cvt.Logical;

/**
 * A change of one logical: its position in its type's collection when known (-1 otherwise) and
 * whether the users of the logical must be refreshed with it.
 */
public class LogEvent
{
	protected Logical _log;
	/**
	 * -1 means unknown. The refresh-flag constructor leaves it at -1, the index constructor leaves
	 * the flag false, and setIndex can add the index later.
	 */
	protected int _index = -1;
	protected boolean _needRefreshParentUsers;

	public LogEvent(Logical log, boolean needRefreshParentUsers)
	{
		_log = log;
		_needRefreshParentUsers = needRefreshParentUsers;
	}

	public LogEvent(Logical log, int index)
	{
		_log = log;
		_index = index;
	}

	public Logical getLogical()
	{
		return _log;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public boolean getNeedRefreshParentUsers()
	{
		return _needRefreshParentUsers;
	}
}
