/*
 * Combo box model listing the Logical objects of a DataManager, concatenating each type in _types
 * in order, optionally preceded by a "no value" entry at index 0. As a log listener, it turns each
 * event's per-class index into a combo index, so Swing list listeners get single-row notices. Bulk
 * or structural changes refresh the whole range instead. The selection is kept apart from the data
 * in _current, and the listener must be detached through dispose or setManager.
 */
package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class DataComboBoxModel
    extends AbstractListModel implements ComboBoxModel, LogListener, ComboWithDataManager{

    /**
     * Returned by getElementAt for an index with no Logical when the no-value entry is off.
     */
    public static final String DEFAULT_NO_VALUE = "";

    protected Object _noValue;
    protected boolean _withNoValue = false;
    protected boolean _editable = false;
    protected int[] _types;
    protected DataManager _mng;
    /**
     * Starts with no manager and with the no-value entry on. _types stays null, so call setType
     * before setManager, because getSize loops over _types once a manager is set.
     */
    public DataComboBoxModel() {
        setNoValue(DEFAULT_NO_VALUE);
    }

    /**
     * Unlike the no-argument constructor, this leaves the no-value entry off until setNoValue is
     * called.
     */
    public DataComboBoxModel(DataManager data, boolean listenManager, int ... type) {
        _mng = data;
        _types = type;
        if (listenManager && _mng != null) {
            _mng.addLogicalListener(this);
        }
    }
    public DataComboBoxModel(DataManager data, int ... type) {
        this(data, true, type);
    }

    /**
     * Turns the no-value entry on for good; nothing turns it off again. Returns this for chaining.
     */
    public DataComboBoxModel setNoValue(Object o) {
        _noValue = o;
        _withNoValue = true;
        return this;
    }

    public Object getNoValue() {
        return _noValue;
    }

    public DataComboBoxModel setEditable(boolean editable) {
        _editable = editable;
        return this;
    }

    protected Object _current = null;


    @Override
    public void setSelectedItem(Object anItem) {
        _current = anItem;
    }

    /**
     * With the no-value entry on, or once something is selected, _current is returned even if
     * null. Otherwise the first element is shown as selected.
     */
    @Override
    public Object getSelectedItem() {
        if (_withNoValue
                || _current != null) {
            return _current;
        }
        return getElementAt(0);
    }

    /**
     * Sum of the manager's sizes for each type, plus one for the no-value slot. For example, types
     * holding 3 and 2 items with the no-value entry give 6.
     */
    @Override
    public int getSize() {
        int size = 0;
        if (_mng == null) {
            return size;
        }
        for (int type : _types) {
            size += _mng.size(type);
        }
        if (_withNoValue) {
            size++;
        }
        return size;
    }

    /**
     * Skips the no-value slot, then walks the types, subtracting each size. Example: sizes 3 and 2
     * with the no-value entry, index 5 becomes 4, then 4-3=1, giving the second item of the second
     * type. Indexes past the end return null.
     */
    public final Logical getLogicalAt(int index) {
        int tmpIndex = index;
        if (_withNoValue) {
            if (index == 0) {
                return null;
            }
            tmpIndex--;
        }

        if (_mng == null) {
            return null;
        }

        for (int type : _types) {
            int size = _mng.size(type);
            if (size > tmpIndex) {
                return _mng.get(type, tmpIndex);
            }
            tmpIndex -= size;
        }
        return null;
    }

    @Override
    public Object getElementAt(int index) {
        Logical log = getLogicalAt(index);

        if (log == null && _withNoValue) {
            return _noValue;
        }
        if (log == null) {
            return DEFAULT_NO_VALUE;
        }
        return log.toString();
    }

    /**
     * Shifts a manager index by the combo position of the first entry whose class equals clazz
     * exactly. If no such entry exists, 0 is returned.
     */
    protected int getIndexFromDataManager(Class clazz, int treeRankIdx) {
        int firstIdx = getFirstIndex(clazz);
        if (firstIdx == -1) {
            return 0;
        }
        return firstIdx + treeRankIdx;
    }

    /**
     * Linear scan over all entries, calling getLogicalAt for each one.
     */
    private final int getFirstIndex(Class clazz) {
        int start = _withNoValue ? 1 : 0;
        int end = getSize();
        for (int i = start; i < end; i++) {
            Logical log = getLogicalAt(i);
            if (log != null && log.getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DataManager getDataManager() {
        return _mng;
    }

    /**
     * Moves the listener registration to the new manager and refreshes the rows. Unless editable,
     * the selection resets to the no-value entry or to null.
     */
    public void setManager(DataManager manager) {
        if (_mng == manager) {
            return;
        }
        if (_mng != null) {
            _mng.removeLogicalListener(this);
        }
        _mng = manager;
        if (_mng != null) {
            _mng.addLogicalListener(this);
        }

        if (_withNoValue) {
            fireContentsChanged(this, 1, getSize()-1);
            if (!_editable) {
                setSelectedItem(_noValue);
            }
        }
        else{
            fireContentsChanged(this, 0, getSize()-1);
            if (!_editable) {
                setSelectedItem(null);
            }
        }
    }


    public void setType(int ... type) {
        _types = type;
    }

    public int[] getType() {
        return _types;
    }


    /**
     * Compares obj against the displayed strings with equals, not against the Logical objects.
     */
    public boolean contains(Object obj) {
        for (int i = 0; i < getSize(); i++) {
            if (getElementAt(i).equals(obj)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The pre-change hooks do nothing; only completed changes are reported to list listeners.
     */
    @Override
    public final void willBeAdded(LogEvent... evts) {
    }

    /**
     * Only events for watched types with a valid index produce a notice, at the translated combo
     * index.
     */
    @Override
    public final void added(LogEvent... evts) {
        for (LogEvent evt : evts) {
            if (withSameType(evt)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    idx = getIndexFromDataManager(evt.getLogical().getClass(), idx);
                    fireIntervalAdded(this, idx, idx);
                }
            }
        }
    }

    @Override
    public final void willBeRemoved(LogEvent... evts) {
    }

    @Override
    public final void removed(LogEvent... evts) {
        for (LogEvent evt : evts) {
            if (withSameType(evt)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    idx = getIndexFromDataManager(evt.getLogical().getClass(), idx);
                    fireIntervalRemoved(this, idx, idx);
                }
            }
        }
    }

    @Override
    public final void willBeModified(LogEvent... evts) {
    }

    @Override
    public final void modified(LogEvent... evts) {
        for (LogEvent evt : evts) {
            if (withSameType(evt)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    idx = getIndexFromDataManager(evt.getLogical().getClass(), idx);
                    fireContentsChanged(this, idx, idx);
                }
            }
        }
    }

    /**
     * Matches the event's Logical by getDataType against each entry of _types.
     */
    private final boolean withSameType(LogEvent evt) {
        Logical log = evt.getLogical();

        boolean sameType = false;
        for (int type : _types) {
            if (log.getDataType() == type) {
                sameType = true;
                break;
            }
        }
        return sameType;
    }

    @Override
    public final void modified(int type) {
        doModify(type);
    }

    @Override
    public final  void structureChange(int type) {
        doModify(type);
    }

    /**
     * Refreshes the whole list, but only when the reported type is one this model watches.
     */
    private final void doModify(int type) {
        boolean sameType = false;
        for (int typeCB : _types) {
            if (typeCB == type) {
                sameType = true;
                break;
            }
        }
        if (sameType) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    /**
     * Unconditional full refresh; ComboBoxCellEditorLog calls this before each edit.
     */
    @Override
    public void modified() {
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Call this when the model is discarded so the manager drops its reference to it.
     */
    @Override
    public void dispose() {
        if (getDataManager() != null ) {
            getDataManager().removeLogicalListener(this);
        }
    }
}
