/*
 * Splits the document's Monte Carlo computation into lots and writes, in a folder the user picks,
 * one engine command file "lot<k>.mk13" per lot. Each file holds that lot's options (its history
 * count, tries, seed, bank name and ".bin" result path), then the shared model data, then the
 * simulation command and "exit;". The resulting ".bin" files are meant to be merged by
 * MocaCmdBinMerger.
 */
package Moca.Computation.MultiPC;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaEngineManager;
import Moca.Computation.Process.MocaHistoInfo;
import Moca.Computation.Process.MocaHistoSplitter;
import Moca.Computation.Seed.SeedGenerators;
import Moca.MocaOptions;
import Moca.ResMoca;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Prepares the Monte Carlo computation of the document on several computers: in a folder chosen
 * by the user, one command file "lot<k>.mk13" for each computer, to be run by the engine there
 * (Moca14 lot<k>.mk13); each computes its share of the histories with its own seed and saves its
 * results in "lot<k>.bin", merged afterwards by MocaCmdBinMerger.
 */
public class MocaCmdGenerateMultiPC extends Command {

	public MocaCmdGenerateMultiPC(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		// A null answer means the dialog was cancelled; nothing is written.
		String count = CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(), ResMoca.getString("DLG_MULTIPC_COMPUTERS"), "2");
		if (count == null)
			return;
		JFileChooser chooser = new JFileChooser(_doc.getAppl().getCurrentPath());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showSaveDialog(_doc.getAppl().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			File dir = chooser.getSelectedFile();
			MocaEngineManager engine = (MocaEngineManager) ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA);
			// A temporary empty case is used only to carry the options and produce the model data;
			// the document's cases are not touched.
			CaseAnalysis ca = engine.createEmptyCaseAnalysis("temp");
			OptionsTools opts = ca.getParams();
			opts.copy(_doc.getDocOptions().cloneKey("Moca"), false);
			// A non-numeric count makes Long.valueOf throw; the error is caught below and its
			// message shown.
			opts.setProperty("Moca", "NbProc", Long.valueOf(count.trim()));
			EngineComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
			ca.createConnectionsMap(helper);
			engine.prepareGeneration(helper, opts);
			// The model data is written once and copied into every lot file.
			StringBuilder data = new StringBuilder();
			helper.writeDataEngine(ca, data);
			// For example, 10 histories on 3 computers give lots of 4, 3 and 3 histories.
			List<MocaHistoInfo> lots = MocaHistoSplitter.split(opts);
			for (int k = 0; k < lots.size(); k++) {
				// Each lot works on its own clone, so the settings of one lot never leak into the
				// next.
				OptionsTools lotOpts = opts.clone();
				MocaOptions.setStoriesNb(lotOpts, lots.get(k).nbHisto);
				MocaOptions.setTriesNb(lotOpts, lots.get(k).nbTries);
				// Each lot gets its own seed based on its index k.
				lotOpts.setProperty("Moca", "Seed", SeedGenerators.getInstance().getSeed(opts, k, lots));
				lotOpts.setProperty("Moca", "BankName", "Lot" + k);
				lotOpts.setProperty("Moca", "WithBinRes", Boolean.TRUE);
				lotOpts.setProperty("Moca", "BinResName", new File(dir, "lot" + k + ".bin").getAbsolutePath());
				// The order of the file is options, data, simulation command and then exit.
				try (Writer w = new FileWriter(new File(dir, "lot" + k + ".mk13"))) {
					Moca12CmdGenerator.generateOptions(w, lotOpts);
					w.write(data.toString());
					w.write("\n");
					StringBuffer simul = new StringBuffer();
					Moca12CmdGenerator.createSimulCommand(simul, lotOpts);
					w.write(simul.toString());
					w.write("exit;\n");
				}
			}
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResMoca.msgFormat("DLG_MULTIPC_DONE", lots.size(), dir.getAbsolutePath()));
		} catch (Exception e) {
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), e.getMessage());
		}
	}

	/**
	 * Only files outside the document are written, so there is nothing to undo or redo.
	 */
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
