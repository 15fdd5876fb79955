/*
 * Wraps updateAllCCFs: firstdo builds the combined update and runs it, and undo and redo forward
 * to it. When updateAllCCFs returns null, the command is without effect and undo and redo do
 * nothing.
 */
package SIL.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Builds again every common cause failure of the document after the choice of the CCF model
 * (option "ComputeResults"/"UseCCFWithShock") changed.
 */
public class SCmdUpdateCCFShockModel extends Command {

	private Command _cmd;

	public SCmdUpdateCCFShockModel(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		_cmd = SCmdUpdateCCF.updateAllCCFs(_doc);
		if (_cmd == null) {
			withoutEffect = true;
			return;
		}
		_cmd.firstdo();
	}

	@Override
	public void undo() {
		if (_cmd != null)
			_cmd.undo();
	}

	@Override
	public void redo() {
		if (_cmd != null)
			_cmd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
