/*
 * Exports the document through an AlbiStore. The DAG text from CmdExportDag.printDag for all
 * targets is read back in Aralia format, then written to the chosen file in the command's format.
 * setExpandAllCCF must be called before firstdo for the write to use it.
 */
package Bool.Export;

import Bool.Cmd.CmdExportDag;
import Bool.Res.ResAralia;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiStore;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

/**
 * Exports the whole model of the document through the boolean engine, in one of its formats
 * (Aralia text, Open-PSA XML); the CCF groups may be written expanded.
 */
public class CmdExportAlbiStore extends Command {

	private final AlbiStore.Format _format;
	private boolean _expandAllCCF = false;

	public CmdExportAlbiStore(Document doc, AlbiStore.Format format) {
		super(doc);
		_format = format;
	}

	public void setExpandAllCCF(boolean expandAllCCF) {
		_expandAllCCF = expandAllCCF;
	}

	@Override
	public void firstdo() {
		// Set first, so the flag holds on every path, the empty file choice included.
		withoutEffect = true;
		String ext = _format == AlbiStore.Format.ARALIA ? "dag" : "xml";
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), ext, _doc.getAppl().getCurrentPath());
		// A null file ends the command without exporting.
		if (file == null)
			return;
		try {
			AlbiStore store = new AlbiStore();
			store.read(new StringReader(CmdExportDag.printDag(_doc, Bool.Computation.ComputationTarget.TARGET_ALL, false, new GRIFMessages())),
				AlbiStore.Format.ARALIA);
			store.write(file, _format, _expandAllCCF);
		} catch (IOException e) {
			CvtOptionPane.showErrorDialog(_doc.getAppl().getCurrentModal(), ResAralia.msgFormat("DLG_MSG_EXPORT_ERROR_MF", e.getMessage()));
		}
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
