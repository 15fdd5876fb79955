/*
 * Runs one lot of a split computation as an engine process. It is built on the mono-process action
 * with an empty display script, and its options are set so that the lot simulates in bank
 * "Lot<index>" and writes a binary result file. Through MocaLotComputor it exposes that file to
 * the merge.
 */
package Moca.Computation.Process;

import Moca.MuliProc.MocaLotComputor;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Time.DurationCounter;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Computation of one lot of a computation split on several processors: its histories are
 * simulated in bank "Lot<number>" and saved in its result file, merged later.
 */
public class MocaStoppableLotAction extends MocaStoppableMonoAction implements MocaLotComputor {

	public MocaStoppableLotAction(Reader data, OptionsToolsInterface lotOptions, File stdOut, File stdErr, File resultFile, int lotIdx,
			DurationCounter chrono) throws IOException {
		// An empty script is passed, since the lot only writes its binary results and displays
		// nothing.
		super(data, new StringReader(""), lotOptions(lotOptions, resultFile, lotIdx), stdOut, stdErr, "MocaLot" + lotIdx, chrono);
	}

	/**
	 * Changes the given options object itself and returns it, so the caller's options carry the
	 * lot settings afterwards.
	 */
	private static OptionsToolsInterface lotOptions(OptionsToolsInterface opts, File resultFile, int lotIdx) {
		opts.setProperty("Moca", "BankName", "Lot" + lotIdx);
		opts.setProperty("Moca", "WithBinRes", Boolean.TRUE);
		opts.setProperty("Moca", "BinResName", resultFile.getAbsolutePath());
		return opts;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public String getSavedFile() {
		// Read back from the options set in lotOptions, this is the absolute path of the lot's
		// ".bin" file.
		return (String) _mocaOptions.getProperty("Moca", "BinResName");
	}
}
