/*
 * Swing panel that edits a batch: its name, a list of new cases and, for the selected case, the
 * rows of model changes it will be computed with. The caller sets the name and the cases, calls
 * copyToControl to show them, then calls copyFromCtrl when the user confirms and reads the results
 * back with the getters. Rows always belong to the case in _shown. Before another case is shown,
 * or a case is duplicated, the rows are turned into a ModelModifierArray and stored in that case's
 * parameters. A row that cannot be turned into a change cancels the step and shows an error.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.SwingUtils;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Defines a batch: its name and its cases (left), each with the changes of the model it is
 * computed with (right, a line a change).
 */
public class BatchPanel extends CvtJPanel {
	private final Document _doc;
	private final CvtJTextField _nameField = new CvtJTextField(20);
	private final DefaultListModel<CaseAnalysis> _casesModel = new DefaultListModel<CaseAnalysis>();
	private final JList<CaseAnalysis> _casesList = new JList<CaseAnalysis>(_casesModel);
	private final CvtJPanel _linesPanel = new CvtJPanel();
	/**
	 * Rows in display order; each row's grid row is its 1-based position when it was created.
	 */
	private final List<DefaultModifierLinePanel> _lines = new ArrayList<DefaultModifierLinePanel>();
	/**
	 * The cases given by the caller, or the cases of the list after a successful copyFromCtrl; not
	 * updated while the user edits.
	 */
	private List<CaseAnalysis> _cases = new ArrayList<CaseAnalysis>();
	private String _batchName = "";
	/** case whose changes the lines show */
	private CaseAnalysis _shown;

	public BatchPanel(Document doc) {
		_doc = doc;
		_casesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes drive showCase; events still adjusting are ignored.
		_casesList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				showCase(_casesList.getSelectedValue());
		});
		CvtJPanel cases = new CvtJPanel();
		cases.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_BATCH_CASES")));
		cases.add(SwingUtils.createButtonsPanel(new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				addCase(null);
			}
		}, new GrifAbstractAction("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The shown case's rows are stored first, so the copy includes edits not yet kept.
				if (_shown != null && saveLines())
					addCase(_shown);
			}
		}, new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_shown != null) {
					// _shown is cleared before the removal, so the selection change that follows
					// does not store rows in the removed case.
					CaseAnalysis ca = _shown;
					_shown = null;
					_casesModel.removeElement(ca);
				}
			}
		}), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		cases.add(new JScrollPane(_casesList), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		CvtJPanel changes = new CvtJPanel();
		changes.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_BATCH_MODIFIERS")));
		changes.add(SwingUtils.createButtonsPanel(new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_shown != null)
					addLine(null);
			}
		}, new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!_lines.isEmpty()) {
					// Only the last row is removed, never one from the middle.
					_linesPanel.remove(_lines.remove(_lines.size() - 1));
					_linesPanel.revalidate();
					_linesPanel.repaint();
				}
			}
		}), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		CvtJPanel linesHolder = new CvtJPanel();
		linesHolder.add(_linesPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTH));
		// An empty label takes the spare height, so the rows stay packed at the top.
		linesHolder.add(new JLabel(), new GBC(0, 1).setWeight(100, 100));
		changes.add(new JScrollPane(linesHolder), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		add(new JLabel(ResCvt.getString("DLG_BATCH_NAME")), new GBC(0, 0).setInsets(5).setAnchor(GridBagConstraints.WEST));
		add(_nameField, new GBC(1, 0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		add(cases, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(30, 100));
		add(changes, new GBC(1, 1).setFill(GridBagConstraints.BOTH).setWeight(70, 100));
	}

	/** Adds a new case, with the changes of src (none for null). */
	private void addCase(CaseAnalysis src) {
		// New cases use the engine of the bank's first default case and the type "batch"; their
		// parameters are copied from src, or else from the document options.
		CaseAnalysis model = _doc.getResultBank().getDefaultCaseAnalysis();
		CaseAnalysis ca = ComputeManager.getEngine(model.getEngineID()).createEmptyCaseAnalysis("batch");
		ca.getParams().copy(src != null ? src.getParams() : _doc.getDocOptions(), true, false, true);
		ca.setName(newCaseName(src != null ? src.getName() : "Case"));
		_casesModel.addElement(ca);
		_casesList.setSelectedValue(ca, true);
	}

	/** @return a name no case of the bank nor of the batch has */
	private String newCaseName(String name) {
		String newName = name;
		// Suffixes start at _2: for "Case", with "Case" and "Case_2" taken, the result is
		// "Case_3". Both the bank and the cases already in the list are checked.
		for (int i = 2; _doc.getResultBank().getNode(newName) != null || containsCase(newName); i++)
			newName = name + "_" + i;
		return newName;
	}

	private boolean containsCase(String name) {
		for (int i = 0; i < _casesModel.size(); i++)
			if (_casesModel.get(i).getName().equals(name))
				return true;
		return false;
	}

	/** Shows the changes of the case in the lines, after keeping those of the case shown. */
	private void showCase(CaseAnalysis ca) {
		// Selecting the shown case again does nothing. If the shown case's rows fail to convert,
		// the switch is abandoned and those rows stay displayed.
		if (ca == _shown || !saveLines())
			return;
		_shown = ca;
		// Rows are rebuilt from the case's stored modifier; a case without one shows no rows.
		_lines.clear();
		_linesPanel.removeAll();
		if (ca != null && ca.getParams().getModelModifier() != null)
			for (DefaultModelModifier modifier : ca.getParams().getModelModifier().getModifiers())
				addLine(modifier);
		_linesPanel.revalidate();
		_linesPanel.repaint();
	}

	private void addLine(DefaultModelModifier modifier) {
		DefaultModifierLinePanel line = new DefaultModifierLinePanel(_doc.getLogicalManager());
		if (modifier != null)
			line.initFromModifier(modifier);
		_lines.add(line);
		// The grid row equals the new list size, so rows stack downward. Removal only takes from
		// the end, which keeps these positions unique.
		_linesPanel.add(line, new GBC(0, _lines.size()).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));
		_linesPanel.revalidate();
	}

	/** @return false when a line is wrong (told to the user) */
	private boolean saveLines() {
		try {
			keepLines();
			return true;
		} catch (DialogException e) {
			// The exception's message is shown to the user, and the caller keeps its current
			// state.
			CvtOptionPane.showErrorDialog(this, e.getMessage());
			return false;
		}
	}

	/** Keeps the changes of the lines in the case shown. */
	private void keepLines() throws DialogException {
		if (_shown == null)
			return;
		ModelModifierArray modifier = new ModelModifierArray();
		for (DefaultModifierLinePanel line : _lines)
			modifier.add(line.createModelModifier());
		// An empty set of rows stores null rather than an empty array, so the case has no model
		// change at all.
		_shown.getParams().setModelModifier(modifier.getModifiers().isEmpty() ? null : modifier);
	}

	public void setInitialCases(List<CaseAnalysis> cases) {
		_cases = cases;
	}

	public List<CaseAnalysis> getCases() {
		return _cases;
	}

	public void setBatchName(String name) {
		_batchName = name;
	}

	public String getBatchName() {
		return _batchName;
	}

	/** Shows the name and the cases. */
	public void copyToControl() {
		_nameField.setText(_batchName);
		// Cleared before the list is filled, so selecting the first case shows its rows without
		// storing the old rows in some other case.
		_shown = null;
		_casesModel.clear();
		for (CaseAnalysis ca : _cases)
			_casesModel.addElement(ca);
		if (!_cases.isEmpty())
			_casesList.setSelectedIndex(0);
	}

	/** Reads the name and the cases; the name is needed, the cases too. */
	public void copyFromCtrl() throws DialogException {
		// The shown case's rows are stored first; a bad row throws its DialogException before the
		// name is checked or anything else changes.
		keepLines();
		String name = _nameField.getText().trim();
		if (name.isEmpty())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameField);
		if (_casesModel.isEmpty())
			throw new DialogException(ResCvt.getString("DLG_BATCH_NO_CASE"), _casesList);
		_batchName = name;
		// A new list is built, so the list passed to setInitialCases is never modified.
		_cases = new ArrayList<CaseAnalysis>();
		for (int i = 0; i < _casesModel.size(); i++)
			_cases.add(_casesModel.get(i));
	}
}
