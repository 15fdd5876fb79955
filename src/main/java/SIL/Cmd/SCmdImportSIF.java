/*
 * Asks the user for a file and reads it into a temporary document. For every logical collected
 * there, it creates a SIF in this document with SCmdCreateSSIF, runs that creation at once and
 * keeps it in _cmds, so undo and redo replay all the imports together. The temporary document is
 * trashed on the failure path and on the success path.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds to the document copies of the SIFs of another SIL document chosen by the user, each on a
 * page of its own.
 */
public class SCmdImportSIF extends Command {

	private final CmdArray _cmds;

	public SCmdImportSIF(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		File file = _doc.getAppl().chooserOpenFile(_doc.getAppl().getOpenSuffix());
		if (file == null) {
			withoutEffect = true;
			return;
		}
		Document tmpDoc = _doc.getAppl().createDocumentTmp();
		GRIFMessages msgs = new GRIFMessages();
		DocumentProvider provider = DocumentProvider.create(file);
		// A file no provider handles, or a failed read, adds the file path as an error, shows the
		// messages and drops the temporary document.
		if (provider == null || !provider.read(tmpDoc, 0, msgs)) {
			msgs.addError(file.getAbsolutePath());
			GRIFMessagesBox.showMessages(getView(), msgs);
			tmpDoc.trash();
			withoutEffect = true;
			return;
		}
		List<Logical> sifs = new ArrayList<Logical>(tmpDoc.getLogicalManager().collect(501));
		for (Logical sif : sifs) {
			// Each creation works from the SIF of the temporary document, before that document is
			// trashed below.
			SCmdCreateSSIF cmd = new SCmdCreateSSIF(_doc, (SSIF) sif);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		tmpDoc.trash();
		// Importing nothing counts as without effect; warnings gathered during a successful read
		// are still shown.
		withoutEffect = sifs.isEmpty();
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(getView(), msgs);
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
