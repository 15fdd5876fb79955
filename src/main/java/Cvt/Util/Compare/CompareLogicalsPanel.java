/*
 * Panel that shows the differences between two documents in a three-column table: the logical in
 * the first document, its partner in the second and a text of their differences.
 * DocComparatorUtils does the pairing and comparing; changing the pairing mode or the
 * only-differences box reruns the whole comparison and rebuilds the rows.
 */
package Cvt.Util.Compare;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel comparing the logicals of two documents: one row per logical found in either, with
 * its differences, for a way of pairing the logicals chosen by the user.
 */
public class CompareLogicalsPanel extends CvtJPanel {

	/**
	 * How the logicals of the two documents are paired.
	 */
	public enum ComparisonMode {
		/** by creation index (a document and its copies) */
		INTERNAL_KEYS,
		/** by key (ID or name of each kind of logical) */
		BY_KEYS,
		/** by key, and the nodes by name */
		BY_NAMES_NODES
	}

	private final Document _doc1;
	private final Document _doc2;
	/**
	 * Starts on the first mode, INTERNAL_KEYS, which the first comparison uses.
	 */
	private final JComboBox<ComparisonMode> _modeCtrl = new JComboBox<ComparisonMode>(ComparisonMode.values());
	/**
	 * Starts checked, so unchanged logicals are first left out.
	 */
	private final JCheckBox _onlyDiffCtrl = new JCheckBox(ResCvt.getString("DLG_COMPARE_ONLY_DIFF"), true);
	private final CvtDefaultTableModel _model = new CvtDefaultTableModel();

	/**
	 * @param doc1 original document
	 * @param doc2 document compared to it
	 */
	public CompareLogicalsPanel(Document doc1, Document doc2) {
		_doc1 = doc1;
		_doc2 = doc2;
		// Column titles are the documents' file names.
		_model.addColumn(doc1.getFileName(), new ArrayList<Object>());
		_model.addColumn(doc2.getFileName(), new ArrayList<Object>());
		_model.addColumn(ResCvt.getString("DLG_COMPARE_DIFFERENCES"), new ArrayList<Object>());
		_modeCtrl.addActionListener(e -> compare());
		_onlyDiffCtrl.addActionListener(e -> compare());
		add(_modeCtrl, new GBC(0, 0).setAnchor(GBC.WEST));
		add(_onlyDiffCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(100, 0));
		add(new JScrollPane(new JTable(_model)), new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
		// Fills the table once so it is not empty when shown.
		compare();
	}

	/**
	 * Fills the table with the differences of the two documents.
	 */
	public void compare() {
		List<CvtDifferences> diffs = new ArrayList<CvtDifferences>();
		DocComparatorUtils.compare(_doc1, _doc2, 0, _onlyDiffCtrl.isSelected(), (ComparisonMode) _modeCtrl.getSelectedItem(), diffs);
		// All rows are rebuilt on each run, so earlier results never mix with new ones.
		_model.clearRows();
		for (CvtDifferences diff : diffs)
			_model.addRow(name(diff.getLogicalLeft()), name(diff.getLogicalRight()), diff.toString());
		_model.fireTableDataChanged();
	}

	/**
	 * A logical found in only one document has no partner, which gives an empty cell on the other
	 * side.
	 */
	private static String name(Object log) {
		return log == null ? "" : ((Logical) log).getUserUnderstandableName();
	}
}
