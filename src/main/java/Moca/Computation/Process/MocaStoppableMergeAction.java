/*
 * Merges the results of several already computed lots into one result bank by reusing the engine
 * session of the parent action. The generated script first loads every lot's saved result file
 * into the net, then merges each lot's bank into this action's bank. After that it displays one
 * summary block per lot, and can also write those summaries to a file. Once the engine run ends,
 * the lots' error files are appended to this action's error file. The action is hidden and cannot
 * be suspended.
 */
package Moca.Computation.Process;

import Moca.MocaOptions;
import Moca.MuliProc.MocaLotComputor;
import Moca.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * Merge plusieurs lots en un seul resultat
 */
public class MocaStoppableMergeAction extends MocaStoppableMonoAction
		implements MocaLotComputor {

	/**
	 * Lots to merge. Each lot's getSavedFile and getBankName are read when the launch script is
	 * generated, so those files must already exist when this action is launched.
	 */
	private List<? extends MocaLotComputor> _lots;

	/**
	 * Stays false until run has finished gathering the lots' error output, so isFinished does not
	 * report completion too early.
	 */
	private boolean myIsFinished;
	
	public MocaStoppableMergeAction(Reader data,
			Reader commandsDisplay,
			OptionsToolsInterface mocaoptions, 
			List<? extends MocaLotComputor> lots,
			File stdOut, File stdErr,
			DurationCounter chrono) throws IOException {
		super(data, commandsDisplay, mocaoptions, stdOut, 
				stdErr, "MocaMerge", chrono);
		_lots = lots;
	}
	
	public boolean isVisible() {
		return false;
	}
	
	protected boolean parseResultsOnRequestSuspend() {
		return false;
	}
	
	/**
	 * Declares the "Grif.Lot" display format, which createDisplayLot uses later. It shows three
	 * tab-separated rows: the per-batch count labelled as tries or histories depending on the
	 * options, the first seed and the current seed.
	 */
	protected String getAdditionnalFirstCommands() {
		StringBuffer sb = new StringBuffer();

		sb.append("set format Grif.Lot { Info\n");
		sb.append("\"");
		if (MocaOptions.isTriesActivate(_mocaOptions)) {
			sb.append(ResMoca.getString("FORMAT_NUMBER_OF_TRIES_PER_BATCH"));
		}
		else {
    		sb.append(ResMoca.getString("FORMAT_NUMBER_OF_HISTORIES_PER_BATCH"));
		}
    	sb.append("\t%$S");
    	sb.append("\n");
		sb.append(ResMoca.getString("DLG_DATABOX_FIRST"));
    	sb.append("\t%.2$C");
    	sb.append("\n");
    	sb.append(ResMoca.getString("DLG_DATABOX_CURRENT_SEED"));
    	sb.append("\t%.2$L");
    	sb.append("\n");
    	sb.append("\"");
    	sb.append("};\n");
		
    	return sb.toString();
	}
	
	/**
	 * All load commands come before any merge command, so every lot bank is present before merging
	 * starts. With lots A and B this gives two "result load" lines followed by "result merge
	 * net=>bank A" and "result merge net=>bank B". No precompilation or simul step is emitted, so
	 * this script never prints MODEL_COMPILED.
	 */
	protected String createSimulString() {
		StringBuffer sb = new StringBuffer();

		for (MocaLotComputor computor : _lots) {
			sb.append("result load ");
			sb.append(getNetName());
			sb.append(" \"");
			sb.append(computor.getSavedFile());
			sb.append("\";\n");
		}
		sb.append("\n");
		for (MocaLotComputor computor : _lots) {
			sb.append("result merge ");
			sb.append(getNetName());
			sb.append("=>");
			sb.append(getBankName());
			sb.append(" ");
			sb.append(computor.getBankName());
			sb.append(";\n");
		}

		sb.append(createTimerMarkDisplay());
		
		sb.append("display \"");
		sb.append(FINISHED_SIMUL);
		sb.append("\";\n");

		return sb.toString();
	}

	protected String createDisplayString() {
		StringBuffer sb = new StringBuffer();

		sb.append(_commandsDisplaySb.toString());

		sb.append(createDisplayLot());
		
		sb.append("display \"");
		sb.append(FINISHED_RESULTS);
		sb.append("\";\n");

		return sb.toString();
	}
	

	protected void simulationEndDetected() {
		super.simulationEndDetected();
	}

	protected void displayEndFinished() {
		super.displayEndFinished();
	}
	
	protected synchronized void sendToMoca(String commands) {
		super.sendToMoca(commands);
	}

	/**
	 * For each lot, prints a header line and then that lot's result in the Grif.Lot format.
	 */
	private String createDisplayLot() {
		StringBuffer sb = new StringBuffer();

		for (MocaLotComputor computor : _lots) {
			sb.append("display \"--- " + 
					computor.getBankName() + " ---\";\n");
			sb.append("display result ");
			sb.append(getNetName());
			sb.append("=>");
			sb.append(computor.getBankName());
			sb.append(" Grif.Lot;\n");
		}

		// The lot summary file is written only when "FileToStore" is set and not blank. Every line
		// is appended with ">>", so the entries are added to whatever the file already holds,
		// wrapped in <lots> and </lots>.
		String fileForLotInfo = 
				(String) _mocaOptions.getProperty("Moca", "FileToStore");
		if (fileForLotInfo != null && fileForLotInfo.trim().length() > 0) {
			sb.append("display \"  <lots>\" >> \"");
			sb.append(fileForLotInfo);
			sb.append("\";\n");
			for (MocaLotComputor computor : _lots) {
				sb.append("display result ");
				sb.append(getNetName());
				sb.append("=>");
				sb.append(computor.getBankName());
				sb.append(" {Info \"    <lot name='");
				sb.append(computor.getBankName());
				sb.append("' hst-nb='%$S' seed-first='%.2$C' seed-current='%.2$L'/>\"}");
				sb.append(" >> \"");
				sb.append(fileForLotInfo);
				sb.append("\";\n");
			}
			sb.append("display \"  </lots>\" >> \"");
			sb.append(fileForLotInfo);
			sb.append("\";\n");
		}
		return sb.toString();
	}

	
	/**
	 * This script has no precompile step, so the DATA_FILE_LOADED marker starts the merging step
	 * instead. The other markers keep the parent's handling.
	 */
	protected void messageForChronometerDetected(String line) {
		if (line.startsWith(DATA_FILE_LOADED)) {
			if (_chrono != null)
				_chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_MERGING"));
		}
		else {
			super.messageForChronometerDetected(line);
		}
	}

	/**
	 * Runs the engine through the parent first, then appends each lot's non-empty stderr file to
	 * this action's stderr file. myIsFinished is set in the finally block, so the action still
	 * reports finished if this copying fails.
	 */
	public void run() {
		myIsFinished = false;
		super.run();
		try {
			FileWriter errors = new FileWriter(_stdErr, true);
			for (MocaLotComputor computor : _lots) {
				String lotErrPath = computor.getStdErrFile();
				if (lotErrPath != null) {
					File lotErr = new File(lotErrPath);
					if (lotErr.length() > 0) {
						StringBuffer sb = new StringBuffer();
						FileCopyUtility.readTextFile(lotErr, sb);
						errors.write(sb.toString());
					}
				}
			}
			errors.close();
		} catch (IOException e) {
            Loggeur.log(e);
            return;
		}
		finally {
			myIsFinished = true;
		}
	}
	
	public boolean isFinished() {
		return super.isFinished() && myIsFinished;
	}
	
	public void launchAction() {
		super.launchAction();
	}
	
	//--------- ActionControlable
	public boolean isSuspendable() {
		return false;
	}
	
	/**
	 * The merged result is saved under "BinResName", and the assertion expects "WithBinRes" to be
	 * enabled.
	 */
	@Override
	public String getSavedFile() {
		assert(_mocaOptions.isProperty("Moca", "WithBinRes"));
		return (String) _mocaOptions.getProperty("Moca", "BinResName");
	}

}
