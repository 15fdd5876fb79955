/*
 * How much is copied depends on whether a property list was given. With no list, the parent's full
 * copy runs and the target's "Name" is then put back. With a list, only those keys are copied,
 * each through copyProperty. Either way the writes sit inside one willBeModified/modified bracket
 * on the data manager.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.Logical;

/**
 * Copies into a component the properties of another one of the same type: all of them (but its
 * name, ID and place in the document), or only the properties given.
 */
public class OCmdLogCopyFromLog extends CmdLogCopyFromLog
{
	private final String[] _properties;

	public OCmdLogCopyFromLog(Document doc)
	{
		this(doc, null);
	}

	public OCmdLogCopyFromLog(Document doc, String[] properties)
	{
		super(doc);
		_properties = properties;
	}

	@Override
	protected void copyFrom(Logical src)
	{
		if (_properties == null)
		{
			// The name is read before the full copy, because that copy overwrites it.
			Object name = _toBeModified.getProperty("Name");
			super.copyFrom(src);
			DataManager mng = _doc.getLogicalManager();
			LogEvent evt = new LogEvent(_toBeModified, true);
			mng.willBeModified(evt);
			_toBeModified.setProperty("Name", name);
			mng.modified(evt);
			return;
		}
		DataManager mng = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(_toBeModified, true);
		mng.willBeModified(evt);
		// fireUsedDetach and fireUsedAttach must stay around the loop, in this order.
		_toBeModified.fireUsedDetach();
		for (String key : _properties)
			_toBeModified.setProperty(key, _toBeModified.copyProperty(src.getProperty(key), _toBeModified));
		_toBeModified.fireUsedAttach();
		mng.modified(evt);
	}
}
