/*
 * Checks the data files of empirical laws and records which ones passed. The logicals come from
 * the caller or from the whole model. Each law with ID 26 gives the path of its first parameter,
 * that file is checked line by line, and the errors or a count of prepared files are shown. A
 * static map, shared by every instance for the life of the program, remembers each prepared file's
 * modification time. With "only the necessary", a file whose time has not changed is skipped.
 */
package Bool.Cmd;

import Bool.Doc.FailureMode;
import Bool.Res.ResAralia;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.ParamFile;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Prepares the empirical laws (law 26: times and probabilities read from a file, such as the
 * results of a Markov model) of the model, or of the given logicals: each file is read and
 * checked (increasing times, probabilities between 0 and 1). With "only the necessary", a file
 * already prepared and not changed since is skipped. The problems found are shown.
 */
public class CmdMarkovEmpiricPreproc extends Command {

	/** The files prepared, with the date they had then. */
	private static final Map<String, Long> __prepared = new HashMap<>();

	/**
	 * True by default; false checks every file again even if it is unchanged.
	 */
	private boolean _onlyTheNecessary = true;
	private List<Logical> _logicals;

	public CmdMarkovEmpiricPreproc(Document doc) {
		super(doc);
	}

	public void setOnlyTheNecessary(boolean onlyTheNecessary) {
		_onlyTheNecessary = onlyTheNecessary;
	}

	/** The logicals whose laws are prepared; all those of the model when not given. */
	public void setLogicals(List<Logical> logicals) {
		_logicals = logicals;
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		List<Logical> logs = _logicals;
		if (logs == null) {
			logs = new ArrayList<>();
			for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(); it.hasNext();)
				logs.add(it.next());
		}
		GRIFMessages msgs = new GRIFMessages();
		int prepared = 0;
		for (Logical log : logs) {
			// A failure mode gives its law directly; any other logical is asked for its "Law"
			// property.
			Law law = log instanceof FailureMode ? ((FailureMode) log).getLaw() : log.getLawProperty("Law");
			if (law == null || law.getID() != 26)
				continue;
			// The first parameter of such a law is taken to be a ParamFile.
			File file = new File(((ParamFile) law.getParamAt(0)).getFilePath());
			Long date = __prepared.get(file.getAbsolutePath());
			// The stored time must equal the file's current one exactly; any edit to the file
			// brings it back into the check.
			if (_onlyTheNecessary && date != null && date == file.lastModified())
				continue;
			String error = check(file);
			if (error != null)
				GRIFMessageLog.addLogicalError(msgs, log, error);
			else {
				__prepared.put(file.getAbsolutePath(), file.lastModified());
				prepared++;
			}
		}
		// With no problem found, a single info message gives the count, which may be 0 when every
		// file was skipped.
		if (msgs.isEmpty())
			msgs.addInfo(ResAralia.msgFormat("DLG_MSG_PREPROC_DONE_MF", prepared));
		GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs);
	}

	/** @return the problem of the table of the file, null when it is right. */
	private static String check(File file) {
		double lastTime = Double.NEGATIVE_INFINITY;
		int count = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			for (String line; (line = br.readLine()) != null;) {
				// Columns may be separated by spaces, tabs, semicolons or commas, so "0.5;0.01"
				// and "0.5 0.01" both give two columns.
				String[] cols = line.trim().split("[\\s;,]+");
				// Lines with fewer than two columns, or whose first column does not look like a
				// number (such as headers), are skipped, not rejected.
				if (cols.length < 2 || !cols[0].matches("[-+0-9.eE]+"))
					continue;
				double t = Double.parseDouble(cols[0]), q = Double.parseDouble(cols[1]);
				// Times must strictly increase: "1 0.1" followed by "1 0.2" fails because 1 <= 1.
				// A probability such as 1.2 also fails.
				if (t <= lastTime || q < 0 || q > 1)
					return ResAralia.msgFormat("DLG_MSG_PREPROC_BAD_LINE_MF", file.getName(), line);
				lastTime = t;
				count++;
			}
		} catch (IOException | NumberFormatException e) {
			// A file that cannot be read, or a number column that matches the pattern but does not
			// parse (such as "1e"), gives a file error.
			return ResAralia.msgFormat("DLG_MSG_PREPROC_BAD_FILE_MF", file.getPath(), e.getMessage());
		}
		// A file with no data line at all is reported with an empty detail.
		return count == 0 ? ResAralia.msgFormat("DLG_MSG_PREPROC_BAD_FILE_MF", file.getPath(), "") : null;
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
