/*
 * Holds one shared value and notifies ChangeListeners, kept in an EventListenerList, when setValue
 * stores a different object. Subclasses read and write _value directly and may override
 * fireChangeState to notify other listeners too.
 */
package Cvt;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A value shared by the parts of the application (current document, page, mode...): its
 * listeners are told when it changes.
 */
public class CentralisedData {

	protected Object _value = null;

	private final EventListenerList _listeners = new EventListenerList();

	public Object getValue() {
		return _value;
	}

	/** Sets the value; the listeners are told when it changes. */
	public void setValue(Object value) {
		// Identity comparison: an equal but distinct object counts as a change and is notified,
		// while setting the same instance does nothing.
		if (value == _value)
			return;
		_value = value;
		fireChangeState();
	}

	public void addChangeListener(ChangeListener l) {
		_listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(ChangeListener.class, l);
	}

	/** Tells the listeners, in their order of registration, that the value changed. */
	public void fireChangeState() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : _listeners.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}
}
