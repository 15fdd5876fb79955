/*
 * Counts with synchronized access, so increments from several threads are not lost and reads see
 * the latest value.
 */
package Util;

/**
 * A counter shared by several threads.
 */
public class Cpt {
	private int _value = 0;

	public synchronized int getValue() {
		return _value;
	}

	public synchronized void incValue() {
		_value++;
	}
}
