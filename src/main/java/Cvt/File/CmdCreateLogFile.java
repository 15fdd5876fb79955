/*
 * Undoable command that attaches files to the document or refreshes attached ones. firstdo
 * prepares a new LogFile for each file that has no attached match, and an Update record for each
 * file whose source is already attached. redo then applies both kinds, and undo reverses them. The
 * static helpers build a command from updates only, apply it at once, and hand it to the caller or
 * to the undo history.
 */
package Cvt.File;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Attaches files to the document: a new attached file (LogFile) for each file, chosen by the user
 * when none is given. A file whose source is already attached updates that one instead: it takes a
 * new copy of its source. Also reloads attached files from their sources.
 */
public class CmdCreateLogFile extends Command {

	/** Change of the source and copy of an attached file. */
	private static class Update {
		/**
		 * The old fields let apply restore the earlier state on undo; the new copy is taken once
		 * and reused on each redo.
		 */
		LogFile _log;
		String _oldPath, _newPath;
		CvtLong _oldDate, _newDate;
		File _oldFile, _newFile;
	}

	/**
	 * Null until firstdo asks the user for a single file.
	 */
	private File[] _files;

	private final List<LogFile> _added = new ArrayList<LogFile>();

	private final List<Update> _updates = new ArrayList<Update>();

	public CmdCreateLogFile(Document doc) {
		super(doc);
	}

	public CmdCreateLogFile(Document doc, File[] files) {
		super(doc);
		_files = files;
	}

	/** @return the attached files created */
	public List<Logical> getLogicals() {
		return new ArrayList<Logical>(_added);
	}

	/** @return the attached files created or updated */
	public List<Logical> getAddedAndUpdatedLogicals() {
		List<Logical> logs = getLogicals();
		for (Update up : _updates)
			logs.add(up._log);
		return logs;
	}

	@Override
	public void firstdo() {
		if (_files == null) {
			File file = FileChooserUtility.chooserOpenFile(getView(), null, null);
			if (file == null) {
				// Nothing was chosen, so the command is marked as having no effect.
				withoutEffect = true;
				return;
			}
			_files = new File[] { file };
		}
		DataManager mng = _doc.getLogicalManager();
		GRIFMessages msgs = new GRIFMessages();
		for (File file : _files) {
			// Files are compared by absolute path, so a relative and an absolute name of the same
			// file match.
			LogFile existing = findBySource(mng, file);
			if (existing != null) {
				addUpdate(existing, file, msgs);
				continue;
			}
			try {
				LogFile log = new LogFile();
				log.setLocalFile(LogFile.copySource(file));
				log.setProperty(LogFile.PROP_SRC_PATH, file.getAbsolutePath());
				log.setProperty(LogFile.PROP_SRC_DATE, new CvtLong(file.lastModified()));
				// IDs are assigned before any file reaches the manager, so each one adds the count
				// already prepared: with a last ID of 7, the first new file gets 8 and the second
				// 9.
				log.setProperty("ID", new CvtLong(mng.getLastID(LogFile.DATA_TYPE) + 1 + _added.size()));
				String name = file.getName();
				// A name already in use is replaced by a new one from the manager.
				if (mng.findByName(LogFile.DATA_TYPE, name) != null)
					name = mng.getNewName(name, LogFile.DATA_TYPE);
				log.setProperty("Name", name);
				_added.add(log);
			} catch (IOException e) {
				msgs.addError(ResCvt.msgFormat("DLG_FILE_COPY_ERROR_MF", file.getAbsolutePath()));
			}
		}
		// Every file failed, so the command has no effect and redo is not called.
		if (_added.isEmpty() && _updates.isEmpty()) {
			withoutEffect = true;
			return;
		}
		for (LogFile log : _added)
			log.setDoc(_doc);
		// redo does the actual adding and updating, so the first run and later redos take the same
		// path.
		redo();
	}

	private static LogFile findBySource(DataManager mng, File file) {
		for (Object log : mng.logicals(LogFile.DATA_TYPE)) {
			File src = ((LogFile) log).getSrcFile();
			if (src != null && src.getAbsoluteFile().equals(file.getAbsoluteFile()))
				return (LogFile) log;
		}
		return null;
	}

	/**
	 * Records the change of an attached file to a new copy of the source file.
	 *
	 * @return false when the source cannot be copied (reported in msgs)
	 */
	private boolean addUpdate(LogFile log, File src, GRIFMessages msgs) {
		Update up = new Update();
		up._log = log;
		// The current source and copy are saved before the new copy is taken, so undo can bring
		// them back.
		up._oldPath = (String) log.getProperty(LogFile.PROP_SRC_PATH);
		up._oldDate = (CvtLong) log.getProperty(LogFile.PROP_SRC_DATE);
		up._oldFile = log.getLocalFile();
		up._newPath = src.getAbsolutePath();
		up._newDate = new CvtLong(src.lastModified());
		try {
			up._newFile = LogFile.copySource(src);
		} catch (IOException e) {
			msgs.addError(ResCvt.msgFormat("DLG_FILE_COPY_ERROR_MF", src.getAbsolutePath()));
			return false;
		}
		_updates.add(up);
		return true;
	}

	/** Applies the new or the old state of an updated file. */
	private void apply(Update up, boolean forward) {
		DataManager mng = _doc.getLogicalManager();
		String[] keys = { LogFile.PROP_SRC_PATH, LogFile.PROP_SRC_DATE };
		Object[] olds = { up._oldPath, up._oldDate };
		Object[] news = { up._newPath, up._newDate };
		// The event carries the values before and after, swapped when undoing. It brackets the
		// change with willBeModified and modified, so listeners see both states.
		LogEvent evt = new LogEventMultiProp(up._log, keys, forward ? olds : news, forward ? news : olds);
		mng.willBeModified(evt);
		up._log.setProperty(LogFile.PROP_SRC_PATH, forward ? up._newPath : up._oldPath);
		up._log.setProperty(LogFile.PROP_SRC_DATE, forward ? up._newDate : up._oldDate);
		up._log.setLocalFile(forward ? up._newFile : up._oldFile);
		mng.modified(evt);
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// Runs in the reverse order of redo: created files are removed, then updates are rolled
		// back, last first.
		for (int i = _added.size() - 1; i >= 0; i--)
			mng.removeLogical(_added.get(i));
		for (int i = _updates.size() - 1; i >= 0; i--)
			apply(_updates.get(i), false);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		for (LogFile log : _added)
			mng.addLogical(log);
		for (Update up : _updates)
			apply(up, true);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Attaches another source file to an attached file, with a new copy.
	 *
	 * @return the done command in an array, null when the file cannot be copied
	 */
	public static CmdArray updateFile(LogFile log, File srcFile) {
		Document doc = log.getDoc();
		CmdCreateLogFile cmd = new CmdCreateLogFile(doc);
		GRIFMessages msgs = new GRIFMessages();
		// On a failed copy no command is returned and nothing changes.
		if (!cmd.addUpdate(log, srcFile, msgs))
			return null;
		// The command is already done when returned; the caller only records it.
		cmd.redo();
		CmdArray cmds = new CmdArray(doc);
		cmds.add(cmd);
		return cmds;
	}

	/**
	 * Takes new copies of the sources of attached files. The done command goes to cmds, or to the
	 * undo history of the document when cmds is null; failures go to msgs.
	 */
	public static void updateFiles(Document doc, List<LogFile> logs, GRIFMessages msgs, CmdArray cmds) {
		CmdCreateLogFile cmd = new CmdCreateLogFile(doc);
		for (LogFile log : logs)
			if (log.getSrcFile() != null)
				cmd.addUpdate(log, log.getSrcFile(), msgs);
		// No attached file had a source that could be copied, so nothing is recorded.
		if (cmd._updates.isEmpty())
			return;
		cmd.redo();
		if (cmds != null)
			cmds.add(cmd);
		else
			doc.addCommandUndo(cmd);
	}
}
