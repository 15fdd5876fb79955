/*
 * Drives the constants table of a Petri12 document through Petri12Session, each test on a new
 * document. Its rows are added by the panel's add action, and its cells are set through the model
 * as an edit does. Each edit becomes a command in the document's history, so undo takes the edits
 * back in reverse order. Columns are found by their translated headers. The tests cover editing
 * and undo, copying rows as text, refusing a name another constant already has while the option is
 * on, and pasting a copied value into another row.
 */
package Cvt.TableLog;

import static Cvt.Petri12Session.appl;
import static Cvt.Petri12Session.call;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.run;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/**
 * The table of the parameters of a Petri12 document: rows follow the document, edits go through
 * undoable commands.
 */
class TableEditTest
{
	/**
	 * Looks up the column whose header is the translated text of key. If none matches, the test
	 * fails with the key itself.
	 */
	private static int column(ModelTableLogDocListener model, String key)
	{
		for (int col = 0; col < model.getColumnCount(); col++)
			if (model.getColumnName(col).equals(ResCvt.getString(key)))
				return col;
		throw new AssertionError(key);
	}

	@Test
	void tableEditChangesTheLogicalAndIsUndone()
	{
		Document doc = newDoc();
		// The panel of the constants frame, taken on the event thread.
		PanelEditLog panel = call(() -> (PanelEditLog) appl().getFrame("DLG_EDIT_CST")._content);
		ModelTableLogDocListener model = panel.getModel();
		run(() -> panel._actionsMap.get(PanelEditLog.ACTION_ADD).actionPerformed(new ActionEvent(panel, 0, "add")));
		assertEquals(1, model.getRowCount());
		Logical cst = model.getLogical(0);
		// The new row shows the very logical that the document finds by the name Cst1.
		assertEquals(doc.getLogicalManager().findByName(101, "Cst1"), cst);

		int name = column(model, "GLOBAL_NAME");
		int value = column(model, "GLOBAL_VALUE");
		// Two edits, so the history now holds three commands: add, name, value.
		run(() -> {
			model.setValueAt("lambda", 0, name);
			model.setValueAt("1e-3", 0, value);
		});
		assertEquals("lambda", cst.getProperty("Name"));
		// The text "1e-3" is stored as a CvtFloat with value 0.001.
		assertEquals(1e-3, ((CvtFloat) cst.getProperty("Init")).Float());
		assertEquals("lambda", model.getValueAt(0, name));
		// the row copied pastes as tab separated text where plain text is asked for
		Clipboard clip = new Clipboard("copy");
		run(() -> {
			panel.getTable().selectAll();
			panel.getTable().getTransferHandler().exportToClipboard(panel.getTable(), clip, TransferHandler.COPY);
		});
		String txt = call(() -> (String) clip.getData(DataFlavor.stringFlavor));
		// A name cell followed by a tab, and no "<", which rules out markup.
		assertTrue(txt.contains("lambda\t") && !txt.contains("<"), txt);

		// Undo takes the commands back last first: the value goes back to 0.0, the name goes back
		// to Cst1, and then the row is removed.
		run(doc::undo);
		assertEquals(0.0, ((CvtFloat) cst.getProperty("Init")).Float());
		run(doc::undo);
		assertEquals("Cst1", model.getValueAt(0, name));
		run(doc::undo);
		assertEquals(0, model.getRowCount());
	}

	/**
	 * While "No two objects with the same name or ID" is on, a name that another constant bears is
	 * refused with its message and the old name stays; with the option off it is taken.
	 */
	@Test
	void aNameUsedByAnotherConstantIsRefusedWhileTheOptionIsOn() throws Exception
	{
		// Two adds give rows Cst1 and Cst2.
		newDoc();
		PanelEditLog panel = call(() -> (PanelEditLog) appl().getFrame("DLG_EDIT_CST")._content);
		ModelTableLogDocListener model = panel.getModel();
		run(() -> {
			panel._actionsMap.get(PanelEditLog.ACTION_ADD).actionPerformed(new ActionEvent(panel, 0, "add"));
			panel._actionsMap.get(PanelEditLog.ACTION_ADD).actionPerformed(new ActionEvent(panel, 0, "add"));
		});
		int name = column(model, "GLOBAL_NAME");
		// invokeLater, because the refusal shows a modal box that holds setValueAt until the box
		// closes. Waiting for it with run would never return.
		SwingUtilities.invokeLater(() -> model.setValueAt("Cst1", 1, name));
		assertEquals(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), find(dialog(5000), JOptionPane.class).get(0).getMessage());
		// Closing the box lets the refused setValueAt finish on the event thread.
		closeDialogs();
		assertEquals("Cst2", model.getValueAt(1, name));
		// Restored to true in the finally block, whatever the option was before, so later tests
		// find it on.
		run(() -> appl().getApplOptions().setProperty("Paste", "Nonameconflict", false));
		try
		{
			run(() -> model.setValueAt("Cst1", 1, name));
			assertEquals("Cst1", model.getValueAt(1, name));
		}
		finally
		{
			run(() -> appl().getApplOptions().setProperty("Paste", "Nonameconflict", true));
		}
	}

	/** A value copied from the table (Ctrl+C) is pasted into another row of it (Ctrl+V). */
	@Test
	void aCopiedValueIsPastedIntoAnotherRow()
	{
		Document doc = newDoc();
		PanelEditLog panel = call(() -> (PanelEditLog) appl().getFrame("DLG_EDIT_CST")._content);
		ModelTableLogDocListener model = panel.getModel();
		CvtJXTableLog table = panel.getTable();
		int value = column(model, "GLOBAL_VALUE");
		run(() -> {
			panel._actionsMap.get(PanelEditLog.ACTION_ADD).actionPerformed(new ActionEvent(panel, 0, "add"));
			panel._actionsMap.get(PanelEditLog.ACTION_ADD).actionPerformed(new ActionEvent(panel, 0, "add"));
			model.setValueAt("1e-3", 0, value);
			// Cell selection makes the copy and the paste use a single cell rather than whole
			// rows.
			table.setCellSelectionEnabled(true);
			// changeSelection takes a view column, while value is a model index, so it is
			// converted.
			table.changeSelection(0, table.convertColumnIndexToView(value), false, false);
			// This copy goes through the system clipboard, which pasteClipboard reads back.
			table.getTransferHandler().exportToClipboard(table, Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.COPY);
			table.changeSelection(1, table.convertColumnIndexToView(value), false, false);
			table.pasteClipboard();
		});
		// Row 1 is Cst2, which now holds the value copied from Cst1.
		assertEquals(1e-3, ((CvtFloat) doc.getLogicalManager().findByName(101, "Cst2").getProperty("Init")).Float());
	}
}
