/*
 * Builds the Swing actions behind a table of log files: reload the obsolete ones, open one file,
 * or open the folder of its source. Each action first takes the current document from the
 * application and stops if there is none. The logs it acts on come from the table selection, or
 * for a document-wide reload from the document's logical manager. The private helpers turn
 * selected view rows into model rows before reading the log behind each row.
 */
package Cvt.File.Utils;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FileCommonActions {
	private final Appl _appl;
	private final JPanel _rootPanel;
	private final CvtJXTable _table;

	/**
	 * The root panel is the parent of the "nothing to reload" message, while the table is the
	 * parent of the other dialogs.
	 */
	public FileCommonActions(Appl appl, JPanel rootPanel, CvtJXTable jXTable) {
		super();
		this._appl = appl;
		this._rootPanel = rootPanel;
		this._table = jXTable;
	}

	/**
	 * When fromDoc is true, the candidates are the logs the document's logical manager collects;
	 * otherwise they are the selected rows. Only logs that report isObsolete are passed to
	 * CmdCreateLogFile.updateFiles, together with cmds.
	 */
	public GrifAbstractAction createActionReload(final boolean fromDoc, final CmdArray cmds) {
		GrifAbstractAction action = new GrifAbstractAction("ACTION_RELOAD", ResIcon.getIcon("RELOAD_16")) {//$NON-NLS-1$//$NON-NLS-2$
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _appl.getDocument();
				if (doc == null)
					return;

				GRIFMessages msgs = new GRIFMessages();

				Collection<LogFile> files;

				if (fromDoc)
					files = doc.getLogicalManager().collect(109);
				else
					files = getSelectedLogs();

				// An empty candidate set returns with no message, whereas a non-empty set with no
				// obsolete entry shows a notice.
				if (files.isEmpty())
					return;

				List<LogFile> filesObs = new ArrayList<>();

				for (Iterator<LogFile> it = files.iterator(); it.hasNext();) {
					LogFile log = it.next();

					if (log.isObsolete())
						filesObs.add(log);
				}

				if (filesObs.isEmpty()) {
					CvtOptionPane.showMessageDialog(_rootPanel, ResCvt.getString("DLG_FILE_RELOAD_NONE"));//$NON-NLS-1$
					return;
				}

				// The confirmation text has two lines: the first names the scope (all logs or the
				// selection) and the second is the shared reload question.
				StringBuilder sb = new StringBuilder();

				if (fromDoc)
					sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD_ALL"));//$NON-NLS-1$
				else
					sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD_SELECTION"));//$NON-NLS-1$
				sb.append("\n");//$NON-NLS-1$
				sb.append(ResCvt.getString("CONFIRM_FILE_RELOAD"));//$NON-NLS-1$

				int ret = CvtOptionPane.showConfirmDialog(_table, sb.toString());
				// Any answer but Yes, including closing the dialog, cancels the reload before the
				// cursor is changed.
				if (ret != JOptionPane.YES_OPTION)
					return;

				Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

				CmdCreateLogFile.updateFiles(doc, filesObs, msgs, cmds);

				Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);

				// The message box appears only when the collected messages contain errors.
				if (msgs.containsErrors())
					GRIFMessagesBox.showMessages(_table, msgs);
			}
		};

		return action;
	}

	public GrifAbstractAction createActionOpenFile() {
		GrifAbstractAction action = new GrifAbstractAction("ACTION_OPEN_FILE", ResIcon.getIcon("DESKTOP_OPEN_FILE_16")) {//$NON-NLS-1$//$NON-NLS-2$
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _appl.getDocument();
				if (doc == null)
					return;

				LogFile log = getSelectedLog();

				if (log == null)
					return;

				File srcFile = log.getSrcFile();

				// A choice is offered only when the log is obsolete and has a source file. Button
				// 0 opens the program's copy and button 1 opens the source, and -1 means the
				// dialog was closed. Choosing 0 falls through to open log.getFile().
				if (srcFile != null && log.isObsolete()) {
					String[] buttons = { ResCvt.getString("DLG_FILE_OPEN_CHOICE_GRIF"), ResCvt.getString("DLG_FILE_OPEN_CHOICE_ORIGIN") };//$NON-NLS-1$ //$NON-NLS-2$

					int res = CvtOptionPane.showOptionDialog(_table, ResCvt.getString("DLG_FILE_OPEN_CHOICE"), ResCvt.getString("GLOBAL_WARNING"),//$NON-NLS-1$ //$NON-NLS-2$
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);

					if (res == -1)
						return;

					if (res == 1) {
						FileUtility.open(srcFile);
						return;
					}
				}

				FileUtility.open(log.getFile());
			}
		};

		return action;
	}

	public GrifAbstractAction createActionOpenDir() {
		GrifAbstractAction action = new GrifAbstractAction("ACTION_OPEN_DIR", ResIcon.getIcon("DESKTOP_OPEN_FOLDER_16")) {//$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _appl.getDocument();
				if (doc == null)
					return;

				LogFile log = getSelectedLog();

				if (log == null)
					return;

				// The folder opened is the parent directory of the log's "SrcPath" property, not
				// the folder of getFile().
				String path = log.getProperty("SrcPath").toString();//$NON-NLS-1$
				FileUtility.open(new File(path).getParentFile());
			}
		};

		return action;
	}

	/**
	 * Return the selected log, or null if there is not one.
	 */
	private LogFile getSelectedLog() {
		// getSelectedRowInModel already gives a model index, and -1 means no row is selected.
		int index = _table.getSelectedRowInModel();
		if (index != -1)
			return (LogFile) ((TableModelWithLogical) _table.getModel()).getLogical(index);

		return null;
	}

	/**
	 * Return the selected logs.
	 */
	private List<LogFile> getSelectedLogs() {
		List<LogFile> logs = new ArrayList<>();
		// getSelectedRows gives view indices, so each one is converted to a model index before the
		// model is read; this keeps the right logs when the table is sorted or filtered.
		int[] selectedIdxs = _table.getSelectedRows();
		for (int i = 0; i < selectedIdxs.length; i++)
			logs.add((LogFile) ((TableModelWithLogical) _table.getModel()).getLogical(_table.convertRowIndexToModel(selectedIdxs[i])));

		return logs;
	}
}
