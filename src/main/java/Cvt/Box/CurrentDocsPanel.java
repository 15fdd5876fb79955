/*
 * Lists the documents open when the panel is built, named by file name, with single selection.
 * Each settled selection change goes to the selectionChanged hook, which does nothing here. A
 * subclass overrides it to react. The first selection, the application's current document, is
 * applied later on the event thread.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.CurrentDocs;
import Cvt.Document;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The documents open in the application, one of which the user selects (the current one at
 * first).
 */
public class CurrentDocsPanel extends CvtJPanel {
	private final JList<Document> _list;

	public CurrentDocsPanel(Appl appl) {
		// A snapshot: documents opened or closed after construction do not appear or disappear.
		DefaultListModel<Document> model = new DefaultListModel<>();
		CurrentDocs docs = appl.getCurrentDocs();
		for (int i = 0; i < docs.getSize(); i++) {
			model.addElement(docs.get(i));
		}
		_list = new JList<>(model);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Only file names are shown, so two documents with the same file name look alike.
				return super.getListCellRendererComponent(list, ((Document) value).getFileName(), index, isSelected, cellHasFocus);
			}
		});
		_list.addListSelectionListener(e -> {
			// Events fired while the selection is still adjusting are ignored, so the hook runs
			// once per settled change.
			if (!e.getValueIsAdjusting()) {
				selectionChanged(getSelection());
			}
		});
		add(new JScrollPane(_list), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		// selected once the panel that holds this one is built: selectionChanged may read its parts
		javax.swing.SwingUtilities.invokeLater(() -> _list.setSelectedValue(appl.getDocument(), true));
	}

	/** @return the selected document, null if none. */
	public Document getSelection() {
		// Null when nothing is selected.
		return _list.getSelectedValue();
	}

	/** Called when the selected document changes (null when none is selected). */
	protected void selectionChanged(Document doc) {
	}
}
