/*
 * Queues a Monte Carlo run of the document. The default Moca case takes the document's options if
 * asked, and a cleared clone of it is what gets computed. A series of actions then computes the
 * clone, parses its results and saves them into the default case, and a result displayer shows
 * them when the series ends. The command only starts this work, so it has nothing to undo.
 */
package Moca.Computation;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.Action.Action;
import Util.Logging.GRIFMessages;

import java.awt.Window;

/**
 * Starts the Monte Carlo computation of the document: its default Moca case (created when the
 * bank has none) takes the computation options of the document, a copy of it is computed by the
 * engine, its results are read and saved in the default case, then shown.
 */
public class CmdComputeMoca extends CmdCompute {
	protected final Window _parent;
	protected CaseAnalysis _caDest;
	protected CaseAnalysis _caCompute;

	public CmdComputeMoca(Document doc, Window parent) {
		super(doc);
		_parent = parent;
	}

	/** @return the default Moca case of the document, added to its bank when it has none */
	protected CaseAnalysis getDefaultCase() {
		ResultBank bank = _doc.getResultBank();
		CaseAnalysis ca = null;
		// The loop does not stop at the first match, so with several default Moca cases the last
		// one is used.
		for (CaseAnalysis c : bank.getAllCases())
			if (bank.isDefaultCaseAnalysis(c) && MocaEngineManager.ENGINE_MOCA.equals(c.getEngineID()))
				ca = c;
		// Without a default Moca case, an empty one named "default" is created by the Moca engine
		// and registered as the bank's default.
		if (ca == null) {
			ca = ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).createEmptyCaseAnalysis("default");
			bank.addDefautCaseAnalysis(ca, MocaEngineManager.ENGINE_MOCA);
		}
		return ca;
	}

	protected ResultDisplayer createResultDisplayer() {
		return new DefaultMocaResultDisplayer(_doc, _caCompute, _caDest);
	}

	@Override
	public void firstdo() {
		GRIFMessages msgs = new GRIFMessages();
		if (_doc.isComputationForbiden(msgs)) {
			GRIFMessagesBox.showMessages(_parent, msgs, null);
			withoutEffect = true;
			return;
		}
		_caDest = getDefaultCase();
		if (_updateOptionsFromDoc)
			_caDest.getParams().copy(_doc.getDocOptions().cloneKey("Moca"), false);
		// The clone is computed with its old results and files cleared, while _caDest keeps its
		// results until the save action copies the new ones across.
		_caCompute = _caDest.clone();
		_caCompute.clearResults();
		_caCompute.clearFiles();
		ComputeManager mng = _doc.getAppl().getComputeManager();
		EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		try {
			ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer(_caCompute.getName());
			// The actions run in order: the engine computation, the parsing of its output, then
			// the save from _caCompute into _caDest.
			series.addAction(mng.createAction(_doc.getLogicalManager(), _caCompute, helper));
			series.addAction(mng.createActionParse(_caCompute, helper, null));
			Action save = mng.createActionSave(_doc, _parent, _caCompute, _caDest, null, null);
			series.addAction(save);
			series.setResultDisplayer(createResultDisplayer());
			setAction(series);
			// The series is handed to the compute manager for this document, and the command
			// stores it through setAction.
			mng.addAction(_doc, series);
		} catch (ComputationException e) {
			// An exception without messages is silent, but the command is still marked without
			// effect.
			if (!e.getMessages().isEmpty())
				GRIFMessagesBox.showMessages(_parent, e.getMessages(), null);
			withoutEffect = true;
		}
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
