/*
 * Combo box model showing the logicals of a DataComboBoxModel that pass a filter, sorted by a
 * comparator, with the source's no-value entry first. It keeps its own list, rebuilt in full
 * whenever the source reports any change, and its own selection.
 */
package Cvt.Util.Swing;

import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Logical.Logical;

import Util.Filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Logicals of a data combo model kept by a filter and sorted, after its no-value entry if any.
 */
public class FilterDataComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

	/**
	 * Source model; a null logical at one of its indexes stands for its no-value entry.
	 */
	private final DataComboBoxModel _model;
	/**
	 * A null filter keeps every logical, and a null comparator keeps the source order.
	 */
	private final Filter _filter;
	private final Comparator<Object> _comparator;
	private List<Object> _items = new ArrayList<Object>();
	private Object _selected;

	public FilterDataComboBoxModel(DataComboBoxModel model, Filter filter, Comparator<Object> comparator) {
		_model = model;
		_filter = filter;
		_comparator = comparator;
		// Filled once before listening, so the model has content from the start.
		rebuild();
		_model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				rebuild();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				rebuild();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				rebuild();
			}
		});
	}

	private void rebuild() {
		// Builds a new list, then swaps it in.
		List<Object> logs = new ArrayList<Object>();
		boolean withNoValue = false;
		for (int i = 0; i < _model.getSize(); i++) {
			Logical log = _model.getLogicalAt(i);
			// Nulls mark the no-value entry, which is added once however many there are; the
			// filter is applied only when it is set and isUseFull is true.
			if (log == null)
				withNoValue = true;
			else if (_filter == null || !_filter.isUseFull() || _filter.matchFilter(log))
				logs.add(log);
		}
		if (_comparator != null)
			logs.sort(_comparator);
		// Added after sorting, so the no-value entry stays first whatever the comparator.
		if (withNoValue)
			logs.add(0, _model.getNoValue());
		_items = logs;
		// Tells listeners the whole range changed; an empty list still fires 0 to 0.
		fireContentsChanged(this, 0, Math.max(0, _items.size() - 1));
	}

	@Override
	public int getSize() {
		return _items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return _items.get(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		// The selection is kept through rebuilds, even if its item is filtered out.
		_selected = item;
		// Indexes -1, -1 are the Swing signal that only the selection changed.
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return _selected;
	}
}
