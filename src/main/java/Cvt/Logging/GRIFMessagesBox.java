/*
 * Static helpers that show a GRIFMessages list in a modal option dialog. Each message becomes a
 * read-only table row (level, file, name, text) in a scroll pane, optionally under an intro label.
 * A list holding errors offers only OK; any other list offers OK and Cancel. The result is 0 for
 * OK and -1 for any other answer, including closing the window.
 */
package Cvt.Logging;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a list of messages (errors, warnings, information) in a table. With errors the user can
 * only acknowledge them; otherwise he may go on or cancel.
 */
public class GRIFMessagesBox {

	/**
	 * Only static methods are used, so no instance is ever made.
	 */
	private GRIFMessagesBox() {
	}

	/** Shows the error of a dialog's field. */
	public static int showMessages(Component parent, DialogException e) {
		// Wraps the single exception in a new message list so that it shows in the same dialog.
		return showMessages(parent, new GRIFMessages().addException(e));
	}

	public static int showMessages(Component parent, GRIFMessages msgs) {
		return showMessages(parent, msgs, null, null);
	}

	public static int showMessages(Component parent, GRIFMessages msgs, String title) {
		return showMessages(parent, msgs, title, null);
	}

	/**
	 * @param title the box's title, null for the default one
	 * @param intro a text shown above the messages, may be null
	 * @return 0 when the user goes on (or there is nothing to show), -1 when he cancels
	 */
	public static int showMessages(Component parent, GRIFMessages msgs, String title, String intro) {
		// Nothing is shown and 0 is returned, so callers treat "no messages" like the user going
		// on.
		if (msgs == null || msgs.isEmpty()) {
			return 0;
		}
		String[] columns = {ResCvt.getString("GLOBAL_TYPE"), ResCvt.getString("GLOBAL_FILE"),
				ResCvt.getString("GLOBAL_NAME"), ResCvt.getString("GLOBAL_DESCRIPTION")};
		// Subclassed only to make every cell read-only.
		DefaultTableModel model = new DefaultTableModel(columns, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (GRIFMessageEx msg : msgs) {
			model.addRow(new Object[] {getLevelName(msg.getLevel()), msg.getSource(), msg.getLocation(), msg.getText()});
		}
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		// Width stays at 700 while height grows by 20 per message from 40, up to 400: 3 messages
		// give 100, and 30 messages give 640, which is capped to 400.
		scroll.setPreferredSize(new Dimension(700, Math.min(400, 40 + 20 * msgs.size())));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		if (intro != null) {
			panel.add(new JLabel(intro), BorderLayout.NORTH);
		}
		panel.add(scroll, BorderLayout.CENTER);

		boolean errors = msgs.containsErrors();
		// With errors there is a single button, so the user can only acknowledge, or close the
		// window, which still gives -1.
		Object[] options = errors ? new Object[] {ResCvt.getString("GLOBAL_OK")}
				: new Object[] {ResCvt.getString("GLOBAL_OK"), ResCvt.getString("GLOBAL_CANCEL")};
		int ret = JOptionPane.showOptionDialog(parent, panel, title == null ? ResCvt.getString("DLG_MESSAGES_TITLE") : title,
				JOptionPane.DEFAULT_OPTION, errors ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		// Index 0 is OK; Cancel (1) and a closed window (-1) both give -1.
		return ret == 0 ? 0 : -1;
	}

	private static String getLevelName(Level level) {
		// Compares the int values, so every level falls in a band: SEVERE and above are errors,
		// WARNING up to SEVERE are warnings, and anything lower is information.
		if (level.intValue() >= Level.SEVERE.intValue()) {
			return ResCvt.getString("GLOBAL_ERROR");
		}
		if (level.intValue() >= Level.WARNING.intValue()) {
			return ResCvt.getString("GLOBAL_WARNING");
		}
		return ResCvt.getString("GLOBAL_INFORMATION");
	}
}
