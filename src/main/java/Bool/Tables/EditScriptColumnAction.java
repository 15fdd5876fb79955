/*
 * Toolbar action that lets the user edit a table's result scripts in a text area, one per line,
 * saves them and rebuilds the table's columns.
 */
package Bool.Tables;

import Bool.Res.ResAralia;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the columns of results of a table (one result script a line).
 */
public class EditScriptColumnAction extends GrifAbstractAction {

	private final PanelEditLog _panel;

	public EditScriptColumnAction(PanelEditLog panel) {
		super("ACTION_RESULT_COL_EDIT", ResIcon.getIcon("TABLE"));
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing unless the table provides result columns and a document is open.
		if (!(_panel.getModel() instanceof ModelTableWithScriptItemResultProvider) || _panel.getDocument() == null)
			return;
		ModelTableScriptDelegate delegate = ((ModelTableWithScriptItemResultProvider) _panel.getModel()).getScriptDelegate();
		// Stored scripts are separated by tabs; changing tabs to newlines shows "a<tab>b" as two
		// lines.
		JTextArea area = new JTextArea(delegate.getScripts().toString().replace('\t', '\n'), 6, 60);
		// Cancel or closing the dialog leaves the scripts unchanged.
		if (CvtOptionPane.showConfirmDialog(_panel, new JScrollPane(area), ResAralia.getString("ACTION_RESULT_COL_EDIT"),
			CvtOptionPane.OK_CANCEL_OPTION) != CvtOptionPane.OK_OPTION)
			return;
		// trim drops blank lines at the start and end, and newlines go back to tabs; the delegate
		// table is then rebuilt so the column count follows the new scripts.
		delegate.setScripts(area.getText().trim().replace('\n', '\t'));
		((ModelTableLogWithDelegates) _panel.getModel()).reconstructDeleguateTable();
	}
}
