/*
 * Builds the cases of a batch to compute, either from the batch dialog or from an existing batch
 * directory. The cases already in the directory are listed, and when the dialog is asked for they
 * are shown to it as clones. Each edited case is matched by name to a case of the directory and
 * copies its options into it, or is added as a new child. A new directory and new cases go to the
 * bank through add commands kept in _cmds, and each case is then paired in _caComputesToDest with
 * a fresh compute case of its own engine.
 */
package Computation.Batch;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.DefaultResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes a batch: a directory of the bank whose cases each change the model in their own way.
 * A new batch is defined in the batch dialog; an existing one is computed again, after the dialog
 * when asked.
 */
public class CmdBatchLaunch extends CmdComputeBatch {
	/**
	 * False computes the existing cases as they are, with no dialog.
	 */
	private final boolean _showDialog;

	public CmdBatchLaunch(Document doc) {
		this(doc, null, true);
	}

	/**
	 * A null existingBatch means the batch is defined anew in the dialog.
	 */
	public CmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
		super(doc, existingBatch);
		_showDialog = showDialog;
	}

	@Override
	protected void createCases(ResultBank root) {
		// Null for a new batch; without the dialog a null batch gives no case at all.
		ResultBankDir batch = (ResultBankDir) _batchNode;
		List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
		if (batch != null)
			for (BankNode child : batch.getChildren())
				if (child instanceof CaseAnalysis)
					cases.add((CaseAnalysis) child);
		_batchName = batch == null ? "" : batch.getName();
		if (_showDialog) {
			BatchDialog dlg = new BatchDialog(_appl.getFrame(), _doc);
			List<CaseAnalysis> initial = new ArrayList<CaseAnalysis>();
			for (CaseAnalysis ca : cases)
				initial.add(ca.clone());
			dlg.setInitialCases(initial);
			dlg.setBatchName(_batchName);
			// On cancel no pair is made; for a new batch no directory is created either.
			if (!dlg.DoModal())
				return;
			_batchName = dlg.getBatchName();
			if (batch == null) {
				batch = new ResultBankDir(_batchName);
				addToBank(batch, root);
				_batchNode = batch;
			}
			// the cases edited go to the cases of the batch of the same name, or are added
			List<CaseAnalysis> edited = dlg.getCases();
			cases.clear();
			for (CaseAnalysis ca : edited) {
				CaseAnalysis dest = null;
				// When several children share the name, the last one found is the one updated.
				for (BankNode child : batch.getChildren())
					if (child instanceof CaseAnalysis && child.getName().equals(ca.getName()))
						dest = (CaseAnalysis) child;
				if (dest == null) {
					addToBank(ca, batch);
					dest = ca;
				}
				// A newly added case copies onto itself here; an existing one takes every option
				// and the model changes of the edited case.
				dest.getParams().copy(ca.getParams(), true, false, true);
				cases.add(dest);
			}
		}
		for (CaseAnalysis caDest : cases) {
			// Each compute case is built by the engine of its own bank case, so one batch may mix
			// engines.
			CaseAnalysis caCompute = ComputeManager.getEngine(caDest.getEngineID()).createEmptyCaseAnalysis("batch");
			caCompute.setName(caDest.getName());
			caCompute.getParams().copy(caDest.getParams(), true, false, false);
			_caComputesToDest.put(caCompute, caDest);
		}
	}

	/** The results of each case are shown by the displayer of its engine. */
	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		ResultDisplayer displayer = ComputeManager.getEngine(caCompute.getEngineID()).createResultDisplayer();
		// Only a DefaultResultDisplayer is tied to the document and to both cases; any other
		// displayer is returned as the engine made it.
		if (displayer instanceof DefaultResultDisplayer)
			((DefaultResultDisplayer) displayer).init(doc, caCompute, caDest);
		return displayer;
	}

	/** Adds the node to the bank, undone with the batch. */
	private void addToBank(BankNode node, BankNode parent) {
		// Position -1 is passed to CmdAddBankObject; the command is run at once and kept in _cmds
		// with the other commands of the batch.
		CmdAddBankObject cmd = new CmdAddBankObject(_doc, node, parent, -1);
		cmd.firstdo();
		_cmds.add(cmd);
	}
}
