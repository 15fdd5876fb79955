/*
 * Keeps a list sorted by the comparator so that each element's rank is its list index. add inserts
 * at the binary-search point, and remove, contains and indice find elements by binary search.
 * Every operation relies on the list staying sorted, with no two elements comparing to 0.
 */
package Util.Collection;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Sorted set reachable by rank: the elements are kept in the order of the comparator, each at an
 * index (indice) that get returns. Two elements the comparator finds equal are the same element.
 */
public class TreeRank<E> extends AbstractCollection<E> implements Set<E>
{
	private final Comparator<? super E> _comparator;
	/**
	 * Only add inserts into this list, always at the sorted place.
	 */
	private final List<E> _elements = new ArrayList<>();

	public TreeRank(Comparator<? super E> comparator)
	{
		_comparator = comparator;
	}

	public Comparator<? super E> comparator()
	{
		return _comparator;
	}

	/**
	 * Inserts the element at its rank.
	 * @return false if an equal element is already there
	 */
	@Override
	public boolean add(E e)
	{
		int idx = Collections.binarySearch(_elements, e, _comparator);
		if (idx >= 0)
		{
			return false;
		}
		// When the element is not found, binarySearch returns -(insertion point) - 1. For example,
		// in [1, 3], searching for 2 returns -2, so the element goes in at index 1.
		_elements.add(-idx - 1, e);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o)
	{
		int idx = indice(o);
		if (idx < 0)
		{
			return false;
		}
		_elements.remove(idx);
		return true;
	}

	@Override
	public boolean contains(Object o)
	{
		return indice(o) >= 0;
	}

	/**
	 * @return the rank of the element, -1 if it is not in the set
	 */
	@SuppressWarnings("unchecked")
	public int indice(Object o)
	{
		int idx = Collections.binarySearch(_elements, (E) o, _comparator);
		return idx >= 0 ? idx : -1;
	}

	/**
	 * @return the element at this rank, null if there is none
	 */
	public E get(int idx)
	{
		return (idx >= 0 && idx < _elements.size()) ? _elements.get(idx) : null;
	}

	@Override
	public Iterator<E> iterator()
	{
		return _elements.iterator();
	}

	@Override
	public int size()
	{
		return _elements.size();
	}

	@Override
	public void clear()
	{
		_elements.clear();
	}
}
