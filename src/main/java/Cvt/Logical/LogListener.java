/*
 * Callback contract for changes to a DataManager's logicals: paired before and after notifications
 * carrying batches of events, plus per-data-type calls that carry no individual logicals.
 */
package Cvt.Logical;

import java.util.EventListener;

/**
 * Listener of the logicals of a DataManager. The "will be" calls come before the change and the
 * others after it; the int forms ask for a refresh of every logical of a data type.
 */
public interface LogListener extends EventListener
{
	public void willBeAdded(LogEvent... evts);

	public void added(LogEvent... evts);

	public void willBeRemoved(LogEvent... evts);

	public void removed(LogEvent... evts);

	public void willBeModified(LogEvent... evts);

	public void modified(LogEvent... evts);

	public void modified(int dataType);

	public void structureChange(int dataType);
}
