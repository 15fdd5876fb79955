/*
 * Builds the cases of an automatic batch from the auto batch box, where each chosen parameter gets
 * its own list of values. The value indexes are combined in one of two ways: every combination, or
 * the k-th value of every line taken together. Each set of indexes becomes a case whose model
 * modifier sets the initial value of every parameter. The case is added under a new bank directory
 * through add commands kept in _cmds, and is paired in _caComputesToDest with an empty compute
 * case of the default case's engine that holds the same options.
 */
package Computation.Batch;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.TableLog.ModelTableLogDocListener;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Computes an automatic batch: the parameters chosen in the auto batch box take their values
 * together (the i-th value of each) or in all their combinations, one case a set of values.
 */
public class CmdAutoBatchLaunch extends CmdComputeBatch {

	public CmdAutoBatchLaunch(Document doc) {
		super(doc, null);
	}

	@Override
	protected void createCases(ResultBank root) {
		DataManager mng = _doc.getLogicalManager();
		AutoBatchBox box = new AutoBatchBox(_appl.getFrame(), mng);
		// A cancelled box returns before anything is added, so no directory and no case exist.
		if (!box.DoModal())
			return;
		int nbLines = box.getLineNumber();
		List<List<Double>> values = new ArrayList<List<Double>>();
		for (int i = 0; i < nbLines; i++)
			values.add(box.getValueVariations(i, true));
		// each set: one value index per line
		List<int[]> sets = new ArrayList<int[]>();
		if (box.withAllCombinations()) {
			int[] idx = new int[nbLines];
			while (true) {
				// The set is cloned because idx keeps changing as the counter advances.
				sets.add(idx.clone());
				int line = nbLines - 1;
				while (line >= 0 && ++idx[line] == values.get(line).size())
					idx[line--] = 0;
				if (line < 0)
					break;
			}
		} else {
			// In paired mode the length of the first line gives the number of cases, and every
			// line is read at that same index k.
			for (int k = 0; k < values.get(0).size(); k++) {
				int[] idx = new int[nbLines];
				Arrays.fill(idx, k);
				sets.add(idx);
			}
		}
		_batchName = box.getBatchName().trim();
		ResultBankDir batch = new ResultBankDir(_batchName);
		CmdAddBankObject addBatch = new CmdAddBankObject(_doc, batch, root, -1);
		addBatch.firstdo();
		_cmds.add(addBatch);
		_batchNode = batch;
		CaseAnalysis model = root.getDefaultCaseAnalysis();
		// The table model gives the command that changes a property of a logical; it stays bound
		// to the document until the finally block.
		ModelTableLogDocListener table = mng.createTableModel(101);
		table.init();
		table.refreshDoc(_doc);
		// Column of the initial value property, so each modifier changes the initial value of its
		// parameter.
		int col = table.getColumnIdxForProp(LogVar.PROP_INIT);
		try {
			for (int s = 0; s < sets.size(); s++) {
				ModelModifierArray modifier = new ModelModifierArray();
				for (int i = 0; i < nbLines; i++) {
					LogCst cst = box.getParam(i);
					// The value goes through its text so that it is parsed in the domain of the
					// parameter.
					CvtNumber value = CvtNumber.parseValue(String.valueOf(values.get(i).get(sets.get(s)[i])),
							(CvtDomain) cst.getProperty(LogVar.PROP_DOMAIN));
					CmdLogModifier cmd = table.getModificationCommand(value, cst, col);
					modifier.add(new DefaultModelModifier(cmd));
				}
				CaseAnalysis caDest = ComputeManager.getEngine(model.getEngineID()).createEmptyCaseAnalysis("batch");
				// The case is first named batchName_1, batchName_2 and so on, then renamed by
				// generateNewName so the name is unique in the bank.
				caDest.setName(_batchName + "_" + (s + 1));
				caDest.setName(ResultBank.generateNewName(root, caDest));
				caDest.getParams().copy(_doc.getDocOptions(), false, false, true);
				caDest.getParams().setModelModifier(modifier);
				CmdAddBankObject add = new CmdAddBankObject(_doc, caDest, batch, -1);
				add.firstdo();
				_cmds.add(add);
				// The compute case is a separate case of the same engine and name that takes a
				// copy of the options and of the modifier; the bank case is the one it is paired
				// with.
				CaseAnalysis caCompute = ComputeManager.getEngine(model.getEngineID()).createEmptyCaseAnalysis("batch");
				caCompute.setName(caDest.getName());
				caCompute.getParams().copy(caDest.getParams(), false, false, false);
				_caComputesToDest.put(caCompute, caDest);
			}
		} catch (GrifException e) {
			// One value that gives no command drops the pairs of every case, so nothing is
			// computed; the commands already added stay in _cmds.
			Loggeur.log(e);
			_caComputesToDest.clear();
		} finally {
			table.refreshDoc(null);
		}
	}
}
