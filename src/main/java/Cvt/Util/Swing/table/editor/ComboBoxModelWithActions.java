/*
 * Shows an inner combo model's items followed by action entries, as one list. Indexes below the
 * inner size go to the inner model and the rest go to the actions. The selection is kept here,
 * apart from the inner model.
 */
package Cvt.Util.Swing.table.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Items of a combo model followed by action entries.
 */
public class ComboBoxModelWithActions extends AbstractListModel<Object> implements ComboBoxModel<Object> {

	private final ComboBoxModel<?> _inner;
	/**
	 * _keys and _actions run in parallel: the key at an index names the action at the same index.
	 */
	private final List<String> _keys = new ArrayList<String>();
	private final List<CvtComboAction> _actions = new ArrayList<CvtComboAction>();
	private Object _selected;

	public ComboBoxModelWithActions(ComboBoxModel<?> inner) {
		_inner = inner;
		_inner.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				// Any inner change shifts the action entries, so the whole range is reported as
				// changed.
				fireContentsChanged(ComboBoxModelWithActions.this, 0, getSize());
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				fireContentsChanged(ComboBoxModelWithActions.this, 0, getSize());
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				fireContentsChanged(ComboBoxModelWithActions.this, 0, getSize());
			}
		});
	}

	/**
	 * Adds an action entry at the end (replacing the one of the same key).
	 */
	public void addAction(String key, CvtComboAction action) {
		int idx = _keys.indexOf(key);
		if (idx >= 0) {
			// Replacing keeps the entry at its place in the list.
			_actions.set(idx, action);
		}
		else {
			_keys.add(key);
			_actions.add(action);
		}
		fireContentsChanged(this, 0, getSize());
	}

	@Override
	public int getSize() {
		return _inner.getSize() + _actions.size();
	}

	@Override
	public Object getElementAt(int index) {
		int size = _inner.getSize();
		// With three inner items, index 4 is the second action.
		return index < size ? _inner.getElementAt(index) : _actions.get(index - size);
	}

	@Override
	public void setSelectedItem(Object item) {
		_selected = item;
		// The -1, -1 range is the Swing convention for a change of selection, not of items.
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return _selected;
	}
}
