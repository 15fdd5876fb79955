package Cvt.Util.Swing;

import Cvt.Box.ComboWithDataManager;

import Util.Swing.WideComboBox;

import java.awt.event.ItemEvent;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;

public class CvtComboBoxStatic extends WideComboBox {

    /**
     * Creates a WideCombobox with a default data mode
     */
    public CvtComboBoxStatic() {
    }
	
    /**
     * Creates a WideCombobox that takes its items from the specified
     * ComboBoxModel
     * @param aModel The ComboBoxModel to use
     */
    public CvtComboBoxStatic(ComboBoxModel aModel) {
    	super(aModel);
    }
	
    /**
     * Creates a WideCombobox that takes its items from an
     * array of objects
     * @param items the array of Objects to insert into the
     * data model
     */
    public CvtComboBoxStatic(Object items[]) {
    	super(items);
    }

    /**
     * A replaced ComboWithDataManager model is disposed before the new model is installed.
     */
    public void setModel(ComboBoxModel aModel) {
    	ComboBoxModel oldModel =  getModel();
    	if(oldModel != null && (oldModel instanceof ComboWithDataManager)){
    		ComboWithDataManager oldDataModel = (ComboWithDataManager) oldModel;
    		oldDataModel.dispose();
    	}
		super.setModel(aModel);
    }

	protected void selectedItemChanged() {
		// Unlike JComboBox, which skips null items, both events always fire here, so item
		// listeners must accept a null item.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.DESELECTED));
		selectedItemReminder = dataModel.getSelectedItem();
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.SELECTED));
	}
	
	public void contentsChanged(ListDataEvent e) {
		Object oldSelection = selectedItemReminder;
		Object newSelection = dataModel.getSelectedItem();
		// Skips the update when nothing was selected and nothing is, so no events are sent about a
		// null item.
		if(oldSelection == null && newSelection == null) {
			return;
		}
		super.contentsChanged(e);
	}
}
