/*
 * Adds word completion from getCompletionList to the text field of the cell editor. When a data
 * manager is given, it also shows the evaluated text as a tooltip. Both are installed on the field
 * the first time a cell is edited, then reused for every later edit.
 */
package Cvt.Util.Swing.table.editor;

import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Swing.textComponent.TextCompletionProvider;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JTable;

/**
 * Text cell editor proposing the words of getCompletionList while typing, with the evaluated
 * value of the text as tooltip when a data manager is given.
 */
public abstract class CvtStringCellEditorWithCompletion extends CvtStringCellEditorWithSelection implements TextCompletionProvider {

	/**
	 * Set once the managers are installed, so later edits do not install them again.
	 */
	private boolean _init = false;

	@Override
	public abstract Collection<Object> getCompletionList();

	/** data manager evaluating the text, null for none */
	protected DataManager getDataManager() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (!_init) {
			_init = true;
			// The editor passes itself as the completion provider, so getCompletionList is asked
			// for words while typing.
			CvtTextComponentFactory.setAutoCompletionManager(getJTextField(), this);
			// With no data manager there is no tooltip.
			if (getDataManager() != null)
				CvtTextComponentFactory.setToolTipManager(getJTextField(), getDataManager());
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
