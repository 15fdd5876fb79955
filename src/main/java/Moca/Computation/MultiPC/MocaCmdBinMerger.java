/*
 * Gathers the ".bin" result files of lots computed separately and merges them into the document's
 * default Moca case. A command series runs three steps in order: the merge builds the result file,
 * the parse reads it into a working clone, and the save copies that clone into the destination
 * case. When the series finishes, its result displayer shows the results.
 */
package Moca.Computation.MultiPC;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;

import Cvt.Document;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.CmdComputeMoca;
import Moca.Computation.MocaEngineManager;
import Moca.Computation.Process.MocaStoppableMergeAction;
import Moca.MuliProc.MocaLotComputor;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Merges the results of a computation made on several computers (the "lot<k>.bin" files of
 * MocaCmdGenerateMultiPC, chosen by the user) into the default Moca case of the document, then
 * shows them.
 */
public class MocaCmdBinMerger extends CmdComputeMoca {

	public MocaCmdBinMerger(Document doc) {
		super(doc, doc.getAppl().getFrame());
	}

	@Override
	public void firstdo() {
		// Stays true on cancel or error, and becomes false only after the series has been queued.
		withoutEffect = true;
		JFileChooser chooser = new JFileChooser(_doc.getAppl().getCurrentPath());
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter("Moca results (*.bin)", "bin"));
		if (chooser.showOpenDialog(_parent) != JFileChooser.APPROVE_OPTION)
			return;
		List<MocaLotComputor> lots = new ArrayList<MocaLotComputor>();
		for (final File file : chooser.getSelectedFiles()) {
			// The extension is removed regardless of case, so "lot3.BIN" gives "lot3" and the bank
			// name "Lot3", matching the "Lot" + k banks written by MocaCmdGenerateMultiPC.
			final String name = file.getName().replaceFirst("(?i)\\.bin$", "");
			lots.add(new MocaLotComputor() {
				public String getBankName() {
					return Character.toUpperCase(name.charAt(0)) + name.substring(1);
				}

				public String getSavedFile() {
					// Backslashes become forward slashes before the path reaches the merge.
					return file.getAbsolutePath().replace('\\', '/');
				}

				public String getStdErrFile() {
					return null;
				}
			});
		}
		// The destination takes the document's current Moca options; the computation works on a
		// clone emptied of results and files, so the merged results are the only ones parsed.
		_caDest = getDefaultCase();
		_caDest.getParams().copy(_doc.getDocOptions().cloneKey("Moca"), false);
		_caCompute = _caDest.clone();
		_caCompute.clearResults();
		_caCompute.clearFiles();
		ComputeManager mng = _doc.getAppl().getComputeManager();
		MocaEngineManager engine = (MocaEngineManager) ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA);
		EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		try {
			// The connections map and the engine preparation must exist before writeDataEngine
			// writes the model into the "Data" file, which the merge then reads back.
			_caCompute.createConnectionsMap(helper);
			engine.prepareGeneration(helper, _caCompute.getParams());
			try (BufferedWriter w = new BufferedWriter(new FileWriter(_caCompute.getFile("Data")))) {
				helper.writeDataEngine(_caCompute, w);
			}
			String result = _caCompute.getFile("Result").getAbsolutePath();
			// Cleared before the display command is generated from these options.
			_caCompute.getParams().setProperty("Moca", "FileToStore", "");
			StringBuffer display = new StringBuffer();
			// The display command is generated into a buffer and handed to the merge as its
			// script, together with the data file.
			Moca12CmdGenerator.generateResultDisplayCommand(_doc.getLogicalManager(), display, _caCompute.getParams(), result, true, true, null, null, true);
			MocaStoppableMergeAction merge = new MocaStoppableMergeAction(new FileReader(_caCompute.getFile("Data")), new StringReader(display.toString()),
					_caCompute.getParams(), lots, _caCompute.getFile("StdOut"), _caCompute.getFile("StdErr"), _caCompute.getChrono());
			// Actions run in the order they are added: merge, then parse into _caCompute, then
			// save from _caCompute into _caDest.
			ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer(_caCompute.getName());
			series.addAction(merge);
			series.addAction(mng.createActionParse(_caCompute, helper, null));
			series.addAction(mng.createActionSave(_doc, _parent, _caCompute, _caDest, null, null));
			series.setResultDisplayer(createResultDisplayer());
			mng.addAction(_doc, series);
			withoutEffect = false;
		} catch (Exception e) {
			Loggeur.log(e);
			// A ComputationException shows its list of messages; any other exception shows its own
			// message.
			CvtOptionPane.showMessageDialog(_parent, e instanceof ComputationException ? ((ComputationException) e).getMessages().toString() : e.getMessage());
		}
	}
}
