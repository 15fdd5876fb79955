/*
 * Keeps the most recently added items in order, with no duplicates as judged by equals, capped at
 * maxSize by dropping the oldest.
 */
package Util;

import java.util.LinkedList;
import java.util.List;

/**
 * The last items visited, the oldest dropped once the size is reached.
 */
public class History {
	private final int _maxSize;
	private final LinkedList<Object> _items = new LinkedList<Object>();

	public History(int maxSize) {
		_maxSize = maxSize;
	}

	/**
	 * Adds the item as the last visited; an item visited again moves to the end.
	 */
	public void add(Object item) {
		// Removing first moves a repeated item to the end instead of listing it twice.
		_items.remove(item);
		_items.addLast(item);
		if (_items.size() > _maxSize)
			_items.removeFirst();
	}

	/**
	 * The items, oldest first.
	 */
	public List<Object> getItems() {
		return _items;
	}
}
