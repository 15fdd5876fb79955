/*
 * Runs a computation of the document as a series of actions handed to the compute manager, then
 * saves and displays the results. The document's default case for the engine supplies the name,
 * and sometimes the parameters, of a fresh case. The save action gets this command as its holder,
 * and the save command stored through addCommandUndo is what undo and redo replay. Until that
 * command is stored, undo and redo do nothing.
 */
package Bool.Cmd;

import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeHolderCmd;
import Computation.ComputeManager;
import Computation.DefaultResultDisplayer;
import Computation.ResultDisplayer;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import java.awt.Component;

/**
 * Computes the document with the boolean engine (or another engine given by its ID): a case made with the options of the document
 * is computed, its results read and saved in the default case of the engine in the bank, then
 * shown. Undoing takes the results back out of the bank.
 */
public class CmdComputeAlbizia extends CmdCompute implements ComputeHolderCmd {

	private final Component _parent;
	/** The engine that computes the document. */
	private final String _engineID;
	/**
	 * Null means firstdo builds a DefaultResultDisplayer for the new case.
	 */
	private ResultDisplayer _resultDisplayer;
	/** The saving of the results in the bank, once the computation is over. */
	private Command _save;

	public CmdComputeAlbizia(Document doc, Component parent) {
		this(doc, parent, AlbiziaEngineManager.ENGINE_ID);
	}

	/** Computes the document with another engine of the same kind of cases and results. */
	public CmdComputeAlbizia(Document doc, Component parent, String engineID) {
		super(doc);
		_parent = parent;
		_engineID = engineID;
	}

	/** The displayer of the results of the computation (the default one when none is given). */
	public void setResultDisplayer(ResultDisplayer resultDisplayer) {
		_resultDisplayer = resultDisplayer;
	}

	/** @return the default case of the engine in the bank of the document, null when none. */
	private CaseAnalysis getDefaultCase() {
		// Only a case the bank marks as default and that was made by this command's engine
		// matches; the first such case is returned.
		for (CaseAnalysis ca : _doc.getResultBank().getAllCases())
			if (_doc.getResultBank().isDefaultCaseAnalysis(ca) && _engineID.equals(ca.getEngineID()))
				return ca;
		return null;
	}

	@Override
	public void firstdo() {
		ComputeManager cm = _doc.getAppl().getComputeManager();
		CaseAnalysis caDest = getDefaultCase();
		// The computation always runs on a new empty case, never on the one in the bank; caDest is
		// only the place where the results are saved.
		CaseAnalysis ca = cm.getEngineManager(_engineID).createEmptyCaseAnalysis("default");
		ca.setName(caDest == null ? _engineID : caDest.getName());
		// Parameters come from the document options when asked to, or when no default case exists
		// yet; otherwise the default case's own parameters are reused.
		ca.getParams().copy(_updateOptionsFromDoc || caDest == null ? _doc.getDocOptions() : caDest.getParams(), true, false);
		ActionContainerSeriesWithResultDisplayer series;
		try {
			series = (ActionContainerSeriesWithResultDisplayer) cm.createActionComputeAndParse(_doc.getLogicalManager(), ca,
				_doc.getLogicalManager().getComputeHelper());
		} catch (ComputationException e) {
			// A failure to build the actions shows its messages, if any, and the command ends
			// without effect.
			if (e.getMessages() != null && !e.getMessages().isEmpty())
				GRIFMessagesBox.showMessages(_parent, e.getMessages());
			withoutEffect = true;
			return;
		}
		if (series == null) {
			withoutEffect = true;
			return;
		}
		// The save comes after the computation and parsing actions in the series, so results are
		// stored only once they have been read; this command is passed in as the holder.
		series.addAction(cm.createActionSave(_doc, _parent, ca, caDest, null, this));
		// A displayer set by the caller is bound to the new case and its destination before use,
		// so it shows this run's results.
		if (_resultDisplayer instanceof DefaultResultDisplayer)
			((DefaultResultDisplayer) _resultDisplayer).init(_doc, ca, caDest);
		series.setResultDisplayer(_resultDisplayer != null ? _resultDisplayer : new DefaultResultDisplayer(_doc, ca, caDest));
		setAction(series);
		// setAction is called before the series goes to the manager, so the command already holds
		// its series when the manager starts it.
		cm.addAction(_doc, series);
	}

	/** The saving of the results, which undo and redo replay. */
	@Override
	public void addCommandUndo(Command cmd) {
		// Receives the save command from the compute side; until then _save stays null.
		_save = cmd;
	}

	@Override
	public void undo() {
		// When the computation has not yet saved anything, undo has nothing to take back.
		if (_save != null)
			_save.undo();
	}

	@Override
	public void redo() {
		if (_save != null)
			_save.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
