/*
 * Opens an EBoxComputationResults, modal or not, for a given case analysis or the one findCase
 * picks; when none is found, a message is shown instead. The command never changes the document,
 * so undo and redo do nothing and it is not undoable.
 */
package ETree.Cmd;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import ETree.Box.Result.EBoxComputationResults;

import Util.Swing.CvtOptionPane;

import java.awt.Window;

/**
 * Shows the results of a risk matrix case analysis of the document (by default the last one
 * computed, else the one displayed): sequences, consequences per matrix and matrices. The
 * document is not changed.
 */
public class ECmdShowSynthesisResults extends Command {

	private final Window _parent;
	private CaseAnalysisRiskMatrix _ca;
	private boolean _modal = true;

	public ECmdShowSynthesisResults(Window parent, Document doc) {
		this(parent, doc, null);
	}

	public ECmdShowSynthesisResults(Window parent, Document doc, CaseAnalysisRiskMatrix ca) {
		super(doc);
		_parent = parent;
		_ca = ca;
	}

	/**
	 * Must be set before firstdo, which reads it once.
	 */
	public void setModal(boolean modal) {
		_modal = modal;
	}

	/** @return the case analysis with risk matrix results to show, null if none */
	public static CaseAnalysis findCase(Document doc) {
		ResultBank bank = doc.getResultBank();
		// The candidates come in order: last computed, displayed, default. The first that is a
		// CaseAnalysisRiskMatrix wins, and null candidates fail the instanceof test.
		for (CaseAnalysis ca : new CaseAnalysis[] { bank.getLastComputingCaseAnalysis(), bank.getDisplayedCase(),
				bank.getDefaultCaseAnalysis() })
			if (ca instanceof CaseAnalysisRiskMatrix)
				return ca;
		return null;
	}

	@Override
	public void firstdo() {
		// Set first so that every return path leaves the command without effect.
		withoutEffect = true;
		if (_ca == null)
			_ca = (CaseAnalysisRiskMatrix) findCase(_doc);
		if (_ca == null) {
			CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_MSG_NO_RESULT"));
			return;
		}
		EBoxComputationResults box = new EBoxComputationResults(_parent, _doc, _ca);
		box.setLocationRelativeTo(_parent);
		if (_modal)
			box.DoModal();
		else
			box.DoVisible();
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
