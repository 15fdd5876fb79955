/*
 * Reads a model file into a temporary document. For each selected graphic that has a logical, it
 * runs a CmdLogCopyFromLog from the first model logical of the same data type. The copies are kept
 * in a CmdArray, which undo and redo replay.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Applies a model, a file saved by CmdSaveAsModel and chosen by the user, to the logicals of the
 * selected graphics: each one gets the properties of the model logical of its type.
 */
public class CmdUseModel extends AbstractContextualCommand {

	private final CmdArray _cmds;

	public CmdUseModel(Document doc, List<ToolGraph> graphs) {
		super(doc);
		setSelected(graphs);
		_cmds = new CmdArray(doc);
	}

	/** @return the command copying the model into one logical */
	protected CmdLogCopyFromLog createCmdLogCopyFromLog(Document doc) {
		return new CmdLogCopyFromLog(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		File file = FileChooserUtility.chooserOpenFile(getView(), null, null);
		// The file dialog is shown before the empty selection is checked.
		if (file == null || _graphsList.isEmpty()) {
			withoutEffect = true;
			return;
		}
		GRIFMessages msgs = new GRIFMessages();
		Document model = _doc.getAppl().createDocumentTmp();
		try {
			if (!DocumentProvider.create(file).read(model, 0, msgs)) {
				GRIFMessagesBox.showMessages(getView(), msgs);
				withoutEffect = true;
				return;
			}
			for (ToolGraph tg : _graphsList) {
				Logical log = _doc.getMediator().getLogical(tg);
				if (log == null)
					continue;
				// Only the first model logical of a type is used; graphics whose type has no model
				// logical are skipped.
				Iterator<? extends Logical> it = model.getLogicalManager().iterator(log.getDataType());
				if (!it.hasNext())
					continue;
				CmdLogCopyFromLog cmd = createCmdLogCopyFromLog(_doc);
				cmd.setToBeModifiedLog(log);
				// The reference is cloned because the model document is trashed right after. Both
				// logicals are set before firstdo runs, so the copy asks nothing.
				cmd.setReferenceLog(it.next().clone());
				cmd.firstdo();
				_cmds.add(cmd);
			}
		} finally {
			model.trash();
		}
		withoutEffect = _cmds.noEffect();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
