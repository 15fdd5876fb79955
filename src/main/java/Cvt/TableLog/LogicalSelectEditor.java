/*
 * Edits a list property of a logical in a dialog. Opening it reads the current list of the edited
 * logical, and the panel is filled from the table's data manager with the allowed types and
 * filter. OK stores the panel's list and ends the edit, so the table takes that list as the new
 * cell value; Cancel ends the edit without change.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

import Util.BoxDialog.BoxDialogEX;
import Util.Filter;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;

/**
 * Cell editor choosing, in a dialog, the logicals of a list property of the edited logical.
 */
public class LogicalSelectEditor extends DialogLogTableCellEditor {

	private final String _propKey;
	private final Filter _allowedFilter;
	/**
	 * Empty until setTypesInTree is called; passed to the panel on each display.
	 */
	private int[] _typesInTree = new int[0];

	/**
	 * @param tablemodel model of the edited column
	 * @param propKey list property of the logicals
	 * @param allowedFilter logicals that may be chosen
	 */
	public LogicalSelectEditor(TableModelWithDataManager tablemodel, String propKey, Filter allowedFilter) {
		super(tablemodel);
		_propKey = propKey;
		_allowedFilter = allowedFilter;
	}

	/** data types offered */
	public void setTypesInTree(int[] types) {
		_typesInTree = types;
	}

	@Override
	protected JDialog createBox(Window win) {
		return new SelectBox(win);
	}

	/**
	 * The cast relies on the dialog being the SelectBox made by createBox. The dialog starts from
	 * the logical's own list, not from the cell value.
	 */
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		((SelectBox) _dlg)._logicals = logical.getFLProperty(_propKey).getLogicals();
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		// Null while no dialog exists.
		return _dlg == null ? null : ((SelectBox) _dlg)._logicals;
	}

	/**
	 * Dialog of the set of logicals.
	 */
	private class SelectBox extends BoxDialogEX {
		List<Logical> _logicals;
		private PanelEditLogSet _panel;

		SelectBox(Window win) {
			super(win);
		}

		@Override
		protected void doCreate() {
			_panel = new PanelEditLogSet();
			_panel.doCreate();
			classicInit(_panel);
		}

		@Override
		protected void copyToCtrl() {
			super.copyToCtrl();
			_panel.init(_tablemodel.getDataManager(), _logicals, _typesInTree);
			// A missing filter, or one whose isUseFull is false, lets every object through;
			// otherwise matchFilter decides.
			_panel.setAllowedFilter(obj -> _allowedFilter == null || !_allowedFilter.isUseFull() || _allowedFilter.matchFilter(obj));
		}

		@Override
		protected void copyFromCtrl() throws Util.Exception.DialogException {
			super.copyFromCtrl();
			// Stored before fireEditionStopped so that retrieveObjectFromDialogBox returns the new
			// list.
			_logicals = _panel.getLogicals();
			fireEditionStopped();
		}

		@Override
		protected void onCancel() {
			super.onCancel();
			fireEditionCanceled();
		}
	}
}
