/*
 * Table model keeping two parallel lists, documents and cases, whose indexes must stay aligned, so
 * every add or remove changes both. Only two columns are shown here: the document's file name and
 * the case name. The command list exists only while the handler is enabled, and each new enabling
 * starts an empty list, dropping the earlier commands.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The cases to compute, a row a case with its document: the document and the name of the case.
 * Modules add the columns of the options of their engine (getValueAt / setValueAt of the column
 * after these); while the command handler is enabled, the changes of options are recorded as
 * commands to undo.
 */
public class CaseAnalysisTableModel extends AbstractTableModel {
	protected final List<Document> _docs = new ArrayList<Document>();
	protected final List<CaseAnalysis> _cases = new ArrayList<CaseAnalysis>();
	private List<Command> _commandHandler = null;

	public void addNewRow(Document doc, CaseAnalysis ca) {
		_docs.add(doc);
		_cases.add(ca);
		fireTableRowsInserted(_cases.size() - 1, _cases.size() - 1);
	}

	/** Removes the rows of these model indexes. */
	public void removeRow(int[] rows) {
		// Cloned so that sorting does not reorder the caller's array.
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		// Removing from the highest index down keeps the lower indexes valid; for example, rows
		// {1, 3} remove 3 and then 1, whereas removing 1 first would shift the old row 3 to index
		// 2. A repeated index also removes the row that slid into that place.
		for (int i = sorted.length - 1; i >= 0; i--) {
			_docs.remove(sorted[i]);
			_cases.remove(sorted[i]);
		}
		// A whole-table change is fired because the removed rows need not be contiguous.
		fireTableDataChanged();
	}

	public Document getDoc(int row) {
		return _docs.get(row);
	}

	public CaseAnalysis getCA(int row) {
		return _cases.get(row);
	}

	/** @return true when the case is the default case of its engine in the document */
	public boolean isDefaultCA(Document doc, CaseAnalysis ca) {
		return doc.getResultBank().isDefaultCaseAnalysis(ca);
	}

	/** While enabled, the commands of the changes are kept (see addCommand), else they are not. */
	public void setCommandHandlerEnable(boolean enable) {
		// Each enabling gives a fresh empty list, so commands from an earlier session are not
		// kept.
		_commandHandler = enable ? new ArrayList<Command>() : null;
	}

	/** @return the commands of the changes since the handler was enabled, null when it is not */
	public List<Command> getCommandHandler() {
		return _commandHandler;
	}

	/** Keeps the command of a change done in the table, when the handler is enabled. */
	protected void addCommand(Command cmd) {
		if (_commandHandler != null)
			_commandHandler.add(cmd);
	}

	@Override
	public int getRowCount() {
		return _cases.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(column == 0 ? "GLOBAL_DOCUMENT" : "GLOBAL_NAME");
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return columnIndex == 0 ? _docs.get(rowIndex).getFileName() : _cases.get(rowIndex).getName();
	}
}
