/*
 * Copies one logical's properties into another as an undoable step. firstdo settles the target
 * (the logical of the graphic from getFirst when none was set) and the reference (chosen in a
 * dialog when none was set). It then clones the target into _backup, records the pair in the
 * switch map and calls redo. Both redo and undo go through copyFrom: redo copies from the
 * reference and undo from the backup, each between the manager's willBeModified and modified
 * notifications.
 */
package Cvt.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Map;

/**
 * Copies the properties of a reference logical into another one (the logical of the first
 * selected graphic by default), except its ID and creation index. The reference is chosen among
 * the logicals of the same type when none is given. The switch map records the copy: the
 * reference is mapped to the modified logical.
 */
public class CmdLogCopyFromLog extends AbstractContextualCommand {

	/**
	 * Target of the copy; when it is still null at firstdo, it is filled from the first graphic.
	 */
	protected Logical _toBeModified;

	protected Logical _reference;

	protected Map<Object, Object> _switchMap;

	/** state of the modified logical before the copy */
	private Logical _backup;

	public CmdLogCopyFromLog(Document doc) {
		super(doc);
	}

	public void setToBeModifiedLog(Logical log) {
		_toBeModified = log;
	}

	public void setReferenceLog(Logical log) {
		_reference = log;
	}

	public void setSwitchMap(Map<Object, Object> switchMap) {
		_switchMap = switchMap;
	}

	@Override
	public void firstdo() {
		if (_toBeModified == null) {
			ToolGraph first = getFirst();
			if (first != null)
				_toBeModified = _doc.getMediator().getLogical(first);
		}
		if (_toBeModified == null) {
			withoutEffect = true;
			return;
		}
		if (_reference == null)
			_reference = chooseReference();
		// A cancelled choice and a reference that is the target itself both leave the command
		// without effect.
		if (_reference == null || _reference == _toBeModified) {
			withoutEffect = true;
			return;
		}
		// The snapshot is taken before any change, so undo can pass it to copyFrom as a source and
		// bring back the target's earlier properties.
		_backup = _toBeModified.clone();
		if (_switchMap != null)
			_switchMap.put(_reference, _toBeModified);
		redo();
	}

	/** Asks the user for a logical of the same type to copy. */
	protected Logical chooseReference() {
		DataManager mng = _doc.getLogicalManager();
		PanelSelectLogicals panel = new PanelSelectLogicals();
		panel.init(_doc.getGraphicManager(), mng);
		// Only logicals of the target's data type are offered.
		panel.setDataTypes(mng, new int[] { _toBeModified.getDataType() });
		panel.setSelectedItems((List) null);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
		if (!box.DoModal())
			return null;
		List<Logical> selected = panel.getSelectedItems();
		// Only the first selected logical is used; a cancelled dialog or an empty selection
		// returns null, which makes firstdo stop without effect.
		return (selected == null || selected.isEmpty()) ? null : selected.get(0);
	}

	/** Gives the modified logical the properties of src, keeping its ID and creation index. */
	protected void copyFrom(Logical src) {
		DataManager mng = _doc.getLogicalManager();
		// The ID is saved here and written back after copyKeepingCreate, so the target keeps its
		// own ID whatever the source holds.
		Object id = _toBeModified.getProperty("ID");
		LogEvent evt = new LogEvent(_toBeModified, true);
		mng.willBeModified(evt);
		// Detaching before the copy and attaching after it move the used-logical links from the
		// old formats to the new ones.
		_toBeModified.fireUsedDetach();
		_toBeModified.copyKeepingCreate(src);
		_toBeModified.setProperty("ID", id);
		_toBeModified.fireUsedAttach();
		mng.modified(evt);
	}

	@Override
	public void undo() {
		copyFrom(_backup);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		copyFrom(_reference);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
