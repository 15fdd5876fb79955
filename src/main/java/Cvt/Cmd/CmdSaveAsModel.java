/*
 * Writes a logical, and optionally the logicals its formats use, to a model file. firstdo picks
 * the file: the one set, or else one asked for, starting from the default model file or folder. It
 * clones each logical into a temporary document, writes that document as XML and then trashes it.
 * The command always ends without effect, so undo and redo do nothing.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Util.File.FileChooserUtility;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves a logical as a model: a document file holding a copy of it (and of the logicals it uses,
 * when asked), which CmdUseModel or an import applies later. Nothing changes in the document.
 */
public class CmdSaveAsModel extends Command {

	private final Logical _log;

	private final boolean _withUsed;

	private File _fileExport;

	private File _defaultModelDir;

	private File _defaultModelFile;

	public CmdSaveAsModel(Document doc, Logical log) {
		this(doc, log, false);
	}

	/**
	 * @param withUsed true to save the logicals the logical uses as well
	 */
	public CmdSaveAsModel(Document doc, Logical log, boolean withUsed) {
		super(doc);
		_log = log;
		_withUsed = withUsed;
	}

	/** The model is written to that file, without asking. */
	public void setFileExport(File file) {
		_fileExport = file;
	}

	public void setDefaultModelDir(File dir) {
		_defaultModelDir = dir;
	}

	public void setDefaultModelFile(File file) {
		_defaultModelFile = file;
	}

	@Override
	public void firstdo() {
		// Set first, so every return, including a cancelled file dialog, keeps the command off the
		// history.
		withoutEffect = true;
		File file = _fileExport;
		if (file == null) {
			// A default file takes precedence over a default folder as the dialog's starting path.
			File start = (_defaultModelFile != null) ? _defaultModelFile : _defaultModelDir;
			file = FileChooserUtility.chooserSaveAsFile(getView(), _doc.getExtNameDoc(), start == null ? null : start.getAbsolutePath());
			if (file == null)
				return;
		}
		// A linked set keeps the logical first and holds a logical used several times only once.
		Set<Logical> logs = new LinkedHashSet<Logical>();
		logs.add(_log);
		if (_withUsed) {
			List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
			// compilFormat hands the logical's formats to the RecupFL, which gathers them into
			// fls; null entries are skipped.
			_log.compilFormat(new RecupFL(fls));
			for (FormatLogicals fl : fls)
				if (fl != null)
					logs.addAll(fl.getLogicals());
		}
		Document model = _doc.getAppl().createDocumentTmp();
		GRIFMessages msgs = new GRIFMessages();
		try {
			DataManager mng = model.getLogicalManager();
			for (Logical log : logs) {
				// Clones go into the temporary document, so the document's own logicals are not
				// given another document.
				Logical copy = log.clone();
				copy.setDoc(model);
				mng.addLogical(copy);
			}
			// The writer is closed by try-with-resources, and the file is written in the
			// ISO-8859-15 encoding named by XMLUtils.
			try (IndentWriter out = new IndentWriter(new OutputStreamWriter(new FileOutputStream(file), XMLUtils.XML_ENCODING_ISO8859_15))) {
				model.writeXML(out);
			}
		} catch (Exception e) {
			// Any failure is shown in a message box instead of being thrown.
			msgs.addException(e);
			GRIFMessagesBox.showMessages(getView(), msgs);
		} finally {
			// The temporary document is trashed on success and on failure.
			model.trash();
		}
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	/** Writing a file is not undone. */
	@Override
	public boolean isUndoable() {
		return false;
	}
}
